/*
 * Stand-in for Play Games Services (a sign-in service with Google's servers behind it): only the
 * members this project calls. GamesService keeps what the servers would.
 */
package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;

public final class PlayersClient {
    private final GamesService service;

    PlayersClient(GamesService service) {
        this.service = service;
    }

    public Task<Player> getCurrentPlayer() {
        return service.whenSignedIn(() -> new Player(service.playerId));
    }
}
