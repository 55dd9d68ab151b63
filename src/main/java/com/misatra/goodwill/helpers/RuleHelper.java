/*
 * Bridges bot players and the easy-rules engine. It builds Facts for pricing and for reacting to
 * other players' boss choices, and offers actions that rules call. Suspected events pass through
 * addEvents, which turns them into News and merges them into the player's news tree with AND or
 * OR, depending on confidence. Valuation changes go straight to the company. Every action is
 * logged with a prefix of player name, context and company code.
 */
package com.misatra.goodwill.helpers;

import com.misatra.goodwill.StaticContext;
import com.misatra.goodwill.models.Boss;
import com.misatra.goodwill.models.Company;
import com.misatra.goodwill.models.EBoss;
import com.misatra.goodwill.models.EEvent;
import com.misatra.goodwill.models.EPercentage;
import com.misatra.goodwill.models.Event;
import com.misatra.goodwill.models.GameBossChooses;
import com.misatra.goodwill.models.INode;
import com.misatra.goodwill.models.News;
import com.misatra.goodwill.models.NodeType;
import com.misatra.goodwill.models.PlayerContext;
import com.misatra.goodwill.players.CommonBotPlayer;
import com.misatra.goodwill.players.RulesBotPlayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jeasy.rules.api.Facts;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RuleHelper
{
	private static final Logger logger = LoggerFactory.getLogger(RuleHelper.class);
	
	/**
	 * Base facts shared by both fact builders; remainingYears is 0 when there is no player
	 * context.
	 */
	protected static Facts getFacts(Company company, PlayerContext<List<EBoss>> playerContext, CommonBotPlayer player) {
		Facts facts = new Facts();		
		facts.put("company", company);
		facts.put("companyCode", company.getCode().toString());
		facts.put("context", playerContext);
		facts.put("player", player);
		
		
		int remainingYear = 0;
		if (playerContext != null) {
			remainingYear = playerContext.getRemainingYears();
		}
		facts.put("remainingYears", remainingYear);

		
		return facts;
	}
	
	protected static String getLogPrefix(Company company, PlayerContext<List<EBoss>> playerContext, CommonBotPlayer player) {
		return new StringBuffer()
			.append(player.getName())
			.append(" ")
			.append(playerContext.getPlayerContext())
			.append(" ")
			.append(company.getCode())
			.toString();
	}
	
	public static Facts getFactsPricing(Company company, PlayerContext<List<EBoss>> playerContext, CommonBotPlayer player) {
		
		return getFacts(company, playerContext, player);
	}
	
	public static Facts getFactsAfterBossChoice(Company company, PlayerContext<List<EBoss>> playerContext, CommonBotPlayer player, List<GameBossChooses> bossChoices, EBoss oldBoss, EBoss newBoss) {
		int sharedPercentage = 0;
		Facts facts = getFacts(company, playerContext, player);
		facts.put("bossChoices", bossChoices);
		
		Boss mainGameBossChosen = null;
		int mainGameBossChosenHasYield = 0;
		int mainGameBossChosenHasAdvertising = 0;
		int mainGameBossChosenHasSalary = 0;
		boolean isBossCouldBeGoodForCompany = false;
		
		// Own choices are removed and the rest sorted descending, so index 0 holds the leading
		// choice. The percentages of these choices are summed into othersPlayersPercentages.
		List<GameBossChooses> bossChoicesWithoutMe = BossChoicesHelper.filterOtherChoices(bossChoices, player.getName());
		Collections.sort(bossChoicesWithoutMe);
		Collections.reverse(bossChoicesWithoutMe);
		
		// With no other choices, every derived fact keeps its default of 0, false or null, and a
		// non-null newBoss is not used.
		if (bossChoicesWithoutMe != null && bossChoicesWithoutMe.size() > 0) {
			sharedPercentage = BossChoicesHelper.sumChoicesPercentages(bossChoicesWithoutMe);
			GameBossChooses g = bossChoicesWithoutMe.get(0);
			
			
			// falls back to the most chosen boss of the other players
			if (newBoss == null) {
				newBoss = g.getBoss();
			}
			mainGameBossChosen = BossHelper.getBoss(newBoss);
			mainGameBossChosenHasSalary = BossHelper.getBossSalary(newBoss);
			
			// Positive when the new boss costs more than the company's current one: 12 against 8
			// gives 4.
			mainGameBossChosenHasSalary -= company.getBossSalary();
			
			// Advertising and yield events reduce to levels 1 to 3, with 0 for none or any other
			// event.
			EEvent advertisingEvent = BossDiffHelper.getAdvertising(newBoss);
			if (advertisingEvent != null) {
				switch (advertisingEvent) {
				case ADVERTISING1 : mainGameBossChosenHasAdvertising = 1;break;
				case ADVERTISING2 : mainGameBossChosenHasAdvertising = 2;break;
				case ADVERTISING3 : mainGameBossChosenHasAdvertising = 3;break;					
				default : break;
				}
			}

			EEvent yieldEvent = BossDiffHelper.getYield(newBoss);
			if (yieldEvent != null) {
				switch (yieldEvent) {
				case YIELD1 : mainGameBossChosenHasYield = 1;break;
				case YIELD2 : mainGameBossChosenHasYield = 2;break;
				case YIELD3 : mainGameBossChosenHasYield = 3;break;					
				default : break;
				}
			}
			
			if (mainGameBossChosen != null) {
				isBossCouldBeGoodForCompany = mainGameBossChosen.couldBeGoodFor(company, playerContext);
			}
		}
		
		facts.put("bossChoicesWithoutMe", bossChoicesWithoutMe);
		facts.put("isBossCouldBeGoodForCompany", isBossCouldBeGoodForCompany);
		
		// nextBoss and mainGameBossChosen hold the same Boss, and the yield level is published
		// under mainGameBossChosenHasOptimization.
		facts.put("mainGameBossChosen", mainGameBossChosen);		
		facts.put("mainGameBossChosenHasAdvertising", mainGameBossChosenHasAdvertising);
		facts.put("mainGameBossChosenHasOptimization", mainGameBossChosenHasYield);
		facts.put("mainSalaryDiff", mainGameBossChosenHasSalary);
		facts.put("nextBoss", mainGameBossChosen);
		facts.put("othersPlayersPercentages", sharedPercentage);
		facts.put("companyIsOptimizable", company.isOptimizable());
		
		return facts;
	}
	
	
	/**
	 * Each suspect method ignores a non-positive confidence, logs, and hands its event list to
	 * addEvents.
	 */
	public static void suspectEventAdvertising(RulesBotPlayer player, Company company, PlayerContext<List<EBoss>> playerContext, int level, int percentValue) {
		if (percentValue <= 0) return;
		
		String logPrefix = getLogPrefix(company, playerContext, player);
		logger.info(logPrefix + " suspectEventAdvertising {} {}", level, percentValue);
		
		RuleHelper.addEvents(player, company, playerContext, NewsHelper.getAdvertisementEvents(level), percentValue, logPrefix);
	}
	
	public static void suspectEventAdvertisingOrMercato(RulesBotPlayer player, Company company, PlayerContext<List<EBoss>> playerContext, int level, int percentValue) {
		if (percentValue <= 0) return;
		
		if (!playerContext.isUseMercato()) {
			suspectEventAdvertising(player, company, playerContext, level, percentValue);
		} else {
		
			String logPrefix = getLogPrefix(company, playerContext, player);
			logger.info(logPrefix + " suspectEventAdvertisingOrMercato {} {}", level, percentValue);
			// Appending changes only this call's list, because getEvents builds a new one. Mercato
			// events then join the same OR chain as the advertising ones.
			List<Event> mercatoList = NewsHelper.getAdvertisementEvents(level);
			mercatoList.addAll(NewsHelper.getEvents(EEvent.MERCATO));
			
				
			RuleHelper.addEvents(player, company, playerContext, mercatoList, percentValue, logPrefix);
		}
	}
	
	public static void suspectEventInnovation(RulesBotPlayer player, Company company, PlayerContext<List<EBoss>> playerContext, int level, int percentValue) {
		if (percentValue <= 0) return;
		
		String logPrefix = getLogPrefix(company, playerContext, player);					
	logger.info(logPrefix + " suspectEventInnovation {} {}", level, percentValue);			
		RuleHelper.addEvents(player, company, playerContext, NewsHelper.getInnovationEvents(level), percentValue, logPrefix);
	}
	
	public static void suspectEventOptimization(RulesBotPlayer player, Company company, PlayerContext<List<EBoss>> playerContext, int level, int percentValue) {
		if (percentValue <= 0) return;
		
		String logPrefix = getLogPrefix(company, playerContext, player);
		logger.info(logPrefix + " suspectEventOptimization {} {}", level, percentValue);
		RuleHelper.addEvents(player, company, playerContext, NewsHelper.getOptimizationEvents(level), percentValue, logPrefix);
	}
	
	public static void suspectEventMercato(RulesBotPlayer player, Company company, PlayerContext<List<EBoss>> playerContext, int percentValue) {
		if (percentValue <= 0) return;
		
		// Mercato events are suspected only when the context uses the mercato; otherwise nothing
		// happens.
		if (playerContext.isUseMercato()) {
			String logPrefix = getLogPrefix(company, playerContext, player);
			logger.info("{}  suspectEventMercato {}", logPrefix, percentValue);
			RuleHelper.addEvents(player, company, playerContext, NewsHelper.getEvents(EEvent.MERCATO), percentValue, logPrefix);
		}
	}
	
	protected static void addEvents(RulesBotPlayer player, Company company, PlayerContext<List<EBoss>> playerContext, List<Event> events, int percentValue, String logPrefix) {
		// Maps the raw value to its EPercentage through StaticContext.percentagesMap; the News
		// built below carry that constant.
		EPercentage percent = StaticContext.percentagesMap.get(percentValue);
		
		// Drops events the player already has news for. This changes the passed list, which
		// callers obtain fresh from NewsHelper.
		if (player.getNews() != null) {			
			for (News n : player.getNews()) {
				if (events.contains(n.getEvent())) {
					events.remove(n.getEvent());
				}
			}
		}
		
		List<Event> newEvents = new ArrayList<Event>();
		// Also drops events already in the node tree, so a repeated suspicion adds nothing twice.
		for (Event event : events) {
			if (!NodeHelper.isContains(player.getNodeNews(), event)) {
				newEvents.add(event);
			}
		}
		
		// newsToOrNode returns null for an empty list, so when nothing is new the tree stays as it
		// was and nothing is logged.
		INode newsAndOpt = NodeHelper.newsToOrNode(NewsHelper.eventsToNews(newEvents, percent));
		
		if (newsAndOpt != null) {
			NodeType type;
			// Above 60, the new chain is ANDed with the existing tree; otherwise it is ORed. So 70
			// gives AND and 60 gives OR.
			if (percentValue > 60) {
				type = NodeType.AND;
			} else {
				type = NodeType.OR;
			}
		
			INode newNode = NodeHelper.addToNode(player.getNodeNews() , newsAndOpt, type);
			player.setNodeNews(newNode);
			logger.info("{} NodeNews becomes {}", logPrefix, newNode);
		}
	}
	
	public static void changeCompanyValuation(RulesBotPlayer player, Company company, PlayerContext<List<EBoss>> playerContext, int valueToAdd, String explaination) {
		String logPrefix = getLogPrefix(company, playerContext, player);
		// The message reads like name's valuation+=5 or -=5, with the sign first and then the
		// absolute value.
		StringBuffer logMessage = new StringBuffer()
			.append(company.getName())
			.append("'s valuation")
			.append((valueToAdd >= 0) ? '+' : '-')
			.append('=')
			.append(Math.abs(valueToAdd))
			.append(" because: ")
			.append(explaination);
		
		company.addToValuation(valueToAdd);
		
		logger.info("{} changeCompanyValuation {}", logPrefix, logMessage);
	}
	
	public static void iWantThisCompany(RulesBotPlayer player, Company company, PlayerContext<List<EBoss>> playerContext) {
		int playerActions = player.getActions(company.getCode());
		
		int remainingYear = playerContext.getRemainingYears();		
		// Applies only while the player holds at most half the shares plus one; with 10 shares the
		// threshold is 6. The bonus is the share price times remaining years, e.g. 20 times 3
		// gives 60.
		if ((playerActions) <= ((company.getTotalActions() / 2) + 1)) {
			int valueToAdd = company.getActionPrice() * remainingYear;
			
			changeCompanyValuation(player, company, playerContext, valueToAdd, "I want this company");
		}
	}
	
}
