package com.misatra.goodwill.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.misatra.goodwill.models.Pricing;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class PricingHelperTest {

	private static Pricing p(String name, int price, int stock, int cash) {
		return new Pricing(0, name, price, stock, cash);
	}

	private static int fixing(Pricing... pricings) {
		return PricingHelper.getFixing(new ArrayList<>(Arrays.asList(pricings)));
	}

	@Test
	public void priceHalvesTheGapTruncatingTowardZero() {
		assertEquals(12, PricingHelper.getPrice(10, 15));
		assertEquals(13, PricingHelper.getPrice(15, 10));
		assertEquals(10, PricingHelper.getPrice(10, 10));
	}

	@Test
	public void fixingIsTheStockWeightedAverageOfHoldersWhoCanPayTheMidpoint() {
		// seller 10, buyer 16 (the poor 30 bidder cannot pay the midpoint 20): midpoint 13.
		// Counted: 10 x2, 12 x1, 14 x1 (cash 14 >= 13); the buyers hold no stock. 46 / 4 = 11.5 -> 12.
		Pricing seller = p("S", 10, 2, 100);
		List<Pricing> list = new ArrayList<>(Arrays.asList(p("P", 30, 0, 15), p("H2", 14, 1, 14),
				p("R", 16, 0, 100), seller, p("H", 12, 1, 100)));
		assertEquals(12, PricingHelper.getFixing(list));
		// the caller's list is sorted in place by price
		assertSame(seller, list.get(0));
		assertEquals(30, list.get(4).getPricing());
		assertSame(seller, PricingHelper.getFirstSeller(list));
		assertEquals(16, PricingHelper.getFirstBuyer(list, 10).getPricing());

		// a holder whose cash is below the midpoint is left out: 10 x2 only
		assertEquals(10, fixing(p("S", 10, 2, 100), p("H", 14, 1, 12), p("R", 20, 0, 100)));
		// half rounds up: (12 + 13) / 2 = 12.5 -> 13
		assertEquals(13, fixing(p("A", 12, 1, 100), p("B", 13, 1, 100)));
		// a lone holder is its own buyer
		assertEquals(10, fixing(p("S", 10, 3, 100)));
	}

	@Test
	public void fixingTiesAndMissingSidesGiveZeroOrTheFirstEntry() {
		Pricing first = p("A", 10, 1, 100), second = p("B", 10, 1, 100);
		assertSame(first, PricingHelper.getFirstSeller(Arrays.asList(first, second)));
		assertSame(first, PricingHelper.getFirstBuyer(Arrays.asList(first, second), 10));

		assertEquals(0, PricingHelper.getFixing(null));
		assertEquals(0, PricingHelper.getFixing(new ArrayList<Pricing>()));
		// no seller: nobody holds stock
		assertEquals(0, fixing(p("A", 10, 0, 100), p("B", 20, 0, 100)));
		// no buyer: nobody can pay the midpoint
		assertEquals(0, fixing(p("S", 10, 2, 5), p("B", 20, 0, 5)));
	}
}
