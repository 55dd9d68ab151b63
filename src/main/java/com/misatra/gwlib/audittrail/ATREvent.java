/*
 * Audit-trail entry holding one Event object exactly as passed, tagged EVENT; nothing is copied or
 * checked.
 */
package com.misatra.gwlib.audittrail;

import com.misatra.goodwill.models.Event;

public class ATREvent extends AuditTrailRecord {
	private static final long serialVersionUID = 1858551604388444496L;
	private Event event;
	
	public Event getEvent() {
		return this.event;
	}
	
	public ATREvent(int id,
			Event event) {
		super(id);
		this.type = "EVENT";
		this.event = event;
	}
}
