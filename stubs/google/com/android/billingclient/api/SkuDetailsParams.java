// Stand-in for Google Play Billing's SkuDetailsParams: the SKUs and product type a catalogue query asks for.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public class SkuDetailsParams {
    private final List<String> skus;
    private final String skuType;

    private SkuDetailsParams(List<String> skus, String skuType) {
        this.skus = skus;
        this.skuType = skuType;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Package-private here, unlike Play Billing, where both getters are public.
     */
    List<String> getSkusList() { return skus; }
    String getSkuType() { return skuType; }

    public static class Builder {
        private List<String> skus;
        private String skuType;

        private Builder() {}

        public Builder setSkusList(List<String> skus) {
            this.skus = skus == null ? null : new ArrayList<String>(skus);
            return this;
        }

        public Builder setType(String skuType) {
            this.skuType = skuType;
            return this;
        }

        public SkuDetailsParams build() {
            return new SkuDetailsParams(skus, skuType);
        }
    }
}
