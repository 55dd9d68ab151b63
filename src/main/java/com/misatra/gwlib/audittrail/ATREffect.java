/*
 * Audit-trail entry wrapping one EventEffect, tagged EFFECT; the object is stored by reference, so
 * if it is mutable, later changes to it show here.
 */
package com.misatra.gwlib.audittrail;

import com.misatra.goodwill.models.EventEffect;

public class ATREffect extends AuditTrailRecord {
	private static final long serialVersionUID = 6854195466959265204L;
	private EventEffect effect;
	
	public EventEffect getEffect() {
		return this.effect;
	}
	
	public ATREffect(int id,
			EventEffect effect) {
		super(id);
		this.type = "EFFECT";
		this.effect = effect;
	}
}
