/*
 * Boss lookups and scoring for picking and evaluating bosses, where null and EBoss.NULL both mean
 * no boss. The resource a company drops is found either as the first duplicate or through a boss's
 * innovation policies, and innovationTarget names its replacement. computePerformanceIndicator
 * weights the global event percentages matching a boss's levels and adds the innovation price gain
 * when the company holds a resource the boss converts. computeAverageSalary caches its result in a
 * static field shared by all callers.
 */
package com.misatra.goodwill.helpers;

import com.misatra.goodwill.StaticContext;
import com.misatra.goodwill.models.Boss;
import com.misatra.goodwill.models.Company;
import com.misatra.goodwill.models.Context;
import com.misatra.goodwill.models.EBoss;
import com.misatra.goodwill.models.EResource;
import com.misatra.goodwill.models.EventsStatistics;
import com.misatra.goodwill.models.InnovationPolicy;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BossHelper {

	/**
	 * Cache for computeAverageSalary, where 0 means not yet computed.
	 */
	public static double averageSalary = 0;

	public static boolean isBoss(final EBoss eBoss) {
		return eBoss != null && eBoss != EBoss.NULL;
	}

	public static Boss getBoss(final EBoss eBoss) {
		return isBoss(eBoss) ? StaticContext.getBoss(eBoss) : null;
	}

	public static EResource removeResourceWhenOptimizing(final Company company) {
		if (company != null) {
			Set<EResource> set = new HashSet<EResource>();

			// Returns the first resource seen a second time, e.g. A for A, B, A; null when all
			// differ or the company is null.
			for (EResource e : company.getResources()) {
				if (set.contains(e)) {
					return e;
				}
				set.add(e);
			}
		}
		return null;
	}

	public static EResource removeResourceWhenInnovating(Boss boss, Company company) {
		// A boss without innovation removes nothing; once the boss innovates, company must be
		// non-null. Policy 1 is checked against every resource before policy 2.
		if (boss != null && boss.getInnovation() > 0) {
			List<EResource> resources = company.getResources();

			if (boss != null && boss.getInnovationPolicy1() != null) {
				for (EResource e : resources) {
					if (e == boss.getInnovationPolicy1().getFrom()) {
						return e;
					}
				}
			}
			if (boss != null && boss.getInnovationPolicy2() != null) {
				for (EResource e : resources) {
					if (e == boss.getInnovationPolicy2().getFrom()) {
						return e;
					}
				}
			}
		}

		return null;
	}

	/** The resource that replaces the one removeResourceWhenInnovating returned: the target of the policy it matched. */
	public static EResource innovationTarget(Boss boss, EResource removed) {
		// Requires that removed came from removeResourceWhenInnovating: when policy 1 does not
		// match, policy 2 is used and must be non-null.
		final InnovationPolicy policy1 = boss.getInnovationPolicy1();
		return (policy1 != null && policy1.getFrom() == removed ? policy1 : boss.getInnovationPolicy2()).getTo();
	}

	public static double computePerformanceIndicator(Boss boss, EventsStatistics globalStats) {
		return computePerformanceIndicator(boss, true, globalStats, 30, 30);
	}

	/**
	 * The advertising level picks a market share percentage weighted by adWeight, and the yield
	 * level picks an optimization percentage weighted by optWeight; other levels or a null boss
	 * add nothing.
	 */
	public static double computePerformanceIndicator(Boss boss, boolean optimization, EventsStatistics globalStats,
			int adWeight, int optWeight) {
		double result = 0;

		if (boss != null) {
			switch (boss.getAdvertising()) {
			case 1:
				result += globalStats.getMarketShare1EventsPercentage() * adWeight;
				break;
			case 2:
				result += globalStats.getMarketShare2EventsPercentage() * adWeight;
				break;
			case 3:
				result += globalStats.getMarketShare3EventsPercentage() * adWeight;
				break;
			}

			switch (boss.getYield()) {
			case 1:
				result += globalStats.getOptimization1EventsPercentage() * optWeight;
				break;
			case 2:
				result += globalStats.getOptimization2EventsPercentage() * optWeight;
				break;
			case 3:
				result += globalStats.getOptimization3EventsPercentage() * optWeight;
				break;
			}
		}

		return result;
	}

	public static int computePerformanceIndicator(Company company, Boss boss, EventsStatistics globalStats,
			Context context) {
		return computePerformanceIndicator(company, boss, globalStats, 60, 50, context);
	}

	public static int computePerformanceIndicator(Company company, Boss boss, EventsStatistics globalStats, int adWeight,
			int optWeight, Context context) {
		// company must be non-null here, while boss may be null.
		double result = computePerformanceIndicator(boss, company.isOptimizable(), globalStats, adWeight, optWeight);

		EResource removedResource = BossHelper.removeResourceWhenInnovating(boss, company);
		if (boss != null && boss.getInnovation() > 0 && removedResource != null) {
			final int removedResourcePrice = context.getPrice(removedResource);
			final int newInnovationResourcePrice = context.getPrice(innovationTarget(boss, removedResource));
			// Example: a removed resource priced 8 replaced by one priced 4 gives 1.5 * 4 = 6,
			// weighted by the innovation event percentage for the boss's level; a dearer target
			// makes the term negative.
			double deltaValuation = 1.5 * (removedResourcePrice - newInnovationResourcePrice);

			switch (boss.getInnovation()) {
			case 1:
				result += globalStats.getInnovation1EventsPercentage() * deltaValuation;
				break;
			case 2:
				result += globalStats.getInnovation2EventsPercentage() * deltaValuation;
				break;
			case 3:
				result += globalStats.getInnovation3EventsPercentage() * deltaValuation;
				break;
			}
		}

		return BasicHelper.round(result);
	}

	/**
	 * Null sorts as EBoss.NULL, then constants order by enum declaration order.
	 */
	public static int compare(EBoss o1, EBoss o2) {
		o1 = o1 == null ? EBoss.NULL : o1;
		o2 = o2 == null ? EBoss.NULL : o2;
		return Integer.compare(o1.ordinal(), o2.ordinal());
	}

	public static double computeAverageSalary() {
		// Because 0 marks an empty cache, a real average of 0 is recomputed on every call.
		if (averageSalary == 0) {
			int total = 0;
			for (Boss b : StaticContext.bosses) {
				total += b.getSalary();
			}
			// Integer division keeps two truncated decimals: salaries 5, 10 and 10 give 2500 / 3 =
			// 833, then 8.33. An empty boss list makes this division throw ArithmeticException.
			averageSalary = BasicHelper.round(total * 100 / StaticContext.bosses.size());
			averageSalary = averageSalary / 100;
		}

		return averageSalary;
	}
	/**
	 * No boss means a salary of 0.
	 */
	public static int getBossSalary(EBoss someBoss){
		return BossHelper.isBoss(someBoss)? BossHelper.getBoss(someBoss).getSalary() : 0;
	}
}
