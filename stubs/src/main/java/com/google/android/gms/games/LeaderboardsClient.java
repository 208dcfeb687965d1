/*
 * Stand-in for Play Games Services (a sign-in service with Google's servers behind it): only the
 * members this project calls. GamesService keeps what the servers would.
 */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

public final class LeaderboardsClient {
    public static final String ACTION_VIEW_LEADERBOARDS = "com.google.android.gms.games.VIEW_LEADERBOARDS";
    public static final String ACTION_VIEW_LEADERBOARD_SCORES = "com.google.android.gms.games.VIEW_LEADERBOARD_SCORES";
    public static final String EXTRA_LEADERBOARD_ID = "com.google.android.gms.games.LEADERBOARD_ID";

    private final GamesService service;

    LeaderboardsClient(GamesService service) {
        this.service = service;
    }

    public Task<Intent> getLeaderboardIntent(String leaderboardId) {
        return service.whenSignedIn(() -> new Intent(ACTION_VIEW_LEADERBOARD_SCORES).putExtra(EXTRA_LEADERBOARD_ID, leaderboardId));
    }

    public Task<Intent> getAllLeaderboardsIntent() {
        return service.whenSignedIn(() -> new Intent(ACTION_VIEW_LEADERBOARDS));
    }

    /** Keeps the player's best score on the leaderboard. */
    public void submitScore(String leaderboardId, long score) {
        synchronized (service) {
            service.checkSignedIn();
            service.scores.merge(leaderboardId, score, Math::max);
        }
    }

    /** For tests: the player's best score on the leaderboard, or null. */
    public Long bestScore(String leaderboardId) {
        synchronized (service) {
            return service.scores.get(leaderboardId);
        }
    }
}
