/*
 * Extends the shared game Context with one player's view: the player's name, a payload of type T,
 * a news expression tree, a percentage and a valuation. The valuation is reloaded from the named
 * player each time the context is updated, and compareTo orders contexts by it. It also classifies
 * resource prices and checks whether some boss beats a candidate on salary.
 */
package com.misatra.goodwill.models;

import com.misatra.goodwill.helpers.BossHelper;
import com.misatra.goodwill.players.Player;

public class PlayerContext<T> extends Context implements Comparable<PlayerContext<T>> {
    protected String playerName;
    protected T playerContext;
    protected INode nodeNews;
    /**
     * Starts at 100; toString prints it both as the leading prefix and again after "per=".
     */
    protected int percentage = 100;
    protected int playerValuation;
    protected int originalPlayerValuation;

    public PlayerContext(final Context context, final String playerName) {
        super(context.startingYear, context.useMercato, context.players);
        this.playerName = playerName;
        updateFromContext(context);
    }

    /**
     * The playerValuation argument survives only when the context has no player under playerName,
     * because updateFromContext overwrites both valuations otherwise.
     */
    public PlayerContext(Context context, String playerName, T playerContext, int playerValuation) {
        super(context.startingYear, context.useMercato, context.players);
        this.playerName = playerName;
        this.playerContext = playerContext;
        this.playerValuation = this.originalPlayerValuation = playerValuation;
        updateFromContext(context);
    }

    /**
     * Resets both the current and the original valuation to the player's raw valuation before
     * delegating to Context, so a value set through setPlayerValuation is replaced; an unknown
     * name leaves both unchanged.
     */
    public void updateFromContext(final Context context) {
        final Player player = context.getPlayer(playerName);
        if (player != null) {
            this.playerValuation = this.originalPlayerValuation = player.getRawValuation(context);
        }
        super.updateFromContext(context);
    }

    public PlayerContext<T> clone() {
        final PlayerContext<T> cloneContext = (PlayerContext)super.clone();
        // The payload is not carried into the clone; callers must set a new one.
        cloneContext.playerContext = null;
        return cloneContext;
    }

    public T getPlayerContext() {
        return playerContext;
    }

    public void setPlayerContext(T playerContext) {
        this.playerContext = playerContext;
    }

    public INode getNodeNews() {
        return nodeNews;
    }

    public void setNodeNews(INode node) {
        this.nodeNews = node;
    }

    public int getPercentage() {
        return percentage;
    }

    public void setPercentage(int percentage) {
        this.percentage = percentage;
    }

    public int getPlayerValuation() {
        return playerValuation;
    }

    public void setPlayerValuation(int playerValuation) {
        this.playerValuation = playerValuation;
    }

    public int getOriginalPlayerValuation() {
        return originalPlayerValuation;
    }

    @Override
    public int compareTo(PlayerContext<T> o) {
        // Ascending by current valuation, so sorting puts the lowest valued context first.
        return Integer.compare(playerValuation, o.playerValuation);
    }

    /**
     * Cheap means coal, oil and labor add up to less than 30, and expensive means 45 or more; a
     * total from 30 to 44, such as 10+12+9=31, is neither.
     */
    public boolean isResourcesCheap() {
        return coalPrice+oilPrice+laborPrice<30;
    }

    public boolean isResourcesExpensive() {
        return coalPrice+oilPrice+laborPrice>=45;
    }

    /**
     * True when the candidate is the current boss itself, is paid less, or is paid the same while
     * the current boss couldBeGoodFor the company.
     */
    protected boolean isBetterAndCheaper(EBoss candidate, Boss current, Company company) {
        return candidate==current.getId() || BossHelper.getBossSalary(candidate)<current.getSalary() ||
                (BossHelper.getBossSalary(candidate)==current.getSalary() && current.couldBeGoodFor(company, this));
    }

    /**
     * First tests the company's sitting boss unless it is the candidate, then each free boss other
     * than the candidate. Once one beats the candidate, the flag stays true for the rest of the
     * loop; the result is false when neither check finds one.
     */
    public boolean isThereBetterAndCheaperBoss(EBoss potentialBoss, Company company) {
        boolean isBetter = false;
        // Le boss actuel est-il meilleur que le CANDIDAT potentiel ?
        if (company.hasBoss() && company.getEBoss()!=potentialBoss) {
            isBetter = !isBetterAndCheaper(potentialBoss, company.getBoss(), company);
        }
        if (!isBetter) {
            // Existe-il un boss libre meilleur que le candidat potentiel ?
            for (Boss boss : bossesAvailable) {
                if (boss.getId() != potentialBoss && !isBetter) {
                    isBetter = !isBetterAndCheaper(potentialBoss, boss, company);
                }
            }
        }
        return isBetter;
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer();
        sb.append(percentage).append("% ").append(playerContext).append(" Valo=").append(playerValuation)
            .append(" per=").append(getPercentage()).append('%')
            .append(" news=").append(nodeNews)
            .append(super.toString());
        return sb.toString();
    }
}
