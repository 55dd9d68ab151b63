/*
 * Integer percentage math over News effective percentages. And multiplies like probabilities with
 * truncation, so 50 and 50 give 25. Or keeps the larger.
 */
package com.misatra.goodwill.helpers;

import com.misatra.goodwill.models.News;

public class PercentageHelper {
	public static int Get (News news) {
		return news.getEffectivePercentage();
	}
	
	public static int And (News n1, News n2) {
		return And(Get(n1), Get(n2));
	}
	
	public static int Or (News n1, News n2) {
		return Or(Get(n1), Get(n2));
	}
	
	public static int And (int p1, int p2) {
		return p1 * p2 / 100;
	}
	
	public static int Or (int p1, int p2) {
		return Math.max(p1, p2);
	}
}
