package com.misatra.goodwill.contextplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.misatra.goodwill.GameContextFactory;
import com.misatra.goodwill.StaticContext;
import com.misatra.goodwill.models.Boss;
import com.misatra.goodwill.models.Company;
import com.misatra.goodwill.models.EBoss;
import com.misatra.goodwill.models.EResource;
import com.misatra.goodwill.models.GameContext;
import com.misatra.goodwill.players.Player;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

public class EventContextPlayerTest {

	private final EventGameContextPlayer events = new EventGameContextPlayer();
	private GameContext ctx;
	private Player p1, p2;
	private Company amber, black, crimson;

	@Before
	public void setUp() {
		p1 = new Player();
		p1.setName("P1");
		p2 = new Player();
		p2.setName("P2");
		ctx = GameContextFactory.createGameContext(1953, true, new ArrayList<>(Arrays.asList(p1, p2)));
		amber = ctx.getAmberCompany();
		black = ctx.getBlackCompany();
		crimson = ctx.getCrimsonCompany();
	}

	/** Gives the company a boss (taken out of the stack and the available list) and a state. */
	private void set(Company c, EBoss eBoss, int share, int capital, EResource... resources) {
		Boss boss = StaticContext.getBoss(eBoss);
		ctx.getBossesStack().remove(boss);
		ctx.getBossesAvailable().remove(boss);
		c.setBoss(boss);
		c.setMarketShare(share);
		c.setCapital(capital);
		c.setResources(resources);
	}

	private void play(int effectId) {
		events.playEvent(StaticContext.eventEffectsMap.get(effectId), ctx);
	}

	private void assertShares(int a, int b, int c) {
		assertEquals(Arrays.asList(a, b, c), Arrays.asList(amber.getMarketShare(), black.getMarketShare(), crimson.getMarketShare()));
	}

	@Test
	public void yearEndPaysDividendsOnlyForDividendBossesAndTensOfPerformance() {
		p1.setCash(100);
		p2.setCash(100);
		p1.setAmberActions(4);
		p2.setAmberActions(6);
		p1.setBlackActions(5);
		p2.setBlackActions(5);
		p1.setCrimsonActions(10);
		p2.setCrimsonActions(0);
		ctx.setCoalPrice(13);
		set(amber, EBoss.SVEN, 60, 110, EResource.COAL); // dividends, salary 5
		set(black, EBoss.CYRIL, 20, 100); // no dividends, salary 15
		set(crimson, EBoss.MILENA, 8, 100); // dividends, salary 0
		amber.setLastFixing(15);
		int blackFixing = black.getLastFixing(), crimsonFixing = crimson.getLastFixing();

		events.updateValuations(ctx);

		// Amber: 60 - 13 = 47; 4 years: 110 + 47*4 - 5 - (int)(5.71*3) = 276 -> 280
		assertEquals(280, amber.getRawValuation());
		// 47 - 5 = 42: 4 per action paid, 2 kept, fixing lowered by 4
		assertEquals(42, amber.getPerformance());
		assertEquals(100 + 16, p1.getCash());
		assertEquals(100 + 24, p2.getCash());
		assertEquals(112, amber.getCapital());
		assertEquals(11, amber.getLastFixing());
		assertEquals(110, amber.getValuation());
		// Black keeps its 20 - 15 = 5; Crimson's 8 is below 10: no dividend
		assertEquals(105, black.getCapital());
		assertEquals(blackFixing, black.getLastFixing());
		assertEquals(108, crimson.getCapital());
		assertEquals(crimsonFixing, crimson.getLastFixing());
	}

	@Test
	public void capitalReachingZeroBankruptsAndHandsTheMarketShareOver() {
		set(amber, EBoss.SVEN, 35, 110, EResource.COAL);
		set(black, EBoss.CYRIL, 40, 15, EResource.OIL, EResource.COAL, EResource.LABOR);
		set(crimson, EBoss.MITSY, 25, 15, EResource.OIL, EResource.OIL);

		play(104); // tax of 10 per OIL: Crimson 15 - 20 leaves 0
		assertTrue(crimson.isBankruptcy());
		assertEquals(0, crimson.getCapital());
		assertFalse(crimson.hasBoss());
		assertTrue(ctx.getBossesStack().contains(StaticContext.getBoss(EBoss.MITSY)));
		assertFalse(black.isBankruptcy());
		assertEquals(5, black.getCapital());
		assertEquals(110, amber.getCapital());
		// 25 over two: 10 each, the remaining 5 to the larger one
		events.impactsFromBankRuptcy(ctx);
		assertShares(45, 55, 0);

		// Black's year: 55 - OIL 10 - COAL 25 - LABOR 10 - salary 15 = -5, capital exactly 0
		ctx.setCoalPrice(25);
		events.updateValuations(ctx);
		assertTrue(black.isBankruptcy());
		assertFalse(black.hasBoss());
		assertEquals(Arrays.asList(amber), ctx.getAliveCompanies());
		assertShares(100, 0, 0);
	}

