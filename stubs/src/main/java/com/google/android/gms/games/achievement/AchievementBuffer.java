/*
 * Stand-in for Play Games Services (a sign-in service with Google's servers behind it): only the
 * members this project calls. GamesService keeps what the servers would.
 */
package com.google.android.gms.games.achievement;

import java.util.Map;

/** The loaded achievements: steps by achievement id. */
public final class AchievementBuffer {
    private final Map<String, Integer> steps;

    public AchievementBuffer(Map<String, Integer> steps) {
        this.steps = steps;
    }

    /** The steps of the achievement, 0 when it has none; a released buffer has none. */
    public int getSteps(String achievementId) {
        return steps.getOrDefault(achievementId, 0);
    }

    public void release() {
        steps.clear();
    }
}
