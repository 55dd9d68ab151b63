package com.misatra.gwlib.domain.dto;

public class RoomCreationDto
{
	private boolean success;
	/**
	 * 5, 6 (not enough GW$) and 7 (update required) have their own messages on the client.
	 */
	private int errorCode;
	private RoomDto room;
	
	public boolean isSuccess()
	{
		return success;
	}
	
	public int getErrorCode()
	{
		return errorCode;
	}
	
	public RoomDto getRoom()
	{
		return room;
	}

}
