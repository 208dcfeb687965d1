/*
 * Stand-in for Play Games Services (a sign-in service with Google's servers behind it): only the
 * members this project calls. GamesService keeps what the servers would.
 */
package com.google.android.gms.games.snapshot;

import java.io.IOException;

/** A snapshot's data, open for reading and writing. */
public final class SnapshotContents {
    private byte[] data;

    public SnapshotContents(byte[] data) {
        this.data = data.clone();
    }

    public boolean writeBytes(byte[] content) {
        data = content.clone();
        return true;
    }

    public byte[] readFully() throws IOException {
        return data.clone();
    }
}
