package com.mivorio.dev86290.app252695;

/**
 * Why a playlist moves on: the user asked (MANUAL), or the track ended (COMPLETION). Only a
 * completed track is replayed under RepeatMode.ONE_TRACK.
 */
enum AdvanceTrigger {
    MANUAL,
    COMPLETION
}
