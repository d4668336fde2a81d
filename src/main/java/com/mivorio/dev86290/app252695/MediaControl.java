package com.mivorio.dev86290.app252695;

/**
 * Player capabilities a caller can ask the player for.
 */
enum MediaControl {
    SEEK_TO
}
