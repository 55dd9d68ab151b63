/*
 * Maps a boss's advertising, innovation and yield levels (1 to 3) to events and type tags, looking
 * bosses up by EBoss in StaticContext.bossesMap. diff compares two bosses category by category and
 * appends to each track only the events on which they differ. getEventStats reuses diff with no
 * first boss to sum, for each event, the percentages of the candidates that would bring it. Levels
 * outside 1 to 3 give no event.
 */
package com.misatra.goodwill.helpers;

import com.misatra.goodwill.StaticContext;
import com.misatra.goodwill.models.Boss;
import com.misatra.goodwill.models.EBoss;
import com.misatra.goodwill.models.EBossType;
import com.misatra.goodwill.models.EEvent;
import com.misatra.goodwill.models.GameBossChooses;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BossDiffHelper {

	public void diff(EBoss first, EBoss second, List<EEvent> eventsTrack1, List<EEvent> eventsTrack2) {
		diff(StaticContext.bossesMap.get(first), StaticContext.bossesMap.get(second), eventsTrack1, eventsTrack2);
	}

	public void diff(Boss firstBoss, EBoss second, List<EEvent> eventsTrack1, List<EEvent> eventsTrack2) {
		diff(firstBoss, StaticContext.bossesMap.get(second), eventsTrack1, eventsTrack2);
	}

	/**
	 * Example: with advertising 2 and equal yield on both bosses, innovation 1 against 3 adds
	 * INNOVATION1 to eventsTrack1 and INNOVATION3 to eventsTrack2, and nothing for advertising or
	 * yield.
	 */
	public static void diff(Boss firstBoss, Boss secondBoss, List<EEvent> eventsTrack1, List<EEvent> eventsTrack2) {
		if (firstBoss != null && secondBoss != null) {
			EEvent eventA1 = getAdvertising(firstBoss);
			EEvent eventI1 = getInnovation(firstBoss);
			EEvent eventY1 = getYield(firstBoss);
			EEvent eventA2 = getAdvertising(secondBoss);
			EEvent eventI2 = getInnovation(secondBoss);
			EEvent eventY2 = getYield(secondBoss);
			// Enum constants compare by identity, so equal levels add nothing, and a level present
			// on only one side adds just that side's event.
			if (eventA1 != eventA2) {
				if (eventA1 != null) {
					eventsTrack1.add(eventA1);
				}
				if (eventA2 != null) {
					eventsTrack2.add(eventA2);
				}
			}
			if (eventI1 != eventI2) {
				if (eventI1 != null) {
					eventsTrack1.add(eventI1);
				}
				if (eventI2 != null) {
					eventsTrack2.add(eventI2);
				}
			}
			if (eventY1 != eventY2) {
				if (eventY1 != null) {
					eventsTrack1.add(eventY1);
				}
				if (eventY2 != null) {
					eventsTrack2.add(eventY2);
				}
			}
		} else if (firstBoss != null) {
			// With one boss missing, every event of the other goes to its track; when both are
			// null, getEvents(null) returns an empty list and nothing is added.
			eventsTrack1.addAll(getEvents(firstBoss));
		} else {
			eventsTrack2.addAll(getEvents(secondBoss));
		}
	}

	/**
	 * Events come in the order advertising, innovation, yield, skipping absent levels.
	 */
	public static List<EEvent> getEvents(final Boss boss) {
		List<EEvent> results = new ArrayList<EEvent>();
		if (boss != null) {
			EEvent eventA1 = getAdvertising(boss);
			EEvent eventI1 = getInnovation(boss);
			EEvent eventY1 = getYield(boss);
			if (eventA1 != null) {
				results.add(eventA1);
			}
			if (eventI1 != null) {
				results.add(eventI1);
			}
			if (eventY1 != null) {
				results.add(eventY1);
			}
		}
		return results;
	}

	/* classifies the boss by salary level and event levels */
	public static List<EBossType> getBossType(final Boss boss) {
		List<EBossType> results = new ArrayList<EBossType>();
		if (boss != null) {
			// Only salaries 0, 5, 10 and 15 get a salary tag; any other salary adds none.
			switch (boss.getSalary()) {
			case 5:
				results.add(EBossType.SALARY_LOW);
				break;
			case 10:
				results.add(EBossType.SALARY_MEDIUM);
				break;
			case 15:
				results.add(EBossType.SALARY_HIGH);
				break;
			case 0:
				results.add(EBossType.SALARY_NONE);
				break;

			}
			// Event tags follow the salary tag in the order advertising, innovation, yield.
			EEvent eventA1 = getAdvertising(boss);
			EEvent eventI1 = getInnovation(boss);
			EEvent eventY1 = getYield(boss);
			if (eventA1 != null) {
				switch (eventA1) {
				case ADVERTISING1:
					results.add(EBossType.ADVERTISING1);
					break;
				case ADVERTISING2:
					results.add(EBossType.ADVERTISING2);
					break;
				case ADVERTISING3:
					results.add(EBossType.ADVERTISING3);
					break;
				}
			}
			if (eventI1 != null) {
				switch (eventI1) {
				case INNOVATION1:
					results.add(EBossType.INNOVATION1);
					break;
				case INNOVATION2:
					results.add(EBossType.INNOVATION2);
					break;
				case INNOVATION3:
					results.add(EBossType.INNOVATION3);
					break;
				}
			}
			if (eventY1 != null) {
				switch (eventY1) {
				case YIELD1:
					results.add(EBossType.YIELD1);
					break;
				case YIELD2:
					results.add(EBossType.YIELD2);
					break;
				case YIELD3:
					results.add(EBossType.YIELD3);
					break;
				}
			}
		}
		return results;
	}

	public static EEvent getAdvertising(final EBoss b) {
		return getAdvertising(StaticContext.bossesMap.get(b));
	}

	/**
	 * Returns null for a null boss or a level outside 1 to 3; getInnovation and getYield follow
	 * the same rule.
	 */
	public static EEvent getAdvertising(final Boss boss) {
		if (boss != null) {
			switch (boss.getAdvertising()) {
			case 1:
				return EEvent.ADVERTISING1;
			case 2:
				return EEvent.ADVERTISING2;
			case 3:
				return EEvent.ADVERTISING3;
			}
		}
		return null;
	}

	public static EEvent getInnovation(final EBoss b) {
		return getInnovation(StaticContext.bossesMap.get(b));
	}

	protected static EEvent getInnovation(final Boss boss) {
		if (boss != null) {
			switch (boss.getInnovation()) {
			case 1:
				return EEvent.INNOVATION1;
			case 2:
				return EEvent.INNOVATION2;
			case 3:
				return EEvent.INNOVATION3;
			}
		}
		return null;
	}

	public static EEvent getYield(final EBoss b) {
		return getYield(StaticContext.bossesMap.get(b));
	}

	protected static EEvent getYield(final Boss boss) {
		if (boss != null) {
			switch (boss.getYield()) {
			case 1:
				return EEvent.YIELD1;
			case 2:
				return EEvent.YIELD2;
			case 3:
				return EEvent.YIELD3;
			}
		}
		return null;
	}

	public Map<EEvent, Integer> getEventStats(EBoss oldBoss, List<GameBossChooses> bossesChoices) {
		return getEventStats(StaticContext.getBoss(oldBoss), bossesChoices);
	}

	protected Map<EEvent, Integer> getEventStats(Boss oldBoss, List<GameBossChooses> bossesChoices) {
		Map<EEvent, Integer> results = new HashMap<EEvent, Integer>();

		if (bossesChoices != null) {
			for (GameBossChooses e : bossesChoices) {
				List<EEvent> eventsTrack1 = new ArrayList<EEvent>(), eventsTrack2 = new ArrayList<EEvent>();
				// With no first boss, diff sends every event of the candidate to eventsTrack2.
				diff((EBoss) null, e.getBoss(), eventsTrack1, eventsTrack2);
				for (EEvent f : eventsTrack2) {
					Integer i = results.get(f);
					// Example: two candidates at 40 and 30 percent that both bring YIELD2 give
					// YIELD2 a total of 70.
					results.put(f, i == null ? new Integer(e.getPercentage()) : i.intValue() + e.getPercentage());
				}
			}
		}

		return results;
	}

}
