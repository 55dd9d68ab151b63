/*
 * Builds the game's fixed reference tables as static fields, created once when the class loads:
 * boss profiles, numbered event effects, events that pair two effects, percentage lookups,
 * opposite seats and a roster of bot players. The static block fills each lookup map from its
 * list, then builds events from effects fetched by id, so the effect map must be filled first.
 * Event statistics are computed only after the event and percentage maps are filled, and the bots
 * are built last. The three static methods read these tables without changing them.
 */
package com.misatra.goodwill;

import com.misatra.goodwill.models.Boss;
import com.misatra.goodwill.models.EBoss;
import com.misatra.goodwill.models.EBotType;
import com.misatra.goodwill.models.ECompany;
import com.misatra.goodwill.models.EPercentage;
import com.misatra.goodwill.models.EPlayerStrategy;
import com.misatra.goodwill.models.EResource;
import com.misatra.goodwill.models.Event;
import com.misatra.goodwill.models.EventEffect;
import com.misatra.goodwill.models.EventsStatistics;
import com.misatra.goodwill.models.InnovationPolicy;
import com.misatra.goodwill.players.BotFactory;
import com.misatra.goodwill.players.Player;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StaticContext {
	
	/**
	 * Each thread sees its own value; the field itself is assigned at the end of the static block,
	 * so it is null while that block runs.
	 */
	public static final ThreadLocal<String> threadContext;

	public static final int endingYear = 1957;

	/**
	 * The default start lies four years before endingYear.
	 */
	public static final int defaultStartingYear = 1953;

	public static final int minPrice = 0;

	/**
	 * Together with minPrice this gives a price range from 0 to 48.
	 */
	public static final int maxPrice = 48;

	/**
	 * The three LEVEL4 bots at the end of botPlayers take their names from these constants instead
	 * of literals.
	 */
	public static final String botNameHassen = "Orbit";

	public static final String botNameJonathan = "Quasar";

	public static final String botNameBrice = "Nimbus";

	/**
	 * Arrays.asList gives a fixed-size list, so entries can be replaced but not added or removed.
	 * The five entries built without InnovationPolicy arguments use a shorter Boss constructor.
	 */
	public static List<Boss> bosses = Arrays.asList(new Boss(EBoss.ABEL, 10, 1, 0, 3, false, new InnovationPolicy(EResource.COAL, EResource.LABOR), new InnovationPolicy(EResource.OIL, EResource.LABOR)), // Abel
			new Boss(EBoss.BOBBY, 5, 3, 1, 1, false, new InnovationPolicy(EResource.COAL, EResource.OIL), new InnovationPolicy(EResource.LABOR, EResource.OIL)), // Bobby
			new Boss(EBoss.CARLOS, 0, 0, 3, 1, true), // Carlos
			new Boss(EBoss.CURTIS, 10, 3, 3, 0, true, new InnovationPolicy(EResource.OIL, EResource.COAL), new InnovationPolicy(EResource.LABOR, EResource.COAL)), // Curtis
			new Boss(EBoss.CYRIL, 15, 0, 3, 3, false), // Cyril
			new Boss(EBoss.HERMANN, 0, 1, 3, 0, false, new InnovationPolicy(EResource.OIL, EResource.COAL), new InnovationPolicy(EResource.LABOR, EResource.COAL)), // Hermann
			new Boss(EBoss.MAGGIE, 0, 2, 0, 2, false, new InnovationPolicy(EResource.LABOR, EResource.OIL), new InnovationPolicy(EResource.COAL, EResource.OIL)), // Maggie
			new Boss(EBoss.MICKEY, 10, 1, 1, 1, true, new InnovationPolicy(EResource.LABOR, EResource.OIL), new InnovationPolicy(EResource.COAL, EResource.OIL)), // Mickey
			new Boss(EBoss.MILENA, 0, 0, 2, 2, true), // Milena
			new Boss(EBoss.MITSY, 10, 0, 1, 3, true), // Mitsy
			new Boss(EBoss.RENZO, 5, 2, 2, 1, true, new InnovationPolicy(EResource.LABOR, EResource.COAL), new InnovationPolicy(EResource.OIL, EResource.COAL)), // Renzo
			new Boss(EBoss.SATYA, 5, 3, 0, 2, false, new InnovationPolicy(EResource.OIL, EResource.LABOR), new InnovationPolicy(EResource.COAL, EResource.LABOR)), // Satya
			new Boss(EBoss.SEBASTIEN, 5, 2, 3, 0, true, new InnovationPolicy(EResource.COAL, EResource.LABOR), new InnovationPolicy(EResource.OIL, EResource.LABOR)), // Sebastien
			new Boss(EBoss.SVEN, 5, 0, 0, 3, true)); // Sven

	/**
	 * Filled in the static block, keyed by each boss's getId(); two bosses with the same id would
	 * leave only the later one.
	 */
	public static Map<EBoss, Boss> bossesMap = new HashMap<EBoss, Boss>();

	/**
	 * Holds every ECompany constant in declaration order.
	 */
	public static List<ECompany> companies = Arrays.asList(ECompany.values());

	/**
	 * The last argument of each effect is its id, running from 100 to 130; ids must stay unique
	 * because eventEffectsMap is keyed by them. Only effect 100 passes true for its boolean
	 * argument, and only effects 116 to 118 name a company.
	 */
	public static List<EventEffect> eventEffects = Arrays.asList(new EventEffect(0, 0, 0, 0, 0, 0, 0, 0, 0, null, true, 100),
			new EventEffect(0, 0, 0, 0, 10, 0, 0, 0, 0, null, false, 101), new EventEffect(0, 0, 0, 10, 0, 0, 0, 0, 0, null, false, 102), new EventEffect(
					0, 0, 0, 0, 0, 10, 0, 0, 0, null, false, 103), new EventEffect(0, 0, 0, 0, -10, 0, 0, 0, 0, null, false, 104), new EventEffect(0,
					0, 0, -10, 0, 0, 0, 0, 0, null, false, 105), new EventEffect(0, 0, 0, 0, 0, -10, 0, 0, 0, null, false, 106), new EventEffect(0, 0,
					0, 0, 0, 0, 0, 1, 0, null, false, 107), new EventEffect(0, 0, 0, 0, 0, 0, 0, 2, 0, null, false, 108), new EventEffect(0, 0, 0, 0, 0,
					0, 0, 3, 0, null, false, 109), new EventEffect(0, 0, 0, 0, 0, 0, 0, 0, 1, null, false, 110), new EventEffect(0, 0, 0, 0, 0, 0, 0, 0,
					2, null, false, 111), new EventEffect(0, 0, 0, 0, 0, 0, 0, 0, 3, null, false, 112), new EventEffect(0, 0, 0, 0, 0, 0, 1, 0, 0, null,
					false, 113), new EventEffect(0, 0, 0, 0, 0, 0, 2, 0, 0, null, false, 114), new EventEffect(0, 0, 0, 0, 0, 0, 3, 0, 0, null, false,
					115), new EventEffect(0, 0, 0, 0, 0, 0, 0, 0, 0, ECompany.Amber, false, 116), new EventEffect(0, 0, 0, 0, 0, 0, 0, 0, 0,
					ECompany.Black, false, 117), new EventEffect(0, 0, 0, 0, 0, 0, 0, 0, 0, ECompany.Crimson, false, 118), new EventEffect(-5, 0, -5, 0,
					0, 0, 0, 0, 0, null, false, 119), new EventEffect(5, 0, 5, 0, 0, 0, 0, 0, 0, null, false, 120), new EventEffect(-5, -5, 0, 0, 0, 0,
					0, 0, 0, null, false, 121), new EventEffect(0, -5, 5, 0, 0, 0, 0, 0, 0, null, false, 122), new EventEffect(0, 10, 0, 0, 0, 0, 0,
					0, 0, null, false, 123), new EventEffect(10, 0, 0, 0, 0, 0, 0, 0, 0, null, false, 124), new EventEffect(0, -10, 0, 0, 0, 0, 0, 0,
					0, null, false, 125), new EventEffect(0, 0, -10, 0, 0, 0, 0, 0, 0, null, false, 126), new EventEffect(5, 0, -5, 0, 0, 0, 0, 0, 0,
					null, false, 127), new EventEffect(-5, 0, 5, 0, 0, 0, 0, 0, 0, null, false, 128), new EventEffect(0, 5, 5, 0, 0, 0, 0, 0, 0, null,
					false, 129), new EventEffect(-5, 5, 0, 0, 0, 0, 0, 0, 0, null, false, 130));

	public static Map<Integer, EventEffect> eventEffectsMap = new HashMap<Integer, EventEffect>();

	/**
	 * Built in the static block with ids 0 to 24 in order, so an event's list index equals its id.
	 */
	public static List<Event> events;

	public static Map<Integer, Event> eventsMap = new HashMap<Integer, Event>();

	public static List<EPercentage> percentages = Arrays.asList(EPercentage.values());

	/**
	 * Keyed by getValue(), so a lookup by a number gives its EPercentage constant or null.
	 */
	public static Map<Integer, EPercentage> percentagesMap = new HashMap<Integer, EPercentage>();

	public static List<EResource> resources = Arrays.asList(EResource.values());

	public static EventsStatistics eventsStatictics;

	/**
	 * Pairs seats 1 with 4, 2 with 5 and 3 with 6, in both directions.
	 */
	public static Map<Integer, Integer> oppositePlayers;

	public static List<Player> botPlayers;

	static {
		// Runs after the field initializers above, so bossesMap already exists here.
		for (Boss boss : bosses) {
			bossesMap.put(boss.getId(), boss);
		}
		// This map must be filled before the events below are built, since each event fetches its
		// effects from it by id; an id missing here would reach the Event constructor as null.
		for (EventEffect eventEffect : eventEffects) {
			eventEffectsMap.put(eventEffect.getEffectId(), eventEffect);
		}
		// Event 0 uses effect 100 and has null as its second effect; every other event pairs two
		// effects, and some effects are shared, for example 109 appears in events 3, 6, 13, 17, 20
		// and 22.
		events = Arrays.asList(new Event(0, eventEffectsMap.get(100), null), new Event(1, eventEffectsMap.get(101), eventEffectsMap.get(110)),
				new Event(2, eventEffectsMap.get(119), eventEffectsMap.get(115)),
				new Event(3, eventEffectsMap.get(109), eventEffectsMap.get(118)),
				new Event(4, eventEffectsMap.get(121), eventEffectsMap.get(108)),
				new Event(5, eventEffectsMap.get(120), eventEffectsMap.get(114)),
				new Event(6, eventEffectsMap.get(109), eventEffectsMap.get(112)),
				new Event(7, eventEffectsMap.get(108), eventEffectsMap.get(115)),
				new Event(8, eventEffectsMap.get(102), eventEffectsMap.get(116)),
				new Event(9, eventEffectsMap.get(106), eventEffectsMap.get(113)),
				new Event(10, eventEffectsMap.get(107), eventEffectsMap.get(113)),
				new Event(11, eventEffectsMap.get(105), eventEffectsMap.get(114)),
				new Event(12, eventEffectsMap.get(103), eventEffectsMap.get(115)),
				new Event(13, eventEffectsMap.get(109), eventEffectsMap.get(111)),
				new Event(14, eventEffectsMap.get(114), eventEffectsMap.get(107)),
				new Event(15, eventEffectsMap.get(104), eventEffectsMap.get(108)),
				new Event(16, eventEffectsMap.get(122), eventEffectsMap.get(108)),
				new Event(17, eventEffectsMap.get(123), eventEffectsMap.get(109)),
				new Event(18, eventEffectsMap.get(124), eventEffectsMap.get(112)),
				new Event(19, eventEffectsMap.get(126), eventEffectsMap.get(115)),
				new Event(20, eventEffectsMap.get(125), eventEffectsMap.get(109)),
				new Event(21, eventEffectsMap.get(127), eventEffectsMap.get(117)),
				new Event(22, eventEffectsMap.get(128), eventEffectsMap.get(109)),
				new Event(23, eventEffectsMap.get(129), eventEffectsMap.get(111)),
				new Event(24, eventEffectsMap.get(130), eventEffectsMap.get(112)));
		for (Event event : events) {
			eventsMap.put(event.getId(), event);
		}
		// If two constants returned the same value, the later one in declaration order would
		// overwrite the earlier.
		for (EPercentage percentage : percentages) {
			percentagesMap.put(percentage.getValue(), percentage);
		}
		// Placed after the event and percentage maps are filled, so those tables are complete when
		// the statistics are computed.
		eventsStatictics = EventsStatistics.computeEventsStatistics();

		// An anonymous HashMap subclass whose instance initializer inserts the pairs; it declares
		// serialVersionUID because HashMap is Serializable.
		oppositePlayers = new HashMap<Integer, Integer>() {
			private static final long serialVersionUID = 7908723199991698562L;

			{
				put(1, 4);
				put(2, 5);
				put(3, 6);
				put(4, 1);
				put(5, 2);
				put(6, 3);
			}
		};

		// Builds 29 bots: six LEVEL0, seven LEVEL1, six LEVEL2, six LEVEL3, three LEVEL4 and one
		// LEVEL9. Each takes a bot type, a name, a strategy and a boolean flag, and all are
		// created once here, when the class loads.
		botPlayers = Arrays.asList(BotFactory.getBotPlayer(EBotType.LEVEL0, "Sabrina", EPlayerStrategy.ALL_COMPANIES, true),
				BotFactory.getBotPlayer(EBotType.LEVEL0, "Salvador", EPlayerStrategy.ALL_COMPANIES, false),
				BotFactory.getBotPlayer(EBotType.LEVEL0, "Samantha", EPlayerStrategy.ALL_COMPANIES, false),
				BotFactory.getBotPlayer(EBotType.LEVEL0, "Samy", EPlayerStrategy.PREFER_2_COMPANIES, false),
				BotFactory.getBotPlayer(EBotType.LEVEL0, "Saïd", EPlayerStrategy.PREFER_CASH, true),
				BotFactory.getBotPlayer(EBotType.LEVEL0, "Stanislas", EPlayerStrategy.ALL_COMPANIES, false),
				BotFactory.getBotPlayer(EBotType.LEVEL1, "Jackie", EPlayerStrategy.ALL_COMPANIES, false),
				BotFactory.getBotPlayer(EBotType.LEVEL1, "Jacquot", EPlayerStrategy.PREFER_1_COMPANY, true),
				BotFactory.getBotPlayer(EBotType.LEVEL1, "Junior", EPlayerStrategy.ALL_COMPANIES, false),
				BotFactory.getBotPlayer(EBotType.LEVEL1, "Julian", EPlayerStrategy.PREFER_2_COMPANIES, false),
				BotFactory.getBotPlayer(EBotType.LEVEL1, "Johnny", EPlayerStrategy.ALL_COMPANIES, false),
				BotFactory.getBotPlayer(EBotType.LEVEL1, "Jorgito", EPlayerStrategy.ALL_COMPANIES, true),
				BotFactory.getBotPlayer(EBotType.LEVEL1, "Joan", EPlayerStrategy.PREFER_CASH, true),
				BotFactory.getBotPlayer(EBotType.LEVEL2, "R2D2", EPlayerStrategy.PREFER_2_COMPANIES, false),
				BotFactory.getBotPlayer(EBotType.LEVEL2, "Raymond", EPlayerStrategy.PREFER_1_COMPANY, false),
				BotFactory.getBotPlayer(EBotType.LEVEL2, "Renaldine", EPlayerStrategy.ALL_COMPANIES, false),
				BotFactory.getBotPlayer(EBotType.LEVEL2, "Roberto", EPlayerStrategy.PREFER_2_COMPANIES, true),
				BotFactory.getBotPlayer(EBotType.LEVEL2, "Roméo", EPlayerStrategy.PREFER_1_COMPANY, false),
				BotFactory.getBotPlayer(EBotType.LEVEL2, "Ryanita", EPlayerStrategy.PREFER_2_COMPANIES, true),
				BotFactory.getBotPlayer(EBotType.LEVEL3, "C3P0", EPlayerStrategy.ALL_COMPANIES, false),
				BotFactory.getBotPlayer(EBotType.LEVEL3, "T-800", EPlayerStrategy.PREFER_1_COMPANY, true),
				BotFactory.getBotPlayer(EBotType.LEVEL3, "Astro", EPlayerStrategy.PREFER_2_COMPANIES, false),
				BotFactory.getBotPlayer(EBotType.LEVEL3, "Vanessa", EPlayerStrategy.ALL_COMPANIES, false),
				BotFactory.getBotPlayer(EBotType.LEVEL3, "Gilbert", EPlayerStrategy.PREFER_CASH, false),
				BotFactory.getBotPlayer(EBotType.LEVEL3, "Patrick", EPlayerStrategy.PREFER_1_COMPANY, true),
				BotFactory.getBotPlayer(EBotType.LEVEL4, StaticContext.botNameJonathan, EPlayerStrategy.PREFER_1_COMPANY, false),
				BotFactory.getBotPlayer(EBotType.LEVEL4, StaticContext.botNameHassen, EPlayerStrategy.ALL_COMPANIES, false),
				BotFactory.getBotPlayer(EBotType.LEVEL4, StaticContext.botNameBrice, EPlayerStrategy.PREFER_2_COMPANIES, false),
				BotFactory.getBotPlayer(EBotType.LEVEL9, "HAL", EPlayerStrategy.ALL_COMPANIES, false));

		// Assigned last, so no earlier step in this block can read a ThreadLocal from it.
		threadContext = new ThreadLocal<String>();
	}

	/**
	 * Returns null for a null argument or for EBoss.NULL without touching the map. Any other
	 * constant is looked up in bossesMap, which also gives null for a constant that has no entry
	 * in bosses.
	 */
	public static Boss getBoss(EBoss eBoss) {
		return (eBoss != null && !eBoss.equals(EBoss.NULL)) ? bossesMap.get(eBoss) : null;
	}

	/**
	 * Copies events into a new ArrayList, because the list from Arrays.asList is fixed-size and
	 * remove on it would throw; the copy also lets callers change the result without touching the
	 * shared list. Removing index 0 drops event 0, since events are stored in id order. For
	 * example, false gives 24 events with ids 1 to 24, and true gives all 25.
	 */
	public static List<Event> getAllEvents(boolean includeFirstEvent) {
		List<Event> result = new ArrayList<Event>(events);
		if (!includeFirstEvent) {
			result.remove(0);
		}
		return result;
	}

	/**
	 * Gives the seat paired with playerId, or 0 for any id outside 1 to 6. For example, 2 gives 5,
	 * 6 gives 3 and 7 gives 0.
	 */
	public static int getOppositePlayer(int playerId) {
		Integer oppositePlayer = oppositePlayers.get(playerId);
		// The null check comes before unboxing, because converting a null Integer to int would
		// throw a NullPointerException.
		return oppositePlayer != null ? oppositePlayer : 0;
	}

}
