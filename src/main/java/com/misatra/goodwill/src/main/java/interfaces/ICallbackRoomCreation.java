/*
 * Room creation callback: creation details, or an error without detail.
 */
package com.misatra.goodwill.src.main.java.interfaces;

import com.misatra.gwlib.domain.dto.RoomCreationDto;

public interface ICallbackRoomCreation {
    void complete(RoomCreationDto room);
    void error();
}
