package com.misatra.goodwill.src.main.java.interfaces;

import com.misatra.goodwill.src.main.java.BillingProduct;
import com.misatra.gwlib.domain.dto.PurchaseResultDto;

import java.util.ArrayList;
import java.util.List;

public interface ISteamer {
    /**
     * Reports whether a user is currently signed in.
     */
    boolean amIConnected();
    String getEmail();
    String getIdToken();
    void sendFirebaseToken(String token);
    void signIn();
    void signOut();
    void prefsAreInitialized();
    /**
     * Registers the listener that receives sign-in, sign-out and sign-in error events.
     */
    void setSignInCallback(ICallbackSteamerSignInOut signInCallback);

    /**
     * Get the billing products.
     * @param productIds are the library products id.
     * @param inappCallback is the products call back*/
    void getBillingProducts(List<String> productIds, ICallback<ArrayList<BillingProduct>> inappCallback);

    /**
     * Initiate the buy process.
     * @param productId is the library product_id of the desired product.
     * @param productCallback is the call back that returns the purchase result.*/
    void buyProduct(String productId, ICallback<PurchaseResultDto> productCallback);

    String[] getTutoConfig(int tutoNum, int step);
}
