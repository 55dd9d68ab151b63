/*
 * Serializable transfer copy of game state: year, coal, oil and labor prices, the three company
 * objects, the current company code, available bosses, news and one PlayerDto per player. buildDto
 * fills it from a GameContext. It clones the companies and copies the boss list into a new list,
 * so the dto holds separate company and list objects from the live context. News is taken from the
 * given player. The setters let a caller build or patch a dto one field at a time instead.
 */
package com.misatra.gwlib.domain.dto;

import com.misatra.goodwill.models.Boss;
import com.misatra.goodwill.models.Company;
import com.misatra.goodwill.models.ECompany;
import com.misatra.goodwill.models.GameContext;
import com.misatra.goodwill.models.News;
import com.misatra.goodwill.players.Player;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GameContextDto implements Serializable
{
	private static final long serialVersionUID = -2518681700140263080L;

	public void setAmberCompany(Company amberCompany)
	{
		this.amberCompany = amberCompany;
	}

	public void setBlackCompany(Company blackCompany)
	{
		this.blackCompany = blackCompany;
	}

	public void setBossesAvailable(List<Boss> bossesAvailable)
	{
		this.bossesAvailable = bossesAvailable;
	}

	public void setCoalPrice(int coalPrice)
	{
		this.coalPrice = coalPrice;
	}

	public void setCrimsonCompany(Company crimsonCompany)
	{
		this.crimsonCompany = crimsonCompany;
	}

	public void setCurrentCompany(ECompany currentCompany)
	{
		this.currentCompany = currentCompany;
	}

	public void setCurrentYear(int currentYear)
	{
		this.currentYear = currentYear;
	}

	public void setLaborPrice(int laborPrice)
	{
		this.laborPrice = laborPrice;
	}

	public void setNews(List<News> news)
	{
		this.news = news;
	}

	public void setOilPrice(int oilPrice)
	{
		this.oilPrice = oilPrice;
	}

	public void setPlayers(List<PlayerDto> players)
	{
		this.players = players;
	}
	
	public int getCurrentYear()
	{
		return currentYear;
	}


	public List<Boss> getBossesAvailable()
	{
		return bossesAvailable;
	}

	public Company getAmberCompany()
	{
		return amberCompany;
	}

	public Company getBlackCompany()
	{
		return blackCompany;
	}

	public Company getCrimsonCompany()
	{
		return crimsonCompany;
	}

	public ECompany getCurrentCompany()
	{
		return currentCompany;
	}

	public List<PlayerDto> getPlayers()
	{
		return players;
	}

	public int getCoalPrice()
	{
		return coalPrice;
	}

	public int getOilPrice()
	{
		return oilPrice;
	}
	
	public int getLaborPrice()
	{
		return laborPrice;
	}

	public List<News> getNews()
	{
		return news;
	}

	private int currentYear;
	private int coalPrice;
	private int oilPrice;
	private int laborPrice;
	private Company amberCompany;
	private Company blackCompany;
	private Company crimsonCompany;
	private ECompany currentCompany;
	private List<Boss> bossesAvailable;
	private List<News> news;
	private List<PlayerDto> players;

	/**
	 * news stays null when currentPlayer is null, because only that branch assigns it.
	 */
	public static GameContextDto buildDto(GameContext context, Player currentPlayer)
	{
		GameContextDto dto = new GameContextDto();
		dto.currentYear = context.getCurrentYear();
		// The new ArrayList copies element references only, so the Boss objects themselves are
		// shared with the context.
		dto.bossesAvailable = new ArrayList<>(context.getBossesAvailable());
		dto.amberCompany = context.getAmberCompany().clone();
		dto.blackCompany = context.getBlackCompany().clone();
		dto.crimsonCompany = context.getCrimsonCompany().clone();
		// Only the company's code is kept here, not the company object itself.
		dto.currentCompany = context.getCurrentCompany().getCode();
		dto.coalPrice = context.getCoalPrice();
		dto.oilPrice = context.getOilPrice();
		dto.laborPrice = context.getLaborPrice();
		dto.players = new ArrayList<>();
		// Each player goes through PlayerDto.buildDto, which reads the context to compute that
		// player's raw valuation. The order follows context.getPlayers().
		for (Player p : context.getPlayers())
		{
			dto.players.add(PlayerDto.buildDto(p,context));
		}
		if (currentPlayer != null)
		{
			// The news list reference comes straight from the player, unlike the boss list, which
			// is copied.
			dto.news = currentPlayer.getNews();
		}
		return dto;
	}

	
}
