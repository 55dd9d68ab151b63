/*
 * Serializable snapshot of one player: name, id, action counts for amber, black and crimson, cash,
 * valuation and raw valuation. buildDto copies these from a Player at call time. Raw valuation is
 * the only value that needs a context, because getRawValuation takes it as an argument. The
 * setters let callers fill or adjust a dto without a Player.
 */
package com.misatra.gwlib.domain.dto;

import com.misatra.goodwill.models.Context;
import com.misatra.goodwill.players.Player;

import java.io.Serializable;

public class PlayerDto implements Serializable
{
	private static final long serialVersionUID = -5700050983891164186L;

	public void setAmberActions(int amberActions)
	{
		this.amberActions = amberActions;
	}

	public void setBlackActions(int blackActions)
	{
		this.blackActions = blackActions;
	}

	public void setCash(int cash)
	{
		this.cash = cash;
	}

	public void setCrimsonActions(int crimsonActions)
	{
		this.crimsonActions = crimsonActions;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public void setRawValuation(int rawValuation)
	{
		this.rawValuation = rawValuation;
	}

	

	public void setValuation(int valuation)
	{
		this.valuation = valuation;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getAmberActions() {
		return amberActions;
	}


	public int getBlackActions() {
		return blackActions;
	}

	public int getCrimsonActions() 
	{
		return crimsonActions;
	}

	public int getCash() 
	{
		return cash;
	}

	public int getValuation()
	{
		return valuation;
	}
	

	public int getRawValuation()
	{
		return rawValuation;
	}
	
	private String name;
	private int id;
	private int amberActions;
	private int blackActions;
	private int crimsonActions;
	
	private int cash;
	private int valuation;
	private int rawValuation;

	
	/**
	 * Each value is read once, so the dto does not follow later changes to the player. A null
	 * player throws NullPointerException at the first getter call.
	 */
	public static PlayerDto buildDto(Player player, Context context)
	{
	
		PlayerDto dto = new PlayerDto();
		dto.name = player.getName();
		dto.id = player.getId();
		dto.amberActions = player.getAmberActions();
		dto.blackActions = player.getBlackActions();
		dto.crimsonActions = player.getCrimsonActions();
		dto.cash = player.getCash();
		dto.valuation = player.getValuation();
		dto.rawValuation = player.getRawValuation(context);
		return dto;
	}


	

}
