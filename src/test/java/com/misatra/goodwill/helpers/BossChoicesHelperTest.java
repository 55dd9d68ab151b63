/*
 * Checks how BossChoicesHelper counts a company's boss vote. A candidate map is built from the
 * sitting boss and the bosses on offer, each player's choices are added to it as voices, and
 * normalisation turns voices into percentages of the company's actions. The resulting lists then
 * feed the majority checks, the removal of one player's share, and the facts a rule-based bot
 * reads after a vote. setUp runs before each test, so every test starts from an empty map.
 */
package com.misatra.goodwill.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.misatra.goodwill.StaticContext;
import com.misatra.goodwill.models.BossChoose;
import com.misatra.goodwill.models.Company;
import com.misatra.goodwill.models.Context;
import com.misatra.goodwill.models.EBoss;
import com.misatra.goodwill.models.EBotType;
import com.misatra.goodwill.models.ECompany;
import com.misatra.goodwill.models.EPlayerStrategy;
import com.misatra.goodwill.models.GameBossChooses;
import com.misatra.goodwill.models.PlayerContext;
import com.misatra.goodwill.players.BotFactory;
import com.misatra.goodwill.players.CommonBotPlayer;
import com.misatra.goodwill.players.Player;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.jeasy.rules.api.Facts;
import org.junit.Before;
import org.junit.Test;

public class BossChoicesHelperTest {

	private final BossChoicesHelper helper = new BossChoicesHelper();
	private Company amber;
	private Context context;
	private Map<EBoss, GameBossChooses> map;

	@Before
	public void setUp() {
		amber = new Company(ECompany.Amber, 110, 30);
		// CARLOS is the sitting boss, so he is a candidate beside the three bosses on offer and is
		// the salary the rule facts compare against.
		amber.setBoss(StaticContext.getBoss(EBoss.CARLOS));
		// The player list starts empty; the last test adds players to it so that the bot's own
		// context sees them.
		context = new Context(1953, true, new ArrayList<Player>());
		context.setAmberCompany(amber);
		context.setBlackCompany(new Company(ECompany.Black, 100, 35));
		context.setCrimsonCompany(new Company(ECompany.Crimson, 100, 35));
		context.setBossesAvailable(Arrays.asList(StaticContext.getBoss(EBoss.MILENA),
				StaticContext.getBoss(EBoss.SVEN), StaticContext.getBoss(EBoss.CYRIL)));
		// The map is built last, from the company and context as set above; its keys are the only
		// bosses a vote can count for.
		map = helper.initBossMapChoices(amber, context);
	}

	/**
	 * Sets the name and Amber holdings on any Player, a bot included, and returns it so it can be
	 * built inline; the name is the key for that player's entry under each boss.
	 */
	private static Player player(Player p, String name, int amberActions) {
		p.setName(name);
		p.setAmberActions(amberActions);
		return p;
	}

	/**
	 * Every vote goes to Amber and into the one shared map, so voices from successive calls add
	 * up.
	 */
	private void vote(Player p, BossChoose... choices) {
		helper.addPlayerChoices(amber, p, new ArrayList<>(Arrays.asList(choices)), map);
	}

	/**
	 * Builds a result entry directly, so the majority checks can be fed chosen percentages without
	 * any voting.
	 */
	private static GameBossChooses g(EBoss boss, int percentage) {
		return new GameBossChooses(boss, percentage);
	}

	@Test
	public void addPlayerChoicesCountsVoicesPercentagesAndRemainders() {
		assertEquals(4, map.size()); // current boss + 3 available
		// 3 voices for MILENA; ABEL is not a candidate and is skipped
		vote(player(new Player(), "A", 4), new BossChoose(EBoss.MILENA, 0, 3), new BossChoose(EBoss.ABEL, 0, 1));
		// 3 actions, 60% + 40%: 1 voice each, the spare voice goes to the larger remainder (SVEN 27 > CYRIL 7)
		vote(player(new Player(), "B", 3), new BossChoose(EBoss.SVEN, 60), new BossChoose(EBoss.CYRIL, 40));
		// more than 100% is invalid; a player without actions does not vote
		vote(player(new Player(), "C", 3), new BossChoose(EBoss.SVEN, 80), new BossChoose(EBoss.CYRIL, 30));
		vote(player(new Player(), "D", 0), new BossChoose(EBoss.SVEN, 0, 1));
		// choices count as they are applied: 2 voices of 2 are 100% whatever their percentage, and a lone 150% is over
		vote(player(new Player(), "E", 2), new BossChoose(EBoss.SVEN, 50, 2), new BossChoose(EBoss.CYRIL, 150));

		assertFalse(map.containsKey(EBoss.ABEL));
		assertEquals(3, map.get(EBoss.MILENA).getVoice());
		// SVEN's 2 voices and CYRIL's 1 all come from B: C, D and E add nothing, and E's SVEN
		// voices are lost too because its later CYRIL choice pushes its total past 100%.
		assertEquals(2, map.get(EBoss.SVEN).getVoice());
		assertEquals(1, map.get(EBoss.CYRIL).getVoice());
		assertEquals(2, map.get(EBoss.SVEN).getPlayerChooses().get("B").getVoice());
		assertFalse(map.get(EBoss.SVEN).getPlayerChooses().containsKey("C"));

		// normalised to percent of the company's 10 actions, each player's share too
		helper.normalizeBossMapChoices(amber, map);
		assertEquals(30, map.get(EBoss.MILENA).getPercentage());
		// SVEN's 2 voices out of 10 give 20, and CYRIL's 1 gives 10.
		assertEquals(20, map.get(EBoss.SVEN).getPercentage());
		assertEquals(10, map.get(EBoss.CYRIL).getPercentage());
		assertEquals(30, map.get(EBoss.MILENA).getPlayerChooses().get("A").getPercentage());
	}

