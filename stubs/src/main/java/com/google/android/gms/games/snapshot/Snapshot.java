/*
 * Stand-in for Play Games Services (a sign-in service with Google's servers behind it): only the
 * members this project calls. GamesService keeps what the servers would.
 */
package com.google.android.gms.games.snapshot;

/** An open snapshot: its metadata and contents. */
public final class Snapshot {
    private final SnapshotMetadata metadata;
    private final SnapshotContents contents;

    public Snapshot(SnapshotMetadata metadata, SnapshotContents contents) {
        this.metadata = metadata;
        this.contents = contents;
    }

    public SnapshotMetadata getMetadata() {
        return metadata;
    }

    public SnapshotContents getSnapshotContents() {
        return contents;
    }
}
