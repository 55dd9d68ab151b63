// Part of the stand-in for the game server (stubs/server): the Engine's context player for one room. It plays as
// EventGameContextPlayer does (every hook calls super) and writes each step as the gwlib audit-trail record the phone's
// Board reads: ids consecutive from 0, record 0 = START with the initial context. After each record it keeps the game
// context as a GameContextDto, one per human seat (with that seat's news), for the room replies. Guarded by itself.
package com.misatra.goodwill.server;

import com.misatra.goodwill.contextplayer.EventGameContextPlayer;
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
import com.misatra.goodwill.players.IBotPlayer;
import com.misatra.goodwill.players.Player;
import com.misatra.gwlib.audittrail.*;
import com.misatra.gwlib.domain.dto.GameContextDto;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.IntFunction;
import java.util.function.ToIntFunction;

public class RecordingContextPlayer extends EventGameContextPlayer {
	private final GameContext context;
	/** The records, id = index. */
	private final List<AuditTrailRecord> records = new ArrayList<>();
	/** The context as of the last record: key 0 without news, a human seat's id with that seat's news. */
	private final Map<Integer, GameContextDto> views = new HashMap<>();
	/** When GAMEOVER was recorded or the engine stopped, else -1. */
	long endTime = -1;
	/** The names ranked first, once the game is over. */
	List<String> winners;

	RecordingContextPlayer(GameContext context) {
		this.context = context;
		add(id -> new ATRStart(id, GameContextDto.buildDto(context, null)));
	}

	/** Appends a record with the next id, then keeps the context as it is now (engine thread). */
	private synchronized void add(IntFunction<AuditTrailRecord> record) {
		records.add(record.apply(records.size()));
		keepViews();
	}

	private synchronized void keepViews() {
		views.put(0, GameContextDto.buildDto(context, null));
		for (Player p : context.getPlayers()) {
			if (p instanceof SeatPlayer) {
				GameContextDto view = GameContextDto.buildDto(context, p);
				if (view.getNews() != null) view.setNews(new ArrayList<>(view.getNews()));
				views.put(p.getId(), view);
			}
		}
	}

	/** A human left (caller's thread: the views stay as they are). */
	synchronized void playerQuit(Player p) {
		records.add(new ATRMisc(records.size(), ATRMisc.CODE_PLAYER_QUIT, "" + p.getId(), p.getName(), null));
	}

	synchronized void end() {
		if (endTime < 0) endTime = System.currentTimeMillis();
	}

	/** The records with id >= from. */
	synchronized List<AuditTrailRecord> records(int from) {
		return new ArrayList<>(records.subList(Math.max(0, Math.min(from, records.size())), records.size()));
	}

	synchronized GameContextDto view(int playerId) {
		return views.getOrDefault(playerId, views.get(0));
	}

	private static PlayerCashAndValo cashAndValo(Player p, Context c) {
		Player copy = p.clone(); // the valuation at the last fixings, as refreshValuation makes it, without touching p
		copy.refreshValuation(c);
		return new PlayerCashAndValo(p.getId(), p.getCash(), copy.getValuation(), p.getRawValuation(c));
	}

	private static List<PlayerCashAndValo> cashAndValos(Context c) {
		List<PlayerCashAndValo> list = new ArrayList<>();
		for (Player p : c.getPlayers()) list.add(cashAndValo(p, c));
		return list;
	}

	/** Copies of the companies' resources: Amber, Black, Crimson. */
	private static List<List<EResource>> resources(Context c) {
		List<List<EResource>> list = new ArrayList<>();
		for (Company company : c.getCompanies()) list.add(new ArrayList<>(company.getResources()));
		return list;
	}

	/** Amber, Black, Crimson. */
	private static int[] ints(Context c, ToIntFunction<Company> f) {
		return c.getCompanies().stream().mapToInt(f).toArray();
	}

	private static ATRChangeMarketShare share(Context c, int i, int[] before) {
		int after = c.getCompanies().get(i).getMarketShare();
		return new ATRChangeMarketShare(-1, c.getCompanies().get(i).getCode(), after - before[i], before[i], after);
	}

