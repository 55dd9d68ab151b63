package com.misatra.goodwill.src.main.java.interfaces;

/**
 * Android activity life-cycle and back key, handed on from the launcher to the current screen.
 */
public interface IAndroidEvent {
    void onResume();
    void onPause();
    void onDestroy();
    void onStart();
    void onRestart();
    void onStop();
    boolean onBackPressed();
}
