/*
 * Single-method hook that LeaderboardScreen's back button calls to leave.
 */
package com.misatra.goodwill.src.main.java.interfaces;

public interface IExitScreen {
    void exit();
}
