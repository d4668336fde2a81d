package com.mivorio.dev86290.app252695;

/**
 * What starts a playlist expansion.
 */
enum ExpandTrigger {
    MANUAL
}
