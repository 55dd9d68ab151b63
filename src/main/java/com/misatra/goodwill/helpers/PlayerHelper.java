/*
 * Normalizes prices to even numbers within configured bounds.
 */
package com.misatra.goodwill.helpers;

import com.misatra.goodwill.StaticContext;

import java.math.BigDecimal;

public class PlayerHelper
{
	
	public static BigDecimal TWO = BigDecimal.valueOf(2);
	public static int normalizePrice(int price) {
		return normalizePrice(price, 1);
	}
	
	/**
	 * Clamps to StaticContext's bounds, halves at scale 0 with the given BigDecimal rounding mode,
	 * then doubles. The default mode 1 is ROUND_DOWN, so 15 becomes 14.
	 */
	public static int normalizePrice(int price, int roundingMode) {
		price = Math.max(Math.min(price, StaticContext.maxPrice), StaticContext.minPrice);
		
		BigDecimal b = BigDecimal.valueOf(price);	
		b = b.divide(TWO, roundingMode);
		return b.intValue() * 2;
	}
	
}
