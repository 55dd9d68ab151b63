/*
 * Gives bot players their pricing and boss-choice behaviour by simulating what this year's news
 * and boss changes could do to the game. A price request enters through findPrice, which runs
 * simulateContexts. That clones the live context, expands the news tree and the available bosses
 * into candidate PlayerContexts, values this player in each, and keeps the best one. The fields
 * playerContexts and bestContext hold that simulation between calls, so the boss choosers return a
 * list only after a price has been asked and before setNews, startNewYear or cleanPlayerContexts
 * clears the best context. Subclasses add strategy through the two adapt hooks and the boss
 * threshold.
 */
package com.misatra.goodwill.players;

import com.misatra.goodwill.StaticContext;
import com.misatra.goodwill.helpers.BasicHelper;
import com.misatra.goodwill.helpers.BossChoicesHelper;
import com.misatra.goodwill.helpers.BossDiffHelper;
import com.misatra.goodwill.helpers.NodeHelper;
import com.misatra.goodwill.helpers.PercentageHelper;
import com.misatra.goodwill.helpers.ShareHolderHelper;
import com.misatra.goodwill.models.Boss;
import com.misatra.goodwill.models.BossChoose;
import com.misatra.goodwill.models.Company;
import com.misatra.goodwill.models.Context;
import com.misatra.goodwill.models.EBoss;
import com.misatra.goodwill.models.ECompany;
import com.misatra.goodwill.models.EPlayerStrategy;
import com.misatra.goodwill.models.GameBossChooses;
import com.misatra.goodwill.models.INode;
import com.misatra.goodwill.models.Leaf;
import com.misatra.goodwill.models.News;
import com.misatra.goodwill.models.Node;
import com.misatra.goodwill.models.NodeType;
import com.misatra.goodwill.models.PlayerContext;
import com.misatra.goodwill.models.Pricing;
import com.misatra.goodwill.models.ShareHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Responsibility: Abstract model for all bot players.
 * Particular strategies will be implemented in an derived class.
 */
abstract public class CommonBotPlayer extends Player implements IBotPlayer {
	/**
	 * Named after the runtime class, so log lines show the concrete bot subclass.
	 */
	private final Logger logger = LoggerFactory.getLogger(getClass());
	protected BossDiffHelper bossDiffHelper = new BossDiffHelper();
	protected BossChoicesHelper bossChoicesHelper = new BossChoicesHelper();
	/** rounding used to normalize prices */
	protected int rounding;
	protected Random rand = new Random();
	protected EPlayerStrategy playerStragegy;

	/** is to consider only best context or every context */
	protected final boolean isChooseOnlyBestContexts;
	/** the bot level */
	protected final int level;
	/** the news of the year as a node tree */
	protected INode nodeNews;
	/** the valuation used to price the company */
	protected int valuationUsedForPricing;
	/** the price asked as first price */
	protected int firstPrice;
	/** the movement price notified by the last deal */
	protected int movementPrice;
	/** the simulation of possible player contexts */
	protected List<PlayerContext<List<EBoss>>> playerContexts;
	/** the best player context among all possible contexts */
	protected PlayerContext<List<EBoss>> bestContext;
	/** whether to show debug */
	protected boolean debugMode;

	/**
	 * Only these fields are set here; nodeNews and the simulation fields stay null until setNews
	 * or setNodeNews and a price request fill them.
	 */
	public CommonBotPlayer(int level, EPlayerStrategy playerStragegy, String name, int rounding, boolean isChooseOnlyBestContexts, boolean debug) {
		this.level = level;
		this.playerStragegy = playerStragegy;
		this.name = name;
		this.rounding = rounding;
		this.isChooseOnlyBestContexts = isChooseOnlyBestContexts;
		this.debugMode = debug;
	}

	/**
	 * Defaults debugMode to false.
	 */
	public CommonBotPlayer(int level, EPlayerStrategy playerStragegy, String name, int rounding, boolean isChooseOnlyBestContexts) {
		this(level, playerStragegy, name, rounding, isChooseOnlyBestContexts, false);
	}

	/**
	 * Defaults rounding to 0, which is then passed to normalizePrice for every price this bot
	 * gives.
	 */
	public CommonBotPlayer(int level, EPlayerStrategy playerStragegy, String name, boolean isChooseOnlyBestContexts) {
		this(level, playerStragegy, name, 0, isChooseOnlyBestContexts);
	}

