/*
 * Holder for a Google link exchange: an ID token goes in, and a result code comes back with the
 * existing goodwill id, server key, pseudo and a pending-state score.
 */
package com.misatra.gwlib.domain.dto;

public class PlayerGoogleLinkDto
{
	/**
	 * By their names, the non-negative codes mark pending or success outcomes and the negative
	 * ones mark failures. Nothing here checks that googleLinkSuccessCode holds one of these seven
	 * values.
	 */
	public static final int RETURN_CODE_PENDING_CHOICE = 0 ; 
	
	public static final int RETURN_CODE_SUCCESS_MAPPED = 1 ; 

	public static final int RETURN_CODE_SUCCESS_RETRIEVED = 2 ; 
	
	public static final int RETURN_CODE_SUCCESS_ALREADY_MAPPED = 3 ; 

	public static final int RETURN_CODE_INVALID_ID_TOKEN =  -1 ; 

	public static final int RETURN_CODE_USER_NOT_FOUND = -2; 

	public static final int RETURN_CODE_INVALID_REQUEST = -3; 
	
	
	private String idToken;
	/**
	 * This defaults to 0, which equals RETURN_CODE_PENDING_CHOICE, so a dto whose code was never
	 * set reads as pending choice.
	 */
	private int googleLinkSuccessCode ; 
	private String existingGoodwillId;
	
	
	/**
	 * Until set, existingServerKey and pendingStateScore are 0, and existingGoodwillId and
	 * existingPseudo are null.
	 */
	private int existingServerKey;
	private String existingPseudo;
	private int pendingStateScore;
	
	/**
	 * @param idToken the idToken to set
	 */
	public void setIdToken(String idToken)
	{
		this.idToken = idToken;
	}
	
	public String getIdToken()
	{
		return this.idToken;
	}
	
	/**
	 * @param googleLinkSuccessCode the googleLinkSuccessCode to set
	 */
	public void setGoogleLinkSuccessCode(int googleLinkSuccessCode)
	{
		this.googleLinkSuccessCode = googleLinkSuccessCode;
	}
	

	public int getGoogleLinkSuccessCode()
	{
		return this.googleLinkSuccessCode;
	}
	
	/**
	 * @param existingGoodwillId the existingGoodwillId to set
	 */
	public void setExistingGoodwillId(String existingGoodwillId)
	{
		this.existingGoodwillId = existingGoodwillId;
	}
	
	public String getExistingGoodwillId()
	{
		return this.existingGoodwillId;
	}
	
	public int getExistingServerKey()
	{
		return existingServerKey;
	}
	
	public void setExistingServerKey(int existingServerKey)
	{
		this.existingServerKey = existingServerKey;
	}
	
	public String getExistingPseudo()
	{
		return existingPseudo;
	}
	
	public void setExistingPseudo(String existingPseudo)
	{
		this.existingPseudo = existingPseudo;
	}
	/**
	 * @param pendingStateScore the pendingStateScore to set
	 */
	public void setPendingStateScore(int pendingStateScore)
	{
		this.pendingStateScore = pendingStateScore;
	}
	
	public int getPendingStateScore()
	{
		return this.pendingStateScore;
	}
}