	@Test
	public void secondRoundAndBestBossNeedAStrictMajorityWithoutTie() {
		assertTrue(helper.isRequireSecondRound(amber, null));
		// Choices that all stand at zero give no majority.
		assertTrue(helper.isRequireSecondRound(amber, Arrays.asList(g(EBoss.SVEN, 0), g(EBoss.CYRIL, 0))));
		assertFalse(helper.isRequireSecondRound(amber, Arrays.asList(g(EBoss.SVEN, 60), g(EBoss.CYRIL, 40))));
		// A 50/50 split is a tie, so a second round is needed.
		assertTrue(helper.isRequireSecondRound(amber, Arrays.asList(g(EBoss.SVEN, 50), g(EBoss.CYRIL, 50))));
		// total 101: half rounded up is 51, which is not more than 51
		assertTrue(helper.isRequireSecondRound(amber, Arrays.asList(g(EBoss.SVEN, 51), g(EBoss.CYRIL, 50))));
		// abstentions: 40 of a total 70 is a majority
		assertFalse(helper.isRequireSecondRound(amber, Arrays.asList(g(EBoss.SVEN, 40), g(EBoss.CYRIL, 30))));

		assertNull(helper.getBestBossChoose(amber, null));
		// assertSame checks that the very entry passed in is returned, not a copy.
		GameBossChooses best = g(EBoss.SVEN, 60);
		// a tie below the leader does not matter, whatever the order
		assertSame(best, helper.getBestBossChoose(amber, Arrays.asList(g(EBoss.CYRIL, 20), g(EBoss.MILENA, 20), best)));
		// A tie at the top gives no best boss.
		assertNull(helper.getBestBossChoose(amber, Arrays.asList(g(EBoss.SVEN, 40), g(EBoss.CYRIL, 40), g(EBoss.MILENA, 20))));
		// total 99: 50 is more than 49
		assertEquals(EBoss.SVEN, helper.getBestBossChoose(amber, Arrays.asList(g(EBoss.SVEN, 50), g(EBoss.CYRIL, 49))).getBoss());
	}

	@Test
	public void filteringMyVotesKeepsTheOtherPlayersShareAfterNormalisation() {
		// The cast to CommonBotPlayer gives access to createContext, used for the rule facts
		// below.
		CommonBotPlayer me = (CommonBotPlayer) BotFactory.getBotPlayer(EBotType.LEVEL3, "Me", EPlayerStrategy.ALL_COMPANIES, false);
		Player other = player(new Player(), "Other", 4), third = player(new Player(), "Third", 3);
		context.getPlayers().addAll(Arrays.asList(player(me, "Me", 3), other, third));
		// After normalisation SVEN holds 70 (Me 3 voices, Other 4) and MILENA 30 (Third's 3
		// actions at 100%), while CYRIL and CARLOS hold nothing.
		vote(me, new BossChoose(EBoss.SVEN, 0, 3));
		vote(other, new BossChoose(EBoss.SVEN, 0, 4));
		vote(third, new BossChoose(EBoss.MILENA, 100));
		helper.normalizeBossMapChoices(amber, map);
		List<GameBossChooses> choices = new ArrayList<>(map.values());

		// Removing Me's 3 voices leaves SVEN at 70 - 30 = 40; MILENA keeps 30, and the empty CYRIL
		// and CARLOS entries are dropped.
		List<GameBossChooses> withoutMe = BossChoicesHelper.filterOtherChoices(choices, "Me");
		assertEquals(2, withoutMe.size()); // bosses with no share left are dropped
		assertEquals(70, BossChoicesHelper.sumChoicesPercentages(withoutMe));
		for (GameBossChooses c : withoutMe) {
			assertFalse(c.getPlayerChooses().containsKey("Me"));
			assertEquals(c.getBoss() == EBoss.SVEN ? 40 : 30, c.getPercentage());
		}
		// the recorded votes are left untouched
		assertEquals(70, map.get(EBoss.SVEN).getPercentage());
		assertTrue(map.get(EBoss.SVEN).getPlayerChooses().containsKey("Me"));
		// Without Third, MILENA loses its only share, so SVEN is the one boss left.
		assertEquals(1, BossChoicesHelper.filterOtherChoices(choices, "Third").size());
		// A null list gives null back rather than an empty list.
		assertNull(BossChoicesHelper.filterOtherChoices((List<GameBossChooses>) null, "Me"));

		PlayerContext<List<EBoss>> pc = me.createContext(context);
		// The facts are built from the full, unfiltered choices; the filtering into
		// bossChoicesWithoutMe happens while they are built.
		Facts facts = RuleHelper.getFactsAfterBossChoice(amber, pc, me, choices, null, null);
		List<GameBossChooses> factsWithoutMe = facts.get("bossChoicesWithoutMe");
		assertEquals(EBoss.SVEN, factsWithoutMe.get(0).getBoss());
		assertEquals(70, (int) facts.get("othersPlayersPercentages"));
		// The leader of the whole vote, SVEN at 70, is the chosen boss, and it is the same
		// instance that StaticContext holds.
		assertSame(StaticContext.getBoss(EBoss.SVEN), facts.get("mainGameBossChosen"));
		assertEquals(3, (int) facts.get("mainGameBossChosenHasAdvertising"));
		assertEquals(5, (int) facts.get("mainSalaryDiff")); // SVEN 5 - CARLOS 0
		assertTrue((boolean) facts.get("isBossCouldBeGoodForCompany"));
	}
}
