/*
 * States the audio service's player can be in during playback.
 */
package com.mivorio.dev86290.app252695;

enum PlaybackState {
    Stopped,
    Preparing,
    Playing,
    Paused,
}
