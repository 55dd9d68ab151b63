package com.misatra.goodwill.players;

import com.misatra.goodwill.helpers.NodeHelper;
import com.misatra.goodwill.models.Context;
import com.misatra.goodwill.models.EBoss;
import com.misatra.goodwill.models.ECompany;
import com.misatra.goodwill.models.EPlayerStrategy;
import com.misatra.goodwill.models.News;
import com.misatra.goodwill.models.PlayerContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CheaterBotPlayer extends SimpleBotPlayer implements ICheaterPlayer {

    private final Logger logger = LoggerFactory.getLogger(getClass());

    public CheaterBotPlayer(int level, String name) {
        // Always plays every company with rounding 4, with no random fallback.
        super(level, EPlayerStrategy.ALL_COMPANIES, name, 4, false);
    }

    @Override
    public void startNewYear(int year, final List<News> allNews, final Context newContext) {
        super.startNewYear(year, allNews, newContext);
        // Sorts, trims and reverses the caller's list in place, after the parent has seen it in
        // its original order. An empty list makes remove(0) throw.
        Collections.sort(allNews);

        // On retire la première news après le tri
        allNews.remove(0);

        // On inverse l'ordre des news
        Collections.reverse(allNews);
    }

    @Override
    protected List<PlayerContext<List<EBoss>>> simulateContexts(ECompany company, Context context) {
        // The context must be a PlayerContext. Any failure below, including a failed cast, is
        // logged and yields null.
        try {
            logger.info("{} Find best with news {}", name, news);
            final List<EBoss> bosses = new ArrayList<>(context.getAvailableBossNames());

            List<PlayerContext<List<EBoss>>> playerContexts = new ArrayList<>();

            // On clone le contexte
            PlayerContext<List<EBoss>> playerContext = ((PlayerContext<List<EBoss>>) context).clone(); // le contexte pour les résultats !

            // Tri des news par ordre décroissant
            Collections.sort(this.news);
            Collections.reverse(this.news);

            // quel métier semble-til avantageux
            this.nodeNews = NodeHelper.newsToNode(news.subList(0, 2));
            playerContexts.addAll(generatePlayerContexts(nodeNews, company, bosses, playerContext, true));

            return playerContexts;
        } catch (Exception e) {
            logger.error("{} Exception: {}", name, e);
            return null;
        }
    }
}
