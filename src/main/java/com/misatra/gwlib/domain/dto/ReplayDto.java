/*
 * Serializable wrapper around an ordered list of audit-trail records. The list can mix
 * AuditTrailRecord subclasses, which getType tells apart.
 */
package com.misatra.gwlib.domain.dto;

import com.misatra.gwlib.audittrail.AuditTrailRecord;

import java.io.Serializable;
import java.util.List;

public class ReplayDto implements Serializable
{
	private static final long serialVersionUID = 3750634676205968257L;
	private List<AuditTrailRecord> allRecords;
	public void setAllRecords(List<AuditTrailRecord> allRecords)
	{
		this.allRecords = allRecords;
	}
	public List<AuditTrailRecord> getAllRecords()
	{
		return allRecords;
	}
	
}
