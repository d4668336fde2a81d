package com.mivorio.dev86290.app252695;

/** Stand-in for the LeadBolt ad network SDK banner (not rebuilt): an enabled placeholder. */
final class LeadBoltNetwork extends StandInAdNetwork {
    LeadBoltNetwork() {
        super(true);
    }
}
