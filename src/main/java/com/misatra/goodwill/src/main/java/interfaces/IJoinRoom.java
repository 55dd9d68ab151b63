/*
 * Requests to join a room or open a replay, each by numeric id.
 */
package com.misatra.goodwill.src.main.java.interfaces;

public interface IJoinRoom {
    void join(int roomId);
    void replay(int replayId);
}
