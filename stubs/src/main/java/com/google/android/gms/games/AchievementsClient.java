/*
 * Stand-in for Play Games Services (a sign-in service with Google's servers behind it): only the
 * members this project calls. GamesService keeps what the servers would.
 */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.tasks.Task;

import java.util.HashMap;

public final class AchievementsClient {
    public static final String ACTION_VIEW_ACHIEVEMENTS = "com.google.android.gms.games.VIEW_ACHIEVEMENTS";
    /** The steps an unlocked achievement counts. */
    public static final int UNLOCKED = Integer.MAX_VALUE;

    private final GamesService service;

    AchievementsClient(GamesService service) {
        this.service = service;
    }

    public void increment(String id, int numSteps) {
        synchronized (service) {
            service.checkSignedIn();
            service.achievementSteps.merge(id, numSteps, (a, b) -> a == UNLOCKED ? a : a + b);
        }
    }

    public void unlock(String id) {
        synchronized (service) {
            service.checkSignedIn();
            service.achievementSteps.put(id, UNLOCKED);
        }
    }

    public Task<Intent> getAchievementsIntent() {
        return service.whenSignedIn(() -> new Intent(ACTION_VIEW_ACHIEVEMENTS));
    }

    /** The player's achievements and their steps (UNLOCKED once unlocked). */
    public Task<AnnotatedData<AchievementBuffer>> load(boolean forceReload) {
        return service.whenSignedIn(() -> new AnnotatedData<>(new AchievementBuffer(new HashMap<>(service.achievementSteps))));
    }
}
