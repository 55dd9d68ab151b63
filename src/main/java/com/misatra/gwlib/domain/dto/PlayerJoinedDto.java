/*
 * Public-field result of a join attempt: a success flag, accessId, message and nickName.
 */
package com.misatra.gwlib.domain.dto;

public class PlayerJoinedDto
{
	public boolean success;
	public String accessId;
	public String message;
	public String nickName;
}
