package com.mivorio.dev86290.app252695;

/**
 * How an episode that is not cached is played: streamed, or downloaded and then played.
 */
enum PlayerMode {
    STREAM,
    DOWNLOAD
}