	@Test
	public void scandalMovesMarketShareAndFiresTheBoss() {
		set(amber, EBoss.MITSY, 40, 110);
		set(black, EBoss.CARLOS, 35, 100);
		set(crimson, EBoss.MILENA, 25, 100);
		int available = ctx.getBossesAvailable().size();

		play(116); // Amber scandal: 10 lost, 5 to each other company
		assertShares(30, 40, 30);
		assertFalse(amber.hasBoss());
		assertTrue(ctx.getBossesStack().contains(StaticContext.getBoss(EBoss.MITSY)));
		assertEquals(available, ctx.getBossesAvailable().size());

		crimson.setMarketShare(5);
		play(118); // below 10: 5 lost, all to the larger other company
		assertShares(30, 45, 0);
		assertFalse(crimson.hasBoss());
		// nothing left to lose
		assertFalse(events.scandal(crimson, ctx));
		assertShares(30, 45, 0);
		// below 10 with no other active company: nothing moves
		black.bankruptcy();
		crimson.bankruptcy();
		amber.setMarketShare(5);
		assertTrue(events.scandal(amber, ctx));
		assertShares(5, 45, 0);
	}

	@Test
	public void advertisingEventsMoveMarketShareToMatchingBosses() {
		set(amber, EBoss.SVEN, 40, 110); // advertising 3
		set(black, EBoss.CARLOS, 35, 100); // advertising 1
		set(crimson, EBoss.MICKEY, 25, 100); // advertising 1

		play(115); // advertising 3: one winner takes 5 from each of the two others
		assertShares(50, 30, 20);
		play(113); // advertising 1: two winners share 10 from the single loser
		assertShares(40, 35, 25);
		play(114); // advertising 2: nobody matches
		assertShares(40, 35, 25);
	}

	@Test
	public void innovationReplacesAndOptimizationRemovesResources() {
		// ABEL innovation 1: COAL->LABOR first, then OIL
		set(amber, EBoss.ABEL, 40, 110, EResource.COAL, EResource.OIL, EResource.COAL);
		// HERMANN innovation 1 / yield 3: OIL->COAL, else LABOR->COAL
		set(black, EBoss.HERMANN, 35, 100, EResource.LABOR, EResource.COAL);
		// CYRIL innovation 0 / yield 3
		set(crimson, EBoss.CYRIL, 25, 100, EResource.OIL, EResource.OIL, EResource.LABOR);

		play(107); // innovation 1
		assertEquals(Arrays.asList(EResource.OIL, EResource.COAL, EResource.LABOR), amber.getResources());
		assertEquals(Arrays.asList(EResource.COAL, EResource.COAL), black.getResources());
		assertEquals(Arrays.asList(EResource.OIL, EResource.OIL, EResource.LABOR), crimson.getResources());

		play(112); // yield 3: one duplicate resource goes
		assertEquals(Arrays.asList(EResource.OIL, EResource.COAL, EResource.LABOR), amber.getResources());
		assertEquals(Arrays.asList(EResource.COAL), black.getResources());
		assertEquals(Arrays.asList(EResource.OIL, EResource.LABOR), crimson.getResources());
		play(112); // nothing left to optimize
		assertEquals(Arrays.asList(EResource.COAL), black.getResources());
		assertEquals(Arrays.asList(EResource.OIL, EResource.LABOR), crimson.getResources());
	}

	@Test
	public void resourcePricesMoveWithinZeroAndTwentyFive() {
		assertEquals(Arrays.asList(10, 10, 10), Arrays.asList(ctx.getCoalPrice(), ctx.getOilPrice(), ctx.getLaborPrice()));
		play(124); // coal +10
		assertEquals(20, ctx.getCoalPrice());
		play(124);
		assertEquals(25, ctx.getCoalPrice());
		play(119); // coal -5, labor -5
		assertEquals(Arrays.asList(20, 10, 5), Arrays.asList(ctx.getCoalPrice(), ctx.getOilPrice(), ctx.getLaborPrice()));
		play(126); // labor -10
		assertEquals(0, ctx.getLaborPrice());
	}
}
