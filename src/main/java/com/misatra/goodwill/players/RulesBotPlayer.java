package com.misatra.goodwill.players;

import com.misatra.goodwill.helpers.RuleHelper;
import com.misatra.goodwill.models.BossChoose;
import com.misatra.goodwill.models.Company;
import com.misatra.goodwill.models.Context;
import com.misatra.goodwill.models.EBoss;
import com.misatra.goodwill.models.ECompany;
import com.misatra.goodwill.models.EPlayerStrategy;
import com.misatra.goodwill.models.GameBossChooses;
import com.misatra.goodwill.models.INode;
import com.misatra.goodwill.models.PlayerContext;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import org.jeasy.rules.api.Facts;
import org.jeasy.rules.api.Rule;
import org.jeasy.rules.api.Rules;
import org.jeasy.rules.api.RulesEngine;
import org.jeasy.rules.core.DefaultRulesEngine;
import org.jeasy.rules.core.RulesEngineParameters;
import org.jeasy.rules.mvel.MVELRuleFactory;
import org.jeasy.rules.support.JsonRuleDefinitionReader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Bot that uses rules to decide what action to do
 *
 */
public class RulesBotPlayer extends BasicStrategyBotPlayer {
    private final Logger logger = LoggerFactory.getLogger(getClass());
    /**
     * Field initializers run after the super constructor and before the body below, so the factory
     * exists when the rules are loaded.
     */
    protected MVELRuleFactory ruleFactory = new MVELRuleFactory(new JsonRuleDefinitionReader());
    protected Rules bossChoiceRules;
    protected RulesEngine bossChoiceRulesEngine;
    protected RulesEngine pricingRulesEngine;
    protected Rules pricingRules;

    /**
     * Constructor from a bot player
     * 
     * @param depth
     *            depth of simulation at the beginning of the game
     * @param strategy
     *            the general strategy of the player
     * @param name
     *            the name of the player
     * @param strategySubRangeStartPercentage
     *            the sub range for it's strategy
     * @param chooseOnlyBestContexts
     *            true if only oen of the best ones will be used. False otherwise
     */
    public RulesBotPlayer(int depth, EPlayerStrategy strategy, String name, int strategySubRangeStartPercentage, boolean chooseOnlyBestContexts) {
        super(depth, strategy, name, strategySubRangeStartPercentage, chooseOnlyBestContexts);
        this.bossChoiceRules = getBossChoiceRules(depth, name, this.getClass().getSimpleName());
        // The boss engine stops at the first applied rule, so at most one boss rule acts per fire.
        // The pricing engine below runs every triggered rule, so their changes add up.
        RulesEngineParameters parameters = new RulesEngineParameters()//
                .skipOnFirstAppliedRule(true)//
                .skipOnFirstFailedRule(false)//
                .skipOnFirstNonTriggeredRule(false);
        bossChoiceRulesEngine = new DefaultRulesEngine(parameters);

        parameters = new RulesEngineParameters()//
                .skipOnFirstAppliedRule(false)//
                .skipOnFirstFailedRule(false)//
                .skipOnFirstNonTriggeredRule(false);
        pricingRulesEngine = new DefaultRulesEngine(parameters);
        this.pricingRules = getPricingRules(depth, name, this.getClass().getSimpleName());
    }

    /**
     * Gets the boss choiced rules. These could include the class name, the player name, the bot level and the general boss rules
     * 
     * @param depth
     *            depth of simulation at the beginning of the game
     * @param name
     *            the name of the player
     * @param className
     *            teh name of the derived class
     */
    protected Rules getBossChoiceRules(int depth, String name, String className) {
        return getRules("/com/misatra/goodwill/rules/bosschoice/", "bosschoice", depth, name, className);
    }

    /**
     * Gets the pricing rules. These could include the class name, the player name, the bot level and the general pricing rules
     * 
     * @param depth
     *            depth of simulation at the beginning of the game
     * @param name
     *            the name of the player
     * @param className
     *            teh name of the derived class
     */
    protected Rules getPricingRules(int depth, String name, String className) {
        return getRules("/com/misatra/goodwill/rules/pricingrule/", "pricing", depth, name, className);
    }

    /**
     * Gets the rules of a folder. These could include the class name, the player name, the bot level and the general rules
     * 
     * @param folder
     *            the folder where the classes are
     * @param generalName
     *            the neeral name for the folder
     * @param depth
     *            depth of simulation at the beginning of the game
     * @param name
     *            the name of the player
     * @param className
     *            teh name of the derived class
     */
    protected Rules getRules(String folder, String generalName, int depth, String name, String className) {
        // Files are read from general to specific: general, bot level, player name, class name.
        // The engine orders rules by priority, not by file order.
        Rules rules = new Rules(new Rule[0]);
        addRules(folder + generalName + "-rules.json", rules);
        // Depth 2 reads "botsLevel2-rules.json". The class-name file has no "-rules" suffix, e.g.
        // "RulesBotPlayer.json".
        addRules(folder + "botsLevel" + depth + "-rules.json", rules);
        addRules(folder + name + "-rules.json", rules);
        addRules(folder + className + ".json", rules);
        return rules;
    }

