/*
 * Picks every decision at random. Both price asks return a tenth of the company valuation plus a
 * random offset of up to twice the remaining years, normalized through normalizePrice. Buyers,
 * sellers and a single boss are drawn uniformly from the offered lists.
 */
package com.misatra.goodwill.players;

import com.misatra.goodwill.models.BossChoose;
import com.misatra.goodwill.models.Context;
import com.misatra.goodwill.models.EBoss;
import com.misatra.goodwill.models.ECompany;
import com.misatra.goodwill.models.EPlayerStrategy;
import com.misatra.goodwill.models.Pricing;

import java.util.Arrays;
import java.util.List;

/**
 * A bot player that does random decisions
 *
 */
public class RandomBotPlayer extends CommonBotPlayer {

	public RandomBotPlayer(int maxDepth, EPlayerStrategy strategy, String name) {
		super(maxDepth, strategy, name, false);
	}

	@Override
	public int askFirstPrice(ECompany company, Context context) {
		// Offset lies in 0..2*remainingYears: valuation 200 with 3 years left gives 20 plus 0..6,
		// so 20..26 before normalizing.
		return normalizePrice(context.getCompany(company).getValuation() / 10 + rand.nextInt(context.getRemainingYears() * 2 + 1));
	}

	@Override
	public int askSecondPrice(ECompany company, List<Pricing> pricings, Context context) {
		return normalizePrice(context.getCompany(company).getValuation() / 10 + rand.nextInt(context.getRemainingYears() * 2 + 1));
	}

	@Override
	public Pricing chooseBuyer(ECompany company, List<Pricing> pricings, Context context) {
		// Requires a non-empty list, since nextInt rejects a zero bound.
		return pricings.get(rand.nextInt(pricings.size()));
	}

	@Override
	public Pricing chooseSeller(ECompany company, List<Pricing> pricings, Context context) {
		return pricings.get(rand.nextInt(pricings.size()));
	}

	@Override
	public List<BossChoose> chooseBossForCompany(ECompany company, EBoss boss, List<EBoss> availableBosses, Context context) {
		// One boss takes the whole 100; availableBosses must be non-empty.
		return Arrays.asList(new BossChoose(availableBosses.get(rand.nextInt(availableBosses.size())), 100));
	}
}