	/**
	 * With both fields null, chooseBossForCompany and chooseBossForCompanyRound2 return null until
	 * a new price request reruns the simulation.
	 */
	public void cleanPlayerContexts() {
		playerContexts = null;
		bestContext = null;
	}

	@Override
	public int getLevel() {
		return level;
	}

	/**
	 * @return true if there is a strategy
	 */
	public boolean hasPlayerStragegy() {
		// Null and PREFER_CASH both count as having no strategy.
		return playerStragegy != null && playerStragegy != EPlayerStrategy.PREFER_CASH;
	}

	public EPlayerStrategy getPlayerStragegy() {
		return playerStragegy;
	}

	/**
	 * @return whether the player strategy applies to the company given the player's share holdings
	 */
	public boolean hasStrategy(ECompany company, Context context) {
		// Only this player's own share holdings in the given context decide whether the strategy
		// applies.
		List<ShareHolder> shareHolders = context.getShareHolders(name);
		return ShareHolderHelper.hasPlayerStragegy(playerStragegy, company, shareHolders);
	}

	@Override
	public void startNewYear(int round, List<News> news, Context context) {
		// Per-year pricing state is reset after the base update; with bestContext null the boss
		// choosers return null until the next price request.
		super.startNewYear(round, news, context);
		this.bestContext = null;
		this.valuationUsedForPricing = 0;
		this.firstPrice = 0;
		this.movementPrice = 0;
	}

	/**
	 * News have changed for this year
	 */
	@Override
	public void setNews(List<News> news) {
		super.setNews(news);
		// The flat news list becomes the tree that generatePlayerContexts walks, and the old
		// simulation is dropped because it was built from the previous news.
		nodeNews = NodeHelper.newsToNode(news);
		bestContext = null;
		playerContexts = null;
	}

	public INode getNodeNews() {
		return nodeNews;
	}

	public void setNodeNews(INode nodeNews) {
		this.nodeNews = nodeNews;
	}

	@Override
	public int askFirstPrice(ECompany company, Context context) {
		// A first price starts a new deal, so the last deal's movement and the previous best
		// context are discarded before the simulation reruns.
		movementPrice = 0;
		bestContext = null;
		firstPrice = findPrice(company, context, null);
		return firstPrice;
	}

	/**
	 * Finds the price for a company from the best simulated player context.
	 */
	protected int findPrice(ECompany company, Context context, List<Pricing> pricings) {
		// Rebuilds playerContexts and bestContext from scratch on every call.
		simulateContexts(company, context);
		int price;
		Company pricedCompany;
		// Falls back to the live company's valuation when no best context was found.
		if (bestContext != null) {
			pricedCompany = bestContext.getCompany(company);
		} else {
			pricedCompany = context.getCompany(company);
		}
		valuationUsedForPricing = pricedCompany.getValuation();
		logger.debug(name + " Best valuation {} with {}", valuationUsedForPricing, pricedCompany);
		// valuation2Price turns the chosen company valuation into a price, then normalizePrice
		// applies this bot's rounding.
		price = BasicHelper.valuation2Price(valuationUsedForPricing);
		price = normalizePrice(price, rounding);
		return price;
	}

	@Override
	public void dealNotification(ECompany company, Pricing currentPicing, int movementPrice, Pricing otherBuyPricing, Context context) {
		// Only the movement is stored; askFirstPrice sets it back to 0 at the start of the next
		// deal.
		this.movementPrice = movementPrice;
	}

