package com.misatra.goodwill.src.main.java.interfaces;

import com.misatra.goodwill.models.BossChoose;

import java.util.List;

public interface IGame {
    // Réservé à l'hébergeur de la partie
    void init(int maxPlayers, int maxHp, boolean replay, int bossSet, String playerId, int availableBosses, boolean publicRoom, int difficulty, ICallbackRoomCreation callback);
    /**
     * The death flag travels with the exit request; the callback receives the result.
     */
    void exit(ICallbackResult callback, boolean death);

    // Réservé aux clients de la partie
    void join(int roomId, String playerId, ICallbackJoin callback);
    /**
     * Unlike join, rejoin answers with the room itself rather than a game state string.
     */
    void rejoin(int roomId, String playerId, ICallbackRoom callback);
    void getClientRoom(int roomId, ICallbackRoom roomCallback);

    // Commun
    void vote(List<BossChoose> bosses, ICallbackResult votesCallback);
    void quote(int count, ICallbackResult quoteAction);
}
