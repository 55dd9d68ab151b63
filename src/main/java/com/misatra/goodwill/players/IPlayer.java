package com.misatra.goodwill.players;

import com.misatra.goodwill.models.BossChoose;
import com.misatra.goodwill.models.Context;
import com.misatra.goodwill.models.EBoss;
import com.misatra.goodwill.models.ECompany;
import com.misatra.goodwill.models.GameBossChooses;
import com.misatra.goodwill.models.News;
import com.misatra.goodwill.models.PlayerContext;
import com.misatra.goodwill.models.Pricing;

import java.util.List;

/**
 * 
 * Interface that defines the minimal needed to be a player.
 *
 */
public interface IPlayer {
    /**
     * notification about the beginning of the new year. Contains the news at the beginning of the year
     * 
     * @param year
     *            the new year
     * @param news
     *            news for this year, including alerts
     * @param context
     *            the current context
     */
    void startNewYear(int year, List<News> news, Context context);

    /**
     * Asks the player for the price at which they want to buy or sell.
     * 
     * This is the first round, and each player will have this at the beginning of the buy or sell trading.
     * 
     * @param company
     *            the company being sold or bought
     * @param context
     *            the context of the current game
     * @return the price of the counter
     */
    int askFirstPrice(ECompany company, Context context);

    /**
     * Asks the player for the price at which they want to buy or sell.
     * 
     * This is the second or more round, and each player will have this after they have asked for a price at least once.
     * 
     * @param company
     *            the company being sold or bought
     * @param pricings
     *            the history of pricings, from older to newer. The order is not relevant
     * @param context
     *            the context of the current game
     * 
     * @return the price of the counter
     */
    int askSecondPrice(ECompany company, List<Pricing> pricings, Context context);

    /**
     * Select a player among the sellers.
     * 
     * @param company
     *            the company being sold
     * @param pricings
     *            the history of pricings, from older to newer. The order is not relevant
     * @param context
     *            the context of the current game
     * @return a pricing with the seller. Null in case they have changed their mind
     */
    Pricing chooseSeller(ECompany company, List<Pricing> pricings, Context context);

    /**
     * Select a player among the buyers
     * 
     * @param company
     *            the company being sold
     * @param pricings
     *            the history of pricings, from older to newer. The order is not relevant
     * @param context
     *            the context of the current game
     * @return a pricing with the buyer. Null in case they have changed their mind
     */
    Pricing chooseBuyer(ECompany company, List<Pricing> pricings, Context context);

    /**
     * notification of a deal between those two
     * 
     * @param company
     *            the company traded
     * @param seller
     *            the pricing for the seller
     * @param price
     *            the price traded
     * @param buyer
     *            the pricing for the buyer
     * @param context
     *            the context of the current game
     */
    void dealNotification(ECompany company, Pricing seller, int price, Pricing buyer, Context context);

    /**
     * Assign a boss to a company. More than one boss can be chosen. If are more than on, the percentage assigned will be the same for all of
     * them. Each player has to choose at least one boss per company. The boss can be the same for several companies
     * 
     * @param company
     *            the company where the boss is going to be assigned to
     * @param boss
     *            the boss
     * @param availableBosses
     *            the available bosses
     * @param context
     *            the context of the current game
     * @return the choices
     */
    List<BossChoose> chooseBossForCompany(ECompany company, EBoss boss, List<EBoss> availableBosses, Context context);

    /**
     * This does the same as {@link #chooseBossForCompany(ECompany, EBoss, List, Context)}, but chooses again knowing the previous choices.
     * 
     * 
     * @param company
     *            the company where the boss is going to be assigned to
     * @param boss
     *            the boss
     * @param availableBosses
     *            the available bosses
     * @param previousBossChoices
     *            the previous choices
     * @param context
     *            the context of the current game
     * @return the choices
     */
    List<BossChoose> chooseBossForCompanyRound2(ECompany company, EBoss boss, List<EBoss> availableBosses, List<GameBossChooses> previousBossChoices,
            Context context);

    /**
     * notification of the choices that other players have done to their companies. Every player can use tactics and may want to choose even if
     * seems to be a losing choice because it avoid other players to beat them. <br>
     * So, only the boss that has been chosen by the player is revealed, not the percentage that has been assigned.
     * 
     * @param complete
     *            true if the choices are complete, false otherwise
     * @param company
     *            the company where the boss changed
     * @param bossChoices
     *            the boss choices
     * @param oldBoss
     *            the old boss
     * @param newBoss
     *            the new boss
     * @param context
     *            the context of the current game
     */
    void bossChoicesNotification(boolean complete, ECompany company, List<GameBossChooses> bossChoices, EBoss oldBoss, EBoss newBoss, Context context);

    /**
     * Returns the name of the player
     * 
     * @return the name of the player
     */
    String getName();

    /**
     * returns the current player amount of money to buy with
     * 
     * @return the amount of money
     */
    int getCash();

    /**
     * Actions that the player has. Free stored actions.
     * 
     * @param company
     *            the company id
     * @return the actions that this user has for the company
     */
    int getActions(ECompany company);

    /**
     * Creates a player context for this player from a context
     * 
     * @param context
     *            the context associated to this player
     * @return the player context
     */
    PlayerContext<List<EBoss>> createContext(Context context);
}
