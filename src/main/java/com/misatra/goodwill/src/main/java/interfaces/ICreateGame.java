/*
 * Entry point to the game backend: it creates an IGame session by type and sends async requests
 * for player info, leaderboard pages, open rooms, registration, replays, status, Google account
 * linking and purchase submission. Each request answers through the callback passed with it.
 */
package com.misatra.goodwill.src.main.java.interfaces;

import com.misatra.gwlib.domain.dto.GoodwillInfoDto;
import com.misatra.gwlib.domain.dto.PlayerGoogleLinkDto;
import com.misatra.gwlib.domain.dto.PurchaseResultDto;
import com.misatra.gwlib.domain.dto.ReplayDto;

public interface ICreateGame {
    /**
     * NETWORK is the only constant, so createGame has only one type to accept.
     */
    public enum Type {NETWORK}

    IGame createGame(Type type);
    void getInfo(String playerId, ICallbackPlayerInfo callback);
    /**
     * The leaderboard screen passes page -1 for the page holding the current player, and passes
     * the current player's goodwill id.
     */
    void getLeaderboard(int page, String goodwillId, ICallbackLeaderboard callback);
    void availableRooms(ICallbackRooms callback);
    void register(String name, ICallbackRegister callback);

    void getReplay(int replayId, ICallback<ReplayDto> callback);

    void getGoodwillStatus(ICallback<GoodwillInfoDto> callback);

    void linkWithGoogle(String idToken, String goodwillId, int serverKey, int choice, ICallback<PlayerGoogleLinkDto> onLinkResult);

    void submitPurchase(String productId, String purchaseToken, int accountId, String email, ICallback<PurchaseResultDto> onSubmitResult);
}
