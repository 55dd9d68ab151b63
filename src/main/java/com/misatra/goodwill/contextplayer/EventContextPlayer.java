package com.misatra.goodwill.contextplayer;

import com.misatra.goodwill.helpers.BossHelper;
import com.misatra.goodwill.helpers.PricingHelper;
import com.misatra.goodwill.models.Boss;
import com.misatra.goodwill.models.Company;
import com.misatra.goodwill.models.Context;
import com.misatra.goodwill.models.EBoss;
import com.misatra.goodwill.models.ECompany;
import com.misatra.goodwill.models.EResource;
import com.misatra.goodwill.models.Event;
import com.misatra.goodwill.models.EventEffect;
import com.misatra.goodwill.models.GameBossChooses;
import com.misatra.goodwill.models.News;
import com.misatra.goodwill.models.Pricing;
import com.misatra.goodwill.players.Player;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class EventContextPlayer {

	public EventContextPlayer() {
	}

	public void distributeNews(List<News> publicEvents) {
		// do nothing
	}

	public void gameOver(Context context) {
		// remove news from each player
		for (Player player : context.getPlayers())
			player.setNews(null);
	}

	/**
	 * Condition : only if percentage is greater than 0%
	 */
	public void playEvent(News event, Context context) {
		if (event.getPercentage().getValue() > 0) {
			playEvent(event.getEvent(), context);
		}
	}

	public void playEvent(Event event, Context context) {
		// effect1 is always played; effect2 is optional.
		playEvent(event.getEffect1(), context);
		if (event.getEffect2() != null) {
			playEvent(event.getEffect2(), context);
		}
	}

	public void playEvent(EventEffect eventEffect, Context context) {
		// Effects apply in a fixed order: prices, then subventions (which can bankrupt companies),
		// then mercato, then scandals, then the boss-matched effects. Advertising, yield and
		// innovation therefore see the bosses left by mercato and scandals.
		if (eventEffect.getCoalPriceChange() != 0)
			changeResourcePrice(EResource.COAL,
					eventEffect.getCoalPriceChange(), context);
		if (eventEffect.getOilPriceChange() != 0)
			changeResourcePrice(EResource.OIL,
					eventEffect.getOilPriceChange(), context);
		if (eventEffect.getLaborPriceChange() != 0)
			changeResourcePrice(EResource.LABOR,
					eventEffect.getLaborPriceChange(), context);
		if (eventEffect.getCoalSubvention() != 0)
			taxHelpOnResource(EResource.COAL, eventEffect.getCoalSubvention(),
					context);
		if (eventEffect.getOilSubvention() != 0)
			taxHelpOnResource(EResource.OIL, eventEffect.getOilSubvention(),
					context);
		if (eventEffect.getLaborSubvention() != 0)
			taxHelpOnResource(EResource.LABOR,
					eventEffect.getLaborSubvention(), context);
		if (eventEffect.isBossMercato())
			bossesMercato(context);
		if (eventEffect.isAmberScandal())
			scandal(context.getAmberCompany(), context);
		if (eventEffect.isBlackScandal())
			scandal(context.getBlackCompany(), context);
		if (eventEffect.isCrimsonScandal())
			scandal(context.getCrimsonCompany(), context);
		// Advertising, yield and innovation are matched against boss values, so 0 or less means no
		// effect.
		if (eventEffect.getAdvertising() > 0)
			changeMarketShare(eventEffect.getAdvertising(), context);
		if (eventEffect.getYield() > 0)
			optimize(eventEffect.getYield(), context);
		if (eventEffect.getInnovation() > 0)
			innovate(eventEffect.getInnovation(), context);
	}

	public void revealAllEvents(List<News> news, Context context) {
		// do nothing
	}

	/**
	 * Removes the boss of the company and marks it as bankrupt.
	 */
	public void bankRuptcy(Company company, Context context) {
		// Uses the advanced change so the old boss returns to the stack; a null boss pulls no
		// replacement into the available list.
		if (company.hasBoss()) {
			changeBoss(null, company, context);
		}
		company.bankruptcy();
	}

	/**
	 * Rotates the bosses between the alive companies.
	 * 
	 * @param context
	 */
	protected void bossesMercato(Context context) {
		// local items
		Boss bossLocal;
		// Two alive companies swap bosses. With three, the bosses rotate crimson to amber, amber
		// to black and black to crimson. The amber and black bosses are saved first because they
		// are overwritten before being reassigned.
		List<Company> companies = context.getAliveCompanies();
		// only if more than one company is active
		if (companies.size() <= 1)
			return;
		if (companies.size() == 2) {
			bossLocal = companies.get(0).getBoss();
			changeBoss(companies.get(1).getBoss(), companies.get(0), false,
					context);
			changeBoss(bossLocal, companies.get(1), false, context);
		} else {
			Boss amberBoss = context.getAmberCompany().getBoss();
			Boss blackBoss = context.getBlackCompany().getBoss();
			changeBoss(context.getCrimsonCompany().getBoss(),
					context.getAmberCompany(), false, context);
			changeBoss(amberBoss, context.getBlackCompany(), false, context);
			changeBoss(blackBoss, context.getCrimsonCompany(), false, context);
		}
	}

	public void keepBoss(Company company, Context context) {
		// do nothing
	}

	public void changeBoss(Boss boss, Company company, Context context) {
		changeBoss(boss, company, true, context);
	}

	public void changeBoss(Boss boss, Company company, boolean advanced,
			Context context) {
		// Only advanced changes touch the pools. The new boss leaves the available list, the old
		// one returns to the stack, and the available list is refilled only when a boss was taken
		// from it.
		if (advanced) {
			if (boss != null) {
				context.getBossesAvailable().remove(boss);
			}
			if (company.hasBoss()) {
				returnsToStack(company.getBoss(), context);
			}
			if (boss != null) {
				addAvailableBoss(context);
			}
		}
		company.setBoss(boss);
	}

	protected void returnsToStack(Boss boss, Context context) {
		// do nothing
	}

	protected Boss pullFromStack(Context context) {
		return null;
	}

	protected Boss addAvailableBoss(Context context) {
		// pullFromStack returns null in this class, so nothing is added here.
		Boss boss = pullFromStack(context);
		if (boss != null) {
			context.getBossesAvailable().add(boss);
		}
		return boss;
	}

	/**
	 * Adds the amount to the company capital, never below 0. The company goes
	 * bankrupt when the capital reaches 0 or less.
	 * 
	 * @param company
	 * @param amount
	 * @param context
	 */
	protected void changeCompanyCapital(Company company, int amount,
			Context context) {
		// Capital is clamped at 0, but bankruptcy is decided on the unclamped sum and 0 itself
		// counts. Capital 30 with -30 or with -50 both leave 0 and bankrupt the company.
		int capital = company.getCapital() + amount;
		company.setCapital(Math.max(capital, 0));
		if (capital <= 0)
			bankRuptcy(company, context);
	}

	public void revealPricings(int movementNumber, List<Pricing> pricings,
			Company company, Context context) {
		// do nothing
	}

	/**
	 * Companies whose boss advertising equals the event value win share. Losers are the other
	 * alive companies with share above 0. Returns true only when share moved.
	 */
	protected boolean changeMarketShare(int advertising, Context context) {
		List<Company> companies = new ArrayList<Company>();
		List<Company> others = new ArrayList<Company>();
		for (Company c : context.getAliveCompanies()) {
			if (c.getBoss() != null && c.getBoss().getAdvertising() == advertising) {
					companies.add(c);
			}
			else if (c.getMarketShare() > 0)
				others.add(c);
		}
		if (companies.size() > 0 && others.size() > 0) {
			Company c1, c2, fromCompany;
			switch (companies.size()) {
			case 1:
				c1 = companies.get(0);
				switch (others.size()) {
				case 1:
					fromCompany = others.get(0);
					// A single loser gives 10, or its whole share when below 10.
					int amount = Math.min(10, fromCompany.getMarketShare());
					changeMarketShare(fromCompany, -amount);
					changeMarketShare(c1, amount);
					break;
				case 2:
					// Two losers each give 5 regardless of their current share.
					changeMarketShare(others.get(0), -5);
					changeMarketShare(others.get(1), -5);
					changeMarketShare(c1, 10);
					break;
				default:
					return false;
				}
				break;
			case 2:
				// With two winners only the first loser is used. At 10 or more it gives 10, split
				// 5 and 5; below that it gives 5, all to the winner with the larger share, the
				// first on a tie.
				fromCompany = others.get(0);
				if (fromCompany.getMarketShare() >= 10) {
					changeMarketShare(fromCompany, -10);
					for (Company toCompany : companies)
						changeMarketShare(toCompany, 5);
				} else {
					changeMarketShare(fromCompany, -5);
					c1 = companies.get(0);
					c2 = companies.get(1);
					changeMarketShare(
							c1.getMarketShare() >= c2.getMarketShare() ? c1
									: c2, 5);
				}
				break;
			// Three or more winners move nothing.
			default:
				return false;
			}
			return true;
		}
		return false;
	}

	/**
	 * Matches the best sellers with the best buyers and returns the pricings
	 * left without a deal.
	 * 
	 * @param pricings
	 * @param context
	 * @return
	 */
	public List<Pricing> movements(ECompany company, List<Pricing> pricings,
			Context context) {
		// local items
		int deals = 0;
		Pricing pricingBestSell, pricingBestBuy;
		List<Pricing> buyers, sellers, remainingPricings = new ArrayList<Pricing>();
		// init
		int size = 0;
		// Sellers are taken from the front of the sorted list and buyers from the back, so the
		// ordering defined by Pricing decides who is the best seller and the best buyer.
		Collections.sort(pricings);
		size = pricings.size();
		int maxBuyer, minSeller = 0;
		// skip pricings without stock
		minSeller = 0;
		// Leading pricings with no stock cannot sell. minSeller ends at the first one with stock,
		// or at size when none has any.
		while (minSeller < size) {
			if (pricings.get(minSeller).getStock() == 0) {
				minSeller++;
				continue;
			}
			break;
		}
		if (minSeller < size) {
			// avoid non compliant pricings
			maxBuyer = size - 1;
			// Affordability is checked against the best seller's pricing, not the buyer's own.
			// Buyers whose computed price exceeds their cash are skipped from the top down, and a
			// pricing of 0 or less stops the scan.
			int sharePrice = pricings.get(minSeller).getPricing();
			while (maxBuyer >= 0) {
				if (pricings.get(maxBuyer).getPricing() <= 0 || PricingHelper
						.getPrice(sharePrice, pricings.get(maxBuyer).getPricing()) <= pricings
						.get(maxBuyer).getCash()) {
					// break if non loop
					break;
				}
				maxBuyer--;
			}
			// A deal needs a seller placed before the buyer with a different pricing; otherwise
			// nothing trades and noDeal is signalled below.
			if (maxBuyer >= 0 && minSeller < maxBuyer) {
				pricingBestSell = pricings.get(minSeller);
				pricingBestBuy = pricings.get(maxBuyer);
				if (pricingBestSell.getPricing() != pricingBestBuy.getPricing()) {
					// Every pricing tied with the best seller that holds stock, and every
					// affordable pricing tied with the best buyer, joins its group. Pricings
					// between the two groups are returned untouched.
					sellers = new ArrayList<Pricing>();
					buyers = new ArrayList<Pricing>();
					// sellers
					while (minSeller < size
							&& pricings.get(minSeller).getPricing() == pricingBestSell
									.getPricing()
							&& pricings.get(minSeller).getStock() != 0) {
						sellers.add(pricings.get(minSeller));
						minSeller++;
					}
					// buyers
					while (maxBuyer >= 0
							&& pricings.get(maxBuyer).getPricing() == pricingBestBuy
									.getPricing()
							&& PricingHelper.getPrice(sharePrice, pricings.get(
									maxBuyer).getPricing()) <= pricings.get(
									maxBuyer).getCash()) {
						buyers.add(pricings.get(maxBuyer));
						maxBuyer--;
					}
					// remaining pricings
					if (minSeller <= maxBuyer)
						remainingPricings.addAll(pricings.subList(minSeller,
								maxBuyer + 1));
					Player player;
					// Equal groups pair off in list order. Otherwise the players on the shorter
					// side pick partners, and each picked pricing is removed so it cannot deal
					// twice. Unpicked pricings are returned as remaining.
					if (sellers.size() == buyers.size()) {
						Iterator<Pricing> itSellers = sellers.iterator();
						Iterator<Pricing> itBuyers = buyers.iterator();
						while (itSellers.hasNext()) {
							deal(company, itBuyers.next(), itSellers.next(),
									context);
							deals++;
						}
					} else if (sellers.size() > buyers.size()) {
						for (Pricing pricing : buyers) {
							player = context.getPlayer(pricing.getPlayerName());
							Pricing choosenSeller = player.chooseSeller(
									company, sellers, context);
							// work
							deal(company, pricing, choosenSeller, context);
							deals++;
							// avoid the doublon
							sellers.remove(choosenSeller);
						}
						remainingPricings.addAll(sellers);
					} else {
						for (Pricing pricing : sellers) {
							player = context.getPlayer(pricing.getPlayerName());
							Pricing choosenBuyer = player.chooseBuyer(company,
									buyers, context);
							// work
							deal(company, choosenBuyer, pricing, context);
							deals++;
							// avoid the doublon
							buyers.remove(choosenBuyer);
						}
						remainingPricings.addAll(buyers);
					}
				}
			}
		}
		// no deal or already deal
		if (deals == 0) {
			// A single deal keeps the remaining pricings; two or more deals return an empty list.
			noDeal(company, context);
		} else if (deals > 1) {
			remainingPricings = new ArrayList<Pricing>();
		}
		// return all not buy
		return remainingPricings;
	}

	public void noDeal(ECompany company, Context context) {
		// do nothing
	}

	/**
	 * Perform a deal action. Returns the price paid.
	 * 
	 * @param letter
	 * @param buyer
	 * @param seller
	 * @param context
	 * @return
	 */
	public int deal(ECompany letter, Pricing buyer, Pricing seller,
			Context context) {
		// local items
		Player buyerPlayer = context.getPlayer(buyer.getPlayerName());
		// The action moves from seller to buyer, and one price computed from both pricings is
		// debited then credited, so in this class total player cash is unchanged.
		Player sellerPlayer = context.getPlayer(seller.getPlayerName());
		// work
		buyerPlayer.addAction(letter);
		sellerPlayer.removeAction(letter);
		// deal execute
		int price = PricingHelper.getPrice(seller.getPricing(),
				buyer.getPricing());
		changePlayerCash(buyerPlayer, -price, context,
				String.format(" (Buy %s at %d)", letter, price));
		changePlayerCash(sellerPlayer, price, context,
				String.format(" (Sell %s at %d)", letter, price));
		return price;
	}

	/**
	 * Change player cash. The message describes the change and is not used
	 * here.
	 * 
	 * @param player
	 * @param delta
	 * @param context
	 * @param msg
	 */
	public void changePlayerCash(Player player, int delta, Context context,
			String msg) {
		// No lower bound is applied, so cash may go negative.
		player.setCash(player.getCash() + delta);
	}

	public void currentCompanyChange(Company company) {
		// do nothing
	}

	/**
	 * News method to change resource value.
	 * 
	 * @param resource
	 * @param delta
	 *            (example +10, -5).
	 * @param context
	 * @caller news
	 */
	protected void changeResourcePrice(EResource resource, int delta,
			Context context) {
		// coal
		if (resource == EResource.COAL)
			context.setCoalPrice(context.getCoalPrice() + delta);
		// oil
		else if (resource == EResource.OIL)
			context.setOilPrice(context.getOilPrice() + delta);
		// labor
		else if (resource == EResource.LABOR)
			context.setLaborPrice(context.getLaborPrice() + delta);
	}

	/**
	 * Notification about the boss choices and the change.
	 * 
	 * @param letter
	 * @param context
	 */
	public void bossChoicesAndChangeNotification(boolean requested,
			ECompany letter, List<GameBossChooses> choices, EBoss oldBoss,
			EBoss newBoss, Context context) {
		// do nothing
	}

	/**
	 * Information about bosses shuffling.
	 * 
	 * @param requested
	 * @param letter
	 * @param choices
	 * @param context
	 */
	public void bossChoicesNotification(boolean requested, ECompany letter,
			List<GameBossChooses> choices, Context context) {
		// do nothing
	}

	/**
	 * @caller news
	 * @param innovation
	 *            innovation value of the bosses concerned.
	 * @param context
	 */
	protected void innovate(int innovation, Context context) {
		for (Company company : context.getAliveCompanies()) {
			if (company.hasBoss() && company.getBoss().getInnovation() == innovation) {
				innovate(company);
			}
		}
	}

	/**
	 * Replaces a resource of the company according to the boss innovation
	 * policy.
	 * 
	 * @param company
	 */
	protected boolean innovate(Company company) {
		Boss boss = company.getBoss();
		EResource resource = BossHelper.removeResourceWhenInnovating(boss,
				company);
		// Null means the helper found nothing to replace. One occurrence is removed and the target
		// of the policy it matched is appended, so the resource count stays the same.
		if (resource != null) {
			List<EResource> resources = company.getResources();
			resources.remove(resource);
			resources.add(BossHelper.innovationTarget(boss, resource));
			return true;
		}
		return false;
	}

	/**
	 * @caller news
	 * @param yield
	 *            yield value of the bosses concerned.
	 * @param context
	 */
	protected void optimize(int yield, Context context) {
		for (Company company : context.getAliveCompanies()) {
			if (company.hasBoss() && company.getBoss().getYield() == yield) {
				optimize(company);
			}
		}
	}

	protected boolean optimize(Company company) {
		EResource resourceToRemove = BossHelper
				.removeResourceWhenOptimizing(company);
		// One occurrence is removed, leaving the company one resource fewer.
		if (resourceToRemove != null) {
			company.getResources().remove(resourceToRemove);
		}
		return resourceToRemove != null;
	}

	/**
	 * Method to change market share.
	 * 
	 * @param company
	 * @param delta
	 *            (example +10, -5).
	 */
	protected void changeMarketShare(Company company, int delta) {
		company.setMarketShare(company.getMarketShare() + delta);
	}

	/**
	 * Pays the dividends to the shareholders and returns the remaining
	 * performance.
	 * 
	 * @param company
	 * @param performance
	 * @param context
	 */
	protected int payDividends(Company company, int performance,
			Context context) {
		if (performance > 0) {
			if (company.getBoss() != null && company.getBoss().isForDividends()) {
				// Performance 37 gives a remainder of 7 and a multiplier of 3, so each player
				// receives 3 per action held in this company and 7 is returned. Below 10 nothing
				// is paid and the whole performance is returned.
				int dividend = Math.floorMod(performance, 10);
				int multi = (performance - dividend) / 10;
				if (multi > 0) {
					for (Player player : context.getPlayers()) {
						switch (company.getCode()) {
						case Amber:
							changePlayerCash(player, player.getAmberActions()
									* multi, context, String.format(
									" (Dividend for %s)", company.getName()));
							break;
						case Black:
							changePlayerCash(player, player.getBlackActions()
									* multi, context, String.format(
									" (Dividend for %s)", company.getName()));
							break;
						case Crimson:
							changePlayerCash(player, player.getCrimsonActions()
									* multi, context, String.format(
									" (Dividend for %s)", company.getName()));
							break;
						}
					}
				}
				performance = dividend;
			}
		}
		return performance;
	}

	/**
	 * News method for a scandal: the company loses market share and its boss.
	 * 
	 * @param company
	 * @param context
	 */
	protected boolean scandal(Company company, Context context) {
		// Inactive companies, or ones with neither share nor boss, are left alone and false is
		// returned.
		if (!company.isActive() || (company.getMarketShare() <= 0 && !company.hasBoss())) {
			return false;
		}
		if (company.getMarketShare() > 0) {
			List<Company> companies = new ArrayList<Company>();
			// Receivers are the other active companies, matched by name.
			for (Company companyGame : context.getCompanies()) {
				if (companyGame.isActive()
						&& !companyGame.getName().equals(company.getName())) {
					companies.add(companyGame);
				}
			}
			// At 10 or more the company loses 10, all to a single receiver or 5 each to two. Below
			// 10 it loses 5 to the receiver with the larger share, the first on a tie. With no
			// receiver nothing moves.
			if (company.getMarketShare() >= 10) {
				switch (companies.size()) {
				case 1:
					changeMarketShare(company, -10);
					changeMarketShare(companies.get(0), 10);
					break;
				case 2:
					changeMarketShare(company, -10);
					changeMarketShare(companies.get(0), 5);
					changeMarketShare(companies.get(1), 5);
					break;
				}
			} else if (!companies.isEmpty()) {
				changeMarketShare(company, -5);
				Company receiver = companies.get(0);
				if (companies.size() == 2
						&& companies.get(1).getMarketShare() > receiver
								.getMarketShare())
					receiver = companies.get(1);
				changeMarketShare(receiver, 5);
			}
		}
		// remove boss
		if (company.hasBoss())
			changeBoss(null, company, context);
		return true;
	}

	// ///////////////////////////////////////////////////////////////////
	// ENGINE CALCULATIONS
	// ///////////////////////////////////////////////////////////////////
	/**
	 * Tax or aide on a resource to be called by news.
	 * 
	 * @param resource
	 * @param amount
	 *            amount per resource unit.
	 * @param context
	 */
	protected void taxHelpOnResource(EResource resource, int amount,
			Context context) {
		// for each company
		for (Company company : context.getAliveCompanies()) {
			// The amount applies per unit held: two COAL with an amount of -5 change capital by
			// -10. A company without that resource still gets a 0 change, which bankrupts it if
			// its capital is already 0.
			int total = 0;
			// loop based on
			for (EResource resourceLocal : company.getResources()) {
				// resource checks
				if (resourceLocal == resource)
					total += amount;
			}
			changeCompanyCapital(company, total, context);
		}
		// Sweeps up any alive company left at 0 or less capital.
		checkBankruptcy(context);
	}

	public void checkBankruptcy(Context context) {
		for (Company company : context.getAliveCompanies()) {
			if (company.getCapital() <= 0 && company.isActive()) {
				// call bankruptcy
				bankRuptcy(company, context);
			}
		}
	}

	/**
	 * Moves the market share of bankrupt companies to the alive companies.
	 * 
	 * @param context
	 */
	public void impactsFromBankRuptcy(Context context) {
		// local items
		int cpt = 0;
		int marketShare;
		// counter
		for (Company company : context.getCompanies()) {
			if (company.getMarketShare() > 0 && company.isBankruptcy()) {
				marketShare = company.getMarketShare();
				cpt += marketShare;
				changeMarketShare(company, -marketShare);
			}
		}
		// The pooled share is handed out in multiples of 5 per receiver, with the rest going to
		// the first, the larger one. For example, 25 over two companies gives 10 each plus 5 more
		// to the first, so 15 and 10. A single alive company gets the whole pool.
		if (cpt > 0) {
			List<Company> companies = new ArrayList<Company>(
					context.getAliveCompanies());
			if (companies.size() == 0)
				return;
			if (companies.size() == 2
					&& companies.get(0).getMarketShare() < companies.get(1)
							.getMarketShare()) {
				// biggest at first
				Collections.reverse(companies);
			}
			int minimum = cpt / 5 / companies.size() * 5;
			cpt -= (companies.size() * minimum);
			changeMarketShare(companies.get(0), (cpt + minimum));
			if (companies.size() == 2) {
				changeMarketShare(companies.get(1), minimum);
			}
		}
	}
	
	/**
	 * @param context
	 */
	public void manageBankruptcy(Context context) {
		// local items
		int cpt = 0;
		// counter
		for (Company company : context.getCompanies()) {
			if (company.getMarketShare() > 0 && company.isBankruptcy()) {
				cpt += company.getMarketShare();
				this.changeMarketShare(company, -company.getMarketShare());
			}
		}
		if (cpt > 0) {
			List<Company> companies = new ArrayList<Company>(
					context.getAliveCompanies());
			if (companies.size() == 0)
				return;
			if (companies.size() == 2
					&& companies.get(0).getMarketShare() < companies.get(1)
							.getMarketShare()) {
				// biggest at first
				Collections.reverse(companies);
			}
			// Same redistribution as impactsFromBankRuptcy.
			int minimum = cpt / 5 / companies.size() * 5;
			cpt -= (companies.size() * minimum);
			this.changeMarketShare(companies.get(0), (cpt + minimum));
			if (companies.size() == 2) {
				this.changeMarketShare(companies.get(1), minimum);
			}
		}
	}

	/**
	 * General treatment of a list of news.
	 * 
	 * @param events
	 * @param context
	 */
	public void playAllEvents(List<News> events, Context context) {
		Collections.sort(events);
		// the news at index 0 is not played
		News event;
		// News with a percentage of 0 or less are skipped, as in playEvent for a single news.
		for (int i = events.size() - 1; i > 0; i--) {
			event = events.get(i);
			if (event.getPercentage().getValue() > 0) {
				this.playEvent(event.getEvent(), context);
			}
		}
	}

	/**
	 * Computing use for end loop and marketing from events.
	 * 
	 * @param context
	 */
	public void updateValuations(Context context) {
		updateValuations(context, false);
	}

	/**
	 * Computing use for end loop and marketing from events.
	 * 
	 * @param context
	 */
	public void updateValuations(Context context, boolean afterYear) {
		// local items
		int performance, valuation;
		int previous;
		int years;
		// each alive company
		this.impactsFromBankRuptcy(context);
		for (Company company : context.getCompanies()) {
			if (company.isActive()) {
				// local items
				previous = 0;
				// Performance starts at market share, and each resource unit costs its current
				// price without subventions: share 40 with COAL at 12 and OIL at 8 gives 20.
				performance = company.getMarketShare();
				// resources
				if (company.getResources() != null) {
					for (EResource type : company.getResources()) {
						switch (type) {
						case COAL:
							// consumption of resource without subvention
							previous = context.getCoalPrice();
							break;
						case LABOR:
							// consumption of resource without subvention
							previous = context.getLaborPrice();
							break;
						case OIL:
							// consumption of resource without subvention
							previous = context.getOilPrice();
							break;
						default:
							continue;
						}
						performance -= previous;
					}
				}
				// boss
				// remove all fees
				if (company.getBoss() == null)
					previous = 0;
				else
					previous = company.getBoss().getSalary();
				double avg = BossHelper.computeAverageSalary();
				// remove salary
				years = context.getRemainingYears() + (afterYear ? 1 : 0);
				valuation = company.getCapital()
						+ (performance * (years)) - (years > 0 ? previous : 0);
				// remove average salary for the following years
				if (years > 1) {
					// The result is then clamped at 0 and rounded up to the next ten by divide
					// with rounding mode 0 (ROUND_UP): 123 becomes 130 and 120 stays 120.
					valuation -= (int) (avg * (years - 1));
				}
				// minimum is 0
				valuation = BigDecimal.valueOf(Math.max(valuation, 0)).divide(
						BigDecimal.TEN, 0).intValue()
						* 10;// round up to the ten
				// save only valuation
				company.setRawValuation(valuation);
				// The salary also reduces the performance that feeds dividends and capital.
				if (previous > 0) {
					// remove boss fees
					performance = performance - previous;
				}
				// valuation for after dividend
				company.setPerformance(performance);
				previous = performance;
				if (performance > 0 && company.getBoss() != null && company.getBoss().isForDividends()) {
					previous = payDividends(company, performance, context);
				}
				// previous now holds what is left after dividends. When dividends were paid, last
				// fixing drops by the multiplier and never below 0: performance 37 lowers it by 3
				// and leaves 7.
				if (performance > 0 && performance != previous) {
					// lower the fixing by the dividends paid
					performance = (performance - previous) / 10;
					company.setLastFixing(Math.max(company.getLastFixing()
							- performance, 0));
				}
				// Valuation follows last fixing, not the raw valuation computed above.
				company.setValuation(company.getLastFixing() * 10);
				// The remainder, possibly negative, goes to capital and can bankrupt the company.
				if (previous != 0) {
					// add the remaining performance to the capital
					changeCompanyCapital(company, previous, context);
				}
			}
		}
		this.impactsFromBankRuptcy(context);
	}

}
