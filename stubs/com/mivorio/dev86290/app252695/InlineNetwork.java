package com.mivorio.dev86290.app252695;

/** Stand-in for an outside ad network SDK (not rebuilt): never constructed, shows nothing. */
final class InlineNetwork extends StandInAdNetwork {
}
