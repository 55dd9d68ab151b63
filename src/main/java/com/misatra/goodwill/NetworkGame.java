/*
 * Implements IGame by talking to the game server over HTTP through a Volley request queue. Each
 * call builds a URL from the static baseUrl, which InitUrl must set first, sends one JSON request
 * with no retries, and reports back through the given callback; responses are decoded with a
 * shared Gson that understands the audit trail record subtypes. join and rejoin store the room id
 * and access id that quote, vote, getClientRoom and exit put into their URLs, so one of them must
 * run before those calls. Network failures become an error callback or a failed ActionResult
 * rather than an exception.
 */
package com.misatra.goodwill;

import android.content.Context;
import android.content.res.Resources;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.typeadapters.RuntimeTypeAdapterFactory;
import com.misatra.goodwill.models.BossChoose;
import com.misatra.goodwill.src.main.java.GWHelper;
import com.misatra.goodwill.src.main.java.Goodwill;
import com.misatra.goodwill.src.main.java.interfaces.ICallbackJoin;
import com.misatra.goodwill.src.main.java.interfaces.ICallbackResult;
import com.misatra.goodwill.src.main.java.interfaces.ICallbackRoom;
import com.misatra.goodwill.src.main.java.interfaces.ICallbackRoomCreation;
import com.misatra.goodwill.src.main.java.interfaces.IGame;
import com.misatra.gwlib.ActionResult;
import com.misatra.gwlib.audittrail.ATRAdvertising;
import com.misatra.gwlib.audittrail.ATRAvailableBossesChange;
import com.misatra.gwlib.audittrail.ATRBankruptcy;
import com.misatra.gwlib.audittrail.ATRBossMercato;
import com.misatra.gwlib.audittrail.ATRChangeBoss;
import com.misatra.gwlib.audittrail.ATRChangeCapital;
import com.misatra.gwlib.audittrail.ATRChangeMarketShare;
import com.misatra.gwlib.audittrail.ATRChangePlayerCash;
import com.misatra.gwlib.audittrail.ATRChangeResourcePrice;
import com.misatra.gwlib.audittrail.ATRCurrentCompanyChange;
import com.misatra.gwlib.audittrail.ATRDeal;
import com.misatra.gwlib.audittrail.ATRDistributeNews;
import com.misatra.gwlib.audittrail.ATRDividends;
import com.misatra.gwlib.audittrail.ATREffect;
import com.misatra.gwlib.audittrail.ATREndOfYear;
import com.misatra.gwlib.audittrail.ATREvent;
import com.misatra.gwlib.audittrail.ATRGameOver;
import com.misatra.gwlib.audittrail.ATRInnovation;
import com.misatra.gwlib.audittrail.ATRKeepBoss;
import com.misatra.gwlib.audittrail.ATRMisc;
import com.misatra.gwlib.audittrail.ATRNoDeal;
import com.misatra.gwlib.audittrail.ATRRevealBossChoices;
import com.misatra.gwlib.audittrail.ATRRevealBossChoicesAndChange;
import com.misatra.gwlib.audittrail.ATRRevealEvents;
import com.misatra.gwlib.audittrail.ATRRevealPricings;
import com.misatra.gwlib.audittrail.ATRScandal;
import com.misatra.gwlib.audittrail.ATRStart;
import com.misatra.gwlib.audittrail.ATRTaxHelp;
import com.misatra.gwlib.audittrail.ATRYield;
import com.misatra.gwlib.audittrail.AuditTrailRecord;
import com.misatra.gwlib.domain.dto.RoomCreationDto;
import com.misatra.gwlib.domain.dto.RoomDto;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkGame implements IGame {

    /**
     * One queue per instance, created from the Context passed to the constructor; requests added
     * here run and deliver their listeners asynchronously.
     */
    private RequestQueue requestQueue;
    /**
     * Stays 0 until join or rejoin sets it; calls made earlier address room 0.
     */
    private int roomId;
    /**
     * Null until join or rejoin; sent as the accessId query parameter on every room call.
     */
    private String accessId;
    /**
     * Static and package-visible, so all instances share it; every request URL starts with it, and
     * it stays null until InitUrl runs.
     */
    static String baseUrl;

    private static RetryPolicy GenerateRetryPolicy() {
        return GenerateRetryPolicy(Goodwill.NETWORKREQUESTTIMEOUT);
    }

    /**
     * Zero retries, so each request is tried once and a timeout goes straight to the error
     * listener; the timeout is in milliseconds as Volley expects, and the backoff multiplier has
     * no effect without retries.
     */
    private static RetryPolicy GenerateRetryPolicy(int timeout) {
        return new DefaultRetryPolicy(timeout,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
    }

    /**
     * Built once by init and shared across instances; the response listeners read this field
     * directly.
     */
    private static Gson gson;

    /**
     * Synchronized with a null check so concurrent first calls build the Gson only once.
     */
    private static synchronized void init() {
        // build a Gson object for audit trail replay
        if (gson == null) {
            // The adapter reads the "type" field of each AuditTrailRecord to choose its subclass
            // and writes it back when serializing; a new record subclass must be registered here
            // with its label or its JSON cannot be decoded.
            RuntimeTypeAdapterFactory<AuditTrailRecord> factory = RuntimeTypeAdapterFactory.of(AuditTrailRecord.class, "type")
                    .registerSubtype(ATRStart.class, "START")
                    .registerSubtype(ATRChangeBoss.class, "CHANGEBOSS")
                    .registerSubtype(ATRChangePlayerCash.class, "CHANGEPLAYERCASH")
                    .registerSubtype(ATRBossMercato.class, "BOSSMERCATO")
                    .registerSubtype(ATRAdvertising.class, "ADVERTISING")
                    .registerSubtype(ATRYield.class, "YIELD")
                    .registerSubtype(ATRInnovation.class, "INNOVATION")
                    .registerSubtype(ATRChangeCapital.class, "CHANGECAPITAL")
                    .registerSubtype(ATRChangeResourcePrice.class, "CHANGERESOURCEPRICE")
                    .registerSubtype(ATRChangeMarketShare.class, "CHANGEMARKETSHARE")
                    .registerSubtype(ATREffect.class, "EFFECT")
                    .registerSubtype(ATREvent.class, "EVENT")
                    .registerSubtype(ATRTaxHelp.class, "TAXHELP")
                    .registerSubtype(ATRScandal.class, "SCANDAL")
                    .registerSubtype(ATRDividends.class, "DIVIDENDS")
                    .registerSubtype(ATRRevealEvents.class, "REVEALEVENTS")
                    .registerSubtype(ATRRevealBossChoices.class, "REVEALBOSSCHOICES")
                    .registerSubtype(ATRRevealBossChoicesAndChange.class, "REVEALBOSSCHOICESANDCHANGE")
                    .registerSubtype(ATRRevealPricings.class, "REVEALPRICINGS")
                    .registerSubtype(ATRBankruptcy.class, "BANKRUPTCY")
                    .registerSubtype(ATRKeepBoss.class, "KEEPBOSS")
                    .registerSubtype(ATRAvailableBossesChange.class, "AVAILABLEBOSSESCHANGE")
                    .registerSubtype(ATRGameOver.class, "GAMEOVER")
                    .registerSubtype(ATREndOfYear.class, "ENDOFYEAR")
                    .registerSubtype(ATRMisc.class, "MISC")
                    .registerSubtype(ATRNoDeal.class, "NODEAL")
                    .registerSubtype(ATRCurrentCompanyChange.class, "CURRENTCOMPANYCHANGE")
                    .registerSubtype(ATRDistributeNews.class, "DISTRIBUTENEWS")
                    .registerSubtype(ATRDeal.class, "DEAL");
            gson = new GsonBuilder()
                    .registerTypeAdapterFactory(factory)
                    .create();
        }
    }

    /**
     * Picks the server URL resource from the env string resource, matched case-insensitively; it
     * must run before any request, since every URL is built from baseUrl.
     */
    public static void InitUrl(Context context) {
        Resources resources = context.getResources();
        String env = resources.getString(R.string.env);
        int urlId = 0;
        if (env.equalsIgnoreCase("PROD"))
            urlId = R.string.api_url_prod;
        else if (env.equalsIgnoreCase("LOCAL"))
            urlId = R.string.api_url_local;
        else if (env.equalsIgnoreCase("DEVA"))
            urlId = R.string.api_url_cheche;
        else if (env.equalsIgnoreCase("DEVB"))
            urlId = R.string.api_url_brice;
        // Android resource ids are never 0, so 0 here means env matched none of the four names;
        // startup then fails with a RuntimeException naming the value.
        if (urlId == 0)
            throw new RuntimeException("Missing resource " + env);
        baseUrl = context.getResources().getString(urlId);
        System.out.println("Base URL : " + baseUrl);
    }

    /**
     * Package-private constructor; init runs here so gson is ready before any listener below uses
     * it.
     */
    NetworkGame(Context parentContext) {
        requestQueue = Volley.newRequestQueue(parentContext);
        roomId = 0;

        init();
    }

    /**
     * Lets other classes in the package share the same Gson, building it if no instance has done
     * so yet.
     */
    static Gson getGson() {
        if (gson == null) init();
        return gson;
    }

    @Override
    public void init(int players, int bots, boolean mercato, int startingYear, String autoCompletionStrategy, int bet, boolean privateRoom, int scheduleGap, ICallbackRoomCreation callback) {
        // Room settings go as query parameters, with booleans sent as 1 or 0, plus the player
        // identity, server key and app version; autoCompletionStrategy is appended as given.
        String playCreationInfoFragment = baseUrl + "room?p=" + players + "&b=" + bots
                + "&m=" + (mercato ? 1 : 0) + "&y=" + startingYear + "&acs=" + autoCompletionStrategy
                + "&z=" + bet + "&x=" + (privateRoom ? 1 : 0) + "&s=" + scheduleGap
                + "&g=" + Goodwill.getGoodwillId() + "&k=" + Goodwill.getServerKey()
                + "&appVersion=" + Goodwill.SERVER_APP_VERSION;
        // POST with no body; the server's JSON object is mapped to RoomCreationDto, and any
        // network or HTTP error only calls callback.error(), with no details.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, playCreationInfoFragment, (String) null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                RoomCreationDto dto = gson.fromJson(response.toString(), RoomCreationDto.class);

                callback.complete(dto);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.error();
            }
        });

        request.setRetryPolicy(GenerateRetryPolicy());
        requestQueue.add(request);
    }

    @Override
    public void rejoin(int roomId, String accessId, ICallbackRoom callback) {
        // The ids are stored before the request is sent, so they are kept even if the fetch fails.
        this.roomId = roomId;
        this.accessId = accessId;

        // Reuses getClientRoom with from 0, so the same callback receives the room or an error.
        getClientRoom(0, callback);
    }

    @Override
    public void join(int roomId, String playerName, ICallbackJoin callback) {
        // The player name is escaped by GWHelper because it goes into the URL path; identity, key
        // and name are path segments rather than query parameters.
        String encodedPlayerName = GWHelper.escapeForURL(playerName);
        String createPlayerFragment = baseUrl + "room/" + roomId + "/join/"
                + Goodwill.getGoodwillId() + "/" + Goodwill.getServerKey() + "/"
                + encodedPlayerName + "?appVersion=" + Goodwill.SERVER_APP_VERSION;
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, createPlayerFragment, (String) null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // success, accessId and message must all be present, even on failure; if any
                    // is missing, getBoolean or getString throws JSONException and the caller gets
                    // the generic "error".
                    boolean success = response.getBoolean("success");
                    String accessId = response.getString("accessId");
                    String message = response.getString("message");

                    if (!success) {
                        callback.error(message);
                        return;
                    }

                    // The ids are saved only when the server reports success; the roomId parameter
                    // shadows the field, hence the qualified field names.
                    NetworkGame.this.roomId = roomId;
                    NetworkGame.this.accessId = accessId;

                    callback.complete(accessId);
                } catch (JSONException ignore) {
                    callback.error("error");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.error("error");
            }
        });

        request.setRetryPolicy(GenerateRetryPolicy());
        requestQueue.add(request);
    }

    @Override
    public void quote(int price, ICallbackResult callback) {
        // The quoted price goes in the path; roomId and accessId come from the last join or
        // rejoin.
        String quoteFragment = baseUrl + "room/" + roomId + "/quote/" + price + "?accessId=" + accessId;
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, quoteFragment, (String) null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                ActionResult ar = gson.fromJson(response.toString(), ActionResult.class);

                callback.result(ar);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors are turned into a failed ActionResult, so callers handle success
                // and failure through the same result callback.
                ActionResult ar = new ActionResult();
                ar.setSuccess(false);
                ar.setMessage("Error");

                callback.result(ar);
            }
        });

        request.setRetryPolicy(GenerateRetryPolicy());
        requestQueue.add(request);
    }

    @Override
    public void vote(List<BossChoose> bossChoose, ICallbackResult callback) {
        String voteInfoFragment = baseUrl + "room/" + roomId + "/vote?accessId=" + accessId;
        // The choices are serialized to a JSON array string and sent as the request body; the
        // server's reply must still be a JSON object for JsonObjectRequest to parse it.
        String json = gson.toJson(bossChoose);

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, voteInfoFragment, json, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                ActionResult ar = gson.fromJson(response.toString(), ActionResult.class);
                callback.result(ar);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ActionResult ar = new ActionResult();
                ar.setSuccess(false);
                ar.setMessage("Error");
                callback.result(ar);
            }
        });

        request.setRetryPolicy(GenerateRetryPolicy());
        requestQueue.add(request);
    }

    @Override
    public void getClientRoom(int from, ICallbackRoom callback) {
        // from is passed to the server as a query parameter; the log line shows which room is
        // polled and from where.
        String clientRoomInfoFragment = baseUrl + "room/" + roomId + "?accessId=" + accessId + "&from=" + from;
        System.out.println("getClientRoom  room " + roomId + " from " + from);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, clientRoomInfoFragment, (String) null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                RoomDto cr = gson.fromJson(response.toString(), RoomDto.class);
                callback.complete(cr);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.error();
            }
        });

        request.setRetryPolicy(GenerateRetryPolicy());
        requestQueue.add(request);
    }

    @Override
    public void exit(ICallbackResult callback, boolean force) {
        // force appends forceExit=1; without it the parameter is left out entirely.
        String exitFragment = baseUrl + "room/" + roomId + "/exit?accessId=" + accessId + (force ? "&forceExit=1" : "");
        // Sends an empty string as the body, where the other POST calls pass null.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, exitFragment, "", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                ActionResult ar = gson.fromJson(response.toString(), ActionResult.class);
                callback.result(ar);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ActionResult ar = new ActionResult();
                ar.setSuccess(false);
                ar.setMessage("Error");
                callback.result(ar);
            }
        });

        request.setRetryPolicy(GenerateRetryPolicy());
        requestQueue.add(request);
    }
}
