/*
 * Finds a company's position in a shareholder list and checks whether a player strategy covers
 * that position.
 */
package com.misatra.goodwill.helpers;

import com.misatra.goodwill.models.ECompany;
import com.misatra.goodwill.models.EPlayerStrategy;
import com.misatra.goodwill.models.ShareHolder;

import java.util.List;

public class ShareHolderHelper
{
	public static int getIndex(ECompany company, List<ShareHolder> shareHolders) {
		int index = 0;
		
		// Compares companies by reference; a missing company gets the list size.
		while (index < shareHolders.size() && shareHolders.get(index).getCompany() != company) 
			index++;
		
		return index;
	}
	
	public static boolean hasPlayerStragegy(EPlayerStrategy strategy, ECompany company, List<ShareHolder> shareHolders) {
		int index = getIndex(company, shareHolders);
		boolean hasStrategy = false;
		
		if (strategy != null) {			
			// ALL_COMPANIES covers any index, PREFER_2_COMPANIES the first two, and
			// PREFER_1_COMPANY only the first; a null strategy gives false. With an empty list,
			// any company gets index 0.
			switch (strategy) {
			case ALL_COMPANIES : hasStrategy = true;break;
			case PREFER_2_COMPANIES : hasStrategy = (index <= 1);break;
			case PREFER_1_COMPANY : hasStrategy = (index == 0);break;
			}
		}
		
		return hasStrategy;
	}
}
