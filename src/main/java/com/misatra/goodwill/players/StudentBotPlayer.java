package com.misatra.goodwill.players;

import com.misatra.goodwill.helpers.BossChoicesHelper;
import com.misatra.goodwill.models.BossChoose;
import com.misatra.goodwill.models.Context;
import com.misatra.goodwill.models.EBoss;
import com.misatra.goodwill.models.ECompany;
import com.misatra.goodwill.models.EPlayerStrategy;
import com.misatra.goodwill.models.GameBossChooses;
import com.misatra.goodwill.models.PlayerContext;

import java.util.Arrays;
import java.util.List;

/**
 * a bot that follows a strategy, asks, buys and sells depending on a strategy.
 * The only diference with the simple bot is that the previous boss choices are filtered before choosing again in the second round.
 *
 */
public class StudentBotPlayer extends SimpleBotPlayer {
    /**
     * Constructor from an abstract class
     * 
     * @param depth
     *            depth of simulation at the beginning of the game
     * @param strategy
     *            the strategy that will be followed by the bot
     * @param name
     *            the name of the bot
     * @param strategySubRangeStartPercentage
     *            narrow the range of strategy of action to the second part
     * @param chooseOnlyBestContexts
     *            true only the best of the best will be chosen for the final sale
     */
    public StudentBotPlayer(int depth, EPlayerStrategy strategy, String name, int strategySubRangeStartPercentage, boolean chooseOnlyBestContexts) {
        super(depth, strategy, name, strategySubRangeStartPercentage, chooseOnlyBestContexts);
    }

    @Override
    public List<BossChoose> chooseBossForCompanyRound2(ECompany companyId, EBoss boss, List<EBoss> bossesLeft, List<GameBossChooses> previousOtherBossChoices, Context context) {
        // This runs before the pick, but the pick below never reads previousOtherBossChoices. Only
        // the helper's own effect on that list remains.
        BossChoicesHelper.filterOtherChoices(previousOtherBossChoices, name);
        // Same pick as the parent: the best context's boss for this company with the full 100, or
        // null when there is no best context or no boss for that company.
        EBoss bestBoss = bestContext != null ? bestContext.getPlayerContext().get(companyId.getId()) : null;
        return bestBoss != null ? Arrays.asList(new BossChoose(bestBoss, 100)) : null;
    }

}
