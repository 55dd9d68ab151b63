/*
 * Audit-trail record of type "START" that keeps a game-context DTO supplied by the caller.
 */
package com.misatra.gwlib.audittrail;

import com.misatra.gwlib.domain.dto.GameContextDto;

public class ATRStart extends AuditTrailRecord
{
	private static final long serialVersionUID = 106334494788608893L;
	
	public String getStart() { return start; }
	public GameContextDto getInitContext() { return initContext; }
	
	private String start;
	private GameContextDto initContext;
	
	public ATRStart(int id, GameContextDto p_initContext)
	{
		super(id);
		type = "START";
		// This field is the literal "start" for every instance, so only the type and the context
		// set this record apart.
		start = "start";
		initContext = p_initContext;
	}
}
