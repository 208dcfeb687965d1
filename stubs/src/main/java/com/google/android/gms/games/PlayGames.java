/*
 * Stand-in for Play Games Services (a sign-in service with Google's servers behind it): only the
 * members this project calls. GamesService keeps what the servers would.
 */
package com.google.android.gms.games;

import android.app.Activity;

/** The clients of the signed-in application; PlayGamesSdk.initialize must come first. */
public final class PlayGames {
    private static GamesService service(Activity activity) {
        GamesService service = GamesService.of(activity);
        if (!service.initialized) {
            throw new IllegalStateException("PlayGamesSdk.initialize() was not called");
        }
        return service;
    }

    public static GamesSignInClient getGamesSignInClient(Activity activity) {
        return new GamesSignInClient(service(activity));
    }

    public static PlayersClient getPlayersClient(Activity activity) {
        return new PlayersClient(service(activity));
    }

    public static LeaderboardsClient getLeaderboardsClient(Activity activity) {
        return new LeaderboardsClient(service(activity));
    }

    public static AchievementsClient getAchievementsClient(Activity activity) {
        return new AchievementsClient(service(activity));
    }

    public static SnapshotsClient getSnapshotsClient(Activity activity) {
        return new SnapshotsClient(service(activity));
    }
}
