package com.mivorio.dev86290.app252695;

/** Stand-in for the AdMob ad network SDK banner (not rebuilt): an enabled placeholder. */
final class AdMobNetwork extends StandInAdNetwork {
    AdMobNetwork() {
        super(true);
    }
}
