/*
 * Single notification reporting whether a room join is in progress.
 */
package com.misatra.goodwill.src.main.java.interfaces;

public interface ICallbackJoining {
    void isJoiningARoom(boolean isJoining);
}
