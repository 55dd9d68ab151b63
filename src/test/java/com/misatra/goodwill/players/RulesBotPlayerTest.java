/*
 * Exercises the rule-driven LEVEL4 bot in a real game context beside two plain players. One test
 * checks the bot's pricing rules and how they shift Amber's valuation with the years left, the
 * bot's Amber holdings and whether Amber has a boss. The other runs a full Amber boss vote through
 * BossChoicesHelper and checks whether the bot's boss-choice rules add news to its news tree. The
 * adapt and othersLeanTo helpers set the state each check needs, and calls within a test build on
 * what earlier calls left, such as Amber's boss.
 */
package com.misatra.goodwill.players;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.misatra.goodwill.GameContextFactory;
import com.misatra.goodwill.StaticContext;
import com.misatra.goodwill.helpers.BossChoicesHelper;
import com.misatra.goodwill.helpers.NewsHelper;
import com.misatra.goodwill.helpers.NodeHelper;
import com.misatra.goodwill.models.Boss;
import com.misatra.goodwill.models.BossChoose;
import com.misatra.goodwill.models.Company;
import com.misatra.goodwill.models.ECompany;
import com.misatra.goodwill.models.EBoss;
import com.misatra.goodwill.models.EBotType;
import com.misatra.goodwill.models.EEvent;
import com.misatra.goodwill.models.EPercentage;
import com.misatra.goodwill.models.EPlayerStrategy;
import com.misatra.goodwill.models.EResource;
import com.misatra.goodwill.models.GameBossChooses;
import com.misatra.goodwill.models.GameContext;
import com.misatra.goodwill.models.INode;
import com.misatra.goodwill.models.News;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.jeasy.rules.api.Rule;
import org.jeasy.rules.api.Rules;
import org.junit.Before;
import org.junit.Test;

public class RulesBotPlayerTest {

	private RulesBotPlayer bot;
	private Player alex, chris;
	private GameContext ctx;
	private Company amber;

	@Before
	public void setUp() {
		// The factory returns a general player type; the cast reaches the rule accessors and the
		// valuation and round 2 methods.
		bot = (RulesBotPlayer) BotFactory.getBotPlayer(EBotType.LEVEL4, "Sam", EPlayerStrategy.PREFER_2_COMPANIES, false);
		alex = new Player();
		alex.setName("Alex");
		chris = new Player();
		chris.setName("Chris");
		// The bot sits in the same player list as Alex and Chris, so the context knows all three.
		ctx = GameContextFactory.createGameContext(1953, true, new ArrayList<>(Arrays.asList(bot, alex, chris)));
		amber = ctx.getAmberCompany(); // capital 110: action price 11
	}

	private static Set<String> names(Rules rules) {
		Set<String> names = new TreeSet<>();
		for (Rule r : rules) {
			names.add(r.getName());
		}
		return names;
	}

	/**
	 * Sets the bot's holdings and the year, applies the strategy, and asserts that the returned
	 * delta is exactly what was added to Amber's valuation; the valuation keeps changing from one
	 * call to the next.
	 */
	private int adapt(int botActions, int year) {
		bot.setAmberActions(botActions);
		ctx.setCurrentYear(year);
		int before = amber.getValuation();
		int delta = bot.adaptValuationAccordingStrategy(amber, ctx);
		assertEquals(before + delta, amber.getValuation());
		return delta;
	}

	@Test
	public void pricingRulesWantACompanyEarlyAndValueABosslessOneLess() {
		assertEquals(new TreeSet<>(Arrays.asList("want company early", "no boss")), names(bot.getPricingRules()));
		assertEquals(2, names(bot.getBossChoiceRules()).size());

		assertEquals(11 * 4, adapt(6, 1953)); // 4 years left, at most 10 / 2 + 1 actions held
		assertEquals(0, adapt(7, 1953)); // already holds the majority
		assertEquals(0, adapt(5, 1955)); // only 2 years left
		// From here Amber has no boss, so the "no boss" rule applies in every later call.
		amber.setBoss(null);
		assertEquals(-11, adapt(5, 1955));
		assertEquals(11 * 4 - 11, adapt(5, 1953)); // both rules apply
	}

