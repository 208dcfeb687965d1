/*
 * Stand-in for Play Games Services (a sign-in service with Google's servers behind it): only the
 * members this project calls. GamesService keeps what the servers would.
 */
package com.google.android.gms.games;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

public final class GamesSignInClient {
    private final GamesService service;

    GamesSignInClient(GamesService service) {
        this.service = service;
    }

    /** For tests: the user cancels the next sign-in. */
    public void userCancelsNextSignIn() {
        synchronized (service) {
            service.cancelNextSignIn = true;
        }
    }

    /**
     * The silent check: not authenticated until a player signs in. Like the service's round trip,
     * it answers later, on the main thread.
     */
    public Task<AuthenticationResult> isAuthenticated() {
        TaskCompletionSource<AuthenticationResult> check = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(() -> check.setResult(new AuthenticationResult(service.signedIn())));
        return check.getTask();
    }

    /** Signs a player in, unless a test made the user cancel. */
    public Task<AuthenticationResult> signIn() {
        synchronized (service) {
            if (service.cancelNextSignIn) {
                service.cancelNextSignIn = false;
                return Tasks.forCanceled();
            }
            service.signIn();
        }
        return Tasks.forResult(new AuthenticationResult(true));
    }
}
