package com.mivorio.dev86290.app252695;

/**
 * What a playlist does at the end of a track: stop after the last, replay the track, or wrap.
 */
enum RepeatMode {
    OFF,
    ONE_TRACK,
    ALL_TRACKS
}
