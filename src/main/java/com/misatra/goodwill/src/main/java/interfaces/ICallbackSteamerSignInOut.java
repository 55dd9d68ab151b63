package com.misatra.goodwill.src.main.java.interfaces;

/**
 * Three outcomes: signed in with an email, signed out, or an error message.
 */
public interface ICallbackSteamerSignInOut {
    void complete(String email);
    void out();
    void error(String array);
}
