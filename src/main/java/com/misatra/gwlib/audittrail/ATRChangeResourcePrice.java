/*
 * Records a price move for one resource as the variation and the price before and after, tagged
 * CHANGERESOURCEPRICE.
 */
package com.misatra.gwlib.audittrail;

import com.misatra.goodwill.models.EResource;

public class ATRChangeResourcePrice extends AuditTrailRecord {
	private static final long serialVersionUID = -508613386782965256L;
	private EResource resource;
	private int priceVariation;
	private int priceBefore;
	private int priceAfter;
	
	public EResource getResource() {
		return this.resource;
	}
	
	public int getPriceVariation() {
		return this.priceVariation;
	}
	
	public int getPriceBefore() {
		return this.priceBefore;
	}
	
	public int getPriceAfter() {
		return this.priceAfter;
	}

	/**
	 * Values are stored as given, with no check that priceAfter minus priceBefore equals
	 * priceVariation or that prices are non-negative; the three ints must be passed in this order.
	 */
	public ATRChangeResourcePrice(int id,
			EResource resource,  
			int priceVariation,  
			int priceBefore, 
			int priceAfter) {
		super(id);
		this.type = "CHANGERESOURCEPRICE";
		this.resource = resource;
		this.priceVariation = priceVariation;
		this.priceBefore = priceBefore;
		this.priceAfter = priceAfter;
	}
}
