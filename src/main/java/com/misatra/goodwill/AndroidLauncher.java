/*
 * Hosts the game inside an Android activity and serves as its ICreateGame bridge to the platform
 * and the HTTP backend. onCreate builds the Steamer, points NetworkGame at its server URL, opens a
 * single Volley queue and then hands a Goodwill instance to the libGDX backend. Each Android
 * lifecycle event is forwarded to that Goodwill instance after the superclass handles it. Each
 * request method builds a URL under NetworkGame.baseUrl and queues a JSON request. Its listener
 * turns the response into a DTO with NetworkGame's Gson and reports it through the caller's
 * callback, or reports error() on any failure.
 */
package com.misatra.goodwill;

import android.content.Intent;
import android.os.Bundle;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.misatra.goodwill.src.main.java.GWHelper;
import com.misatra.goodwill.src.main.java.Goodwill;
import com.misatra.goodwill.src.main.java.interfaces.ICallback;
import com.misatra.goodwill.src.main.java.interfaces.ICallbackLeaderboard;
import com.misatra.goodwill.src.main.java.interfaces.ICallbackPlayerInfo;
import com.misatra.goodwill.src.main.java.interfaces.ICallbackRegister;
import com.misatra.goodwill.src.main.java.interfaces.ICallbackRooms;
import com.misatra.goodwill.src.main.java.interfaces.ICreateGame;
import com.misatra.goodwill.src.main.java.interfaces.IGame;
import com.misatra.gwlib.domain.dto.GoodwillInfoDto;
import com.misatra.gwlib.domain.dto.LeaderboardResults;
import com.misatra.gwlib.domain.dto.PlayerGoogleLinkDto;
import com.misatra.gwlib.domain.dto.PlayerInfoDto;
import com.misatra.gwlib.domain.dto.PlayerRegisteredDto;
import com.misatra.gwlib.domain.dto.PurchaseResultDto;
import com.misatra.gwlib.domain.dto.ReplayDto;
import com.misatra.gwlib.domain.dto.RoomDto;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AndroidLauncher extends AndroidApplication implements ICreateGame {
	/**
	 * Set in onCreate. Every lifecycle method below dereferences it, so they rely on Android
	 * calling onCreate first.
	 */
	private Goodwill gw;
	/**
	 * Shared by the Goodwill instance and the activity-result forwarding below.
	 */
	private Steamer steamer;
	/** One queue for all the requests below: each queue starts its own dispatcher threads. */
	private RequestQueue queue;


	@Override
	protected void onCreate (Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Must exist before gw, because the Goodwill constructor at the end of onCreate takes it.
		steamer = new Steamer(this, this);

		GoodwillService.createNotificationChannel(getApplicationContext());

		AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
		// Immersive mode hides the system bars. The wakelock keeps the screen on while the game
		// runs.
		config.useImmersiveMode = true;
		config.useWakelock = true;

		// Must run before any request, because every URL in this class starts with
		// NetworkGame.baseUrl.
		NetworkGame.InitUrl(this);
		queue = Volley.newRequestQueue(this);

        // The token arrives asynchronously and may come after the game has started. The listener
        // is scoped to this activity. Only the success path is handled, so if the lookup fails, no
        // token is submitted.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnSuccessListener(this,
                        new OnSuccessListener<InstanceIdResult>() {
                            @Override
                            public void onSuccess(InstanceIdResult instanceIdResult) {
                                String token = instanceIdResult.getToken();

								Steamer.submitFirebaseToken(AndroidLauncher.this, token);
                            }
                        });

        gw = new Goodwill(this, steamer);

		// Called last, once gw is fully built, to start the libGDX game loop with the chosen
		// config.
		initialize(gw, config);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result reaches the steamer, whatever its request code, after the base class has
		// seen it.
		steamer.onActivityResult(requestCode, resultCode, data);

	}

	protected void onStart(){
		super.onStart();
		System.out.println("AndroidLauncher onStart");
        gw.onStart();
    }

	protected void onRestart(){
		super.onRestart();
		System.out.println("AndroidLauncher onRestart");
		gw.onRestart();
	}

	protected void onStop(){
		super.onStop();
		System.out.println("AndroidLauncher onStop");
		gw.onStop();
	}

	public void onBackPressed() {
		System.out.println("AndroidLauncher onBackPressed");
		// The game decides: finish only when it returns true. Otherwise the press is consumed,
		// because super.onBackPressed is never called.
		if (gw.onBackPressed()) {
			super.finish();
		}
	}

	@Override
	public IGame createGame(ICreateGame.Type type) {
		// Only NETWORK produces a game. Any other type returns null, which callers must handle.
		if (type == ICreateGame.Type.NETWORK) {
			return new NetworkGame(this);
		}

		return null;
	}

	@Override
	public void getInfo(String id, final ICallbackPlayerInfo callback) {
		// The id goes into the path unescaped, unlike the pseudo in register.
		String url = NetworkGame.baseUrl + "player/" + id;
		JsonObjectRequest jsonObjReq = new JsonObjectRequest(Method.GET,
				url, (String) null,
		new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				// The JSONObject is serialized back to text so that Gson can map it onto the DTO.
				PlayerInfoDto info = NetworkGame.getGson().fromJson(response.toString(), PlayerInfoDto.class);
				callback.complete(info);
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// Every VolleyError, such as a timeout, an HTTP error status or no connection,
				// collapses into error() with no detail.
				callback.error();

			}
		});

		queue.add(jsonObjReq);


	}

	public void getGoodwillStatus(final ICallback<GoodwillInfoDto> callback) {
		String url = NetworkGame.baseUrl + "goodwill/status";
		JsonObjectRequest jsonObjReq = new JsonObjectRequest(Method.GET, url, (String) null, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				GoodwillInfoDto info = NetworkGame.getGson().fromJson(response.toString(), GoodwillInfoDto.class);
				callback.complete(info);
			}

        }, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				callback.error();

			}
        });

		queue.add(jsonObjReq);
	}

    @Override
    public void getLeaderboard(int page, String goodwillId, final ICallbackLeaderboard callback) {
        String url = NetworkGame.baseUrl + "leaderboard/v2/" + page;
        // Only the empty string leaves the filter off. For example, page 2 with id "abc" gives
        // "leaderboard/v2/2?goodwillId=abc", while page 2 with "" gives "leaderboard/v2/2".
        if (!("".equals(goodwillId))) {
            url += "?goodwillId=" + goodwillId;
        }
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Method.GET,
                url, (String) null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        LeaderboardResults leaderboardResults = NetworkGame.getGson().fromJson(response.toString(), LeaderboardResults.class);
                        callback.complete(leaderboardResults);
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                callback.error();
            }
        });
        queue.add(jsonObjReq);


    }

    public void linkWithGoogle(String idToken, String goodwillId, int serverKey, int choice, final ICallback<PlayerGoogleLinkDto> callback) {
        String url = NetworkGame.baseUrl + "link/google/" + idToken;
        // Here the test is for null rather than empty. serverKey and choice are sent only together
        // with the goodwillId.
        if (goodwillId != null) {
            url += "?goodwillId=" + goodwillId + "&serverKey=" + serverKey + "&choice=" + choice;
        }

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Method.POST, url,
                (String) null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                PlayerGoogleLinkDto link = NetworkGame.getGson().fromJson(response.toString(), PlayerGoogleLinkDto.class);
                callback.complete(link);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                callback.error();
            }
        });

        queue.add(jsonObjReq);

    }

    @Override
    public void submitPurchase(String productId, String goodwillId, int serverKey, String purchaseToken, final ICallback<PurchaseResultDto> callback) {
        // All parameters are always appended. For example, product "p1", id "g", key 7 and token
        // "t" give "purchase/p1?goodwillId=g&serverKey=7&pTok=t".
        String url = NetworkGame.baseUrl
                + "purchase/"
                + productId
                + "?goodwillId=" + goodwillId + "&serverKey=" + serverKey + "&pTok=" + purchaseToken;
        System.out.println("tmp submitPurchase");
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Method.POST, url,
                (String) null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                PurchaseResultDto dto = NetworkGame.getGson().fromJson(response.toString(), PurchaseResultDto.class);
                callback.complete(dto);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println("tmp submitPurchase onErrorResponse");
                callback.error();
            }
        });

        queue.add(jsonObjReq);
    }

    public void getReplay(int id, final ICallback<ReplayDto> replayCb) {
    	// For example, id 42 requests "room/42/replay".
    	String url = NetworkGame.baseUrl + "room/" + id + "/replay";
    	JsonObjectRequest jsonObjReq = new JsonObjectRequest(Method.GET,
				url, (String) null,
    	new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				ReplayDto dto = NetworkGame.getGson().fromJson(response.toString(), ReplayDto.class);
				replayCb.complete(dto);
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				replayCb.error();

			}
		});

		//add to queue
		queue.add(jsonObjReq);


    }

	@Override
	public void availableRooms(final ICallbackRooms roomsCallback) {
		// A fresh list is made for each call and filled only inside the response listener.
		final List<RoomDto> clientRooms = new ArrayList<RoomDto>();
		String url = NetworkGame.baseUrl + "rooms";
		// Registered players add their id, server key and the wsr flag. Anonymous callers get the
		// plain "rooms" list.
		if (Goodwill.isRegistered()) {
			url += "?g=" + Goodwill.getGoodwillId() + "&k=" + Goodwill.getServerKey() + "&wsr=1";
		}

		JsonArrayRequest jsonArrayReq = new JsonArrayRequest(Method.GET,
				url, (String) null,
				new Response.Listener<JSONArray>() {

					@Override
					public void onResponse(JSONArray response) {
						try {
							// Each array element is mapped separately. If any element fails to
							// parse, the catch reports error() and complete() is never called with
							// the partial list.
							for (int i = 0; i < response.length(); i++) {
								JSONObject roomJson = response.getJSONObject(i);
								RoomDto roomDto = NetworkGame.getGson().fromJson(roomJson.toString(), RoomDto.class);
								clientRooms.add(roomDto);
							}
							roomsCallback.complete(clientRooms);

						} catch (JSONException e) {
							roomsCallback.error();
						}

					}
				}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				roomsCallback.error();

			}
		});

		//add to queue
		queue.add(jsonArrayReq);

	}

	public void register(String pseudo, final ICallbackRegister callback) {
		// The pseudo sits in the URL path, so it is escaped first, as join does.
		String url = NetworkGame.baseUrl + "player/" + GWHelper.escapeForURL(pseudo);
		JsonObjectRequest jsonObjReq = new JsonObjectRequest(Method.POST,
				url, (String) null,
		new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				PlayerRegisteredDto reg = NetworkGame.getGson().fromJson(response.toString(), PlayerRegisteredDto.class);
				// Success and failure share this one callback method. A non-null DTO means the
				// server accepted the pseudo.
				callback.registrationResult(reg);

			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// A null result is the only failure signal register gives its caller.
				callback.registrationResult(null);

			}
		});
		// single attempt with a 5 second timeout
		jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 1.0f));

		queue.add(jsonObjReq);
	}

	protected void onPause(){
		super.onPause();
		System.out.println("AndroidLauncher onPause");
		// Forwarded after the superclass, like the other lifecycle hooks, so the game reacts to a
		// state that Android has already entered.
		gw.onPause();

    }
	protected void onResume(){
		super.onResume();
		System.out.println("AndroidLauncher onResume");
		gw.onResume();

	}

	protected void onDestroy(){
		super.onDestroy();
		System.out.println("AndroidLauncher onDestroy");
		// The game is told last. The queue is not stopped here.
		gw.onDestroy();


	}

}
