package com.misatra.goodwill.engine;

import com.misatra.goodwill.GameContextFactory;
import com.misatra.goodwill.StaticContext;
import com.misatra.goodwill.contextplayer.EventGameContextPlayer;
import com.misatra.goodwill.helpers.BossChoicesHelper;
import com.misatra.goodwill.helpers.PricingHelper;
import com.misatra.goodwill.models.Boss;
import com.misatra.goodwill.models.BossChoose;
import com.misatra.goodwill.models.Company;
import com.misatra.goodwill.models.EBoss;
import com.misatra.goodwill.models.EBotType;
import com.misatra.goodwill.models.EPlayerState;
import com.misatra.goodwill.models.EPlayerStrategy;
import com.misatra.goodwill.models.GameBossChooses;
import com.misatra.goodwill.models.GameContext;
import com.misatra.goodwill.models.News;
import com.misatra.goodwill.models.PlayerContext;
import com.misatra.goodwill.models.Pricing;
import com.misatra.goodwill.players.BotFactory;
import com.misatra.goodwill.players.ConsoleHumanPlayer;
import com.misatra.goodwill.players.ICheaterPlayer;
import com.misatra.goodwill.players.Player;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Engine {

	private final Logger logger = LoggerFactory.getLogger(getClass());
	protected GameContext context;
	protected EventGameContextPlayer eventGameContextPlayer;
	protected Map<Player, PlayerContext<List<EBoss>>> contextByPlayer;
	protected BossChoicesHelper bossChoicesHelper = new BossChoicesHelper();

	public Engine(GameContext context, EventGameContextPlayer eventGameContextPlayer) {
		this.context = context;
		this.eventGameContextPlayer = eventGameContextPlayer;
		// Registers this context's id in StaticContext.threadContext; initialization sets it again
		// from the context it is given.
		StaticContext.threadContext.set(context.getContextId());
	}

	public GameContext getContext() {
		return context;
	}

	public EventGameContextPlayer getEventGameContextPlayer() {
		return eventGameContextPlayer;
	}

	public Map<Player, PlayerContext<List<EBoss>>> getContextByPlayer() {
		return contextByPlayer;
	}

	public void initialization(GameContext context) throws Exception {
		StaticContext.threadContext.set(context.getContextId());
		// A fresh map is built on every call. run reads it through contextByPlayer.get without a
		// null check, so initialization must come first.
		contextByPlayer = new HashMap<>();
		for (Player p : context.getPlayers()) {
			PlayerContext<List<EBoss>> playerContext = p.createContext(context);
			// copy data to PlayerContext to initialise it
			playerContext.updateFromContext(context);
			contextByPlayer.put(p, playerContext);
		}
	}

	/**
	 * Players copies must be updated after some events, such as change of market shares of resources
	 */
	protected void updatePlayerContexts(GameContext context) {
		// update player contexts
		if (contextByPlayer != null) {
			// Reached only once initialization has built the map; before that the method does
			// nothing.
			for (Player p : contextByPlayer.keySet()) {
				contextByPlayer.get(p).updateFromContext(context);
			}
		}
	}

	/**
	 * Run the game kernel, year after year from the starting year to 1957.
	 */
	public void run(GameContext context) throws Exception {
		try {
			int round = 0;

			// Both bounds are inclusive: a start of 1953 plays five years, 1953 to 1957.
			for (int year = context.getStartingYear(); year <= StaticContext.endingYear; year++) {
				// The round counter advances even for skipped years, so it stays the year offset
				// from the start.
				++round;
				if (!context.isActive()) {
					logger.warn("Context is not active, skip year {}", year);
					continue;
				}
				// put the current year in the context
				context.setCurrentYear(year);
				logger.info("Round={} Context={}", round, context);

				// news for this year
				Map<Player, List<News>> newsByPlayer = context.getNewsByPlayer(context.getNewsForYear(year));
				// This is a fixed-size list backed by the year's news array. playAllEvents later
				// sorts it in place, which such a list allows.
				List<News> newsOfTheYear = Arrays.asList(context.getNewsForYear(year));
				updatePlayerContexts(context);
				eventGameContextPlayer.distributeNews(newsOfTheYear);

				// EACH player makes his offer for EACH company
				if (context.getPlayers() != null) {
					for (Company company : context.getAliveCompanies()) {
						if (!company.isActive()) {
							continue;
						} // at the beginning of the round when the company
							// changes, we inform the players
						context.setCurrentCompany(company);
						eventGameContextPlayer.currentCompanyChange(company);
						// all players are informed of the start of a new round
						for (Player p : context.getPlayers()) {
							PlayerContext<List<EBoss>> playerContext = contextByPlayer.get(p);
							// update rules onto player context
							playerContext.updateFromContext(context);
							List<News> playerNews;
							// Cheaters get a copy, so their list is detached from newsOfTheYear,
							// which is later sorted in place.
							if (p instanceof ICheaterPlayer) {
								// the entire list of news is provided to
								// cheaters
								playerNews = new ArrayList<>(newsOfTheYear);
							} else {
								playerNews = newsByPlayer.get(p);
							}
							p.setNews(playerNews);
							p.startNewYear(year, playerNews, playerContext);
						}

						// Execution of a round
						// Round 1 - first offer
						for (Player p : context.getPlayersWithBotsFirst()) {
							p.changeState(EPlayerState.PENDING_FOR_FIRST_PRICING);
						}
						List<Pricing> firstPricings = new ArrayList<>();
						for (Player p : context.getPlayersWithBotsFirst()) {
							// Holdings and cash are captured when the price is asked, before any
							// exchange of the round.
							int actions = p.getActions(company.getCode());
							Pricing pricing = new Pricing(p.getId(), p.getName(),
									p.askFirstPrice(company.getCode(), contextByPlayer.get(p)), actions, p.getCash());
							firstPricings.add(pricing);
							p.changeState(EPlayerState.WAITING_FOR_OTHERS_TO_PRICE);

						}
						for (Player p : context.getPlayersWithBotsFirst()) {
							p.changeState(EPlayerState.IDLE);
						}
						Collections.sort(firstPricings);
						int fixing1 = PricingHelper.getFixing(firstPricings);
						logger.info("Fixing for {} becomes {}", company.getCode(), fixing1);
						company.setLastFixing(fixing1);
						// Valuation is ten times the fixing: a fixing of 12 gives 120.
						int valuation = fixing1 * 10;
						company.setValuation(valuation);
						for (Player p : context.getPlayers()) {
							p.refreshValuation(context);
						}
						// compute valuation of all players
						for (PlayerContext<List<EBoss>> playerContext : contextByPlayer.values()) {
							playerContext.getCompany(company.getCode()).setLastFixing(fixing1);
							playerContext.getCompany(company.getCode()).setValuation(valuation);
							for (Player p : playerContext.getPlayers()) {
								p.refreshValuation(playerContext);
							}
						}
						eventGameContextPlayer.revealPricings(1, firstPricings, company, context);

						// exchanges between the offers
						List<Pricing> nextPricing = new ArrayList<>(firstPricings);
						for (int i = 0; i < context.getNbExchangesByYear(); i++) {
							nextPricing = eventGameContextPlayer.movements(company.getCode(), nextPricing, context);
						}

						// Round 2 - second offer
						for (Player p : context.getPlayersWithBotsFirst()) {
							// Copies are refreshed after the exchanges, so second prices see the
							// traded holdings and cash.
							contextByPlayer.get(p).updateFromContext(context);
							p.changeState(EPlayerState.PENDING_FOR_SECOND_PRICING);
						}
						List<Pricing> secondPricings = new ArrayList<>();
						for (Player p : context.getPlayersWithBotsFirst()) {
							int actions = p.getActions(company.getCode());
							Pricing pricing = new Pricing(p.getId(), p.getName(),
									p.askSecondPrice(company.getCode(), firstPricings,
											contextByPlayer.get(p)), actions,
									p.getCash());
							secondPricings.add(pricing);
							p.changeState(EPlayerState.WAITING_FOR_OTHERS_TO_PRICE);
						}
						for (Player p : context.getPlayersWithBotsFirst()) {
							p.changeState(EPlayerState.IDLE);
						}
						Collections.sort(secondPricings);
						int fixing2 = PricingHelper.getFixing(secondPricings);
						logger.info("Fixing for {} becomes {}", company.getCode(), fixing2);
						company.setLastFixing(fixing2);
						valuation = fixing2 * 10;
						company.setValuation(valuation);
						for (Player p : context.getPlayers()) {
							p.refreshValuation(context);
						}
						// compute valuation of all players
						for (PlayerContext<List<EBoss>> playerContext : contextByPlayer.values()) {
							playerContext.getCompany(company.getCode()).setLastFixing(fixing2);
							playerContext.getCompany(company.getCode()).setValuation(valuation);
							for (Player p : playerContext.getPlayers()) {
								p.refreshValuation(playerContext);
							}
							playerContext.updateFromContext(context);
						}
						eventGameContextPlayer.revealPricings(2, secondPricings, company, context);

						// exchanges between the offers
						nextPricing = new ArrayList<>(secondPricings);
						for (int i = 0; i < context.getNbExchangesByYear(); i++) {
							nextPricing = eventGameContextPlayer.movements(company.getCode(), nextPricing, context);
						}

						Map<EBoss, GameBossChooses> bossMapChoices = bossChoicesHelper.initBossMapChoices(company, context);
						List<Player> pendingVotingPlayers = new ArrayList<>();
						// notify all players that are pending for voting
						for (Player p : context.getPlayersWithBotsFirst()) {
							// Only shareholders of the company vote; everyone else waits in the
							// matching state.
							if (p.getActions(company.getCode()) > 0) {
								pendingVotingPlayers.add(p);
								p.changeState(EPlayerState.PENDING_FOR_VOTING);
							} else {
								p.changeState(EPlayerState.WAITING_FOR_OTHERS_TO_VOTE);
							}
						}

						// then query choices for each player
						for (Player p : pendingVotingPlayers) {
							// asking each player for boss choice
							List<BossChoose> playerChoices = p.chooseBossForCompany(company.getCode(),
									company.getBoss() != null ? company.getBoss().getId() : null,
									context.getAvailableBossNames(),
									contextByPlayer.get(p));
							p.changeState(EPlayerState.WAITING_FOR_OTHERS_TO_VOTE);
							bossChoicesHelper.addPlayerChoices(company, p, playerChoices, bossMapChoices);
						}
						// end asking players choices
						// notify that every one is no longer waiting for voting
						for (Player p : context.getPlayersWithBotsFirst()) {
							p.changeState(EPlayerState.IDLE);
						}
						// compute votes
						bossChoicesHelper.normalizeBossMapChoices(company, bossMapChoices);
						logger.info("Choices: {}", bossMapChoices);
						// These are map values in the map's iteration order; this list is what the
						// second-round check, the round-2 players and getBestBossChoose receive.
						ArrayList<GameBossChooses> sortedBossChoices = new ArrayList<>(bossMapChoices.values());

						if (bossChoicesHelper.isRequireSecondRound(company, sortedBossChoices)) {
							// run notification for first round
							eventGameContextPlayer.bossChoicesNotification(true, company.getCode(),
									new ArrayList<>(bossMapChoices.values()), context);
							pendingVotingPlayers = new ArrayList<>();
							// notify all players that are pending for voting
							for (Player p : context.getPlayersWithBotsFirst()) {
								if (p.getActions(company.getCode()) > 0) {
									pendingVotingPlayers.add(p);
									p.changeState(EPlayerState.PENDING_FOR_VOTING_ROUND2);
								} else {
									p.changeState(EPlayerState.WAITING_FOR_OTHERS_TO_VOTE_ROUND2);
								}
							}

							// A fresh map, so first-round votes do not carry into the second
							// round.
							bossMapChoices = bossChoicesHelper.initBossMapChoices(company, context);
							// then query choices for each player
							for (Player p : pendingVotingPlayers) {
								// asking each player for boss choice
								List<BossChoose> playerChoices = p.chooseBossForCompanyRound2(company.getCode(),
										company.getBoss() != null ? company.getBoss().getId() : null,
										context.getAvailableBossNames(),
										sortedBossChoices,
										contextByPlayer.get(p));
								p.changeState(EPlayerState.WAITING_FOR_OTHERS_TO_VOTE_ROUND2);
								bossChoicesHelper.addPlayerChoices(company, p, playerChoices, bossMapChoices);
							}
							// end asking players choices
							// notify that every one is no longer waiting for voting
							for (Player p : context.getPlayersWithBotsFirst()) {
								p.changeState(EPlayerState.IDLE);
							}
							bossChoicesHelper.normalizeBossMapChoices(company, bossMapChoices);
							logger.info("Choices round 2: {}", bossMapChoices);
							sortedBossChoices = new ArrayList<>(bossMapChoices.values());
						} // else don't trigger second round and event of second round:
						
						// run notification for the final choices
						eventGameContextPlayer.bossChoicesNotification(false, company.getCode(),
								new ArrayList<>(bossMapChoices.values()), context);

						// 4. keep or change boss depending on choice
						BossChoose bestBossChoose = bossChoicesHelper.getBestBossChoose(company, sortedBossChoices);
						logger.info("bestBossChoose: {}", bestBossChoose);
						// capture current boss id:
						EBoss oldBossId = company.hasBoss() ? company.getBoss().getId() : null;
						// The boss is kept when there is no choice, no boss in it, EBoss.NULL, or
						// the current boss again.
						if (bestBossChoose == null || bestBossChoose.getBoss() == null
								|| bestBossChoose.getBoss() == EBoss.NULL) {
							// no valid choice: keep current boss
							eventGameContextPlayer.keepBoss(company, context);
						} else if (company.hasBoss() && bestBossChoose.getBoss() == company.getBoss().getId()) {
							// current boss chosen again: keep it
							eventGameContextPlayer.keepBoss(company, context);
						} else { // change company's boss
							Boss boss = StaticContext.bossesMap.get(bestBossChoose.getBoss());
							eventGameContextPlayer.changeBoss(boss, company, true, context);
						}
						// capture changes after
						EBoss newBossId = company.hasBoss() ? company.getBoss().getId() : null;
						// then notify all players of last event:
						eventGameContextPlayer.bossChoicesAndChangeNotification(false, company.getCode(),
								new ArrayList<>(bossMapChoices.values()), oldBossId, newBossId, context);
					} // for (Company company : aliveCompanies)
				}

				for (Company company : context.getCompanies()) {
					logger.info("{}", company);
				}
				// on n'a plus de company sélectionnée
				eventGameContextPlayer.currentCompanyChange(null);
				// reveal the events of the year
				eventGameContextPlayer.revealAllEvents(newsOfTheYear, context);
				// we play all the events
				eventGameContextPlayer.playAllEvents(newsOfTheYear, context);
				eventGameContextPlayer.updateValuations(context);
				updatePlayerContexts(context);
			}

			// The game is closed only when the context is still active after the last year.
			if (context.isActive()) {
				eventGameContextPlayer.gameOver(context);
				updatePlayerContexts(context);
			}
		} catch (Exception e) {
			logger.error("Exception into Engine ! : {}", e);
			// Logged and rethrown, so callers still see the failure.
			throw e;
		}
	}

	public static void main(String[] args) throws Exception {

		// Init context in console:
		GameContext context = GameContextFactory.createGameContext(StaticContext.defaultStartingYear, true,
				Arrays.asList(new ConsoleHumanPlayer("Alex"), BotFactory.getBotPlayer(EBotType.LEVEL4,
						"Sam", EPlayerStrategy.PREFER_2_COMPANIES, false)));
		context.setContextId("Console");
		Engine engine = new Engine(context, new EventGameContextPlayer());
		engine.initialization(context);
		engine.run(context);
	}
}
