package com.misatra.goodwill.src.main.java.interfaces;

/**
 * Three outcomes: signed in with an id token, signed out, or an error message.
 */
public interface ICallbackSteamerSignInOut {
    void complete(String idToken);
    void out();
    void error(String errorMsg);
}
