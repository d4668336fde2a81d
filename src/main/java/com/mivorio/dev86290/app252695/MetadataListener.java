/*
 * Callback that receives the tags read from an audio file or stream.
 */
package com.mivorio.dev86290.app252695;

public interface MetadataListener {
    void onMetadata(MediaMetadata metadata);
}
