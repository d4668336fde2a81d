package com.mivorio.dev86290.app252695;

/**
 * Implemented by the ad network managers.
 */
interface FallbackListener extends AdFallbackListener {
}
