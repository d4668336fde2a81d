package com.mivorio.dev86290.app252695;

/**
 * Receives the title and metadata text read from a stream.
 */
public interface StreamMetadataCallback {
    void onStreamSelected(String title, String metadata);
}
