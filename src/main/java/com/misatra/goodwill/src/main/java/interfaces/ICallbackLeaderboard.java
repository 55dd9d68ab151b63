/*
 * Leaderboard request callback: one results page, or a detail-free error.
 */
package com.misatra.goodwill.src.main.java.interfaces;

import com.misatra.gwlib.domain.dto.LeaderboardResults;

public interface ICallbackLeaderboard {
    void complete(LeaderboardResults resp);
    void error();
}
