package com.mivorio.dev86290.app252695;

/**
 * Where a banner sits in its container, and so which way it slides out.
 */
enum BannerPosition {
    UP, DOWN, NONE
}