	/**
	 * Second price according to the last fixing
	 * 
	 * @see com.misatra.goodwill.players.IPlayer#askSecondPrice(com.misatra.goodwill.models.ECompany, java.util.List,
	 *      com.misatra.goodwill.models.Context)
	 */
	@Override
	public int askSecondPrice(ECompany company, List<Pricing> pricings, Context context) {
		int secondPrice = findPrice(company, context, pricings);
		int lastFixing = context.getCompany(company).getLastFixing();
		// A last fixing of 0 is taken as no fixing yet, and the simulated price is kept as is.
		if (lastFixing != 0) {
			int diff = secondPrice - lastFixing;
			// If diff < 0 ask for the fixing price
			if (Math.abs(diff) > 1) {
				int actions = this.getActions(company);
				// Example with last fixing 20: a simulated price of 17 (diff -3) becomes 20; a
				// simulated 29 (diff 9) becomes (40 + 9) / 2 = 24 with fewer than 5 shares, and
				// (60 + 9 + 4) / 3 = 24 with 5 or more.
				if (diff < 0) {
					secondPrice = lastFixing;
				} else if (actions < 5) {
					// move towards player valuation
					secondPrice = (2 * lastFixing + Math.abs(diff)) / 2;
				} else {
					// owner with more stock: move towards player valuation
					secondPrice = (3 * lastFixing + Math.abs(diff) + Math.abs(diff) / 2) / 3;
				}
			}
		}
		// Rounding is applied again because the averaging can leave an unrounded value.
		secondPrice = normalizePrice(secondPrice, rounding);
		return secondPrice;
	}

	@Override
	public Pricing chooseBuyer(ECompany company, List<Pricing> buyPricings, Context context) {
		// Buyer and seller are picked by the same rule, applied to the offering players' raw
		// valuations.
		return choosePlayerHavingSmallestValuationOrLargestStock(company, buyPricings, context);
	}

	@Override
	public Pricing chooseSeller(ECompany company, List<Pricing> sellPricings, Context context) {
		return choosePlayerHavingSmallestValuationOrLargestStock(company, sellPricings, context);
	}

	/**
	 * @return the player having the smallest valuation in <code>sellPricings</code>, the largest stock on equal valuation
	 */
	public Pricing choosePlayerHavingSmallestValuationOrLargestStock(ECompany company, List<Pricing> sellPricings, Context context) {
		// Example: offers from A (valuation 500, stock 3) and B (valuation 500, stock 6) give B;
		// if A's valuation were 400, A would win whatever its stock. An empty list returns null.
		int min = Integer.MAX_VALUE;
		// NB: on equal valuation and stock the first player is kept
		Pricing pricing = null;
		for (Pricing pr : sellPricings) {
			// The value compared is the offering player's whole raw valuation in the live context,
			// not the price in the pricing.
			Player player = context.getPlayer(pr.getPlayerName());
			int valuation = player.getRawValuation(context);
			if (pricing == null || valuation < min || (valuation == min && pr.getStock() > pricing.getStock())) {
				pricing = pr;
				min = valuation;
			}
		}
		return pricing;
	}

	/**
	 * @return the bosses to choose for company
	 */
	@Override
	public List<BossChoose> chooseBossForCompany(ECompany company, EBoss currentBoss, List<EBoss> bossesAvailable, Context context) {
		// Reuses the simulation left by the last price request; without it the result is null.
		int playerValuation = bestContext != null ? bestContext.getOriginalPlayerValuation() : 0;
		Company comp = context.getCompany(company);
		boolean isCompanyOwner = isChooseOnlyBestContexts || isCompanyOwner(comp);
		// Owners and best-context bots pass 0 as player valuation to the helper and keep only its
		// first choice.
		if (isCompanyOwner) {
			playerValuation = 0;
		}
		List<BossChoose> bossChoosesRound1 = null;
		if (playerContexts != null && bestContext != null) {
			bossChoosesRound1 = bossChoicesHelper.getBossChoose(company, playerContexts, playerValuation, thresholdChooseBossForCompany(company, context));
		}
		if (bossChoosesRound1 != null) {
			if (isCompanyOwner) {
				// only choose the best one
				bossChoosesRound1 = bossChoosesRound1.subList(0, 1);
			}
		}
		return bossChoosesRound1;
	}

	/**
	 * Choose the bests bosses for this company round 2
	 */
	@Override
	public List<BossChoose> chooseBossForCompanyRound2(ECompany company, EBoss currentBoss, List<EBoss> bossesAvailable, List<GameBossChooses> round2Choices,
			Context context) {
		// Works like the first round but returns the helper's whole list, passing 0 as player
		// valuation for best-context bots.
		int playerValuation = bestContext != null ? bestContext.getOriginalPlayerValuation() : 0;
		List<BossChoose> bossChooses;
		if (playerContexts != null && bestContext != null) {
			bossChooses = bossChoicesHelper.getBossChoose(company, playerContexts, isChooseOnlyBestContexts ? 0 : playerValuation,
					thresholdChooseBossForCompany(company, context));
		} else {
			bossChooses = null;
		}
		return bossChooses;
	}

