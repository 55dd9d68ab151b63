/*
 * Snapshot of one player's status: id, name, state, quit and bot flags, and the milliseconds
 * elapsed since a given timestamp. buildDto fills it from a Player together with flags and a
 * timestamp supplied by the caller.
 */
package com.misatra.gwlib.domain.dto;

import com.misatra.goodwill.models.EPlayerState;
import com.misatra.goodwill.players.Player;

public class PlayerStateDto
{
	private int id;
	private String name;
	private EPlayerState state;
	private boolean playerQuit;
	private boolean bot;
	
	
	
	/**
	 * The last heart Beat elapsed time.
	 * Set to -1 if no HeartBeat was made in the last hour.
	 */
	private int lastHeartBeatElapsedTime;
	
	public void setBot(boolean bot)
	{
		this.bot = bot;
	}
	
	public void setId(int id)
	{
		this.id = id;
	}
	
	public void setLastHeartBeatElapsedTime(int lastHeartBeatElapsedTime)
	{
		this.lastHeartBeatElapsedTime = lastHeartBeatElapsedTime;
	}
	
	public void setName(String name)
	{
		this.name = name;
	}
	
	public void setPlayerQuit(boolean playerQuit)
	{
		this.playerQuit = playerQuit;
	}
	
	public void setState(EPlayerState state)
	{
		this.state = state;
	}
	
	
	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public EPlayerState getState() {
		return state;
	}

	public int getLastHeartBeatElapsedTime() {
		return lastHeartBeatElapsedTime;
	}

	public boolean isPlayerQuit() {
		return playerQuit;
	}
	
	public boolean isBot() {
		return bot;
	}
	
	/**
	 * The boolean parameter botPersonality is stored into the bot field as it is.
	 */
	public static PlayerStateDto buildDto(Player p_player, boolean botPersonality, boolean playerQuit, long currentTs)
	{
		PlayerStateDto dto = new PlayerStateDto();
		dto.id = p_player.getId();
		dto.name = p_player.getName();
		dto.state = p_player.getState();
		dto.playerQuit = playerQuit;
		dto.bot = botPersonality;
		
		// -1 stays when currentTs is an hour or more old, the window being 1000*60*60 = 3,600,000
		// ms. For example, a currentTs 90,000 ms back gives about 90000, while one 2 hours back
		// leaves -1.
		dto.lastHeartBeatElapsedTime = -1;
		if (currentTs > System.currentTimeMillis() - 1000 * 60 * 60)
		{
			// The clock is read again here, so the value may be a few ms past the one used in the
			// check. Because the difference is under 3,600,000, it fits in an int. A currentTs
			// later than now passes the check and gives a negative value.
			dto.lastHeartBeatElapsedTime = (int) (System.currentTimeMillis() - currentTs);
		}
		
		return dto;
	}
}
