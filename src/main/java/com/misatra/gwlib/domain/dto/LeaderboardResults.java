/*
 * Plain holder for one page of leaderboard entries, with the current page number and the total
 * page count, all filled through setters.
 */
package com.misatra.gwlib.domain.dto;

import java.util.List;

public class LeaderboardResults
{
	/**
	 * No code ties currentPage to totalPages or to the size of playerInfos.
	 */
	int currentPage;
	List<PlayerInfoDto> playerInfos;
	int totalPages;
	public void setCurrentPage(int currentPage)
	{
		this.currentPage = currentPage;
	}
	public void setPlayerInfos(List<PlayerInfoDto> playerInfos)
	{
		this.playerInfos = playerInfos;
	}
	public void setTotalPages(int totalPages)
	{
		this.totalPages = totalPages;
	}
	
	
	public List<PlayerInfoDto> getPlayerInfos()
	{
		return playerInfos;
	}
	public int getCurrentPage()
	{
		return currentPage;
	}
	public int getTotalPages()
	{
		return totalPages;
	}
	
}