	/**
	 * Threshold used when choosing bosses for the company
	 */
	protected int thresholdChooseBossForCompany(ECompany company, Context context) {
		// Fixed threshold of 10 given to BossChoicesHelper in both rounds; subclasses may vary it
		// by company or context.
		return 10;
	}

	protected List<BossChoose> getPlayerGameBossChooses(String playerName, List<GameBossChooses> round2Choices) {
		// Collects this player's entry from each round-two record in order, skipping records where
		// the player has no choice; gives an empty list when there are none.
		List<BossChoose> list = new ArrayList<BossChoose>();
		BossChoose bossChoose;
		for (GameBossChooses gb : round2Choices) {
			bossChoose = gb.getPlayerChooses().get(playerName);
			if (bossChoose != null) {
				list.add(bossChoose);
			}
		}
		return list;
	}

	/**
	 * @return the generated player contexts
	 */
	protected List<PlayerContext<List<EBoss>>> simulateContexts(ECompany company, Context context) {
		// Price requests run with the strategy hooks on, while the public computeValuation
		// overloads default to off.
		return simulateContexts(company, context, true);
	}

	protected List<PlayerContext<List<EBoss>>> simulateContexts(ECompany company, Context context, boolean isStrategyAdaptLimitRecursive) {
		// The root holds the live context, the current boss names and this player's valuation
		// field.
		PlayerContext<List<EBoss>> playerContextAll = new PlayerContext<List<EBoss>>(context, name, context.getCompaniesBossesNames(), valuation);
		playerContextAll.setNodeNews(nodeNews);
		Company companyEntity = context.getCompany(company);
		int sharePrice = companyEntity.getValuation();
		// Overwrites the shared fields, so any earlier simulation is lost.
		playerContexts = generatePlayerContexts(company, playerContextAll);
		computeValuation(playerContexts, isStrategyAdaptLimitRecursive);
		// The baseline passed is this player's raw valuation measured on the root context.
		bestContext = getBestContext(company, playerContexts, context.getPlayer(name).getRawValuation(playerContextAll), sharePrice);
		return playerContexts;
	}

	/**
	 * @return the list of all possible bosses contexts for stocking and renewing bosses
	 */
	protected List<PlayerContext<List<EBoss>>> generatePlayerContexts(ECompany company, PlayerContext<List<EBoss>> rootContext) {
		try {
			// The stack is every boss that can still be placed; each placement removes one boss
			// for the companies after it.
			List<EBoss> stack = rootContext.getAvailableBossNames();
			String msg = String.format("%s boss=%s avl=%s news=%s", company, rootContext.getPlayerContext(), stack, nodeNews);
			logger.info("{} Generate player contexts for {}", name, msg);
			// The root is cloned so the simulation never changes rootContext.
			PlayerContext<List<EBoss>> playerContext = rootContext.clone();
			// Records the current boss names on the clone; each generated context later records
			// its own after its changes.
			playerContext.setPlayerContext(playerContext.getCompaniesBossesNames());
			playerContext.setNodeNews(nodeNews);
			// Starts with boss choice enabled, so the result also holds contexts where no boss
			// changes.
			return generatePlayerContexts(nodeNews, company, stack, playerContext, true);
		} catch (Exception e) {
			logger.error("{} Exception: {}", name, e);
			e.printStackTrace();
			// Any exception here gives null instead of a partial list.
			return null;
		}
	}

