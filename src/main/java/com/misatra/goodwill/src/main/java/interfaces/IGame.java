package com.misatra.goodwill.src.main.java.interfaces;

import com.misatra.goodwill.models.BossChoose;

import java.util.List;

public interface IGame {
    // Réservé à l'hébergeur de la partie
    void init(int players, int bots, boolean mercato, int startingYear, String autoCompletionStrategy, int bet, boolean privateRoom, int scheduleGap, ICallbackRoomCreation callback);
    /**
     * The force flag travels with the exit request; the callback receives the result.
     */
    void exit(ICallbackResult callback, boolean force);

    // Réservé aux clients de la partie
    void join(int roomId, String playerName, ICallbackJoin callback);
    /**
     * Unlike join, rejoin answers with the room itself rather than an access id.
     */
    void rejoin(int roomId, String accessId, ICallbackRoom callback);
    void getClientRoom(int from, ICallbackRoom roomCallback);

    // Commun
    void vote(List<BossChoose> bosses, ICallbackResult votesCallback);
    void quote(int price, ICallbackResult quoteAction);
}
