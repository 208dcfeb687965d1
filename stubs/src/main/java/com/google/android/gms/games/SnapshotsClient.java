/*
 * Stand-in for Play Games Services (a sign-in service with Google's servers behind it): only the
 * members this project calls. GamesService keeps what the servers would.
 */
package com.google.android.gms.games;

import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotContents;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;

/**
 * The signed-in player's saved games, kept by name; this stand-in never has conflicts. A snapshot
 * can't be opened again until it is committed or discarded.
 */
public final class SnapshotsClient {
    private final GamesService service;

    SnapshotsClient(GamesService service) {
        this.service = service;
    }

    public Task<DataOrConflict<Snapshot>> open(String fileName, boolean createIfNotFound, int conflictPolicy) {
        synchronized (service) {
            if (!service.signedIn()) {
                return Tasks.forException(new IllegalStateException("SIGN_IN_REQUIRED: no player is signed in"));
            }
            byte[] saved = service.snapshots.get(fileName);
            if (saved == null && !createIfNotFound) {
                return Tasks.forException(new IOException("SNAPSHOT_NOT_FOUND: " + fileName));
            }
            if (!service.openSnapshots.add(fileName)) {
                return Tasks.forException(new IOException("SNAPSHOT_CONTENTS_UNAVAILABLE: " + fileName + " is still open"));
            }
            Snapshot snapshot = new Snapshot(new SnapshotMetadata(fileName), new SnapshotContents(saved == null ? new byte[0] : saved));
            return Tasks.forResult(new DataOrConflict<>(snapshot));
        }
    }

    /** Saves the snapshot's contents under its name. */
    public Task<SnapshotMetadata> commitAndClose(Snapshot snapshot, SnapshotMetadataChange metadataChange) {
        synchronized (service) {
            try {
                service.snapshots.put(snapshot.getMetadata().getUniqueName(), snapshot.getSnapshotContents().readFully());
                service.openSnapshots.remove(snapshot.getMetadata().getUniqueName());
                return Tasks.forResult(snapshot.getMetadata());
            } catch (IOException e) {
                return Tasks.forException(e);
            }
        }
    }

    /** Closes the snapshot without saving its contents. */
    public void discardAndClose(Snapshot snapshot) {
        synchronized (service) {
            service.openSnapshots.remove(snapshot.getMetadata().getUniqueName());
        }
    }

    public static final class DataOrConflict<T> {
        private final T data;

        DataOrConflict(T data) {
            this.data = data;
        }

        public T getData() {
            return data;
        }
    }
}
