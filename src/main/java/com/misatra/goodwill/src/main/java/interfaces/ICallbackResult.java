/*
 * Callback receiving an ActionResult, as used by IGame's exit, vote and quote.
 */
package com.misatra.goodwill.src.main.java.interfaces;

import com.misatra.gwlib.ActionResult;

public interface ICallbackResult {
    void result(ActionResult result);
}
