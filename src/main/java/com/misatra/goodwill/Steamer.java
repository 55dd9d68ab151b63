/*
 * Connects the game to Google sign-in, Google Play in-app billing and a server endpoint that
 * stores the player's Firebase push token. The constructor builds the sign-in client, the shared
 * request queue and a billing client whose listener sends each completed purchase to
 * createGame.submitPurchase. Billing connects only when prefsAreInitialized is called, and that
 * call also sends any Firebase token that arrived earlier. getBillingProducts must run before
 * buyProduct, because buying looks up the SkuDetails cached by the latest product query. Sign-in
 * goes from signIn through the host activity's onActivityResult to handleSignInResult, which
 * reports to the callback set by setSignInCallback.
 */
package com.misatra.goodwill;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.misatra.goodwill.src.main.java.BillingProduct;
import com.misatra.goodwill.src.main.java.Goodwill;
import com.misatra.goodwill.src.main.java.interfaces.ICallback;
import com.misatra.goodwill.src.main.java.interfaces.ICallbackSteamerSignInOut;
import com.misatra.goodwill.src.main.java.interfaces.ICreateGame;
import com.misatra.goodwill.src.main.java.interfaces.ISteamer;
import com.misatra.gwlib.domain.dto.PurchaseResultDto;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class Steamer implements ISteamer {

    private Activity mActivity;
    private GoogleSignInClient mGoogleSignInClient;
    /**
     * Request code passed to startActivityForResult; onActivityResult acts only on results
     * carrying this same code.
     */
    private static final int RC_SIGN_IN = 1717;
    private ICallbackSteamerSignInOut signInOutCb;
    private BillingClient billingClient;
    private GoogleSignInAccount account;
    private ICreateGame createGame;
    /**
     * Static so that the static submitFirebaseToken can hold a token that arrives before
     * preferences are ready; each new Steamer resets both fields, and makes the one request
     * queue that every token submission goes through.
     */
    private static String firebaseTokenToBeSync;
    private static boolean prefsInitialized;
    private static RequestQueue queue;
    /**
     * Set by getBillingProducts to the price-sorted result list; while it is still null,
     * buyProduct reports an error without launching a billing flow.
     */
    private List<SkuDetails> lastSkuDetailsRetrieved;
    /**
     * Callback of the latest buyProduct call; launchBillingFlow returns no outcome, so the billing
     * listener reports the purchase result here later.
     */
    private ICallback<PurchaseResultDto> purchaseResult;

    Steamer(Activity a,ICreateGame createGame){
        this.createGame = createGame;
        mActivity = a;
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken("YOUR_OAUTH_CLIENT_ID.apps.googleusercontent.com")
                .requestEmail()
                .build();
        firebaseTokenToBeSync = "";
        prefsInitialized = false;
        queue = Volley.newRequestQueue(a);
        lastSkuDetailsRetrieved = null;
        purchaseResult = null;
        mGoogleSignInClient = GoogleSignIn.getClient(a, gso);
        billingClient = BillingClient.newBuilder(mActivity).enablePendingPurchases()
                .setListener(new PurchasesUpdatedListener() {
                    @Override
                    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                        // An OK result can still carry a null purchase list, so both checks are
                        // needed before looping.
                        if (billingResult.getResponseCode() == (BillingClient.BillingResponseCode.OK) && purchases != null) {
                            for (Purchase purchase : purchases) {
                                // Each purchase goes to the game server with the player's goodwill
                                // id and server key, and the server's answer goes to the callback
                                // stored by the last buyProduct.
                                createGame.submitPurchase(purchase.getSku(), Goodwill.getGoodwillId(), Goodwill.getServerKey(),purchase.getPurchaseToken(), purchaseResult);
                            }
                        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                            // Handle an error caused by a user cancelling the purchase flow.
                            if ( purchaseResult !=  null) purchaseResult.error();
                        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                            // When Play reports the item as already owned, checkPurchases
                            // resubmits every owned purchase and consumes it, relaying each
                            // outcome to the current purchaseResult instead of failing.
                            checkPurchases(new ICallback<PurchaseResultDto>() {
                                @Override
                                public void complete(PurchaseResultDto dto) {Steamer.this.purchaseResult.complete(dto);}
                                @Override
                                public void error() {Steamer.this.purchaseResult.error();}
                            });
                        } else {
                            // Handle any other error codes.
                            if ( purchaseResult !=  null) purchaseResult.error();
                        }
                    }
                }).build();
    }

    /**
     * Before prefs are ready the token is only held, and prefsAreInitialized sends it later; a
     * second early call overwrites the first, so only the latest token is sent.
     */
    static void submitFirebaseToken(Context context,  String token){
        if (prefsInitialized) sendFirebaseTokenStatic(context,Goodwill.getGoodwillId(),Goodwill.getServerKey(), token);
        else                  Steamer.firebaseTokenToBeSync = token;
    }

    @Override
    public void sendFirebaseToken(final String token) {
        sendFirebaseTokenStatic(mActivity,Goodwill.getGoodwillId(),Goodwill.getServerKey(), token);
    }

    public static void sendFirebaseTokenStatic(Context context, String goodwillId, final int serverKey, final String token){
        // With an empty goodwill id no request is made and the stored token is left as it is.
        if ("".equals(goodwillId)) return;
        // The token travels in the URL path: id "abc", key 7 and token "t1" give baseUrl +
        // "player/firebase/abc/7/t1".
        String url = NetworkGame.baseUrl + "player/firebase/"+goodwillId+"/"+serverKey+"/"+token;
        StringRequest stringRequest = new StringRequest(Request.Method.PUT, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The token is stored only after the server accepts the PUT; on any error the
                // stored token is reset to empty.
                Goodwill.setFirebaseToken(token);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Goodwill.setFirebaseToken("");
            }
        });
        queue.add(stringRequest);
    }

    @Override
    public void prefsAreInitialized() {
        // The flag is set before submitFirebaseToken runs, so the held token is sent rather than
        // held again.
        prefsInitialized = true;
        // The billing connection starts only here, so its purchase check happens after prefs are
        // ready.
        initializeBilling();
        if (!"".equals(firebaseTokenToBeSync)) {
            submitFirebaseToken(mActivity,firebaseTokenToBeSync);
        }
    }

    @Override
    public void buyProduct(String sku, ICallback<PurchaseResultDto> purchaseResult){
        if (lastSkuDetailsRetrieved == null) {
            if (purchaseResult != null) purchaseResult.error();
            return;
        }
        this.purchaseResult = purchaseResult;
        SkuDetails sd= null;
        // Linear search of the cached list by sku id; the first match is used.
        for (SkuDetails s : lastSkuDetailsRetrieved) if (s.getSku().equals(sku)) { sd = s; break; }
        if (sd == null) {
            purchaseResult.error();
            return;
        }
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(sd)
                .build();
        // The outcome arrives asynchronously in the PurchasesUpdatedListener built in the
        // constructor.
        billingClient.launchBillingFlow(mActivity, billingFlowParams);
    }

    @Override
    public String[] getTutoConfig(int tutoNum, int step) {
        // For tuto 2 and step 3 this looks up the string-array "tuto2step3"; an id of 0 means
        // no such resource, and null is returned.
        int res = mActivity.getResources().getIdentifier("tuto" + tutoNum + "step"+step, "array", mActivity.getPackageName());
        if (res == 0) return null;
        return mActivity.getResources().getStringArray(res);
    }

    @Override
    public void getBillingProducts(List<String> skus, final ICallback<ArrayList<BillingProduct>> callback){
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        // Only one-time in-app products are queried, the same type checkPurchases reads back.
        params.setSkusList(skus).setType(BillingClient.SkuType.INAPP);
        billingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                        // A null list reports an error and leaves the cache unchanged; an empty
                        // list completes with an empty product list and empties the cache, after
                        // which buyProduct errors for every sku.
                        if (skuDetailsList == null) callback.error();
                        else {
                            ArrayList<BillingProduct> lst = new ArrayList<BillingProduct>();
                            // Cheapest products first
                            Collections.sort(skuDetailsList, new Comparator<SkuDetails>() {
                                public int compare(SkuDetails o1, SkuDetails o2) {
                                    // The long micro prices are compared directly rather than
                                    // subtracted and cast to int, so large differences cannot
                                    // overflow; 990000 (0.99) sorts before 1990000 (1.99).
                                    if (o1.getPriceAmountMicros() == o2.getPriceAmountMicros())    return 0;
                                    return o1.getPriceAmountMicros() < o2.getPriceAmountMicros() ? -1 : 1;
                                }
                            });
                            // The cache is replaced by the sorted list, so buyProduct only sees
                            // SKUs from the latest query.
                            lastSkuDetailsRetrieved = skuDetailsList;
                            for (SkuDetails skuDetails : skuDetailsList) {
                                BillingProduct b = new BillingProduct();
                                b.sku = skuDetails.getSku();
                                // Strips the " (Goodwill)" suffix from the store title, so "Coins
                                // (Goodwill)" becomes "Coins".
                                b.title = skuDetails.getTitle().replace(" (Goodwill)","");
                                b.description = skuDetails.getDescription();
                                b.price = skuDetails.getPrice();
                                lst.add(b);
                            }
                            callback.complete(lst);
                        }
                    }
                });
    }

    void checkPurchases(final ICallback<PurchaseResultDto> cbPRD) {
        // For an unregistered player nothing is submitted and the callback is never called.
        if (!Goodwill.isRegistered()) return;
        // This synchronous query needs a connected billing client, which is why initializeBilling
        // calls it from onBillingSetupFinished.
        Purchase.PurchasesResult purchases = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
        List<Purchase> li = purchases.getPurchasesList();
        if (li != null) for (final Purchase purchase : li) {
            // Pending purchases are skipped here; they reach the purchase listener once their
            // state changes.
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                createGame.submitPurchase(purchase.getSku(), Goodwill.getGoodwillId(), Goodwill.getServerKey(),purchase.getPurchaseToken(),new ICallback<PurchaseResultDto>() {
                    @Override
                    public void complete(final PurchaseResultDto purchaseResultDto) {
                        // Only server results -1 and 0 lead to consuming the purchase and
                        // notifying cbPRD; any other result leaves the purchase unconsumed and the
                        // callback silent.
                        if (purchaseResultDto.getResult() == -1 || purchaseResultDto.getResult() == 0) {
                            ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                            ConsumeResponseListener listener = new ConsumeResponseListener() {
                                @Override
                                public void onConsumeResponse(BillingResult billingResult, String s) {
                                    // The callback fires once the consume call answers, whatever
                                    // billing result it carries.
                                    if (cbPRD != null) cbPRD.complete(purchaseResultDto);
                                }
                            };
                            billingClient.consumeAsync(consumeParams, listener);
                        }
                    }
                    @Override
                    public void error() {
                        System.out.println("tmpAA error");
                        if (cbPRD != null) cbPRD.error();
                    }
                });
            }
        }
    }

    void initializeBilling(){
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Only a successful setup triggers the purchase check, and it passes a null
                // callback because no caller is waiting on it.
                if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                    // The BillingClient is ready. You can query purchases here.
                    checkPurchases(null);
                }
                System.out.println("tmp onBillingSetupFinished : " + billingResult.getResponseCode());
            }
            @Override
            public void onBillingServiceDisconnected() {
                System.out.println("tmp onBillingServiceDisconnected");
            }
        });
    }

    /**
     * The host activity must forward its own onActivityResult here for sign-in to complete.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }
    }

    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            // getResult throws ApiException when sign-in failed; the catch clears account, so
            // getIdToken and getEmail then return null.
            account = completedTask.getResult(ApiException.class);
            if (account == null) this.signInOutCb.error("");
            else if (this.signInOutCb != null) this.signInOutCb.complete(account.getIdToken());
        } catch (ApiException e) {
            account = null;
            if (this.signInOutCb != null) this.signInOutCb.error(e.getLocalizedMessage());
        }
    }

    @Override
    public void signIn() {
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        // The result comes back to the activity's onActivityResult, not to this method.
        mActivity.startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    @Override
    public void signOut() {
        mGoogleSignInClient.signOut()
                        .addOnCompleteListener(mActivity,new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(Task<Void> task) {signInOutCb.out();}
                        });
    }

    @Override
    public boolean amIConnected() {
        // Reloads the cached account on each call, so getIdToken and getEmail reflect the latest
        // sign-in or the latest call to this method.
        account = GoogleSignIn.getLastSignedInAccount(mActivity);
        return account != null;
    }

    @Override
    public String getIdToken(){
        // Returns null while no account is cached.
        if (account != null) return account.getIdToken();
        return null;
    }

    @Override
    public String getEmail(){
        if (account != null) return account.getEmail();
        return null;
    }

    @Override
    public void setSignInCallback(ICallbackSteamerSignInOut cb) {
        // Must be set before signIn or signOut, since their results are reported only through this
        // callback.
        this.signInOutCb = cb;
    }

}
