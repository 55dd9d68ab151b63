// Stand-in for Google Play Billing's BillingClient: connects, lists a small fixed catalogue, and never sells — every
// purchase flow ends unpaid (ERROR), and no purchase is ever owned. All answers are posted to the main looper.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {
    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;
        private BillingResponseCode() {}
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
        private SkuType() {}
    }

    // The store's in-app products: sku, title, description, price text, price in micros.
    private static final SkuDetails[] CATALOGUE = {
            new SkuDetails("gw100", "100 GW$ (Goodwill)", "Un sachet de 100 GW$", "0,99 \u20ac", 990000L),
            new SkuDetails("gw300", "300 GW$ (Goodwill)", "Une bourse de 300 GW$", "2,49 \u20ac", 2490000L),
            new SkuDetails("gw800", "800 GW$ (Goodwill)", "Un coffret de 800 GW$", "5,99 \u20ac", 5990000L),
            new SkuDetails("gw1800", "1800 GW$ (Goodwill)", "Un coffre de 1800 GW$", "11,99 \u20ac", 11990000L),
    };

    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {}

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public void startConnection(final BillingClientStateListener l) {
        main.post(new Runnable() {
            public void run() { l.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK)); }
        });
    }

    /** Answers with the catalogue entries for the asked SKUs, in the asked order; unknown SKUs are left out. */
    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener l) {
        final List<SkuDetails> found = new ArrayList<SkuDetails>();
        if (SkuType.INAPP.equals(params.getSkuType()) && params.getSkusList() != null) {
            for (String sku : params.getSkusList()) {
                for (SkuDetails d : CATALOGUE) if (d.getSku().equals(sku)) found.add(d);
            }
        }
        main.post(new Runnable() {
            public void run() { l.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), found); }
        });
    }

    /** The flow opens (OK) but always ends without a purchase: the listener gets ERROR and no purchases. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        main.post(new Runnable() {
            public void run() {
                if (listener != null) listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.ERROR), null);
            }
        });
        return new BillingResult(BillingResponseCode.OK);
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(Collections.<Purchase>emptyList());
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener l) {
        main.post(new Runnable() {
            public void run() { l.onConsumeResponse(new BillingResult(BillingResponseCode.OK), params.getPurchaseToken()); }
        });
    }
}
