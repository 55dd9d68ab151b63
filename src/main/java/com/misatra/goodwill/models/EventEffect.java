/*
 * Immutable bundle for one event effect: price changes and subventions for coal, oil and labor,
 * advertising, innovation and yield levels, an optional company scandal and a bosses-mercato flag.
 * An Event holds one or two of these, and Event.isEvent delegates to isEvent here. News chooses
 * its percentage through isUseRealPercentage, and EventsStatistics counts the advertising,
 * innovation and yield levels.
 */
package com.misatra.goodwill.models;

import java.io.Serializable;

public class EventEffect implements Serializable {
    
    private static final long serialVersionUID = 2138489175257676677L;
    
    /**
     * Signed change; toString marks positive values with a leading '+'.
     */
    private final int coalPriceChange;
    
    private final int oilPriceChange;
    
    private final int laborPriceChange;
    
    /**
     * Signed: a positive value prints as HELP_COAL and a negative one as TAX_COAL.
     */
    private final int coalSubvention;
    
    private final int oilSubvention;
    
    private final int laborSubvention;
    
    /**
     * Level tested against 1, 2 and 3 by isEvent; any other nonzero value matches no EEvent
     * constant.
     */
    private final int advertising;
    
    private final int innovation;
    
    private final int yield;
    
    /**
     * Company hit by a scandal, or null for none.
     */
    private final ECompany scandal;
    
    private final boolean bossMercato;
    
    /**
     * Identifier kept apart from Event.id; only its getter reads it here.
     */
    private final int effectId;
    
    public EventEffect(final int coalPriceChange, final int oilPriceChange, final int laborPriceChange, final int coalSubvention,
            final int oilSubvention, final int laborSubvention, final int advertising, final int innovation, final int yield,
            final ECompany scandal, final boolean bossMercato, final int effectId){
        
        this.coalPriceChange = coalPriceChange;
        this.oilPriceChange = oilPriceChange;
        this.laborPriceChange = laborPriceChange;
        this.coalSubvention = coalSubvention;
        this.oilSubvention = oilSubvention;
        this.laborSubvention = laborSubvention;
        this.advertising = advertising;
        this.innovation = innovation;
        this.yield = yield;
        this.scandal = scandal;
        this.bossMercato = bossMercato;
        this.effectId = effectId;
    }
    
    public int getEffectId() {
        return effectId;
    }

    public int getOilPriceChange() {
        return oilPriceChange;
    }
    
    public int getCoalPriceChange() {
        return coalPriceChange;
    }
    
    public int getLaborPriceChange() {
        return laborPriceChange;
    }

    public int getOilSubvention() {
        return oilSubvention;
    }
    
    public int getCoalSubvention() {
        return coalSubvention;
    }
    
    public int getLaborSubvention() {
        return laborSubvention;
    }
    
    public int getInnovation() {
        return innovation;
    }
    
    public int getYield() {
        return yield;
    }

    public int getAdvertising() {
        return advertising;
    }

    public boolean isAmberScandal() {
        // Null never equals Amber, so an effect without a scandal gives false.
        return scandal != null && ECompany.Amber == scandal;
    }
    
    public boolean isBlackScandal() {
        return scandal != null && ECompany.Black == scandal;
    }
    
    public boolean isCrimsonScandal() {
        return scandal != null && ECompany.Crimson == scandal;
    }
    
    public boolean isBossMercato() {
        return bossMercato;
    }

    public boolean isUseRealPercentage() {

        // True only when the effect has no advertising, innovation or yield level. News then uses
        // the EPercentage real figure in place of the nominal one.
        return advertising == 0 && innovation == 0 && yield == 0;
    }
    
    @Override
    public String toString() {
        
        final StringBuffer sb = new StringBuffer();
        
        // Each nonzero field adds a token ending in a space, and zero fields add nothing. An
        // all-zero effect with no scandal and no mercato therefore prints as an empty string.
        if (coalPriceChange > 0)
            sb.append(String.format("COAL:+%d ", coalPriceChange));
        
        // Negative numbers carry their own minus sign, so a coalPriceChange of -2 gives "COAL:-2".
        if (coalPriceChange < 0)
            sb.append(String.format("COAL:%d ", coalPriceChange));
        
        if (oilPriceChange > 0)
            sb.append(String.format("OIL:+%d ", oilPriceChange));
        
        if (oilPriceChange < 0)
            sb.append(String.format("OIL:%d ", oilPriceChange));
        
        // Labor is printed under the label WORKER.
        if (laborPriceChange > 0)
            sb.append(String.format("WORKER:+%d ", laborPriceChange));
        
        if (laborPriceChange < 0)
            sb.append(String.format("WORKER:%d ", laborPriceChange));
        
        // For example, a coalSubvention of 3 gives "HELP_COAL:3" and one of -3 gives
        // "TAX_COAL:-3".
        if (coalSubvention > 0)
            sb.append(String.format("HELP_COAL:%d ", coalSubvention));
        
        if (coalSubvention < 0)
            sb.append(String.format("TAX_COAL:%d ", coalSubvention));
        
        if (oilSubvention > 0)
            sb.append(String.format("HELP_OIL:%d ", oilSubvention));
        
        if (oilSubvention < 0)
            sb.append(String.format("TAX_OIL:%d ", oilSubvention));
        
        if (laborSubvention > 0)
            sb.append(String.format("HELP_WORKER:%d ", laborSubvention));
        
        if (laborSubvention < 0)
            sb.append(String.format("TAX_WORKER:%d ", laborSubvention));
        
        // Advertising, innovation and yield print under the labels MarketShare, Innovation and
        // Optimization, whatever their sign.
        if (advertising != 0)
            sb.append(String.format("MarketShare:%d ", advertising));
        
        if (innovation != 0)
            sb.append(String.format("Innovation:%d ", innovation));
        
        if (yield != 0)
            sb.append(String.format("Optimization:%d ", yield));
        
        if (scandal != null)
            sb.append(String.format("Scandal for %s ", scandal));
        
        if (bossMercato)
            sb.append("BOSSES MERCATO");
        
        // trim removes the trailing space left by the last token written.
        return sb.toString().trim();
    }

    public boolean isEvent(EEvent ev) {

        // Each level constant needs an exact match, so advertising 2 matches ADVERTISING2 but not
        // ADVERTISING1.
        switch(ev){

            case ADVERTISING1:
                return advertising == 1;

            case ADVERTISING2:
                return advertising == 2;

            case ADVERTISING3:
                return advertising == 3;

            case INNOVATION1:
                return innovation == 1;

            case INNOVATION2:
                return innovation == 2;

            case INNOVATION3:
                return innovation == 3;

            case YIELD1:
                return yield == 1;

            case YIELD2:
                return yield == 2;

            case YIELD3:
                return yield == 3;

            case MERCATO:
                return bossMercato;
        }
        // Reached only for a constant that has no case above.
        return false;
    }
}
