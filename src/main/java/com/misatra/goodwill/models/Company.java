/*
 * Mutable state of one company: capital, market share, share count, bankruptcy flag, current boss,
 * resource list and several valuation figures that other code fills in. clone copies the resource
 * list so a simulated copy can change its resources independently, while the Boss object stays
 * shared. The share price is derived from capital. isOptimizable detects duplicate resources and
 * sorts the list as a side effect.
 */
package com.misatra.goodwill.models;

import com.misatra.goodwill.helpers.BasicHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class Company implements Cloneable, Serializable {

    private static final long serialVersionUID = 6179743118459649033L;

    private ECompany name;
    private int capital;
    private int marketShare;
    private int totalActions;
    private boolean bankruptcy;
    private Boss boss;
    private List<EResource> resources;


    /**
     * Performance and the three valuation figures are set from outside through their setters and
     * addToValuation.
     */
    protected int performance;
    protected int rawValuation;
    protected int lastFixing;
    protected int valuation;

    public Company(ECompany name, int capital, int marketShare) {
        // Defaults to 10 shares.
        this(name, capital, marketShare, 10);
    }


    public Company(ECompany name, int capital, int marketShare, int totalActions) {
        this.name = name;
        this.boss = null;
        this.capital = capital;
        this.rawValuation = capital;
        // lastFixing starts at capital / 10 rounded down, and valuation starts at ten times that;
        // for example, capital 47 gives 4 and 40.
        this.lastFixing = capital / 10;
        this.valuation = 10 * lastFixing;
        this.marketShare = marketShare;
        this.totalActions = totalActions;
        this.bankruptcy = false;
        this.resources = new ArrayList<>();
    }

    @Override
    public Company clone() {
        try {
            Company copy = (Company)super.clone();
            // Only the resource list is copied; the boss reference is the same object in both
            // companies.
            copy.resources = new ArrayList<>(resources);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Capital divided by ten and rounded up, for example 47 gives 5 and 40 gives 4. A bankrupt
     * company prices at 0.
     */
    public int getActionPrice() {
        if(bankruptcy)
            return 0;
        int tens = capital / 10;
        return ((capital % 10) > 0) ? (tens + 1) : tens;
    }

    public boolean isActive() {
        return !bankruptcy;
    }

    public boolean isBankruptcy() {
        return bankruptcy;
    }

    public void bankruptcy() {
        bankruptcy = true;
        // Zeroing capital also drops the company from toString's capital output.
        capital = 0;
    }

    public List<EResource> getResources() {
        return resources;
    }

    /**
     * Stores the caller's list itself, so later changes made by the caller show here too.
     */
    public void setResources(List<EResource> resources) {
        this.resources = resources;
    }

    public void setResources(EResource [] resources) {
        this.resources = new ArrayList<>(Arrays.asList(resources));
    }

    /**
     * Sorts the list in place, then compares neighbours and returns true at the first equal pair.
     * For example, [COAL, OIL, COAL] becomes [COAL, COAL, OIL] and returns true. Fewer than two
     * entries gives false.
     */
    public boolean isOptimizable() {
        if(resources!=null && resources.size() > 1) {
            Collections.sort(resources);
            Iterator<EResource> iterator = resources.iterator();
            EResource last = iterator.next();
            while(iterator.hasNext()) {
                EResource current = iterator.next();
                if(current == last) {
                    return true;
                }
                last = current;
            }
        }
        return false;
    }

    /**
     * True for a null, empty or single-entry list. This is not the negation of isOptimizable:
     * [COAL, OIL] is neither optimizable nor fully optimized.
     */
    public boolean isFullyOptimized() {
        return resources == null || resources.size() <= 1;
    }

    public int getNbResources() {
        return resources.size();
    }

    public int getTotalActions() {
        return totalActions;
    }

    public void setTotalActions(int totalActions) {
        this.totalActions = totalActions;
    }

    public String getName() {
        return name.toString();
    }

    public ECompany getCode() {
        return name;
    }

    public Boss getBoss() {
        return boss;
    }

    public void setBoss(Boss boss) {
        this.boss = boss;
    }

    public EBoss getEBoss() {
        // Returns EBoss.NULL rather than null when no boss is set.
        return hasBoss() ? boss.getId() : EBoss.NULL;
    }

    public boolean hasBoss() {
        // Both a null boss and a boss whose id is EBoss.NULL count as having no boss.
        return boss!=null && boss.getId() != EBoss.NULL;
    }

    public int getBossSalary() {
        return hasBoss() ? boss.getSalary() : 0;
    }

    public int getCapital() {
        return capital;
    }

    public void setCapital(int capital) {
        this.capital = capital;
    }

    public int getMarketShare() {
        return marketShare;
    }

    public void setMarketShare(int marketShare) {
        this.marketShare = marketShare;
    }

    public int getPerformance() {
        return performance;
    }

    public void setPerformance(int performance) {
        this.performance = performance;
    }

    public int getRawValuation() {
        return rawValuation;
    }

    public void setRawValuation(int rawValuation) {
        this.rawValuation = rawValuation;
    }

    public int getLastFixing() {
        return lastFixing;
    }

    public void setLastFixing(int lastFixing) {
        this.lastFixing = lastFixing;
    }

    public int getValuation() {
        return valuation;
    }

    public void setValuation(int valuation) {
        this.valuation = valuation;
    }

    public int addToValuation(int amount) {
        valuation += amount;
        return valuation;
    }

    /**
     * The sum goes through BasicHelper.round before it is stored as an int.
     */
    public int addToValuation(double amount) {
        valuation = BasicHelper.round(valuation + amount);
        return valuation;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer(name.toString());

        if(bankruptcy) {
            sb.append(" BANKRUPTCY");
        }
        // Capital and market share are printed only when positive; performance and the valuation
        // figures only when non-zero.
        if(capital>0) {
            sb.append(String.format(" capital=%d", capital));
        }
        if(marketShare>0) {
            sb.append(String.format(" marketShare=%d", marketShare));
        }
        if(performance!=0) {
            sb.append(String.format(" performance=%d", performance));
        }
        if(rawValuation !=0) {
            sb.append(String.format(" rawValuation=%d", rawValuation));
        }
        if(lastFixing != 0) {
            sb.append(String.format(" lastFixing=%d", lastFixing));
        }
        if(valuation != 0) {
            sb.append(String.format(" valuation=%d", valuation));
        }
        sb.append(" resources=").append(resources);

        if(boss!=null) {
            sb.append(String.format(" boss=%s", boss));
        }

        return sb.toString();
    }

}
