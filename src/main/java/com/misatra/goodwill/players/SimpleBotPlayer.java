package com.misatra.goodwill.players;

import com.misatra.goodwill.models.BossChoose;
import com.misatra.goodwill.models.Context;
import com.misatra.goodwill.models.EBoss;
import com.misatra.goodwill.models.ECompany;
import com.misatra.goodwill.models.EPlayerStrategy;
import com.misatra.goodwill.models.GameBossChooses;
import com.misatra.goodwill.models.PlayerContext;

import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * a bot that simulates other options to find out a good boss choice for companies
 *
 */
public class SimpleBotPlayer extends CommonBotPlayer {
    private final Logger logger = LoggerFactory.getLogger(getClass());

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
    public SimpleBotPlayer(int depth, EPlayerStrategy strategy, String name, int strategySubRangeStartPercentage, boolean chooseOnlyBestContexts) {
        super(depth, strategy, name, strategySubRangeStartPercentage, chooseOnlyBestContexts);
    }

    public SimpleBotPlayer(String name, int maxDepth, boolean chooseOnlyBestContexts) {
        // Strategy is fixed to ALL_COMPANIES and strategySubRangeStartPercentage to 0.
        this(maxDepth, EPlayerStrategy.ALL_COMPANIES, name, 0, chooseOnlyBestContexts);
    }

    @Override
    public List<BossChoose> chooseBossForCompany(ECompany companyId, EBoss boss, List<EBoss> bossesLeft, Context context) {
        // Requires 20 more than the best context's original valuation, e.g. 500 needs 520. It is 0
        // when there is no best context.
        int minValue = bestContext != null ? bestContext.getOriginalPlayerValuation() + 20 : 0;
        if (playerContexts != null && bestContext != null) {
            // When chooseOnlyBestContexts is set, the threshold drops to 0, which getBossChoose
            // reads as just below the best valuation. Without simulated contexts or a best
            // context, null is returned.
            return bossChoicesHelper.getBossChoose(companyId, playerContexts, isChooseOnlyBestContexts ? 0 : minValue, 10);
        } else {
            return null;
        }
    }

    @Override
    public List<BossChoose> chooseBossForCompanyRound2(ECompany companyId, EBoss boss, List<EBoss> bossesLeft, List<GameBossChooses> previousOtherBossChoices, Context context) {
        // Ignores bossesLeft and the previous choices, reading the boss by companyId.getId() from
        // the best context. Null when there is no best context or no boss at that index.
        EBoss bestBoss = bestContext != null ? bestContext.getPlayerContext().get(companyId.getId()) : null;
        return bestBoss != null ? Arrays.asList(new BossChoose(bestBoss, 100)) : null;
    }

    @Override
    protected PlayerContext<List<EBoss>> getBestContext(ECompany companyId, List<PlayerContext<List<EBoss>>> playerContexts, int playerValuation, int sharePrice) {
        // Adds only debug logging to the parent's selection.
        PlayerContext<List<EBoss>> context = super.getBestContext(companyId, playerContexts, playerValuation, sharePrice);
        logger.debug("{} Best context: {}", name, context);
        return context;
    }

}
