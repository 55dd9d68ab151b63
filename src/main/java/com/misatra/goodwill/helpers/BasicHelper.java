/*
 * Integer rounding helpers using BigDecimal half-up rounding; valuation2Price first divides by
 * ten, so 25 becomes 3 and 24 becomes 2.
 */
package com.misatra.goodwill.helpers;

import java.math.BigDecimal;

public class BasicHelper {

	public static int valuation2Price(final int valuation) {
		return new BigDecimal(valuation).divide(BigDecimal.TEN).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
	}

	public static int round(final double x) {
		return new BigDecimal(x).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
	}
}
