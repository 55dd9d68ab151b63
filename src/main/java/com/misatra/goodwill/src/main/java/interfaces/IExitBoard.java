/*
 * Single-method hook called to leave a board.
 */
package com.misatra.goodwill.src.main.java.interfaces;

public interface IExitBoard {
    void exit();
}
