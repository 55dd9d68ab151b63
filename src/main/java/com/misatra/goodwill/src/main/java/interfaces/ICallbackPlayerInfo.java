/*
 * Player info request callback: the player's DTO, or a bare error.
 */
package com.misatra.goodwill.src.main.java.interfaces;

import com.misatra.gwlib.domain.dto.PlayerInfoDto;

public interface ICallbackPlayerInfo {
    void complete(PlayerInfoDto resp);
    void error();
}
