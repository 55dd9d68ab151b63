/*
 * Registration outcome callback; a single method and no separate error method.
 */
package com.misatra.goodwill.src.main.java.interfaces;

import com.misatra.gwlib.domain.dto.PlayerRegisteredDto;

public interface ICallbackRegister {
    void registrationResult(PlayerRegisteredDto result);
}
