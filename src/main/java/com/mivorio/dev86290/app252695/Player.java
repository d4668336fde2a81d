/*
 * Minimal player contract: a readiness check plus a command to start playback.
 */
package com.mivorio.dev86290.app252695;

public interface Player {
    boolean isReady();

    void play();
}
