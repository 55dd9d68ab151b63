/*
 * Room request callback: one room, or an error without detail.
 */
package com.misatra.goodwill.src.main.java.interfaces;

import com.misatra.gwlib.domain.dto.RoomDto;

public interface ICallbackRoom {
    void complete(RoomDto room);
    void error();
}