	@Override
	public void distributeNews(List<News> news) {
		super.distributeNews(news);
		add(id -> new ATRDistributeNews(id, new ArrayList<>(news)));
	}

	@Override
	public void currentCompanyChange(Company company) {
		super.currentCompanyChange(company);
		add(id -> new ATRCurrentCompanyChange(id, company == null ? null : company.getCode()));
	}

	@Override
	public void revealPricings(int movementNumber, List<Pricing> pricings, Company company, Context c) {
		super.revealPricings(movementNumber, pricings, company, c);
		add(id -> new ATRRevealPricings(id, company.getCode(), new ArrayList<>(pricings)));
	}

	@Override
	public int deal(ECompany company, Pricing buyer, Pricing seller, Context c) {
		int price = super.deal(company, buyer, seller, c);
		add(id -> new ATRDeal(id, company, price, buyer.getPlayerId(), seller.getPlayerId(), cashAndValos(c)));
		return price;
	}

	@Override
	public void noDeal(ECompany company, Context c) {
		super.noDeal(company, c);
		add(id -> new ATRNoDeal(id, company, cashAndValos(c)));
	}

	@Override
	public void bossChoicesNotification(boolean anotherRound, ECompany company, List<GameBossChooses> choices, Context c) {
		super.bossChoicesNotification(anotherRound, company, choices, c);
		add(id -> new ATRRevealBossChoices(id, anotherRound, company, new ArrayList<>(choices)));
	}

	@Override
	public void keepBoss(Company company, Context c) {
		super.keepBoss(company, c);
		add(id -> new ATRKeepBoss(id, company.getCode()));
	}

	@Override
	public void changeBoss(Boss boss, Company company, boolean forceForever, Context c) {
		Boss oldBoss = company.getBoss();
		super.changeBoss(boss, company, forceForever, c);
		add(id -> new ATRChangeBoss(id, company.getCode(), oldBoss, boss));
	}

	@Override
	protected Boss addAvailableBoss(Context c) {
		Boss picked = super.addAvailableBoss(c);
		if (picked != null) {
			List<EBoss> others = c.getAvailableBossNames();
			others.remove(picked.getId());
			add(id -> new ATRAvailableBossesChange(id, picked.getId(), others));
		}
		return picked;
	}

	@Override
	public void bossChoicesAndChangeNotification(boolean secondRound, ECompany company, List<GameBossChooses> choices,
			EBoss oldBoss, EBoss newBoss, Context c) {
		super.bossChoicesAndChangeNotification(secondRound, company, choices, oldBoss, newBoss, c);
		add(id -> new ATRRevealBossChoicesAndChange(id, secondRound, company, new ArrayList<>(choices), oldBoss, newBoss));
	}

	@Override
	public void revealAllEvents(List<News> news, Context c) {
		super.revealAllEvents(news, c);
		add(id -> new ATRRevealEvents(id, new ArrayList<>(news)));
	}

	/** EVENT, then the records of its effects. */
	@Override
	public void playEvent(Event event, Context c) {
		add(id -> new ATREvent(id, event));
		super.playEvent(event, c);
	}

	@Override
	protected void changeResourcePrice(EResource resource, int delta, Context c) {
		int before = c.getPrice(resource);
		super.changeResourcePrice(resource, delta, c);
		int after = c.getPrice(resource);
		if (after != before) add(id -> new ATRChangeResourcePrice(id, resource, after - before, before, after));
	}

	@Override
	protected void taxHelpOnResource(EResource resource, int amount, Context c) {
		// held throughout so that the BANKRUPTCY records it may cause come after it
		synchronized (this) {
			HashMap<ECompany, Integer> before = new HashMap<>(), after = new HashMap<>();
			for (Company company : c.getAliveCompanies()) before.put(company.getCode(), company.getCapital());
			add(id -> new ATRTaxHelp(id, resource, amount, before, after));
			super.taxHelpOnResource(resource, amount, c);
			for (ECompany code : before.keySet()) after.put(code, c.getCompany(code).getCapital());
			keepViews();
		}
	}

	@Override
	protected void bossesMercato(Context c) {
		super.bossesMercato(c);
		add(id -> new ATRBossMercato(id, c.getAmberCompany().getEBoss(), c.getBlackCompany().getEBoss(),
				c.getCrimsonCompany().getEBoss()));
	}

