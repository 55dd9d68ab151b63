/*
 * Immutable record of how many actions a named holder owns in one company, plus a value. The
 * natural order is ascending by action count, while ShareHolderByValue orders holders by value
 * from highest to lowest.
 */
package com.misatra.goodwill.models;

import java.util.Comparator;

public class ShareHolder implements Comparable<ShareHolder> {
    protected final ECompany company;
    protected final String name;
    protected final int nbActions;
    protected final int value;

    public ShareHolder(final ECompany company, final String name, final int nbActions, final int value) {
        this.company = company;
        this.name = name;
        this.nbActions = nbActions;
        this.value = value;
    }

    /**
     * The value defaults to 0, so such holders rank below any holder with a positive value under
     * ShareHolderByValue.
     */
    public ShareHolder(final ECompany company, final String name, final int nbActions) {
        this(company, name, nbActions, 0);
    }

    public ECompany getCompany() {
        return company;
    }

    public String getName() {
        return name;
    }

    public int getNbActions() {
        return nbActions;
    }

    public int getValue() {
        return value;
    }

    @Override
    public int compareTo(ShareHolder o) {
        return Integer.compare(nbActions, o.nbActions);
    }

    @Override
    public String toString() {
        return String.format("%s:%d", name, nbActions);
    }

    public static class ShareHolderByValue implements Comparator<ShareHolder> {
        @Override
        public int compare(ShareHolder o1, ShareHolder o2) {
            // Arguments are swapped to give descending order: with values 5 and 9, the holder with
            // 9 comes first.
            return Integer.compare(o2.value, o1.value);
        }
    }
}
