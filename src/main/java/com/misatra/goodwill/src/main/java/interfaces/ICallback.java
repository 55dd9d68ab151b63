/*
 * Generic async callback: complete gets a typed value, error carries nothing.
 */
package com.misatra.goodwill.src.main.java.interfaces;

public interface ICallback<T> {
    void complete(T val);
    void error();
}
