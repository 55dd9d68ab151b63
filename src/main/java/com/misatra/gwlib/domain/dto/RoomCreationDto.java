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

	public void setSuccess(boolean success)
	{
		this.success = success;
	}

	public void setErrorCode(int errorCode)
	{
		this.errorCode = errorCode;
	}

	public void setRoom(RoomDto room)
	{
		this.room = room;
	}

}
