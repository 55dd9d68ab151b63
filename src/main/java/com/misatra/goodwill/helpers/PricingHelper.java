/*
 * Computes a fixing price from Pricing orders. It picks the cheapest seller holding stock and the
 * highest-priced order that can afford the midpoint with it. It then averages the qualifying
 * orders' prices, weighted by stock.
 */
package com.misatra.goodwill.helpers;

import com.misatra.goodwill.models.Pricing;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.List;

public class PricingHelper {
	
	public static int getPrice(int pricingSeller, int pricingBuyer) {
		// Midpoint truncated toward zero: seller 10 and buyer 15 give 12.
		return ((pricingBuyer - pricingSeller)/2) + pricingSeller;
	}
	
	public static int getFixing(List<Pricing> pricingList) {
		int fixing = 0;
		if (pricingList != null && !pricingList.isEmpty()) {
			// Sorts the caller's list in place; the seller and buyer scans keep the earliest of
			// equal prices.
			Collections.sort(pricingList);
			
			Pricing seller = getFirstSeller(pricingList);
			
			if (seller != null) {
				Pricing buyer = getFirstBuyer(pricingList, seller.getPricing());
				
				if (buyer != null) {
					int price = getPrice(seller.getPricing(), buyer.getPricing());
					int totalStock= 0;
					int totalPrice = 0;
					
					for (Pricing pricing : pricingList) {
						// An order counts if it holds stock or bids at least the price, and only
						// when its cash covers the price.
						if (pricing.hasStock() || pricing.getPricing() >= price) {
							if (pricing.getCash() >= price) {
								totalStock += pricing.getStock();
								totalPrice += pricing.getPricing() * pricing.getStock();
							}
						}
					}
					
					if (totalStock > 0)
					{
						// Rounding mode 4 is ROUND_HALF_UP at scale 0, so 55 over 4 gives 14.
						// Fixing stays 0 without a seller, a buyer or stock.
						fixing = BigDecimal.valueOf(totalPrice).divide(BigDecimal.valueOf(totalStock), 4).intValue();
					}
				}
			}
		}
		return fixing;
	}
	
	
	public static Pricing getFirstSeller(List<Pricing> pricingList) {
		Pricing sellerPricing = null;
		
		for (Pricing pricing : pricingList) {
			if (pricing.hasStock()) {
				if (sellerPricing == null || pricing.getPricing() < sellerPricing.getPricing()) {
					sellerPricing = pricing;
				}
			}
		}
		
		return sellerPricing;
	}
	
	public static Pricing getFirstBuyer(List<Pricing> pricingList, int pricingSeller) {
		Pricing buyerPricing = null;
		
		for (Pricing pricing : pricingList) {
			int price = getPrice(pricingSeller, pricing.getPricing());
			int pricePlayerCash = pricing.getCash();
			if (pricePlayerCash >= price) {			
				if (buyerPricing == null || buyerPricing.getPricing() < pricing.getPricing()) {
					buyerPricing = pricing;
				}
			}
		}
		
		return buyerPricing;
	}
}
