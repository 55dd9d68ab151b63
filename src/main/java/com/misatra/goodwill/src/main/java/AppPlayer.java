/*
 * A named player whose pricing and boss-choice hooks all forward straight to Player's own logic.
 */
package com.misatra.goodwill.src.main.java;

import com.misatra.goodwill.models.BossChoose;
import com.misatra.goodwill.models.Context;
import com.misatra.goodwill.models.EBoss;
import com.misatra.goodwill.models.ECompany;
import com.misatra.goodwill.models.Pricing;
import com.misatra.goodwill.players.Player;

import java.util.List;

public class AppPlayer extends Player {
    /**
     * Stores the name in the field inherited from Player; no other state is set here.
     */
    public AppPlayer(String name){
        this.name = name;
    }

    @Override
    public int askFirstPrice(ECompany givenStock, Context context){
        return super.askFirstPrice(givenStock, context);
    }

    @Override
    public int askSecondPrice(ECompany givenStock, List<Pricing> givenPrices, Context context){
        return super.askSecondPrice(givenStock, givenPrices, context);
    }

    @Override
    public List<BossChoose> chooseBossForCompany(ECompany company, EBoss proposedBoss, List<EBoss> falseBosses, Context context){
        return super.chooseBossForCompany(company, proposedBoss, falseBosses, context);
    }

}
