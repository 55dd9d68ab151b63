/*
 * Join outcome: an access id on success, or an error message.
 */
package com.misatra.goodwill.src.main.java.interfaces;

public interface ICallbackJoin {
    void complete(String accessId);
    void error(String err);
}
