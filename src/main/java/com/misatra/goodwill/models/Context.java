/*
 * Game state for one session: year counters, available bosses, the three companies, the players,
 * events and three clamped resource prices. It builds on StaticContext, which supplies endingYear,
 * the company code list and getOppositePlayer. The copy constructor and clone both run
 * updateFromContext, which clones companies and players and copies the boss list, so a copy can be
 * changed to simulate moves without altering the source. The remaining methods are lookups derived
 * from this state: prices by resource, companies by code, players by name or id, and shareholder
 * lists.
 */
package com.misatra.goodwill.models;

import com.misatra.goodwill.StaticContext;
import com.misatra.goodwill.players.CommonBotPlayer;
import com.misatra.goodwill.players.Player;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class Context extends StaticContext implements Cloneable {

    protected final int startingYear;
    protected final boolean useMercato;
    protected final int nbExchangesByYear;

    /**
     * Neither the copy constructor nor updateFromContext sets contextId.
     */
    protected String contextId;

    protected int currentYear;

    protected List<Boss> bossesAvailable;

    protected Company amberCompany, blackCompany, crimsonCompany;
    protected Company currentCompany;

    protected List<Player> players;

    protected List<Event> events;
    protected EventsStatistics eventsStatistics;

    // Cost of resources
    protected int coalPrice, oilPrice, laborPrice;

    public Context(int startingYear, boolean useMercato, List<Player> players, int nbExchangesByYear) {
        this.startingYear = startingYear;
        this.useMercato = useMercato;
        this.players = players;
        this.nbExchangesByYear = nbExchangesByYear;

        currentYear = startingYear;
        bossesAvailable = new ArrayList<>();
    }
    public Context(int startingYear, boolean useMercato, List<Player> players) {
        // Two exchanges per year with five or more players, otherwise one.
        this(startingYear, useMercato, players, players.size() >= 5 ? 2 : 1);
    }

    /**
     * The three final fields come from the source, and everything else from updateFromContext.
     * events and contextId stay null.
     */
    public Context(Context context) {
        this.startingYear = context.startingYear;
        this.useMercato = context.useMercato;
        this.nbExchangesByYear = context.nbExchangesByYear;

        updateFromContext(context);
    }

    @Override
    public Context clone() {
        // super.clone first copies every field shallowly. updateFromContext then replaces
        // companies, the boss list and players, so contextId and events remain shared with the
        // original.
        try {
            Context copy = (Context)super.clone();
            copy.updateFromContext(this);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Companies and players are cloned, while the boss list is a new list holding the same Boss
     * objects and eventsStatistics is shared. currentCompany is cloned on its own, so in the copy
     * it is not the same object as the matching company field. A null source players list leaves
     * this context's players unchanged.
     */
    public void updateFromContext(Context context) {
        this.amberCompany = context.amberCompany != null ? context.amberCompany.clone() : null;
        this.blackCompany = context.blackCompany != null ? context.blackCompany.clone() : null;
        this.crimsonCompany = context.crimsonCompany != null ? context.crimsonCompany.clone() : null;
        this.currentCompany = context.currentCompany != null ? context.currentCompany.clone() : null;
        this.bossesAvailable = context.bossesAvailable != null ? new ArrayList<>(context.bossesAvailable) : null;
        if(context.players != null) {
            this.players = new ArrayList<>();
            for(Player player : context.players) {
                this.players.add(player.clone());
            }
        }
        this.currentYear = context.currentYear;
        this.coalPrice = context.coalPrice;
        this.oilPrice = context.oilPrice;
        this.laborPrice = context.laborPrice;
        this.eventsStatistics = context.eventsStatistics;
    }

    public String getContextId() {
        return contextId;
    }

    public void setContextId(String contextId) {
        this.contextId = contextId;
    }

    public int getStartingYear() {
        return startingYear;
    }

    public int getCurrentYear() {
        return currentYear;
    }

    public void setCurrentYear(int currentYear) {
        this.currentYear = currentYear;
    }

    public int getRemainingYears() {
        // Years between currentYear and the inherited endingYear; for example, an ending year of
        // 10 and a current year of 8 gives 2, and the final year gives 0.
        return (endingYear - currentYear);
    }

    public boolean isFirstYear() {
        return currentYear == startingYear;
    }

    public boolean isUseMercato() {
        return useMercato;
    }

    public List<Event> getEvents() {
        return events;
    }

    public void setEvents(List<Event> events) {
        this.events = events;
    }

    public EventsStatistics getEventsStatistics() {
        return eventsStatistics;
    }

    public void setEventsStatistics(EventsStatistics eventsStatistics) {
        this.eventsStatistics = eventsStatistics;
    }

    public int getCoalPrice() {
        return coalPrice;
    }

    public int getNbExchangesByYear() {
        return nbExchangesByYear;
    }

    public void setCoalPrice(int coalPrice) {
        // Clamped to 0..25, for example 30 is stored as 25 and -2 as 0; the oil and labor setters
        // use the same bounds.
        this.coalPrice = Math.max(0, Math.min(25, coalPrice));
    }

    public int getOilPrice() {
        return oilPrice;
    }

    public void setOilPrice(int oilPrice) {
        this.oilPrice = Math.max(0, Math.min(25, oilPrice));
    }

    /**
     * A null resource, or any value outside the three cases, prices at 0.
     */
    public int getPrice(EResource resource) {
        if(resource != null ) {
            switch(resource) {
                case COAL:
                    return getCoalPrice();
                case OIL:
                    return getOilPrice();
                case LABOR:
                    return getLaborPrice();
            }
        }
        return 0;
    }

    public int getLaborPrice() {
        return laborPrice;
    }

    public void setLaborPrice(int laborPrice) {
        this.laborPrice = Math.max(0, Math.min(25, laborPrice));
    }

    public Company getAmberCompany() {
        return amberCompany;
    }

    public void setAmberCompany(Company company) {
        amberCompany = company;
    }

    public Company getBlackCompany() {
        return blackCompany;
    }

    public void setBlackCompany(Company company) {
        blackCompany = company;
    }

    public Company getCrimsonCompany() {
        return crimsonCompany;
    }

    public void setCrimsonCompany(Company company) {
        crimsonCompany = company;
    }

    public Company getCompany(ECompany code) {
        switch(code)
        {
            case Amber:
                return amberCompany;
            case Black:
                return blackCompany;
            case Crimson:
                return crimsonCompany;
        }
        return null;
    }

    public void setCurrentCompany(Company company) {
        this.currentCompany = company;
    }

    public Company getCurrentCompany() {
        return currentCompany;
    }

    public List<Company> getCompanies() {
        // Fixed-size view in Amber, Black, Crimson order; entries are null until their setters
        // run.
        return Arrays.asList(amberCompany, blackCompany, crimsonCompany);
    }

    /**
     * Expects all three companies to be set, since each one is queried for isActive.
     */
    public List<Company> getAliveCompanies() {
        List<Company> companies = new ArrayList<>();
        for(Company company : getCompanies()) {
            if(company.isActive()) {
                companies.add(company);
            }
        }

        return companies;
    }

    public List<EBoss> getCompaniesBossesNames() {
        List<EBoss> bosses = new ArrayList<>();
        for(Company company : getCompanies()) {
            bosses.add(company.getEBoss());
        }

        return bosses;
    }

    public List<Boss> getBossesAvailable() {
        return bossesAvailable;
    }

    public List<EBoss> getAvailableBossNames() {
        List<EBoss> names = new ArrayList<>();
        for(Boss currentBoss : bossesAvailable) {
            names.add(currentBoss.getId());
        }

        return names;
    }

    public void setBossesAvailable(List<Boss> bossesAvailable) {
        this.bossesAvailable = bossesAvailable;
    }

    public void setBossesAvailable(Boss[] bosses) {
        bossesAvailable = new ArrayList<>(Arrays.asList(bosses));
    }

    public List<Player> getPlayers() {
        return players;
    }

    /**
     * Bots first in their original relative order, then every other player in original order.
     */
    public List<Player> getPlayersWithBotsFirst() {
        List<Player> sorted = new ArrayList<>();
        for(Player player : players) {
            if(player instanceof CommonBotPlayer) {
                sorted.add(player);
            }
        }

        for(Player player : players) {
            if(!sorted.contains(player)) {
                sorted.add(player);
            }
        }

        return sorted;
    }

    /**
     * Case-insensitive match on the name; returns the first hit or null.
     */
    public Player getPlayer(String name) {
        for(Player player : players) {
            if(name.equalsIgnoreCase(player.getName())) {
                return player;
            }
        }

        return null;
    }

    public Player getPlayer(int id) {
        for(Player player : players) {
            if(id == player.getId()) {
                return player;
            }
        }

        return null;
    }

    public List<ShareHolder> getShareHolders(ECompany code) {
        return getShareHolders(code, null);
    }

    /**
     * Lists only players holding at least one share of the company, optionally skipping one name
     * compared case-insensitively. The list is sorted by ShareHolder's natural order and then
     * reversed.
     */
    public List<ShareHolder> getShareHolders(ECompany code, String playerToSkip) {
        List<ShareHolder> holders = new ArrayList<>();
        for(Player player : players) {
            int availableActions = player.getActions(code);
            if(availableActions > 0 && (playerToSkip == null || !playerToSkip.equalsIgnoreCase(player.getName()))) {
                holders.add(new ShareHolder(code, player.getName(), availableActions));
            }
        }

        Collections.sort(holders);
        Collections.reverse(holders);

        return holders;
    }

    public List<ShareHolder> getShareHolders(String player) {
        return getShareHolders(getPlayer(player));
    }

    /**
     * One entry for each code in the inherited companies list, including companies where the
     * player holds nothing. A bankrupt company counts as 0 shares. Value is lastFixing times
     * shares, for example 3 shares at fixing 7 is 21; the list is sorted with ShareHolderByValue.
     */
    public List<ShareHolder> getShareHolders(Player player) {
        List<ShareHolder> holders = new ArrayList<>();
        for(ECompany code : companies) {
            Company company = getCompany(code);
            int currentActions = company.isActive() ? player.getActions(code) : 0;
            int currentValues = company.getLastFixing() * currentActions;

            ShareHolder shareHolder = new ShareHolder(code, player.getName(), currentActions, currentValues);
            holders.add(shareHolder);
        }

        Collections.sort(holders, new ShareHolder.ShareHolderByValue());

        return holders;
    }

    /**
     * Returns null when the player is null or no player has the id returned by getOppositePlayer.
     */
    public String getOppositePlayerName(Player player) {
        if(player != null) {
            Player oppositePlayer = getPlayer(getOppositePlayer(player.getId()));
            if(oppositePlayer != null) {
                return oppositePlayer.getName();
            }
        }

        return null;
    }

    @Override
    public String toString() {
        // Multi-line dump: year line, prices, each company followed by every player's share count,
        // the available bosses, then each player with getRawValuation.
        StringBuffer sb = new StringBuffer();

        sb.append(String.format("Current year=%d Remaining years=%d\n", currentYear, getRemainingYears()));
        sb.append(String.format("Resources: Coal=%d Oil=%d Worker=%d\n", coalPrice, oilPrice, laborPrice));

        for(Company company : getCompanies()) {
            sb.append(company);
            for(Player player : getPlayers()) {
                int actions = player.getActions(company.getCode());
                sb.append(' ').append(player.getName()).append('=').append(actions);
            }
            sb.append("\n");
        }

        sb.append("Bosses:");
        for(Boss boss : getBossesAvailable()) {
            sb.append("\t").append(boss).append('\n');
        }

        for(Player player : getPlayers()) {
            sb.append(player).append(" valuation=").append(player.getRawValuation(this)).append('\n');
        }

        return sb.toString();
    }

}
