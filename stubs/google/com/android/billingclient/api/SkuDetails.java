// Stand-in for Google Play Billing's SkuDetails: one entry of the billing stand-in's fixed catalogue.
package com.android.billingclient.api;

public class SkuDetails {
    private final String sku;
    private final String title;
    private final String description;
    private final String price;
    private final long priceAmountMicros;

    /**
     * Play Billing builds it from JSON text; this stub takes fields directly.
     */
    SkuDetails(String sku, String title, String description, String price, long priceAmountMicros) {
        this.sku = sku;
        this.title = title;
        this.description = description;
        this.price = price;
        this.priceAmountMicros = priceAmountMicros;
    }

    public String getSku() { return sku; }
    public String getTitle() { return title; }
    public String getDescription() { return description; }
    public String getPrice() { return price; }
    public long getPriceAmountMicros() { return priceAmountMicros; }
}
