/*
 * Stand-in for Play Games Services (a sign-in service with Google's servers behind it): only the
 * members this project calls. GamesService keeps what the servers would.
 */
package com.google.android.gms.games;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.function.Supplier;

/**
 * One application's Play Games state: whether the SDK was initialized, the signed-in player, and
 * the player's scores, achievement steps and snapshots, and which snapshots are open.
 */
final class GamesService {
    private static final Map<Context, GamesService> services = new WeakHashMap<>();
    private static final SecureRandom random = new SecureRandom();

    boolean initialized;
    String playerId;
    boolean cancelNextSignIn;
    final Map<String, Long> scores = new HashMap<>();
    final Map<String, Integer> achievementSteps = new HashMap<>();
    final Map<String, byte[]> snapshots = new HashMap<>();
    final Set<String> openSnapshots = new HashSet<>();

    static synchronized GamesService of(Context context) {
        Context app = context.getApplicationContext();
        GamesService service = services.get(app);
        if (service == null) {
            service = new GamesService();
            services.put(app, service);
        }
        return service;
    }

    /** Signs a player in, the same player on each sign-in of this application. */
    synchronized String signIn() {
        if (playerId == null) {
            playerId = "g" + String.format("%019d", random.nextLong() & Long.MAX_VALUE);
        }
        return playerId;
    }

    synchronized boolean signedIn() {
        return playerId != null;
    }

    synchronized void checkSignedIn() {
        if (playerId == null) {
            throw new IllegalStateException("SIGN_IN_REQUIRED: no player is signed in");
        }
    }

    /** A task with result's value, or one that failed when no player is signed in. */
    synchronized <T> Task<T> whenSignedIn(Supplier<T> result) {
        try {
            checkSignedIn();
            return Tasks.forResult(result.get());
        } catch (IllegalStateException e) {
            return Tasks.forException(e);
        }
    }
}
