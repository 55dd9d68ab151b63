/*
 * Wraps the parent event player's game-changing steps with logging. Most overrides read a value
 * before and after delegating to super, and log only when the value actually changed. Others log a
 * marker around the call. deal also reports each settled trade to every player in the context.
 * bossChoicesAndChangeNotification and pullFromStack do not delegate to super. The boss-stack
 * methods cast the context to GameContext, so those paths require a GameContext at runtime.
 */
package com.misatra.goodwill.contextplayer;

import com.misatra.goodwill.models.Boss;
import com.misatra.goodwill.models.Company;
import com.misatra.goodwill.models.Context;
import com.misatra.goodwill.models.EBoss;
import com.misatra.goodwill.models.ECompany;
import com.misatra.goodwill.models.EResource;
import com.misatra.goodwill.models.Event;
import com.misatra.goodwill.models.GameBossChooses;
import com.misatra.goodwill.models.GameContext;
import com.misatra.goodwill.models.News;
import com.misatra.goodwill.models.Pricing;
import com.misatra.goodwill.players.Player;

import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Context player that logs the events it plays.
 */
public class EventGameContextPlayer extends EventContextPlayer {

	// Initialize logger
	private final Logger logger = LoggerFactory.getLogger(getClass());
	/**
	 * Static and non-final, so reassigning it changes the prefix for every instance at once.
	 */
	protected static String loggerPrefix = "Event: ";

	@Override
	public void gameOver(Context context) {
		// Super runs first, so the valuations logged reflect whatever the parent's game-over
		// handling applied.
		super.gameOver(context);
		logger.info("Final result:");
		for (Player player : context.getPlayers()) {
			logger.info("{} valuation: {}", player, player.getRawValuation(context));
		}
	}

	@Override
	public void playEvent(Event event, Context context) {
		logger.info("{}Play event: {}", loggerPrefix, event);
		super.playEvent(event, context);
	}

	@Override
	public void changePlayerCash(Player player, int montant, Context context, String reason) {
		// Cash is read before and after delegating, so the log shows the net effect of super
		// rather than the requested amount. The reason is appended directly after the after-value
		// with no separator.
		int cashBefore = player.getCash();
		super.changePlayerCash(player, montant, context, reason);
		int cashAfter = player.getCash();
		logger.info(
				String.format("%s%s cash: %d->%d%s", loggerPrefix, player.getName(), cashBefore, cashAfter, reason));
	}

	@Override
	protected void changeResourcePrice(EResource resourceName, int montant, Context context) {
		int priceBefore = context.getPrice(resourceName);
		super.changeResourcePrice(resourceName, montant, context);
		int priceAfter = context.getPrice(resourceName);
		// A call that leaves the price unchanged produces no log line.
		if (priceBefore != priceAfter) {
			logger.info(String.format("%s%s %d->%d", loggerPrefix, resourceName, priceBefore, priceAfter));
		}
	}

	@Override
	protected void changeCompanyCapital(Company company, int montant, Context context) {
		int capitalBefore = company.getCapital();
		super.changeCompanyCapital(company, montant, context);
		int capitalAfter = company.getCapital();
		// Same before/after pattern as price changes: a capital change that nets to zero is not
		// logged.
		if (capitalBefore != capitalAfter) {
			logger.info(String.format("%s%s Capital %d->%d", loggerPrefix, company.getName(), capitalBefore,
					capitalAfter));
		}
	}

	@Override
	public void bankRuptcy(Company company, Context context) {
		logger.info("Bank Ruptcy for {}", company);
		super.bankRuptcy(company, context);
	}

	@Override
	protected void bossesMercato(Context context) {
		super.bossesMercato(context);
		logger.info("{}Bosses mercato", loggerPrefix);
	}

	@Override
	protected boolean innovate(Company c) {
		// Resources are logged only when super reports an innovation, and they are read after it
		// runs. The boolean passes through unchanged so the caller's logic is unaffected.
		boolean innovate = super.innovate(c);
		if (innovate) {
			logger.info(String.format("%s%s innoves to %s", loggerPrefix, c.getName(), c.getResources()));
		}
		return innovate;
	}

	@Override
	protected boolean optimize(Company c) {
		boolean optimize = super.optimize(c);
		if (optimize) {
			logger.info(String.format("%s%s optimizes to %s", loggerPrefix, c.getName(), c.getResources()));
		}
		return optimize;
	}

	@Override
	protected boolean changeMarketShare(int resourceNumber, Context context) {
		boolean changeMarketShare = super.changeMarketShare(resourceNumber, context);
		if (changeMarketShare) {
			// After a successful change, the whole company list is logged, not just the affected
			// ones.
			logger.info("{}Market shares changed: {}", loggerPrefix, context.getCompanies());
		}
		return changeMarketShare;
	}

