package com.mivorio.dev86290.app252695;

/** Stand-in for the interstitial ad SDKs' common helper type (not rebuilt): no members are called. */
abstract class InterstitialHelperBase {
}
