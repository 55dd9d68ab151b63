package com.misatra.goodwill.players;

import com.misatra.goodwill.contextplayer.EventContextPlayer;
import com.misatra.goodwill.helpers.PlayerHelper;
import com.misatra.goodwill.models.BossChoose;
import com.misatra.goodwill.models.Company;
import com.misatra.goodwill.models.Context;
import com.misatra.goodwill.models.EBoss;
import com.misatra.goodwill.models.ECompany;
import com.misatra.goodwill.models.EPlayerState;
import com.misatra.goodwill.models.GameBossChooses;
import com.misatra.goodwill.models.News;
import com.misatra.goodwill.models.PlayerContext;
import com.misatra.goodwill.models.Pricing;

import java.util.Collections;
import java.util.List;

/**
 * Holds the basic implementation and data from a player. To create a new player, extends this class.
 */
public class Player implements IPlayer, Cloneable {
    protected EventContextPlayer eventContextPlayer = new EventContextPlayer();

    protected EPlayerState state = EPlayerState.IDLE;

    protected int id;

    /**
     * the name of the player
     */
    protected String name;

    /**
     * the current player amount of money to buy with
     */
    protected int cash;

    /**
     * Amber actions that this user has
     */
    protected int amberActions;
    /**
     * Black actions that this user has
     */
    protected int blackActions;
    /**
     * Crimson actions that this user has
     */
    protected int crimsonActions;

    /**
     * Stays 0 until refreshValuation or setValuation is called, so it can be stale after trades or
     * fixings.
     */
    protected int valuation = 0;

    /**
     * the news of the current year. This is in place all the time except for alerts
     */
    protected List<News> news;

    /*
     * (non-Javadoc)
     * @see com.misatra.goodwill.players.IPlayer#createContext(com.misatra.goodwill.models.Context)
     */
    @Override
    public PlayerContext<List<EBoss>> createContext(Context context) {
        return new PlayerContext<>(context, name);
    }