	@Override
	protected boolean scandal(Company company, Context c) {
		int[] before = ints(c, Company::getMarketShare);
		boolean scandal = super.scandal(company, c);
		if (scandal) {
			add(id -> new ATRScandal(id, company.getCode(), share(c, 0, before), share(c, 1, before), share(c, 2, before)));
		}
		return scandal;
	}

	@Override
	protected boolean changeMarketShare(int advertising, Context c) {
		int[] before = ints(c, Company::getMarketShare);
		boolean changed = super.changeMarketShare(advertising, c);
		if (changed) {
			add(id -> new ATRAdvertising(id, advertising, share(c, 0, before), share(c, 1, before), share(c, 2, before)));
		}
		return changed;
	}

	@Override
	protected void optimize(int yield, Context c) {
		List<List<EResource>> before = resources(c);
		super.optimize(yield, c);
		List<List<EResource>> after = resources(c);
		if (!after.equals(before)) {
			add(id -> new ATRYield(id, yield, before.get(0), after.get(0), before.get(1), after.get(1), before.get(2),
					after.get(2)));
		}
	}

	@Override
	protected void innovate(int innovation, Context c) {
		List<List<EResource>> before = resources(c);
		super.innovate(innovation, c);
		List<List<EResource>> after = resources(c);
		if (!after.equals(before)) {
			add(id -> new ATRInnovation(id, innovation, before.get(0), after.get(0), before.get(1), after.get(1),
					before.get(2), after.get(2)));
		}
	}

	@Override
	public void bankRuptcy(Company company, Context c) {
		boolean wasActive = company.isActive();
		super.bankRuptcy(company, c);
		if (wasActive) add(id -> new ATRBankruptcy(id, company.getCode()));
	}

	@Override
	protected int payDividends(Company company, int performance, Context c) {
		int[] cashBefore = c.getPlayers().stream().mapToInt(Player::getCash).toArray();
		int rest = super.payDividends(company, performance, c);
		if (rest != performance) {
			List<ATRChangePlayerCash> cash = new ArrayList<>();
			for (int i = 0; i < c.getPlayers().size(); i++) {
				Player p = c.getPlayers().get(i);
				PlayerCashAndValo v = cashAndValo(p, c);
				cash.add(new ATRChangePlayerCash(-1, p.getId(), p.getName(), p.getCash() - cashBefore[i], p.getCash(),
						v.getRealValuation(), v.getRawValuation()));
			}
			add(id -> new ATRDividends(id, company.getCode(), performance, cash));
		}
		return rest;
	}

	@Override
	public void updateValuations(Context c) {
		int[] capital = ints(c, Company::getCapital), share = ints(c, Company::getMarketShare);
		super.updateValuations(c);
		int[] capitalAfter = ints(c, Company::getCapital), shareAfter = ints(c, Company::getMarketShare);
		add(id -> new ATREndOfYear(id, c.getCurrentYear(), cashAndValos(c), capital[0], capitalAfter[0], capital[1],
				capitalAfter[1], capital[2], capitalAfter[2], share[0], shareAfter[0], share[1], shareAfter[1], share[2],
				shareAfter[2]));
	}

	/** Ranked by the final valuation (the one EventGameContextPlayer logs); bots carry their level, humans -1. */
	@Override
	public void gameOver(Context c) {
		super.gameOver(c);
		List<PlayerFinalScore> scores = new ArrayList<>();
		List<String> first = new ArrayList<>();
		for (Player p : c.getPlayers()) {
			int points = p.getRawValuation(c), rank = 1;
			for (Player other : c.getPlayers()) if (other.getRawValuation(c) > points) rank++;
			if (rank == 1) first.add(p.getName());
			scores.add(new PlayerFinalScore(p.getId(), p instanceof IBotPlayer ? ((IBotPlayer) p).getLevel() : -1, 0, 0,
					rank, points, 0, p instanceof SeatPlayer && ((SeatPlayer) p).hasQuit()));
		}
		synchronized (this) {
			add(id -> new ATRGameOver(id, scores));
			winners = first;
			end();
		}
	}
}