	@Override
	protected void changeMarketShare(Company company, int nbActions) {
		int marketShareBefore = company.getMarketShare();
		super.changeMarketShare(company, nbActions);
		int marketShareAfter = company.getMarketShare();
		// log only if necessary
		if (marketShareBefore != marketShareAfter) {
			logger.info(String.format("%s%s market share: %d->%d", loggerPrefix, company.getName(), marketShareBefore,
					marketShareAfter));
		}
	}

	@Override
	protected boolean scandal(Company company, Context context) {
		boolean scandal = super.scandal(company, context);
		if (scandal) {
			logger.info("{}Scandal for {}", loggerPrefix, company.getName());
		}
		return scandal;
	}

	@Override
	public void updateValuations(Context context) {
		logger.info("{}Update valuations", loggerPrefix);
		super.updateValuations(context);
	}

	@Override
	public List<Pricing> movements(ECompany company, List<Pricing> pricings, Context context) {
		// Logs the pricing list as received, before the parent applies this exchange pass.
		logger.info("Pricings {}: {}", company, pricings);
		return super.movements(company, pricings, context);
	}

	@Override
	public int deal(ECompany company, Pricing buyer, Pricing seller, Context context) {
		logger.info("{}Deal", loggerPrefix);
		int price = super.deal(company, buyer, seller, context);
		// Holdings are read after super.deal, so both counts are post-trade. For example, a seller
		// holding 3 who sells 1 is logged as (2).
		int sellerActions = context.getPlayer(seller.getPlayerName()).getActions(company);
		int buyerActions = context.getPlayer(buyer.getPlayerName()).getActions(company);
		logger.info(String.format("(%d) %s sells %s at %d to %s (%d)", sellerActions, seller.getPlayerName(), company,
				price, buyer.getPlayerName(), buyerActions));

		// dealNotification:
		// Notify EACH player
		for (Player p : context.getPlayers()) {
			// Every player is notified, including the buyer and the seller themselves.
			p.dealNotification(company, buyer, price, seller, context);
		}
		return price;
	}

	@Override
	public void bossChoicesAndChangeNotification(boolean isSecondRound, ECompany companyName,
			List<GameBossChooses> playerChoices, EBoss oldBoss, EBoss newBoss, Context context) {
		// Notify each player
		for (Player p : context.getPlayers()) {
			// Only forwards the vote outcome to each player; no parent behaviour runs here.
			p.bossChoicesNotification(isSecondRound, companyName, playerChoices, oldBoss, newBoss, context);
		}
	}

	@Override
	public void keepBoss(Company company, Context context) {
		super.keepBoss(company, context);
		logger.info(String.format("%s%s keeps boss %s", loggerPrefix, company.getName(), company.getBoss()));
	}

	@Override
	public void changeBoss(Boss boss, Company company, boolean forceForever, Context context) {
		// The old boss must be captured before super runs, because super may replace or remove it.
		// The three log branches are: a replacement, a firing (no boss afterwards), or a hire when
		// there was none before.
		Boss oldBoss = null;
		if (company.hasBoss()) {
			oldBoss = company.getBoss();
		}
		super.changeBoss(boss, company, forceForever, context);
		if (oldBoss != null) {
			if (company.hasBoss()) {
				logger.info(String.format("%s%s changes boss from %s to %s", loggerPrefix, company.getName(),
						oldBoss.getId(), company.getBoss()));
			} else {
				logger.info(String.format("%s%s fires boss %s", loggerPrefix, company.getName(), oldBoss.getId()));
			}
		} else {
			logger.info(String.format("%s%s has new boss %s", loggerPrefix, company.getName(), company.getBoss()));
		}
	}

	@Override
	protected Boss addAvailableBoss(Context context) {
		Boss newBoss = super.addAvailableBoss(context);
		logger.info("New boss available: {}", newBoss);
		return newBoss;
	}

	@Override
	protected Boss pullFromStack(Context context) {
		// Takes the head of the GameContext's boss stack instead of delegating to the parent.
		return ((GameContext) context).getBossesStack().poll();
	}

	@Override
	protected void returnsToStack(Boss oldBoss, Context context) {
		logger.info("{}Boss {} returns to stack", loggerPrefix, oldBoss.getId());
		// Logs first, then lets super handle the boss, and only then adds the boss back to the
		// GameContext's stack, where pullFromStack can later draw it again.
		super.returnsToStack(oldBoss, context);
		((GameContext) context).getBossesStack().add(oldBoss);
	}

	@Override
	public void playAllEvents(List<News> newsOfTheYear, Context context) {
		// Sorting and then reversing leaves the news in descending natural order, so the parent
		// plays the highest-ordered news first. For example, keys 1,3,2 become 3,2,1. The caller's
		// list is reordered in place.
		Collections.sort(newsOfTheYear);
		Collections.reverse(newsOfTheYear);
		logger.info("Play {}", newsOfTheYear);
		super.playAllEvents(newsOfTheYear, context);
	}

}