	/** Bot votes, the others' votes, then round 2 for Amber: returns whether the bot's news tree changed. */
	private boolean othersLeanTo(int botVoices, EBoss botBoss, int alexVoices) {
		bot.setAmberActions(botVoices);
		alex.setAmberActions(alexVoices);
		chris.setAmberActions(10 - botVoices - alexVoices); // Chris abstains
		// The news is reset to a single item, and the tree is captured by reference, so only a
		// replaced tree counts as a change.
		bot.setNews(new ArrayList<>(Arrays.asList(new News(0, StaticContext.eventsMap.get(1), EPercentage.FORTY))));
		INode before = bot.getNodeNews();

		BossChoicesHelper helper = new BossChoicesHelper();
		// Only the bot and Alex vote; after normalisation their voices are percentages of Amber's
		// 10 actions.
		Map<EBoss, GameBossChooses> map = helper.initBossMapChoices(amber, ctx);
		helper.addPlayerChoices(amber, bot, new ArrayList<>(Arrays.asList(new BossChoose(botBoss, 0, botVoices))), map);
		helper.addPlayerChoices(amber, alex, new ArrayList<>(Arrays.asList(new BossChoose(EBoss.SVEN, 0, alexVoices))), map);
		helper.normalizeBossMapChoices(amber, map);
		// Round 2 for Amber with CARLOS as the sitting boss and the available names from the
		// context.
		bot.chooseBossForCompanyRound2(ECompany.Amber, EBoss.CARLOS, ctx.getAvailableBossNames(),
				new ArrayList<>(map.values()), bot.createContext(ctx));
		return before != bot.getNodeNews();
	}

	@Test
	public void bossChoiceRuleSuspectsAdvertisingWhenTheOthersLeanToAnAdvertisingBoss() {
		List<Boss> bosses = new ArrayList<>();
		for (EBoss e : Arrays.asList(EBoss.CARLOS, EBoss.MITSY, EBoss.MICKEY, EBoss.SVEN, EBoss.CYRIL, EBoss.MILENA)) {
			bosses.add(StaticContext.getBoss(e));
		}
		// The six bosses leave the stack so that each is used only as a company boss or as a
		// candidate: CARLOS, MITSY and MICKEY lead the companies, and SVEN, CYRIL and MILENA are
		// on offer.
		ctx.getBossesStack().removeAll(bosses);
		amber.setBoss(bosses.get(0));
		ctx.getBlackCompany().setBoss(bosses.get(1));
		ctx.getCrimsonCompany().setBoss(bosses.get(2));
		ctx.setBossesAvailable(new ArrayList<>(bosses.subList(3, 6)));
		// all different: no optimization to suspect
		amber.setResources(new EResource[] { EResource.COAL, EResource.OIL, EResource.LABOR });

		// SVEN (advertising 3, salary 5) gets 70% from the others
		assertTrue(othersLeanTo(3, EBoss.CARLOS, 7));
		INode node = bot.getNodeNews();
		// The new tree keeps the original event and adds an advertisement event for level 3 and a
		// MERCATO event.
		assertTrue(NodeHelper.isContains(node, StaticContext.eventsMap.get(1)));
		assertTrue(NodeHelper.isContains(node, NewsHelper.getAdvertisementEvents(3).get(0)));
		assertTrue(NodeHelper.isContains(node, NewsHelper.getEvents(EEvent.MERCATO).get(0)));

		// SVEN gets 70% but 30% of it is the bot's own: the others give only 40%, less than half
		assertFalse(othersLeanTo(3, EBoss.SVEN, 4));
	}
}
