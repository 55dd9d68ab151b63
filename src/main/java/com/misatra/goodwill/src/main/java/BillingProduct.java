/*
 * Plain data holder for one purchasable item, with its price kept as text.
 */
package com.misatra.goodwill.src.main.java;

public class BillingProduct {
    public String sku;
    public String title;
    public String description;
    public String price;
}
