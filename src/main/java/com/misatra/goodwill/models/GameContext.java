/*
 * Game state built on Context: an active flag, a stack of bosses and the news drawn for each year.
 * News is stored by year and read or replaced for currentYear. getNewsByPlayer deals the four news
 * items of a year among players by id and records on each item the names of the players who
 * received it.
 */
package com.misatra.goodwill.models;

import com.misatra.goodwill.players.Player;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

public class GameContext extends Context {

  protected boolean isActive = true;

  /**
   * Exposed as a Queue by getBossesStack, which hands out this same list.
   */
  protected final LinkedList<Boss> bossesStack;

  /**
   * Keys are years; a year with no entry gives null from the getters.
   */
  private final Map<Integer, News[]> allNews;

  public GameContext(LinkedList<Boss> bossesStack, Map<Integer, News[]> allNews, int startingYear, boolean useMercato, List<Player> players) {
    super(startingYear, useMercato, players);
    this.bossesStack = bossesStack;
    this.allNews = allNews;
  }

  public boolean isActive() {
    return isActive;
  }

  public void setActive(boolean isActive) {
    this.isActive = isActive;
  }

  public Queue<Boss> getBossesStack() {
    return bossesStack;
  }

  public Map<Integer, News[]> getAllNews() {
    return allNews;
  }

  public News[] getNewsForYear(int year) {
    return allNews.get(year);
  }

  public News[] getCurrentNews() {
    return allNews.get(currentYear);
  }

  public void setCurrentNews(News[] news) {
    // Replaces any news already stored for the current year.
    allNews.put(currentYear, news);
  }

  public Map<Player, List<News>> getNewsByPlayer(News[] news) {
    Map<Player, List<News>> newsPerPlayer = new HashMap<Player, List<News>>();

    for (Player p : players) {
      List<News> pNews = null;

      // Ids 1 to 6 each get a different pair of the four news items, covering all six pairs, so
      // each item reaches three of those ids. Any other id gets a null list. The array must hold
      // at least four entries.
      switch (p.getId()) {
        case 1:
          pNews = Arrays.asList(news[0], news[1]);
          // Mutates the shared News objects, so calling this twice on the same array adds each
          // name twice.
          news[0].getPlayersAwared().add(p.getName());
          news[1].getPlayersAwared().add(p.getName());
          break;

        case 2:
          pNews = Arrays.asList(news[2], news[3]);
          news[2].getPlayersAwared().add(p.getName());
          news[3].getPlayersAwared().add(p.getName());
          break;

        case 3:
          pNews = Arrays.asList(news[0], news[2]);
          news[0].getPlayersAwared().add(p.getName());
          news[2].getPlayersAwared().add(p.getName());
          break;

        case 4:
          pNews = Arrays.asList(news[1], news[3]);
          news[1].getPlayersAwared().add(p.getName());
          news[3].getPlayersAwared().add(p.getName());
          break;

        case 5:
          pNews = Arrays.asList(news[0], news[3]);
          news[0].getPlayersAwared().add(p.getName());
          news[3].getPlayersAwared().add(p.getName());
          break;

        case 6:
          pNews = Arrays.asList(news[1], news[2]);
          news[1].getPlayersAwared().add(p.getName());
          news[2].getPlayersAwared().add(p.getName());
          break;
      }

      newsPerPlayer.put(p, pNews);
    }

    return newsPerPlayer;
  }

  public String toString() {
    StringBuffer sb = new StringBuffer();
    // Adds nothing of its own; it only trims the Context text.
    sb.append(super.toString().trim());
    return sb.toString();
  }
}
