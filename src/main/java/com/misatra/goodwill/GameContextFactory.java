/*
 * Builds the starting GameContext for a new game from StaticContext data. It scores and shuffles
 * the bosses, deals four random news items per year, sets up the three companies with bosses,
 * opening prices and resources, reveals three available bosses, then splits company shares and
 * cash among the players. Bosses come off one shuffled stack in a fixed order: three to the
 * companies, then three to the available list. Player valuations are refreshed last, once every
 * holding is in place.
 */
package com.misatra.goodwill;

import com.misatra.goodwill.helpers.BossHelper;
import com.misatra.goodwill.helpers.PlayerHelper;
import com.misatra.goodwill.models.Boss;
import com.misatra.goodwill.models.Company;
import com.misatra.goodwill.models.ECompany;
import com.misatra.goodwill.models.EPercentage;
import com.misatra.goodwill.models.EResource;
import com.misatra.goodwill.models.Event;
import com.misatra.goodwill.models.EventsStatistics;
import com.misatra.goodwill.models.GameContext;
import com.misatra.goodwill.models.News;
import com.misatra.goodwill.players.Player;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class GameContextFactory {


	public static GameContext createGameContext(int startingYear, boolean useMercato, List<Player> players)
	{
		
		// Shallow copy: shuffling and polling below leave StaticContext.bosses untouched, but the
		// Boss objects are shared, so the performance indicator set below is written onto them.
		List<Boss> bosses = new ArrayList<>(StaticContext.bosses);

		List<Event> events = StaticContext.getAllEvents(useMercato);

		EventsStatistics eventsStatistics = EventsStatistics.computeEventsStatistics(events);

		for (Boss boss : bosses) {
			// Rounded to two decimals first, then truncated by intValue, so 7.996 becomes 8.00 and
			// then 8, while 7.994 becomes 7.99 and then 7.
			BigDecimal bd = new BigDecimal(BossHelper.computePerformanceIndicator(boss, eventsStatistics));
			bd = bd.setScale(2, RoundingMode.HALF_UP);
			boss.setPerformanceIndicator(bd.intValue());
		}

		LinkedList<Boss> bossesStack = new LinkedList<Boss>(bosses);
		Collections.shuffle(bossesStack);

		Map<Integer, News[]> newsByYear = new HashMap<>();

		// One entry for each key from startingYear through 1957 inclusive; if startingYear is above
		// 1957 the map stays empty.
		for (int i = startingYear; i <= StaticContext.endingYear; i++)
		{
			// Each year reshuffles a fresh copy of every event, so an event never repeats within a
			// year but may come back in a later one.
			LinkedList<Event> eventsForThisYear = new LinkedList<>(events);
			Collections.shuffle(eventsForThisYear);

			LinkedList<EPercentage> percentages = new LinkedList<>(StaticContext.percentages);
			Collections.shuffle(percentages);

			News[] newsForThisYear = new News[4];
			// Polling gives the four slots distinct events and percentages; if either list holds
			// fewer than four, poll returns null for the missing slots.
			for (int c = 0; c < 4; c++) newsForThisYear[c] = new News(c, eventsForThisYear.poll(), percentages.poll());
			newsByYear.put(i, newsForThisYear);
		}

		GameContext gameContext = new GameContext(bossesStack, newsByYear, startingYear, useMercato, players);
		gameContext.setEvents(events);
		gameContext.setEventsStatistics(eventsStatistics);

		Random random = new Random();

        gameContext.setCoalPrice(10);
        gameContext.setOilPrice(10);
        gameContext.setLaborPrice(10);

		int equipmentCoefficientCrimson = players.size() == 4 ? 8 : 10;

		Company a = new Company(ECompany.Amber, 110, 30);
		Company b = new Company(ECompany.Black, 100, 35);
		Company c = new Company(ECompany.Crimson, 100, 35, equipmentCoefficientCrimson);


		gameContext.setAmberCompany(a);
		gameContext.setBlackCompany(b);
		gameContext.setCrimsonCompany(c);
		gameContext.setCurrentCompany(a);

		// The first three bosses polled from the shuffled stack go to Amber, Black and Crimson,
		// before any are made available.
		a.setBoss(gameContext.getBossesStack().poll());
		b.setBoss(gameContext.getBossesStack().poll());
		c.setBoss(gameContext.getBossesStack().poll());

		// The opening price rises with capital and with the number of years still to play, then
		// passes through normalizePrice.
		a.setLastFixing(PlayerHelper.normalizePrice(a.getCapital() / 10 + gameContext.getRemainingYears()));
		b.setLastFixing(PlayerHelper.normalizePrice(b.getCapital() / 10 + gameContext.getRemainingYears()));
		c.setLastFixing(PlayerHelper.normalizePrice(c.getCapital() / 10 + gameContext.getRemainingYears()));

		// one of each resource, then six random ones
		List<EResource> randomResources = new ArrayList<>();
		EResource resources[] = new EResource[3];
		resources[0] = EResource.COAL;
		resources[1] = EResource.OIL;
		resources[2] = EResource.LABOR;

		for (int i = 0; i < 3; i++) {
			randomResources.add(resources[i]);
		}
		for (int i = 0; i < 2; i++) {
			randomResources.add(resources[random.nextInt(3)]);
			randomResources.add(resources[random.nextInt(3)]);
			randomResources.add(resources[random.nextInt(3)]);
		}
		// After shuffling, the guaranteed COAL, OIL and LABOR can land with any company, so a
		// company may hold several of one type and none of another.
		Collections.shuffle(randomResources);

		// subList returns a view, so each company gets its own ArrayList copy of three consecutive
		// entries.
		a.setResources(new ArrayList<>(randomResources.subList(0, 3)));
		b.setResources(new ArrayList<>(randomResources.subList(3, 6)));
		c.setResources(new ArrayList<>(randomResources.subList(6, 9)));

		// add available bosses
		gameContext.getBossesAvailable().add(gameContext.getBossesStack().poll());
		gameContext.getBossesAvailable().add(gameContext.getBossesStack().poll());
		gameContext.getBossesAvailable().add(gameContext.getBossesStack().poll());

		// Action shares, as with 3 companies and 4 players: total 30, divide 7, shared 28,
		// expectedDivided 2, so each player starts with 2 per company. Amber and Black each keep
		// 10 - 8 = 2 extra and Crimson 10 - 30 + 28 - 8 = 0, so 4 extras go out one per player.
		int expectedTotalActions = StaticContext.companies.size() * 10;
		int divide, shared;


		if (players.isEmpty()){
			divide = 0;
		}
		else {
			// With five players: divide 6, shared 30, expectedDivided 2, so each holds 2 of every
			// company and the remaining-actions stack below ends up empty.
			divide = Math.floorDiv(expectedTotalActions, players.size());
		}

		// actions that can be evenly shared among players
		shared = players.size() * divide;

		int expectedDivided = Math.floorDiv(divide, StaticContext.companies.size());
		int expectedAmber = expectedDivided;
		int expectedBlack = expectedDivided;
		int expectedCrimson = expectedDivided;

		// Ids start at 1 and follow list order.
		int playerId = 1;
		for (Player player : players){
			player.setAmberActions(expectedAmber);
			player.setBlackActions(expectedBlack);
			player.setCrimsonActions(expectedCrimson);
			player.setCash(100);
            player.setId(playerId++);
		}

		// With six players expectedDivided is 1, so each first holds one share per company; the
		// six packs name each company four times, bringing each company to 6 + 4 = 10, and each
		// player draws one pack.
		if (players.size() == 6){
			List<ECompany> pack1=Arrays.asList(ECompany.Amber,ECompany.Black);
			List<ECompany> pack2=Arrays.asList(ECompany.Amber,ECompany.Black);
			List<ECompany> pack3=Arrays.asList(ECompany.Amber,ECompany.Crimson);
			List<ECompany> pack4=Arrays.asList(ECompany.Amber,ECompany.Crimson);
			List<ECompany> pack5=Arrays.asList(ECompany.Black,ECompany.Crimson);
			List<ECompany> pack6=Arrays.asList(ECompany.Black,ECompany.Crimson);
			LinkedList<List<ECompany>> packs= new LinkedList<>(Arrays.asList(pack1,pack2,pack3,pack4,pack5,pack6));
			Collections.shuffle(packs);
			for (Player player : players){
				List<ECompany> pack = packs.poll();
                for (ECompany company : pack) {
                    player.addAction(company);
                }
            }
        }
		else{


			//get necessary remaining actions
			LinkedList<ECompany> remainingActionsStack = new LinkedList<>();
			for (ECompany company : StaticContext.companies){
				int needed = 0;
				if (company.getId() == ECompany.Crimson.getId()){
					// Crimson absorbs the actions that could not be shared evenly
					needed = 10 - expectedTotalActions + shared;
				}
				else{
					needed = 1 * 10;
				}

				// Removes what players already hold; with three players Amber and Black need 10 -
				// 9 = 1 and Crimson 10 - 30 + 30 - 9 = 1, leaving three extras.
				needed -= expectedDivided *  players.size();

				for (int i=0 ; i<needed ; ++i)
					remainingActionsStack.add(company);
			}
			Collections.shuffle(remainingActionsStack);

			// Each player takes floor(stack size / players) extras; with three players and three
			// extras that is one each.
			int actionDivide = players.isEmpty()? 0 : Math.floorDiv(remainingActionsStack.size(), players.size());

			for (Player player : players){
				for (int i=0 ; i<actionDivide ; ++i) {
					ECompany poll = remainingActionsStack.poll();
					player.addAction(poll);
				}
			}
		}

		// Runs after all shares and cash are set, and iterates the player list stored in the
		// context.
		for (Player player : gameContext.getPlayers()){
			player.refreshValuation(gameContext);
		}
		return gameContext;

	}

}