    /**
     * Adds the rules in that file to the existing rule set.
     * 
     * @param rulesJson
     *            the file to read
     * @param rules
     *            existing rules that need to be added
     */
    protected void addRules(String rulesJson, Rules rules) {
        // The leading "/" resolves from the classpath root, not from this package. A missing file
        // is only debug-logged, because every layer is optional.
        InputStream asStream = getClass().getResourceAsStream(rulesJson);
        if (asStream == null) {
            logger.debug(name+" Could not find rules {}", rulesJson);
        } else {
            try {
                Rules loadedRules = this.ruleFactory.createRules(new InputStreamReader(asStream));
                int i = 0;
                for (Object object : loadedRules) {
                    rules.register(object);
                    i++;
                }
                logger.info(name+" Loaded {} rules from {}", i, rulesJson);
            } catch (Exception e) {
                logger.error(name+" Exception loading rules {}: {}", rulesJson, e);
                // A file that cannot be parsed aborts construction of the bot.
                throw new RuntimeException(e);
            } finally {
                // The stream is closed on both success and failure. A close error is only logged
                // so it cannot mask the load result.
                if (asStream != null) {
                    try {
                        asStream.close();
                    } catch (IOException e) {
                        logger.warn("{} Exception {}", name, e);
                    }
                }
            }

        }
    }

    @Override
    public void cleanPlayerContexts() {
        // After this, the fire calls in the pricing and boss-choice methods would throw
        // NullPointerException, so none of them may run after cleaning.
        this.bossChoiceRulesEngine = null;
        this.bossChoiceRules = null;
        this.pricingRulesEngine = null;
        this.pricingRules = null;
        super.cleanPlayerContexts();
    }

    public RulesEngine getBossChoiceRulesEngine() {
        return bossChoiceRulesEngine;
    }

    public Rules getBossChoiceRules() {
        return bossChoiceRules;
    }

    public RulesEngine getPricingRulesEngine() {
        return pricingRulesEngine;
    }

    public Rules getPricingRules() {
        return pricingRules;
    }

    /**
     * A context that is already a PlayerContext is reused and modified, with bosses filled in only
     * if absent. Any other context is wrapped in a new one. Both paths set this bot's nodeNews.
     */
    protected PlayerContext<List<EBoss>> context2PlayerContext(Context context) {

        PlayerContext<List<EBoss>> pc;
        if (context instanceof PlayerContext) {
            pc = (PlayerContext<List<EBoss>>) context;
            if (pc.getPlayerContext() == null) {
                pc.setPlayerContext(context.getCompaniesBossesNames());
            }
        } else {
            pc = createContext(context);
            pc.updateFromContext(context);
            pc.setPlayerContext(context.getCompaniesBossesNames());
        }
        pc.setNodeNews(nodeNews);
        return pc;
    }

    /**
     * Adapts the value with the strategy preferences. Each strategy has a list or rules that modifies it's pricing
     * 
     * @param company
     *            where to apply the valuation
     * @param context
     *            a context that wraps the used one
     * @return the change of the valuation made by the rules
     */
    @Override
    public int adaptValuationAccordingStrategy(Company company, Context context) {
        // The rules change the company's valuation in place and the change stays. Only the
        // difference is returned: 120 becoming 135 returns 15.
        int valuation = company.getValuation();
        PlayerContext<List<EBoss>> pc = context2PlayerContext(context);
        Facts facts = RuleHelper.getFactsPricing(company, pc, this);
        pricingRulesEngine.fire(pricingRules, facts);
        return company.getValuation() - valuation;

    }

    @Override
    public List<BossChoose> chooseBossForCompanyRound2(ECompany companyId, EBoss boss, List<EBoss> bossesLeft, List<GameBossChooses> previousOtherBossChoices, Context context) {

        PlayerContext<List<EBoss>> pc = context2PlayerContext(context);
        Company company = context.getCompany(companyId);
        // The company's current boss is passed as the old boss, with no new boss.
        Facts facts = RuleHelper.getFactsAfterBossChoice(company, pc, this, previousOtherBossChoices, company.getEBoss(), null);
        // Reference comparison: a rule that installs a different news node triggers a new
        // simulation, so the parent's choice uses fresh contexts.
        INode tmpNode = nodeNews;
        bossChoiceRulesEngine.fire(bossChoiceRules, facts);
        // rules may replace the news node; then the contexts are simulated again
        if (tmpNode != nodeNews) {
            simulateContexts(companyId, pc);
        }

        // The rules only adjust state; the actual pick is left to the parent.
        return super.chooseBossForCompanyRound2(companyId, boss, bossesLeft, previousOtherBossChoices, context);
    }

    @Override
    public void bossChoicesNotification(boolean complete, ECompany company, List<GameBossChooses> bossChoices, EBoss oldBoss, EBoss newBoss, Context context) {
        PlayerContext<List<EBoss>> pc = context2PlayerContext(context);
        Facts facts = RuleHelper.getFactsAfterBossChoice(context.getCompany(company), pc, this, bossChoices, oldBoss, newBoss);
        INode tmpNode = nodeNews;
        // Logged at info level on every notification.
        logger.info("{} facts={}", name, facts);
        bossChoiceRulesEngine.fire(bossChoiceRules, facts);
        if (tmpNode != nodeNews) {
            simulateContexts(company, pc);
        }
        super.bossChoicesNotification(complete, company, bossChoices, oldBoss, newBoss, context);
    }
}
