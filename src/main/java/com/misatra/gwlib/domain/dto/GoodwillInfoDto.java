package com.misatra.gwlib.domain.dto;

/**
 * The Class GoodwillInfoDto.
 */
public class GoodwillInfoDto
{

	/** The server is down. */
	public boolean serverIsDown;
	
	/** The current server ts. */
	public long currentServerTs;
	
	/** The expected up ts. */
	public long expectedUpTs;
	
	/** The prevent game creation from timestamp. */
	public long preventGameCreationFromTs;
	
	/** The prevent game creation to timestamp. */
	public long preventGameCreationToTs;
}