	/**
	 * @param playerContext
	 *            contains affected value that must be cloned when adding a choice
	 * @return the list of all possible bosses contexts for stocking and renewing bosses
	 */
	protected List<PlayerContext<List<EBoss>>> generatePlayerContexts(INode node, ECompany company, List<EBoss> stack, PlayerContext<List<EBoss>> playerContext,
			boolean isChooseBoss) {
		// Recursive walk of the news tree: a leaf yields that news item's contexts with every boss
		// placement from company onwards, an AND node builds the right subtree on each left
		// outcome, and an OR node joins both subtrees' outcomes.
		List<PlayerContext<List<EBoss>>> results = new ArrayList<PlayerContext<List<EBoss>>>();
		try {
			logger.debug("{} Stack={}", String.format("%s %s %s %d%% Node=%s", name, company, playerContext.getCompaniesBossesNames(), playerContext.getPercentage(), node), stack);
			// No news: the context is kept as is only when the unchanged option is wanted.
			if (node == null) {
				if (isChooseBoss) {
					results.add(playerContext);
				}
			} else if (node.isLeaf()) {
				Leaf leaf = (Leaf) node;
				// A null stack, as passed for the right side of AND, means no boss changes at this
				// level.
				int len = stack != null ? stack.size() : 0;
				EBoss boss;
				for (int i = 0; i < len; i++) {
					boss = stack.get(i);
					// Each boss gets its own clone, so one boss's placement never shows up in the
					// next iteration's context.
					PlayerContext<List<EBoss>> playerContextClone = playerContext.clone();
					Company comp = playerContextClone.getCompany(company);
					Boss realBoss = StaticContext.getBoss(boss);
					eventContextPlayer.changeBoss(realBoss, comp, playerContextClone);
					playerContextClone.setPlayerContext(playerContextClone.getCompaniesBossesNames());
					// The event is played on a second clone, so the recursion below starts from
					// the boss change alone and plays the event once on each of its own contexts.
					PlayerContext<List<EBoss>> eventContext = playerContextClone.clone();
					eventContext.setPlayerContext(eventContext.getCompaniesBossesNames());
					results.add(applyEventOnPlayerContext(leaf, eventContext));
					// the chosen boss is no longer available for the next companies
					List<EBoss> newStack = new ArrayList<EBoss>(stack);
					newStack.remove(boss);
					List<PlayerContext<List<EBoss>>> resultsTemp;
					// Companies are visited in the order Amber, Black, Crimson, with false so
					// deeper calls add only contexts with a further change. Example: from Amber
					// with bosses X and Y, Amber=X yields Amber X, Amber X plus Black Y, and Amber
					// X plus Crimson Y; the same follows for Y, plus the unchanged context below,
					// 7 in all.
					switch (company) {
					case Amber:
						resultsTemp = generatePlayerContexts(leaf, ECompany.Black, newStack, playerContextClone, false);
						results.addAll(resultsTemp);
						resultsTemp = generatePlayerContexts(leaf, ECompany.Crimson, newStack, playerContextClone, false);
						results.addAll(resultsTemp);
						break;
					case Black:
						resultsTemp = generatePlayerContexts(leaf, ECompany.Crimson, newStack, playerContextClone, false);
						results.addAll(resultsTemp);
						break;
					case Crimson:
						break;
					default:
						break;
					}
				}
				// The no-change outcome is added once per leaf, only at the top level of a boss
				// walk.
				if (isChooseBoss) {
					PlayerContext<List<EBoss>> eventContext = playerContext.clone();
					eventContext.setPlayerContext(eventContext.getCompaniesBossesNames());
					results.add(applyEventOnPlayerContext(leaf, eventContext));
				}
			} else {
				Node nodeTemp = (Node) node;
				List<PlayerContext<List<EBoss>>> results1;
				List<PlayerContext<List<EBoss>>> results2;
				switch (nodeTemp.getNodeType()) {
				case AND: {
					// The left side gets a clone and the bosses; each left outcome then starts the
					// right side with no bosses, so the right events add on top of the left ones.
					results1 = generatePlayerContexts(nodeTemp.getLeft(), company, stack, playerContext.clone(), isChooseBoss);
					if (results1 != null) {
						results2 = new ArrayList<PlayerContext<List<EBoss>>>();
						// for each left we generate right contexts
						for (PlayerContext<List<EBoss>> playerContext1 : results1) {
							INode nodeLeft = playerContext1.getNodeNews();
							List<PlayerContext<List<EBoss>>> resultsRight = generatePlayerContexts(nodeTemp.getRight(), company, null, playerContext1, true);
							for (PlayerContext<List<EBoss>> pi : resultsRight) {
								// Each right outcome's news becomes left AND right, and its
								// percentage combines both sides.
								pi.setNodeNews(new Node(nodeLeft, NodeType.AND, pi.getNodeNews()));
								pi.setPercentage(PercentageHelper.And(playerContext1.getPercentage(), pi.getPercentage()));
							}
							results.addAll(resultsRight);
						}
					}
					break;
				}
				case OR: {
					// The left branch works on a clone and the right on the original, so the two
					// lists hold separate objects.
					results1 = generatePlayerContexts(nodeTemp.getLeft(), company, stack, playerContext.clone(), isChooseBoss);
					results2 = generatePlayerContexts(nodeTemp.getRight(), company, stack, playerContext, isChooseBoss);
					try {
						results1.addAll(results2);
						results = results1;
					} catch (Exception e) {
						results = results1;
						logger.error("{} Exception: {}", name, e);
						e.printStackTrace();
					}
					break;
				}
				default:
					break;
				}
			}
		} catch (Exception e) {
			// On failure the contexts gathered so far are still returned.
			logger.error("{} Exception: {}", name, e);
			e.printStackTrace();
		}
		return results;
	}

