// Part of the stand-in for the game server (stubs/server): a human's seat in a started room. The Engine asks it like
// any Player; it waits for that human's quote (POST room/{id}/quote/{price}) or vote (POST room/{id}/vote) and answers
// with it. A quote or vote is taken only while the Engine has the seat in the matching PENDING_FOR_... state, and the
// state moves on before it is acknowledged. Once the human has quit, the seat answers at once: the company's share
// price, and all its voices to the current boss (blank when there is none).
package com.misatra.goodwill.server;

import com.misatra.goodwill.models.BossChoose;
import com.misatra.goodwill.models.Context;
import com.misatra.goodwill.models.EBoss;
import com.misatra.goodwill.models.ECompany;
import com.misatra.goodwill.models.EPlayerState;
import com.misatra.goodwill.models.GameBossChooses;
import com.misatra.goodwill.models.Pricing;
import com.misatra.goodwill.players.Player;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

public class SeatPlayer extends Player {
	private Integer quoted;
	private List<BossChoose> voted;
	private boolean quit;
	/** When the human last called the room: the heartbeat the other players' boards show. */
	volatile long lastSeen = System.currentTimeMillis();

	SeatPlayer(String name) {
		this.name = name;
	}

	@Override
	public synchronized void changeState(EPlayerState state) {
		this.state = state;
	}

	@Override
	public synchronized EPlayerState getState() {
		return state;
	}

	synchronized boolean hasQuit() {
		return quit;
	}

	/** False when the seat is not pending for a price (or has quit). */
	synchronized boolean quote(int price) {
		if (quit || quoted != null
				|| (state != EPlayerState.PENDING_FOR_FIRST_PRICING && state != EPlayerState.PENDING_FOR_SECOND_PRICING)) {
			return false;
		}
		quoted = price;
		state = EPlayerState.WAITING_FOR_OTHERS_TO_PRICE;
		notifyAll();
		return true;
	}

	/** The Board's ballot: a voice count per boss ({"boss","percentage":0,"voice"}); an empty list is a blank vote. */
	synchronized boolean vote(List<BossChoose> choices) {
		if (quit || voted != null) return false;
		if (state == EPlayerState.PENDING_FOR_VOTING) state = EPlayerState.WAITING_FOR_OTHERS_TO_VOTE;
		else if (state == EPlayerState.PENDING_FOR_VOTING_ROUND2) state = EPlayerState.WAITING_FOR_OTHERS_TO_VOTE_ROUND2;
		else return false;
		voted = choices != null ? choices : new ArrayList<>();
		notifyAll();
		return true;
	}

	/** False when the human had already quit. */
	synchronized boolean quit() {
		boolean first = !quit;
		quit = true;
		notifyAll();
		return first;
	}

	/** Called with the monitor held: waits until the human answered or quit. */
	private void await(BooleanSupplier answered) {
		while (!quit && !answered.getAsBoolean()) {
			try {
				wait();
			} catch (InterruptedException e) {
				quit = true;
			}
		}
	}

	private int price(ECompany company, Context context) {
		await(() -> quoted != null);
		int price = quoted != null ? quoted : context.getCompany(company).getActionPrice();
		quoted = null;
		return normalizePrice(price);
	}

	private List<BossChoose> choices(ECompany company, EBoss currentBoss) {
		await(() -> voted != null);
		List<BossChoose> choices = voted;
		voted = null;
		if (choices == null) {
			choices = new ArrayList<>();
			if (currentBoss != null) choices.add(new BossChoose(currentBoss, 0, getActions(company)));
		}
		return choices;
	}

	@Override
	public synchronized int askFirstPrice(ECompany company, Context context) {
		return price(company, context);
	}

	@Override
	public synchronized int askSecondPrice(ECompany company, List<Pricing> pricings, Context context) {
		return price(company, context);
	}

	@Override
	public synchronized List<BossChoose> chooseBossForCompany(ECompany company, EBoss boss, List<EBoss> availableBosses,
			Context context) {
		return choices(company, boss);
	}

	@Override
	public synchronized List<BossChoose> chooseBossForCompanyRound2(ECompany company, EBoss boss,
			List<EBoss> availableBosses, List<GameBossChooses> previousBossChoices, Context context) {
		return choices(company, boss);
	}
}
