/*
 * Serializable base for audit-trail entries, holding an integer id and a type string that the
 * subclasses set in their constructors.
 */
package com.misatra.gwlib.audittrail;

import java.io.Serializable;

public class AuditTrailRecord implements Serializable
{
	private static final long serialVersionUID = 8423984908734237569L;
	
	public int getId() { return id; }
	public String getType() { return type; }
	
	protected String type;
	protected int id;
	
	public AuditTrailRecord(int p_id) {
		id = p_id;
	}	
		
	public void setId(int p_id)
	{
		id = p_id;
	}
}