	/**
	 * @return playerContext with computation of news and boss change
	 */
	public PlayerContext<List<EBoss>> applyEventOnPlayerContext(Leaf leaf, PlayerContext<List<EBoss>> playerContext) {
		// compute according to news
		if (leaf != null && leaf.getPercentage() > 0) {
			eventContextPlayer.playEvent(leaf.getValue().getEvent(), playerContext);
		}
		// A leaf with percentage 0 still tags the context with its news and percentage, but its
		// event is not played.
		playerContext.setNodeNews(leaf);
		playerContext.setPercentage(leaf.getPercentage());
		return playerContext;
	}

	/**
	 * Computes the valuation of the player in each context
	 */
	public void computeValuation(List<PlayerContext<List<EBoss>>> playerContextsArg) {
		// Strategy hooks are off by default.
		computeValuation(playerContextsArg, false);
	}

	public void computeValuation(List<PlayerContext<List<EBoss>>> playerContextsArg, boolean isStrategyAdaptLimitRecursive) {
		for (PlayerContext<List<EBoss>> playerContext : playerContextsArg) {
			computeValuation(playerContext, isStrategyAdaptLimitRecursive);
		}
	}

	/** compute the valuation of the player knowing news and bosses in context */
	public PlayerContext<List<EBoss>> computeValuation(PlayerContext<List<EBoss>> playerContext) {
		return computeValuation(playerContext, false);
	}

	public PlayerContext<List<EBoss>> computeValuation(PlayerContext<List<EBoss>> playerContext, boolean isStrategyAdaptLimitRecursive) {
		if (playerContext != null) {
			// Cash is read from the simulated context, while share counts come from this player's
			// own holdings through getActions.
			int cash = playerContext.getPlayer(name).getCash();
			int percentage = playerContext.getPercentage();
			StringBuffer companiesString = new StringBuffer();
			StringBuffer sb = new StringBuffer();
			sb.append(playerContext.getPlayerContext()).append(' ').append(percentage).append("% val=");
			int playerValuationNew;
			// update company share price, capital, actions
			eventContextPlayer.updateValuations(playerContext, true);
			// Each company valuation is stored at ten times price scale: the price from the raw
			// valuation plus the price adaptation, times 10, plus the valuation adaptation.
			// Example: price 12 with adaptations 1 and 5 gives (12 + 1) * 10 + 5 = 135.
			for (Company company : playerContext.getAliveCompanies()) {
				int actions = getActions(company.getCode());
				companiesString.append(" ").append(actions).append("*");
				companiesString.append(company.getCode());
				companiesString.append('-').append(company.getEBoss());
				// force recomputation of valuation
				int valuation = BasicHelper.valuation2Price(company.getRawValuation());
				int adaptPrice = isStrategyAdaptLimitRecursive ? adaptPriceAccordingStrategy(company, playerContext) : 0;
				valuation += adaptPrice;
				valuation *= 10;
				int adaptValuation = isStrategyAdaptLimitRecursive ? adaptValuationAccordingStrategy(company, playerContext) : 0;
				valuation = valuation + adaptValuation;
				company.setValuation(valuation);
				companiesString.append(" val=").append(valuation).append(" (cap=").append(company.getCapital()).append(" m=").append(company.getMarketShare())
						.append("% ").append(company.getResources()).append(")");
			}
			playerValuationNew = cash;
			for (Company company : playerContext.getAliveCompanies()) {
				int actions = getActions(company.getCode());
				// Dividing by 10 brings each holding back to price scale: 4 shares of a company
				// valued 135 add 540 / 10 = 54.
				playerValuationNew += company.getValuation() * actions / 10;
			}
			// compute valuation according to news percentage
			int playerValuationDelta = (playerValuationNew - playerContext.getOriginalPlayerValuation());
			// Only the change from the original valuation is weighted, with integer truncation:
			// original 1000, new 1400 and 50% give 1000 + 400 * 50 / 100 = 1200.
			playerValuationDelta = playerValuationDelta * percentage / 100;
			playerValuationNew = playerContext.getOriginalPlayerValuation() + playerValuationDelta;
			logger.info(name + "={} {}",
					new Object[] { playerValuationNew, sb.append(playerValuationNew).append(" News=[").append(playerContext.getNodeNews()).append("] ")
							.append(cash).append("+").append(companiesString), String.format("Valo=%d Diff=%d Perc=%d%%", playerValuationNew, playerValuationDelta,
							percentage) });
			// Stored on the context for getBestContext to compare.
			playerContext.setPlayerValuation(playerValuationNew);
		}
		return playerContext;
	}

