/*
 * Lets a person play from the console. Each price or boss request prints the companies, news,
 * resource prices and choices to standard output, then blocks on a line from standard input until
 * a valid answer arrives. All prompts read through one shared reader, and running out of input
 * ends the game with an IllegalStateException.
 */
package com.misatra.goodwill.players;

import com.misatra.goodwill.StaticContext;
import com.misatra.goodwill.models.Boss;
import com.misatra.goodwill.models.BossChoose;
import com.misatra.goodwill.models.Context;
import com.misatra.goodwill.models.EBoss;
import com.misatra.goodwill.models.ECompany;
import com.misatra.goodwill.models.GameBossChooses;
import com.misatra.goodwill.models.Pricing;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Responsibility: Ask for choices in the console
 * 
 */
public class ConsoleHumanPlayer extends Player {
	/** One reader for the whole game, so lines it has read ahead are not lost between prompts. */
	private final BufferedReader in = new BufferedReader(new InputStreamReader(System.in));

	/**
	 * Only the name is set; holdings and news come from the base Player.
	 */
	public ConsoleHumanPlayer(String name) {
		this.name = name;
	}

	@Override
	public int askFirstPrice(ECompany company, Context context) {
		return askPrice("First", company, context);
	}

	@Override
	public int askSecondPrice(ECompany company, List<Pricing> pricings, Context context) {
		// The second price is asked exactly like the first; the other players' pricings are not
		// shown.
		return askPrice("Second", company, context);
	}

	public int askPrice(String phase, ECompany company, Context context) {
		Integer price = null;
		// The full state is printed again before every attempt, so a rejected entry shows the
		// board again.
		do {
			System.out.println(context.getAmberCompany());
			System.out.println(context.getBlackCompany());
			System.out.println(context.getCrimsonCompany());
			System.out.println(String.format("Having news %s", news));
			System.out.println(String.format("Resources prices: Coal=%d Oil=%d Worker=%d", context.getCoalPrice(), context.getOilPrice(), context.getLaborPrice()));
			System.out.print("Bosses:");
			for (Boss b : context.getBossesAvailable())
				System.out.println(String.format("\t%s", b));
			System.out.println(String.format("%s price for %s (having stock %d)", phase, context.getCompany(company), getActions(company)));
			try {
				String value = in.readLine();
				// At the end of the input the game stops: no answer can come any more.
				if (value == null)
					throw new IllegalStateException("No more input");
				try {
					// Anything that is not a whole number, including a blank line, leaves price
					// null and loops; an IOException is printed and the prompt repeats too.
					price = Integer.parseInt(value);
				} catch (Exception e) {
					System.out.println(String.format("Invalid price '%s'", value));
				}
			} catch (IOException e) {
				System.err.println(String.format("Exception: %s", e));
			}
		} while (price == null);
		// The typed number goes through the base normalizePrice before it is returned.
		return normalizePrice(price);
	}

	@Override
	public List<BossChoose> chooseBossForCompany(ECompany company, EBoss currentBoss, List<EBoss> bossesAvailable, Context context) {
		// Copies the available bosses and puts the current boss at index 0, so entering 0 keeps
		// it; with two available bosses the valid entries are 0 to 2.
		List<EBoss> list = new ArrayList<EBoss>(bossesAvailable);
		list.add(0, currentBoss);
		Integer choice = null;
		do {
			System.out.println(String.format("Having news %s", news));
			System.out.println(String.format("Resources prices: Coal=%d Oil=%d Worker=%d", context.getCoalPrice(), context.getOilPrice(), context.getLaborPrice()));
			System.out.println(String.format("Choose boss for %s (having stock %d)", context.getCompany(company), getActions(company)));
			for (int i = 0; i < list.size(); i++) {
				System.out.println(String.format("%d - %s", i, StaticContext.bossesMap.get(list.get(i))));
			}
			try {
				String value = in.readLine();
				if (value == null)
					throw new IllegalStateException("No more input");
				try {
					choice = Integer.parseInt(value);
					// Numbers outside the list are rejected and asked again.
					if (choice < 0 || choice >= list.size()) {
						choice = null;
						System.err.println(String.format("Invalid choice '%s'", value));
					}
				} catch (Exception e) {
					System.err.println(String.format("Invalid choice '%s'", value));
				}
			} catch (IOException e) {
				System.err.println(String.format("Exception: %s", e));
			}
		} while (choice == null);
		// The answer is always a single choice, paired with 100.
		return Arrays.asList(new BossChoose(list.get(choice), 100));
	}

	@Override
	public List<BossChoose> chooseBossForCompanyRound2(ECompany company, EBoss currentBoss, List<EBoss> bossesAvailable, List<GameBossChooses> round2Choices,
			Context context) {
		// Round two shows the other choices, then asks exactly as in round one.
		System.out.println(String.format("Need second round: %s", round2Choices));
		return chooseBossForCompany(company, currentBoss, bossesAvailable, context);
	}
}
