/*
 * Result of a registration attempt carrying goodwillId, serverKey, a success flag and a message,
 * all set through setters. Before any setter runs, the flag is false, serverKey is 0 and the
 * strings are null, so an unfilled dto reads as a failed registration.
 */
package com.misatra.gwlib.domain.dto;

public class PlayerRegisteredDto
{
	private String goodwillId;
	private int serverKey;
	private boolean registrationSuccess;
	private String message;
	
	public void setGoodwillId(String goodwillId)
	{
		this.goodwillId = goodwillId;
	}
	
	public void setMessage(String message)
	{
		this.message = message;
	}
	
	public void setRegistrationSuccess(boolean registrationSuccess)
	{
		this.registrationSuccess = registrationSuccess;
	}
	
	
	public void setServerKey(int serverKey)
	{
		this.serverKey = serverKey;
	}
	
	public String getGoodwillId()
	{
		return goodwillId;
	}
	
	public int getServerKey() 
	{
		return serverKey; 
	}
	
	public boolean isRegistrationSuccess()
	{
		return registrationSuccess;
	}
	
	public String getMessage()
	{
		return message;
	}

}
