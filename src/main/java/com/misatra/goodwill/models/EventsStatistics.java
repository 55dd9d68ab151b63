/*
 * Counts, over a list of events, how many effects carry each advertising, innovation and yield
 * level, and reports each count as a fraction of the number of events. computeEventsStatistics
 * builds a fresh instance, raises nbEvents once per event and passes each effect to updateStats.
 * The getters then divide each counter by nbEvents.
 */
package com.misatra.goodwill.models;

import com.misatra.goodwill.StaticContext;

import java.util.List;

public class EventsStatistics {

	/**
	 * Counts events, not effects, and serves as the shared denominator for every getter.
	 */
	protected int nbEvents;

	protected int nbEventsHavingInnovation1;

	protected int nbEventsHavingInnovation2;

	protected int nbEventsHavingInnovation3;

	protected int nbEventsHavingOptimization1;

	protected int nbEventsHavingOptimization2;

	protected int nbEventsHavingOptimization3;

	protected int nbEventsHavingMarketShare1;

	protected int nbEventsHavingMarketShare2;

	protected int nbEventsHavingMarketShare3;

	public double getInnovation1EventsPercentage() {
		// Returns a fraction, not a value times 100: 8 events with 2 innovation-1 effects give
		// 0.25. With no events it returns 0 instead of dividing by zero. Because both effects of
		// an event are counted, the result can exceed 1.
		return nbEvents > 0 ? ((double) nbEventsHavingInnovation1) / ((double) nbEvents) : 0;
	}

	public double getInnovation2EventsPercentage() {
		return nbEvents > 0 ? ((double) nbEventsHavingInnovation2) / ((double) nbEvents) : 0;
	}

	public double getInnovation3EventsPercentage() {
		return nbEvents > 0 ? ((double) nbEventsHavingInnovation3) / ((double) nbEvents) : 0;
	}

	public double getOptimization1EventsPercentage() {
		return nbEvents > 0 ? ((double) nbEventsHavingOptimization1) / ((double) nbEvents) : 0;
	}

	public double getOptimization2EventsPercentage() {
		return nbEvents > 0 ? ((double) nbEventsHavingOptimization2) / ((double) nbEvents) : 0;
	}

	public double getOptimization3EventsPercentage() {
		return nbEvents > 0 ? ((double) nbEventsHavingOptimization3) / ((double) nbEvents) : 0;
	}

	public double getMarketShare1EventsPercentage() {
		return nbEvents > 0 ? ((double) nbEventsHavingMarketShare1) / ((double) nbEvents) : 0;
	}

	public double getMarketShare2EventsPercentage() {
		return nbEvents > 0 ? ((double) nbEventsHavingMarketShare2) / ((double) nbEvents) : 0;
	}

	public double getMarketShare3EventsPercentage() {
		return nbEvents > 0 ? ((double) nbEventsHavingMarketShare3) / ((double) nbEvents) : 0;
	}

	/**
	 * A level outside 1 to 3 adds to no counter; within one field at most one of the three tests
	 * can match.
	 */
	protected void updateStats(final EventEffect ef) {

		if (ef.getInnovation() == 1)
			nbEventsHavingInnovation1++;
		if (ef.getInnovation() == 2)
			nbEventsHavingInnovation2++;
		if (ef.getInnovation() == 3)
			nbEventsHavingInnovation3++;

		if (ef.getYield() == 1)
			nbEventsHavingOptimization1++;
		if (ef.getYield() == 2)
			nbEventsHavingOptimization2++;
		if (ef.getYield() == 3)
			nbEventsHavingOptimization3++;

		if (ef.getAdvertising() == 1)
			nbEventsHavingMarketShare1++;
		if (ef.getAdvertising() == 2)
			nbEventsHavingMarketShare2++;
		if (ef.getAdvertising() == 3)
			nbEventsHavingMarketShare3++;
	}

	public static EventsStatistics computeEventsStatistics() {

		// Uses the shared event list held by StaticContext.
		return computeEventsStatistics(StaticContext.events);
	}

	public static EventsStatistics computeEventsStatistics(final List<Event> events) {

		final EventsStatistics es = new EventsStatistics();

		for (final Event e : events) {
			es.nbEvents++;
			// Effect2 is counted only when present, so one event can add to two counters or add
			// twice to the same one.
			es.updateStats(e.getEffect1());
			if (e.hasEffect2()) {
				es.updateStats(e.getEffect2());
			}
		}

		return es;
	}
}
