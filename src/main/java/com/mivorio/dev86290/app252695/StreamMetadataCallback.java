package com.mivorio.dev86290.app252695;

/**
 * Receives a title read from a stream, and a second text to fall back on when it is missing.
 */
public interface StreamMetadataCallback {
    void onStreamMetadata(String title, String fallbackTitle);
}