    @Override
    public Player clone() {
        try {
            // Shallow copy made by Object.clone: the clone shares the news list and
            // eventContextPlayer with the original, so changing either object through the other is
            // visible in both.
            return (Player) super.clone();
        } catch (CloneNotSupportedException e) {
            // This cannot happen because the class implements Cloneable. It is wrapped so that
            // clone() declares no checked exception.
            throw new RuntimeException(e);
        }
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /*
     * (non-Javadoc)
     * @see com.misatra.goodwill.players.IPlayer#getName()
     */
    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getAmberActions() {
        return amberActions;
    }

    public void setAmberActions(int amberActions) {
        this.amberActions = amberActions;
    }

    public int getBlackActions() {
        return blackActions;
    }

    public void setBlackActions(int blackActions) {
        this.blackActions = blackActions;
    }

    public int getCrimsonActions() {
        return crimsonActions;
    }

    public void setCrimsonActions(int crimsonActions) {
        this.crimsonActions = crimsonActions;
    }

    /*
     * (non-Javadoc)
     * @see com.misatra.goodwill.players.IPlayer#getActions(com.misatra.goodwill.models.ECompany)
     */
    @Override
    public int getActions(ECompany company) {
        // Any company other than these three counts as 0 actions. A null company throws
        // NullPointerException, as a switch on a null enum does.
        switch (company) {
        case Amber:
            return amberActions;
        case Black:
            return blackActions;
        case Crimson:
            return crimsonActions;
        default:
            return 0;
        }
    }

    /**
     * Adds an action to the specific company
     * 
     * @param company
     *            the company to add the action from
     */
    public void addAction(ECompany company) {
        // Companies other than these three are silently ignored, and there is no upper bound.
        switch (company) {
        case Amber:
            ++amberActions;
            break;
        case Black:
            ++blackActions;
            break;
        case Crimson:
            ++crimsonActions;
            break;
        default:
            break;
        }
    }

    /**
     * Removes an action from the specified company
     * 
     * @param company
     *            the company to efect the remove operation
     */
    public void removeAction(ECompany company) {
        // There is no check against zero, so removing from an empty holding leaves a negative
        // count.
        switch (company) {
        case Amber:
            --amberActions;
            break;
        case Black:
            --blackActions;
            break;
        case Crimson:
            --crimsonActions;
            break;
        default:
            break;
        }
    }

    /**
     * checks if the player holds more than half of the actions of a company
     * 
     * @param company
     *            the company to ask
     * @return true if it's the main shareholder, false otherwise
     */
    public boolean isMainShareHolder(Company company) {
        // Strictly more than half, with integer division: 10 total needs 6, and 9 total (9/2=4)
        // needs 5.
        return getActions(company.getCode()) > company.getTotalActions() / 2;
    }

    /**
     * checks if the player is the owner of the company
     * 
     * @param company
     *            the company to ask
     * @return true if it's the owner, false otherwise
     */
    public boolean isCompanyOwner(Company company) {
        // Multiplying before dividing keeps precision: 10 total gives 30/4=7, so 8 are needed.
        // Dividing first would give 10/4*3=6.
        return getActions(company.getCode()) > company.getTotalActions() * 3 / 4;
    }

    /*
     * (non-Javadoc)
     * @see com.misatra.goodwill.players.IPlayer#getCash()
     */
    @Override
    public int getCash() {
        return cash;
    }

    public void setCash(int cash) {
        this.cash = cash;
    }

    public List<News> getNews() {
        return news;
    }

    /**
     * Replaces the existing news for the received ones, sorted in reverse order
     * 
     * @param news
     */
    public void setNews(List<News> news) {
        // Sorts the caller's list in place into descending natural order, so the caller sees the
        // reorder. News must be Comparable. Null is stored as is.
        if (news != null) {
            Collections.sort(news);
            Collections.reverse(news);
        }
        this.news = news;
    }

    /**
     * Gets the humman valuation of the player. This value is updated when {@link #refreshValuation(Context)} is called, but is not automatically updated
     * 
     * @return the umman valuation
     */
    public int getValuation() {
        return valuation;
    }

    public void setValuation(int valuation) {
        this.valuation = valuation;
    }

    /*
     * (non-Javadoc)
     * @see com.misatra.goodwill.players.IPlayer#startNewYear(int, java.util.List, com.misatra.goodwill.models.Context)
     */
    @Override
    public void startNewYear(int year, List<News> news, Context context) {
        // Year and context are ignored; only the news is kept.
        setNews(news);
    }

    /*
     * (non-Javadoc)
     * @see com.misatra.goodwill.players.IPlayer#chooseBuyer(com.misatra.goodwill.models.ECompany, java.util.List,
     * com.misatra.goodwill.models.Context)
     */
    @Override
    public Pricing chooseBuyer(ECompany company, List<Pricing> pricings, Context context) {
        // Always takes the first pricing and never returns null. An empty list throws
        // IndexOutOfBoundsException.
        return pricings.get(0);
    }

    /*
     * (non-Javadoc)
     * @see com.misatra.goodwill.players.IPlayer#chooseSeller(com.misatra.goodwill.models.ECompany, java.util.List,
     * com.misatra.goodwill.models.Context)
     */
    @Override
    public Pricing chooseSeller(ECompany company, List<Pricing> pricings, Context context) {
        // Same as chooseBuyer: takes the first entry and fails on an empty list.
        return pricings.get(0);
    }

    public void changeState(EPlayerState state) {
        this.state = state;
    }

    public EPlayerState getState() {
        return state;
    }

    /**
     * normalizes the price
     * 
     * @param price
     *            the price to normalize
     * @return the normalized price
     */
    public int normalizePrice(int price) {
        // Uses rounding 0.
        return normalizePrice(price, 0);
    }

    /**
     * normalizes the price
     * 
     * @param price
     *            the price to normalize
     * @param rounding
     *            the rounding mode
     * @return the normalized price
     */
    public int normalizePrice(int price, int rounding) {
        return PlayerHelper.normalizePrice(price, rounding);
    }

    /**
     * Updates the valuation of the player based on the content of the player
     * 
     * @param context
     *            the context that contains the data about the game
     */
    public void refreshValuation(Context context) {
        // Rebuilt from scratch on every call. Only alive companies count, valued at the last
        // fixing: cash 100 plus 3 actions fixed at 20 gives 160.
        valuation = cash;
        for (Company company : context.getAliveCompanies()) {
            int actions = getActions(company.getCode());
            valuation += actions * company.getLastFixing();

        }
    }

    /**
     * Returns the valuation of the player taking into account the stocks valuation
     * 
     * @param context
     *            the context that contains the data about the game
     * 
     * @return the valuation
     */
    public int getRawValuation(Context context) {
        // Unlike refreshValuation, this uses the current action price and stores nothing.
        int totalValuation = cash;
        for (Company company : context.getAliveCompanies()) {
            totalValuation += getActions(company.getCode()) * company.getActionPrice();
        }
        return totalValuation;
    }

    @Override
    public String toString() {
        // StringBuffer(String) throws NullPointerException when name is null. Fields equal to zero
        // are left out of the text.
        StringBuffer sb = new StringBuffer(name);
        if (cash != 0) {
            sb.append(String.format(" Cash=%d", cash));
        }
        if (amberActions != 0) {
            sb.append(String.format(" Amber=%d", amberActions));
        }
        if (blackActions != 0) {
            sb.append(String.format(" Black=%d", blackActions));
        }
        if (crimsonActions != 0) {
            sb.append(String.format(" Crimson=%d", crimsonActions));
        }
        if (news != null) {
            sb.append(String.format("\nNews=%s", news));
        }
        return sb.toString();
    }

    @Override
    public int askFirstPrice(ECompany company, Context context) {
        // The base player bids 0 on first and later rounds alike.
        return 0;
    }

    @Override
    public int askSecondPrice(ECompany company, List<Pricing> pricings, Context context) {
        return 0;
    }

    @Override
    public void dealNotification(ECompany company, Pricing seller, int price, Pricing buyer, Context context) {

    }

    @Override
    public List<BossChoose> chooseBossForCompany(ECompany company, EBoss boss, List<EBoss> availableBosses, Context context) {
        // The base player returns null for both boss rounds, so callers must handle a null choice
        // list.
        return null;
    }

    @Override
    public List<BossChoose> chooseBossForCompanyRound2(ECompany company, EBoss boss, List<EBoss> availableBosses, List<GameBossChooses> previousBossChoices, Context context) {
        return null;
    }

    @Override
    public void bossChoicesNotification(boolean complete, ECompany company, List<GameBossChooses> bossChoices, EBoss oldBoss, EBoss newBoss, Context context) {

    }
}
