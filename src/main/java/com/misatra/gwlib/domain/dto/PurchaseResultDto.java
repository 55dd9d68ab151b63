package com.misatra.gwlib.domain.dto;

public class PurchaseResultDto
{
	/**
	 * -1 or 0: the purchase is done; 1: it is pending.
	 */
	private int result;
	
	public int getResult()
	{
		return result;
	}

	public void setResult(int result)
	{
		this.result = result;
	}

}
