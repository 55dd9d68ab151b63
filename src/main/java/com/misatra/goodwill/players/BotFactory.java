/*
 * Creates bot players by type and selects bots by level from the shared StaticContext.botPlayers
 * list. getBotPlayer maps each bot type to a player class and uses the type's ordinal as the
 * level. The selection methods filter the shared list by an inclusive level range and can shuffle
 * the result to draw a random subset.
 */
package com.misatra.goodwill.players;

import com.misatra.goodwill.StaticContext;
import com.misatra.goodwill.models.EBotType;
import com.misatra.goodwill.models.EPlayerStrategy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BotFactory {

    public static Player getBotPlayer(EBotType botType, String name, EPlayerStrategy playerStrategy, boolean randomWhenClueless) {
        CommonBotPlayer bot = null;
        // LEVEL1 and LEVEL2 differ only in rounding (1 versus 0). LEVEL9 ignores the strategy and
        // randomWhenClueless arguments, and every type not listed becomes a
        // BasicStrategyBotPlayer.
        switch (botType) {
        case LEVEL0: {
            bot = new RandomBotPlayer(botType.ordinal(), playerStrategy, name);
            break;
        }
        case LEVEL1: {
            bot = new SimpleBotPlayer(botType.ordinal(), playerStrategy, name, 1, randomWhenClueless);
            break;
        }
        case LEVEL2: {
            bot = new SimpleBotPlayer(botType.ordinal(), playerStrategy, name, 0, randomWhenClueless);
            break;
        }
        case LEVEL4: {
            bot = new RulesBotPlayer(botType.ordinal(), playerStrategy, name, 0, randomWhenClueless);
            break;
        }
        case LEVEL9: {
            bot = new CheaterBotPlayer(botType.ordinal(), name);
            break;
        }
        default: {
            bot = new BasicStrategyBotPlayer(botType.ordinal(), playerStrategy, name, 0, randomWhenClueless);
            break;
        }
        }
        return bot;
    }

    public static List<IBotPlayer> getBotsPlayers(int level) {
        return getBotsPlayers(level, level);
    }

    public static List<IBotPlayer> getBotsPlayers(int minLevel, int maxLevel) {
        final List<IBotPlayer> botPlayers = new ArrayList<>();
        for (Player player : StaticContext.botPlayers) {
            // Every entry is cast to IBotPlayer, so a stored player that does not implement it
            // raises ClassCastException.
            IBotPlayer bPlayer = (IBotPlayer) player;
            if (minLevel<=bPlayer.getLevel() && bPlayer.getLevel()<=maxLevel) {
                botPlayers.add(bPlayer);
            }
        }
        return botPlayers;
    }

    public static List<IBotPlayer> getSomeBotsPlayers(int nb) {
        // Uses the LEVEL4 ordinal as both the lower and the upper level bound.
        return getSomeBotsPlayers(nb, EBotType.LEVEL4.ordinal());
    }

    public static List<IBotPlayer> getSomeBotsPlayers(int nb, int level) {
        return getSomeBotsPlayers(nb, level, level);
    }

    public static List<IBotPlayer> getSomeBotsPlayers(int nb, int minLevel, int maxLevel) {
        List<IBotPlayer> bots = getBotsPlayers(minLevel, maxLevel);
        // Shuffling the new filtered list gives a random draw of at most 6 bots. subList throws if
        // fewer than min(nb, 6) bots match or if nb is negative, and the result is a view of the
        // shuffled list.
        Collections.shuffle(bots);
        return bots.subList(0, Math.min(nb, 6));
    }
}