	/**
	 * Updates valuation of playerContext according to news
	 */
	public PlayerContext<List<EBoss>> simulate(Leaf node, boolean isStrategyAdaptLimitRecursive, PlayerContext<List<EBoss>> playerContextTemp) {
		// Unlike computeValuation, this only plays the event and refreshes the context's
		// valuations; company valuations are not rescaled, and news and percentage are not set.
		if (node != null && node.getPercentage() > 0) {
			eventContextPlayer.playEvent(node.getValue().getEvent(), playerContextTemp);
		}
		// update company share price and capital and actions
		eventContextPlayer.updateValuations(playerContextTemp, true);
		return playerContextTemp;
	}

	protected PlayerContext<List<EBoss>> getBestContext(ECompany company, List<PlayerContext<List<EBoss>>> playerContexts, int playerValuation, int sharePrice) {
		PlayerContext<List<EBoss>> bestContextTemp = null;
		// Highest player valuation wins, ties go to the higher valuation of the priced company,
		// and a full tie keeps the earlier context; a null or empty list gives null. Example:
		// 1200/150 then 1200/180 picks the second.
		if (playerContexts != null && !playerContexts.isEmpty()) {
			int bestPlayerValuation = 0;
			int bestSharePrice = 0;
			for (PlayerContext<List<EBoss>> li : playerContexts) {
				int playerValuationNew = li.getPlayerValuation();
				int companyValuationNew = li.getCompany(company).getValuation();
				logger.debug(String.format("%s With bosses %s and news %d%%: my valuation=%d company=%d (news=%s)", name, li.getPlayerContext(), li.getPercentage(),
						playerValuationNew, companyValuationNew, li.getNodeNews()));
				// on equal player valuation prefer the higher company valuation
				if (bestContextTemp == null || playerValuationNew > bestPlayerValuation
						|| (playerValuationNew == bestPlayerValuation && companyValuationNew > bestSharePrice)) {
					bestContextTemp = li;
					bestPlayerValuation = playerValuationNew;
					bestSharePrice = companyValuationNew;
				}
			}
			logger.info(name + " Best context {}: {}", bestPlayerValuation, bestContextTemp);
		}
		return bestContextTemp;
	}

	/**
	 * adapt price according to strategy; override for handling a particular strategy
	 */
	public int adaptPriceAccordingStrategy(Company company, Context context) {
		// Added to each company's price before the times-ten scaling, and only when
		// computeValuation runs with the strategy flag.
		return 0;
	}

	/**
	 * adapt valuation according to strategy; override for handling a particular strategy
	 */
	public int adaptValuationAccordingStrategy(Company company, Context context) {
		// Added after the times-ten scaling, under the same flag.
		return 0;
	}

	@Override
	public String toString() {
		// Appends the news tree and the strategy on separate lines after the trimmed base text.
		return new StringBuffer(super.toString().trim()).append("\n").append("nodeNews=").append(nodeNews).append("\n").append("playerStragegy=").append(
				playerStragegy).toString();
	}
}
