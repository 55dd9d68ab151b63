/*
 * A bot built on StudentBotPlayer that treats companies differently according to whether they fit
 * its strategy. For strategic companies it lowers the boss-choice threshold and adds a price
 * premium based on how many resources the company has and how many repeat. It values companies
 * with the boss performance indicator, and it pulls second-round prices of non-strategic companies
 * toward the last fixing.
 */
package com.misatra.goodwill.players;

import com.misatra.goodwill.helpers.BasicHelper;
import com.misatra.goodwill.helpers.BossHelper;
import com.misatra.goodwill.models.Company;
import com.misatra.goodwill.models.Context;
import com.misatra.goodwill.models.EBoss;
import com.misatra.goodwill.models.ECompany;
import com.misatra.goodwill.models.EEvent;
import com.misatra.goodwill.models.EPlayerStrategy;
import com.misatra.goodwill.models.GameBossChooses;
import com.misatra.goodwill.models.Pricing;
import com.misatra.goodwill.models.ShareHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BasicStrategyBotPlayer extends StudentBotPlayer {

    public BasicStrategyBotPlayer(int level, EPlayerStrategy playerStrategy, String name, int rounding, boolean randomWhenClueless) {
        super(level, playerStrategy, name, rounding, randomWhenClueless);
    }

    @Override
    protected int thresholdChooseBossForCompany(ECompany code, Context context) {
        // 4 for companies that match the strategy, 10 otherwise.
        return hasStrategy(code, context) ? 4 : 10;
    }

    @Override
    public int adaptPriceAccordingStrategy(final Company company, Context context) {
        // The premium stays 0 for non-strategic companies and for resource lists whose size is not
        // 1, 2 or 3.
        double price = 0.0;
        boolean hasStrategy = hasStrategy(company.getCode(), context);
        if ( hasStrategy ) {
            List resources =company.getResources();
            // Sorting the list from getResources in place puts repeated resources side by side, so
            // checking neighbouring pairs finds duplicates; elements are compared with ==, by
            // identity.
            Collections.sort(resources);
            int remainingYears = context.getRemainingYears();
            switch (resources.size()) {
                case 3: {
                    // With 3 resources and 4 remaining years the base is 0.4, plus 2.0 if all
                    // three match (2.4) or 1.2 if only two match (1.6); the repeat bonus needs
                    // more than one remaining year.
                    price += 0.10*remainingYears;
                    if (remainingYears>1) {
                        if (resources.get(0)==resources.get(1) && resources.get(0)==resources.get(2)) {
                            price += 0.50*remainingYears;
                        } else if (resources.get(0)==resources.get(1) || resources.get(1)==resources.get(2)) {
                            price += 0.30*remainingYears;
                        }
                    }
                    break;
                }
                case 2: {
                    // With 2 resources and 4 remaining years: 2.0, plus 1.0 if both are the same,
                    // giving 3.0.
                    price += 0.50*remainingYears;
                    if (resources.get(0)==resources.get(1) && remainingYears>1) {
                        price += 0.25*remainingYears;
                    }
                    break;
                }
                case 1: {
                    price += 2*remainingYears;
                    break;
                }
            }
        }
        return BasicHelper.round(price);
    }

    @Override
    public int adaptValuationAccordingStrategy(Company company, Context context) {
        // Nombre de points quand on joue les métiers !
        return BossHelper.computePerformanceIndicator(company, company.getBoss(), context.getEventsStatistics(), context);
    }

    @Override
    public int askSecondPrice(final ECompany company, final List<Pricing> pricings, final Context context) {

        // Only non-strategic companies with a non-zero fixing and a gap of more than 1 are
        // adjusted: a price below the fixing is raised to it, and a price above is pulled down.
        // With fixing 10 and price 14 (delta 4), a holder of fewer than 5 actions gets
        // (20+4)/2=12, and a holder of 5 or more gets (30+4+2)/3=12.
        int adjustedPrice = findPrice(company, context, pricings);
        if (!hasStrategy(company, context)) {
            // Rapprochement du prix vers le dernier fixing
            int fixing = context.getCompany(company).getLastFixing();
            if (fixing!=0) {
                int delta = adjustedPrice-fixing;
                if (Math.abs(delta)>1) {
                    int nbActions = getActions(company);
                    if (delta<0) adjustedPrice = fixing;
                    else
                    if (nbActions<5) adjustedPrice = (fixing*2+Math.abs(delta))/2;
                    else adjustedPrice = (fixing*3+Math.abs(delta)+Math.abs(delta)/2)/3;
                }
            }
        }
        return normalizePrice(adjustedPrice, rounding);
    }

    @Override
    public void bossChoicesNotification(boolean complete, final ECompany company, final List<GameBossChooses> gameBossChooses, EBoss oldBoss, EBoss newBoss,
            final Context context) {
        // This bot's own entry is always skipped, and the first other shareholder is always
        // examined; after that, holders with fewer than 3 actions are skipped.
        boolean mainHolder = true;
        for (ShareHolder shareHolder : context.getShareHolders(company)) {
            if (name.equals(shareHolder.getName()) || (!mainHolder && shareHolder.getNbActions()<3) ) {
                continue;
            }
            mainHolder = false;

            // ses faits et gestes
            getPlayerGameBossChooses(shareHolder.getName(), gameBossChooses);

            final List<EEvent> eventsAdded = new ArrayList<>();
            final List<EEvent> eventsRemoved = new ArrayList<>();
            // diff fills the two lists with the events gained and lost when moving from oldBoss to
            // newBoss.
            bossDiffHelper.diff(oldBoss, newBoss, eventsAdded, eventsRemoved);
            for (EEvent eventRemoved : eventsRemoved) {

            }
        }
    }
}
