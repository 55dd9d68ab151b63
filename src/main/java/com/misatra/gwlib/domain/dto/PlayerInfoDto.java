/*
 * Plain holder for one player's leaderboard row: name, goodwillId, score, rank, totalPlayers,
 * winGames, totalGames and goodwillDollars. It is filled through setters and is the element type
 * of the list in LeaderboardResults.
 */
package com.misatra.gwlib.domain.dto;

public class PlayerInfoDto
{
	/**
	 * Nothing relates these fields to each other; for example, rank is not checked against
	 * totalPlayers, and winGames is not checked against totalGames.
	 */
	private String name;
	private String goodwillId;
	private int score;
	private int rank;
	private int totalPlayers;
	private int winGames;
	private int totalGames;
	private int goodwillDollars;
	
	public void setGoodwillDollars(int goodwillDollars)
	{
		this.goodwillDollars = goodwillDollars;
	}
	public void setGoodwillId(String goodwillId)
	{
		this.goodwillId = goodwillId;
	}
	
	public void setName(String name)
	{
		this.name = name;
	}
	public void setRank(int rank)
	{
		this.rank = rank;
	}
	public void setScore(int score)
	{
		this.score = score;
	}
	
	public void setTotalGames(int totalGames)
	{
		this.totalGames = totalGames;
	}
	
	public void setTotalPlayers(int totalPlayers)
	{
		this.totalPlayers = totalPlayers;
	}
	
	public void setWinGames(int winGames)
	{
		this.winGames = winGames;
	}
	
	
	public String getName()
	{
		return name;
	}
	
	public String getGoodwillId()
	{
		return goodwillId;
	}
	
	public int getScore()
	{
		return score;
	}
	
	public int getRank()
	{
		return rank;
	}
	
	public int getTotalPlayers()
	{
		return totalPlayers;
	}
	
	public int getWinGames()
	{
		return winGames;
	}
	
	public int getTotalGames()
	{
		return totalGames;
	}
	
	public int getGoodwillDollars()
	{
		return goodwillDollars;
	}
	
	
	
}
