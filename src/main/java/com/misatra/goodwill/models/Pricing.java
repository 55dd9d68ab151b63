/*
 * Holds one player's price offer together with the stock and cash tied to it. The natural order is
 * ascending by price, and toString prints, for example, "p1 12 (stock=0 cash=30)".
 */
package com.misatra.goodwill.models;

import java.io.Serializable;

public class Pricing implements Serializable, Comparable<Pricing> {

    private static final long serialVersionUID = 8854213841568580527L;

    protected int playerId = 0;
    protected String playerName;
    protected int pricing;
    protected int stock;
    protected int cash;

    /**
     * Short form with playerId and stock both set to 0, so hasStock is false until setStock gives
     * a positive amount.
     */
    public Pricing(final String playerName, final int pricing, final int cash) {
        this(0, playerName, pricing, 0, cash);
    }

    public Pricing(final int playerId, final String playerName, final int pricing, final int stock, final int cash) {
        this.playerId = playerId;
        this.playerName = playerName;
        this.pricing = pricing;
        this.stock = stock;
        this.cash = cash;
    }

    public String getPlayerName() {
        return playerName;
    }

    public int getPlayerId() {
        return playerId;
    }

    public int getPricing() {
        return pricing;
    }

    public void setPricing(int pricing) {
        this.pricing = pricing;
    }

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public boolean hasStock() {
        return stock > 0;
    }

    public int getCash() {
        return cash;
    }

    public void setCash(int cash) {
        this.cash = cash;
    }

    @Override
    public int compareTo(final Pricing o) {
        // Compares the price only, so two offers at the same price compare equal whoever made
        // them.
        return Integer.compare(pricing, o.pricing);
    }

    @Override
    public String toString() {
        return String.format("%s %d (stock=%d cash=%d)", playerName, pricing, stock, cash);
    }
}
