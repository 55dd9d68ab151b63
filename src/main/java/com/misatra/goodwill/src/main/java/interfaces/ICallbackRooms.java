/*
 * Open rooms callback: a list of rooms, or a detail-free error.
 */
package com.misatra.goodwill.src.main.java.interfaces;

import com.misatra.gwlib.domain.dto.RoomDto;

import java.util.List;

public interface ICallbackRooms {
    void complete(List<RoomDto> rooms);
    void error();
}
