/*
 * Tallies how players vote on a company's boss and decides whether a candidate wins.
 * initBossMapChoices seeds a per-boss map with zero tallies, and addPlayerChoices adds one
 * player's voices to it, each worth about 100 in the map's percentage, and records that player's
 * choice under their name. normalizeBossMapChoices then divides the totals by the company's total
 * actions. isRequireSecondRound and getBestBossChoose judge a majority over the resulting entries,
 * and the filter methods strip one player's share to leave the other players' votes. getBossChoose
 * separately turns player valuations into percentage choices.
 */
package com.misatra.goodwill.helpers;

import com.misatra.goodwill.models.Boss;
import com.misatra.goodwill.models.BossChoose;
import com.misatra.goodwill.models.Company;
import com.misatra.goodwill.models.Context;
import com.misatra.goodwill.models.EBoss;
import com.misatra.goodwill.models.ECompany;
import com.misatra.goodwill.models.GameBossChooses;
import com.misatra.goodwill.models.PlayerContext;
import com.misatra.goodwill.players.Player;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BossChoicesHelper {

	private final Logger logger = LoggerFactory.getLogger(getClass());

	/**
	 * Only the current boss (or EBoss.NULL when there is none) and the context's available bosses
	 * get entries; addPlayerChoices skips choices for any boss missing from this map.
	 */
	public Map<EBoss, GameBossChooses> initBossMapChoices(final Company c, final Context context) {
		Map<EBoss, GameBossChooses> result = new HashMap<EBoss, GameBossChooses>();
		if (c.hasBoss()) {
			EBoss boss = c.getBoss().getId();
			result.put(boss, new GameBossChooses(boss, 0));
		} else {
			result.put(EBoss.NULL, new GameBossChooses(EBoss.NULL, 0));
		}
		for (Boss b : context.getBossesAvailable()) {
			result.put(b.getId(), new GameBossChooses(b.getId(), 0));
		}
		return result;
	}

	/**
	 * Choices count as addPlayerChoices applies them: each voice is worth 100 / playerActions,
	 * and a choice without voices counts its percentage as given. Choices with neither are
	 * ignored. Example: with 4 actions, voices 1 and 2 give 25 + 50 = 75, which is valid.
	 */
	public boolean isValid(final List<BossChoose> playerChoices, final int playerActions) {
		// Null choices or a player with no actions fail before any division by playerActions; an
		// empty list sums to 0 and is valid.
		if (playerChoices == null || playerActions <= 0) {
			return false;
		}

		double check = 0, onePercent = 100d / playerActions;
		for (final BossChoose choice : playerChoices) {
			double toAdd;
			if (choice.getVoice() > 0) {
				toAdd = choice.getVoice() * onePercent;
			} else if (choice.getPercentage() > 0) {
				toAdd = Math.abs(choice.getPercentage());
			} else {
				continue;
			}
			check += toAdd;
		}
		return check <= 100;
	}

	public void addPlayerChoices(Company company, Player player, List<BossChoose> playerChoices,
			Map<EBoss, GameBossChooses> map) {
		addPlayerChoices(company.getCode(), player, playerChoices, map);
	}

	/**
	 * Mutates both the map entries and the passed BossChoose objects, which end up stored in each
	 * entry's player map keyed by player name.
	 */
	public void addPlayerChoices(ECompany eCompany, Player player, List<BossChoose> playerChoices,
			Map<EBoss, GameBossChooses> map) {
		final int playerActions = player.getActions(eCompany);

		// A list that fails isValid, e.g. voices summing above the player's actions, is dropped
		// whole and the map stays unchanged.
		if (!isValid(playerChoices, playerActions) || playerActions <= 0) {
			return;
		}

		logger.info("addPlayerChoices for {}: {}", player, playerChoices);

		final double onePercent = 100d / playerActions;

		/*
		 * track 1 from 100 / 7 fractions
		 */
		int leftActions = playerActions;
		double leftFractions = 0;

		List<BossChoose> validatedChoices = new ArrayList<BossChoose>();

		for (BossChoose choose : playerChoices) {
			// A null boss counts as a vote for EBoss.NULL; a warning is logged only for a named
			// boss that is missing from the map.
			final EBoss eBoss = choose.getBoss() != null ? choose.getBoss() : EBoss.NULL;
			final GameBossChooses choices = map.get(eBoss);
			if (choices == null || playerActions <= 0) {
				if (choose.getBoss() != null) {
					logger.warn("Invalid boss: {}", eBoss);
				}
				continue;
			}
			final int oldPercentage = choices.getPercentage();
			final int oldVoice = choices.getVoice();
			int percentage = choose.getPercentage();
			int voice = choose.getVoice();

			// Example with 4 actions (onePercent 25): percentage 30 gives voice floor(120 / 100) =
			// 1, stored 25 and leftover 5, so a clone carrying 5 joins validatedChoices and
			// leftFractions grows by 5.
			if (choose.getVoice() == 0 && percentage > 0) {
				/* derive the voices from the percentage when none are given */
				voice = new BigDecimal(percentage * playerActions).divide(BigDecimal.valueOf(100), RoundingMode.DOWN)
						.intValue();
				double storedPercentage = voice * onePercent;
				int leftPercentage = percentage - (int) storedPercentage;
				if (leftPercentage > 0) {
					leftFractions += leftPercentage;
					BossChoose choicePercentage = choose.clone();
					choicePercentage.setPercentage(leftPercentage);
					validatedChoices.add(choicePercentage);
				}
				choose.setVoice(voice);
			}

			// Stored percentages are in hundredths of a voice: voice * playerActions * onePercent
			// is about voice * 100, so the 1 voice in the example above gives 100.
			int newPercentage = (int) (voice * playerActions * onePercent);
			choose.setPercentage(newPercentage);

			// leftActions ends up as the player's actions that no voice has claimed.
			leftActions -= voice;

			percentage = newPercentage;
			voice = choose.getVoice();
			final int totalPercentage = oldPercentage + percentage, newVoice = oldVoice + voice;
			choices.setPercentage(totalPercentage);
			choices.setVoice(newVoice);
			// A later choice by the same player for the same boss replaces the earlier entry here,
			// while the totals above keep both.
			choices.getPlayerChooses().put(player.getName(), choose);
		}

		/*
		 * hand the left actions to the best remainders instead of leaving them
		 * just where they've been inserted
		 */
		if (!validatedChoices.isEmpty()) {
			// Descending by BossChoose's natural order, so leftover voices go first to the entries
			// that order ranks highest.
			Collections.sort(validatedChoices);
			Collections.reverse(validatedChoices);
			for (BossChoose key : validatedChoices) {
				// Each extra voice uses up onePercent of leftover; with 4 actions and a leftover
				// of 5, one voice is handed out and leftFractions drops to -20, so no later entry
				// gets one.
				if (leftFractions > 0 && leftActions > 0) {
					GameBossChooses value = map.get(key.getBoss() != null ? key.getBoss() : EBoss.NULL);
					// playerActions * onePercent is 100 up to floating error, the same scale as one
					// voice at the line that sets newPercentage.
					value.addPercentage((int) (playerActions * onePercent));
					value.incVoice();
					leftActions--;

					// The choice recorded for this player on that boss gets the same extra voice,
					// so it stays consistent with the entry's totals.
					BossChoose playerChoice = value.getPlayerChooses().get(player.getName());
					playerChoice.addPercentage((int) (playerActions * onePercent));
					playerChoice.incVoice();
					leftFractions -= onePercent;
				}
			}
		}
	}

	/**
	 * After addPlayerChoices a total is voices times about 100, so dividing by the company's total
	 * actions gives its share in percent, e.g. 3 voices of 10 actions: 300 / 10 = 30; integer
	 * division truncates.
	 */
	public void normalizeBossMapChoices(Company c, Map<EBoss, GameBossChooses> map) {
		if (c == null || map == null) {
			return;
		}
		for (GameBossChooses ch : map.values()) {
			ch.setPercentage(ch.getPercentage() / c.getTotalActions());
			// each player's recorded share gets the same unit as the total it is part of
			for (BossChoose pc : ch.getPlayerChooses().values()) {
				pc.setPercentage(pc.getPercentage() / c.getTotalActions());
			}
		}
	}

	public boolean isRequireSecondRound(final Company company, List<GameBossChooses> choices) {

		// With no choices at all a second round is always needed.
		if (choices == null || choices.isEmpty()) {
			return true;
		}

		int totalPercentage = 0;
		for (BossChoose e : choices) {
			totalPercentage += e.getPercentage();
		}
		// The threshold is half the total rounded up: a total of 99 gives 50.
		int requiredPercentage = new BigDecimal(totalPercentage).divide(BigDecimal.valueOf(2)).setScale(0,
				BigDecimal.ROUND_CEILING).intValue();
		logger.info("Company={} required percentage for second round={}", company.getName(), requiredPercentage);

		boolean results = true;

		// No second round only if some choice is strictly above the threshold: 60, 30, 10 gives
		// threshold 50 and 60 wins outright, while 50, 50 needs a second round; a threshold of 0
		// or less always needs one.
		if (requiredPercentage > 0) {
			for (BossChoose e : choices) {
				if (e.getPercentage() > requiredPercentage) {
					results = false;
				}
			}
		}

		return results;
	}

	/**
	 * An empty list leaves result null and returns null.
	 */
	public BossChoose getBestBossChoose(Company company, List<GameBossChooses> chooses) {
		if (chooses == null) {
			return null;
		}

		BossChoose result = null;
		int totalPercentage = 0;
		boolean tied = false;

		for (BossChoose e : chooses) {
			totalPercentage += e.getPercentage();

			// tied flags a later entry equal to the current leader; a strictly larger entry takes
			// the lead and clears it, so a tie below the final leader does not count.
			if (result == null || e.getPercentage() > result.getPercentage()) {
				result = e;
				tied = false;
			} else {
				if (e.getPercentage() == result.getPercentage()) {
					tied = true;
				}
			}
		}

		// need to have a real majority
		totalPercentage = totalPercentage / 2;

		/*
		 * if not tied the result is the one with more than half of the actions
		 */
		if (tied || result == null || result.getPercentage() <= totalPercentage) {
			result = null;
		}

		// Example: 51, 49 gives half 50 and returns the 51 entry; 50, 30, 20 gives half 50 and
		// returns null, as does the tie 40, 40, 20.
		return result;
	}

	/**
	 * Sorts and reverses playersContext in place, so the caller's list is reordered.
	 */
	public List<BossChoose> getBossChoose(ECompany eCompany,
			final List<PlayerContext<List<EBoss>>> playersContext, int cutoff, int granularity) {
		List<BossChoose> result = null;
		if (playersContext == null || playersContext.isEmpty() || granularity <= 0) {
			return result;
		}
		Collections.sort(playersContext);
		Collections.reverse(playersContext);
		if (cutoff == 0 && !playersContext.isEmpty()) {
			// With no cutoff given, the start is the first player's valuation after the sort,
			// minus granularity, floored at 0.
			cutoff = Math.max(0, playersContext.get(0).getPlayerValuation() - granularity);
		}
		// Lowers the cutoff by granularity until some choice appears; e.g. a first valuation of
		// 100 and granularity 30 tries cutoffs 70, 40 and 10, then stops because the next cutoff
		// is 0. A cutoff of 0 is tried only when it is the starting value.
		do {
			result = getBossChooseWithCutOff(eCompany, playersContext, cutoff);
			cutoff = Math.max(0, cutoff - granularity);
		} while ((result == null || result.isEmpty()) && cutoff > 0);
		return result;
	}

	public List<BossChoose> getBossChooseWithCutOff(ECompany eCompany,
			List<PlayerContext<List<EBoss>>> playersContext, int cutoff) {
		List<BossChoose> result = null;
		if (playersContext == null || playersContext.isEmpty()) {
			return result;
		}
		int totalValuations = 0;
		Map<EBoss, Integer> votes = new HashMap<EBoss, Integer>();
		for (PlayerContext<List<EBoss>> pc : playersContext) {
			// Players below the cutoff are ignored; one exactly at it adds an entry with weight 0.
			if (pc.getPlayerValuation() >= cutoff) {
				// Each player's list holds one boss per company, indexed by the company's id; a
				// null entry counts as EBoss.NULL.
				EBoss eBoss = pc.getPlayerContext().get(eCompany.getId());
				if (eBoss == null) {
					eBoss = EBoss.NULL;
				}
				int votesValuation = pc.getPlayerValuation() - cutoff;
				totalValuations += votesValuation;
				Integer bossVotes = votes.get(eBoss);
				if (bossVotes == null) {
					votes.put(eBoss, new Integer(votesValuation));
				} else {
					bossVotes = new Integer(bossVotes.intValue() + votesValuation);
					votes.put(eBoss, bossVotes);
				}
			}
		}
		// A total of 0 (nobody above the cutoff) leaves the result null. Example: valuations 90
		// and 60 for two bosses at cutoff 50 give weights 40 and 10, total 50, so 80 and 20
		// percent; shares are truncated and can sum below 100.
		if (totalValuations > 0) {
			result = new ArrayList<BossChoose>();
			for (Map.Entry<EBoss, Integer> e : votes.entrySet()) {
				BossChoose bc = new BossChoose(e.getKey(), (e.getValue().intValue() * 100) / totalValuations);
				result.add(bc);
			}
		}
		logger.debug("getBossChooseWithCutOff(" + eCompany + ", {})={}", cutoff, result);
		return result;
	}

	/**
	 * Returns the same instance when the player has no recorded choice; otherwise subtracts that
	 * player's percentage from a clone and drops the player from the clone's player map.
	 */
	public static GameBossChooses filterOtherChoices(GameBossChooses in, String playerName) {
		if (in.getPlayerChooses() != null && in.getPlayerChooses().containsKey(playerName)) {
			in = in.clone();
			BossChoose bc = in.getPlayerChooses().get(playerName);
			if (bc != null) {
				in.addPercentage(-bc.getPercentage());
				in.getPlayerChooses().remove(playerName);
			}
		}
		return in;
	}

	/**
	 * Returns null for a null list or name; entries left without a positive percentage, e.g. ones
	 * backed only by this player, are dropped.
	 */
	public static List<GameBossChooses> filterOtherChoices(List<GameBossChooses> in, String playerName) {
		List<GameBossChooses> result = null;
		if (in != null && playerName != null) {
			result = new ArrayList<GameBossChooses>();
			for (GameBossChooses e : in) {
				GameBossChooses f = filterOtherChoices(e, playerName);
				if (f.getPercentage() > 0) {
					result.add(f);
				}
			}
		}
		return result;
	}

	/**
	 * A null list sums to 0.
	 */
	public static int sumChoicesPercentages(List<GameBossChooses> in) {
		int result = 0;
		if (in != null) {
			for (GameBossChooses e : in) {
				result += e.getPercentage();
			}
		}
		return result;
	}

}
