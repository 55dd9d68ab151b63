/*
 * Callback contract with a single argument-free endGame notification.
 */
package com.misatra.gwlib;

public interface IEndGameNotification {
    void endGame();
}
