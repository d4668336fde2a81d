package com.mivorio.dev86290.app252695;

/**
 * Audio-focus levels the player can hold; the inline comments give the volume rule for each.
 */
enum AudioFocusState {
    NoFocusNoDuck,    // we don't have audio focus, and can't duck
    NoFocusCanDuck,   // we don't have focus, but can play at a low volume
                      // ("ducking")
    Focused           // we have full audio focus
}
