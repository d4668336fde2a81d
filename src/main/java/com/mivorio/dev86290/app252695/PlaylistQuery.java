package com.mivorio.dev86290.app252695;

/**
 * Where an item's audio comes from. The track type strings of a playlist's resource arrays are
 * these names: URI is a remote episode, ASSET a file in the playlist's asset folder, EXTERNAL a
 * file path on external storage and LIVE_STREAM a live (SHOUTCAST) stream.
 */
enum PlaylistQuery {
    URI,
    ASSET,
    EXTERNAL,
    LIVE_STREAM;

    boolean isLiveStream() {
        return this == LIVE_STREAM;
    }

    boolean isLocal() {
        return this == ASSET || this == EXTERNAL;
    }
}
