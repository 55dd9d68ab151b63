/*
 * Adapts the shared event-playing rules to the app's GameContext. Nearly every override forwards
 * unchanged to EventContextPlayer; only changeBoss, scandal and returnsToStack add behaviour.
 * Replaced or ousted bosses are put back on the GameContext's bosses stack through returnsToStack,
 * so any Context reaching those paths must be a GameContext.
 */
package com.misatra.goodwill.src.main.java;

import com.misatra.goodwill.contextplayer.EventContextPlayer;
import com.misatra.goodwill.models.Boss;
import com.misatra.goodwill.models.Company;
import com.misatra.goodwill.models.Context;
import com.misatra.goodwill.models.EResource;
import com.misatra.goodwill.models.Event;
import com.misatra.goodwill.models.GameContext;
import com.misatra.goodwill.players.Player;

public class AppEventGameContextPlayer extends EventContextPlayer {

    public void playEvent(Event event, GameContext gameContext) {
        super.playEvent(event, gameContext);
    }

    @Override
    public void changeBoss(Boss boss, Company company, boolean returnToStack, Context context) {
        // Read before super replaces it, because afterwards company.getBoss() would give the new
        // boss.
        Boss oldBoss = company.getBoss();
        super.changeBoss(boss, company, returnToStack, context);

        // A company with no previous boss has nothing to give back, and returnToStack false keeps
        // the old boss off the stack.
        if (oldBoss != null && returnToStack) {
            returnsToStack(oldBoss, context);
        }
    }
    @Override
    public void changePlayerCash(Player player, int amount, Context context, String reason) {
        super.changePlayerCash(player, amount, context, reason);
    }


    @Override
    protected void changeResourcePrice(EResource resource, int amount, Context context) {
        super.changeResourcePrice(resource, amount, context);
    }
    @Override
    protected void changeCompanyCapital(Company company, int amount, Context context) {
        super.changeCompanyCapital(company, amount, context);
    }
    @Override
    public void bankRuptcy(Company company, Context context) {
        super.bankRuptcy(company, context);
    }
    @Override
    protected void bossesMercato(Context context){
        super.bossesMercato(context);
    }
    @Override
    protected boolean innovate(Company company){
        return super.innovate(company);
    }

    @Override
    protected boolean optimize(Company company){
        return super.optimize(company);
    }

    @Override
    protected boolean changeMarketShare(int amount, Context context) {

        return super.changeMarketShare(amount, context);
    }

    @Override
    protected void changeMarketShare(Company company, int amount) {
        super.changeMarketShare(company, amount);
    }
    @Override
    protected boolean scandal(Company company, Context context) {
        // Captured before super.scandal runs, so the boss in place when the scandal hit is the one
        // returned to the stack.
        Boss oldMainBoss = company.getBoss();
        boolean isSucess = super.scandal(company, context);
        if (oldMainBoss != null) {
            // The old boss goes back to the stack first, then the three-argument changeBoss leaves
            // the company with no boss; super.scandal's result is returned either way.
            returnsToStack(oldMainBoss, context);
            changeBoss(null, company, context);
        }
        return isSucess;
    }

    /**
     * Throws ClassCastException for any Context that is not a GameContext.
     */
    @Override
    protected void returnsToStack(Boss boss, Context context){
        ((GameContext)context).getBossesStack().add(boss);
    }

    @Override
    public void updateValuations(Context context) {
        super.updateValuations(context);
    }
}
