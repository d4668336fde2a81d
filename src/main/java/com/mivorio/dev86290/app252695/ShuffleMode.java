package com.mivorio.dev86290.app252695;

/**
 * Order in which a playlist advances.
 */
enum ShuffleMode {
    SEQUENTIAL,
    SHUFFLE
}
