/*
 * Chooses which banner ad network shows an impression and which one to try next through a fallback
 * rotation, keeping each network instance in a static field. pickAdNetwork splits 100 percentage
 * points evenly among the enabled networks, turns them into running cut-offs and compares a random
 * seed from 0 to 99 against them, then restarts the rotation. showFallbackAd takes the next
 * rotation entry from getNextFallbackNetwork and inflates that banner's layout into the given
 * container. All state is static, so every manager instance shares the same networks, percentages
 * and rotation position.
 */
package com.mivorio.dev86290.app252695;

import android.app.Activity;
import android.view.View;

import java.util.Random;

/**
 * Banners handed out by pickAdNetwork or showFallbackAd get this manager stored in their
 * fallbackListener field.
 */
public final class AdNetworkManager implements FallbackListener {
    /**
     * Runtime switch for AdMob: while true, AdMob is left out of the count, percentages, cut-offs
     * and fallback rotation; change it through setAdsDisabled so the cut-offs get cleared.
     */
    private static boolean adsDisabled = false;

    // ad networks and their configuration
    private static final boolean leadBoltEnabled = false;
    /**
     * Master switch checked first by pickAdNetwork; when false it returns null without touching
     * any state.
     */
    private static final boolean adsEnabled = true;

    // ad network instances
    private static AdMobNetwork adMobNetwork = null;
    /**
     * Every network field starts null; in this class only adMobNetwork and leadBoltNetwork are
     * assigned, by their lazy getters, and each lifecycle method skips a field that is still null.
     */
    private static MillennialMediaNetwork millennialMediaNetwork = null;
    private static MobPartnerNetwork mobPartnerNetwork = null;
    private static AdZerkNetwork adZerkNetwork = null;
    private static JavascriptAdNetwork javascriptAdNetwork = null;
    private static LeadBoltNetwork leadBoltNetwork = null;
    private static AdIQuityNetwork adIQuityNetwork = null;
    private static AmazonNetwork amazonNetwork = null;
    private static SamsungAdHubNetwork samsungAdHubNetwork = null;
    private static AppLovinNetwork appLovinNetwork = null;
    private static StartAppNetwork startAppNetwork = null;
    private static AirpushNetwork airpushNetwork = null;
    private static Airpush360Network airpush360Network = null;
    private static StaticAdNetwork staticAdNetwork = null;

    // current position in the fallback rotation
    private static int currentFallbackIndex;

    /**
     * Forwards onResume, in a fixed order, to each network instance that exists; networks never
     * created receive nothing.
     */
    static void resumeAdNetworks(Activity activity) {
        if (adMobNetwork != null) adMobNetwork.onResume(activity);
        if (millennialMediaNetwork != null) millennialMediaNetwork.onResume(activity);
        if (mobPartnerNetwork != null) mobPartnerNetwork.onResume(activity);
        if (adZerkNetwork != null) adZerkNetwork.onResume(activity);
        if (javascriptAdNetwork != null) javascriptAdNetwork.onResume(activity);
        if (leadBoltNetwork != null) leadBoltNetwork.onResume(activity);
        if (adIQuityNetwork != null) adIQuityNetwork.onResume(activity);
        if (amazonNetwork != null) amazonNetwork.onResume(activity);
        if (samsungAdHubNetwork != null) samsungAdHubNetwork.onResume(activity);
        if (appLovinNetwork != null) appLovinNetwork.onResume(activity);
        if (startAppNetwork != null) startAppNetwork.onResume(activity);
        if (airpushNetwork != null) airpushNetwork.onResume(activity);
        if (airpush360Network != null) airpush360Network.onResume(activity);
        if (staticAdNetwork != null) staticAdNetwork.onResume(activity);
    }

    /**
     * Cut-offs are cleared only when the value actually changes, so repeating the current value
     * keeps them. A cut-off of -1 is never above a seed from 0 to 99, so no network can be picked
     * until pickAdNetwork recomputes the cut-offs; the percentages themselves stay as they are.
     */
    static void setAdsDisabled(boolean disabled) {
        if (disabled != adsDisabled) {
            percentagesInitialized = false;
            adMobCutOff = -1;
            millennialMediaCutOff = -1;
            mobPartnerCutOff = -1;
            adZerkCutOff = -1;
            javascriptAdCutOff = -1;
            leadBoltCutOff = -1;
            adIQuityCutOff = -1;
            amazonCutOff = -1;
            samsungAdHubCutOff = -1;
            appLovinCutOff = -1;
            startAppCutOff = -1;
            airpushCutOff = -1;
            airpush360CutOff = -1;
            staticAdCutOff = -1;
        }
        adsDisabled = disabled;
    }

    /**
     * Same pattern as resumeAdNetworks, with onPause.
     */
    static void pauseAdNetworks(Activity activity) {
        if (adMobNetwork != null) adMobNetwork.onPause(activity);
        if (millennialMediaNetwork != null) millennialMediaNetwork.onPause(activity);
        if (mobPartnerNetwork != null) mobPartnerNetwork.onPause(activity);
        if (adZerkNetwork != null) adZerkNetwork.onPause(activity);
        if (javascriptAdNetwork != null) javascriptAdNetwork.onPause(activity);
        if (leadBoltNetwork != null) leadBoltNetwork.onPause(activity);
        if (adIQuityNetwork != null) adIQuityNetwork.onPause(activity);
        if (amazonNetwork != null) amazonNetwork.onPause(activity);
        if (samsungAdHubNetwork != null) samsungAdHubNetwork.onPause(activity);
        if (appLovinNetwork != null) appLovinNetwork.onPause(activity);
        if (startAppNetwork != null) startAppNetwork.onPause(activity);
        if (airpushNetwork != null) airpushNetwork.onPause(activity);
        if (airpush360Network != null) airpush360Network.onPause(activity);
        if (staticAdNetwork != null) staticAdNetwork.onPause(activity);
    }

    static void startAdNetworks() {
        if (adMobNetwork != null) { AdMobNetwork network = adMobNetwork; }
        if (millennialMediaNetwork != null) { MillennialMediaNetwork network = millennialMediaNetwork; }
        if (mobPartnerNetwork != null) { MobPartnerNetwork network = mobPartnerNetwork; }
        if (adZerkNetwork != null) { AdZerkNetwork network = adZerkNetwork; }
        if (javascriptAdNetwork != null) { JavascriptAdNetwork network = javascriptAdNetwork; }
        if (leadBoltNetwork != null) { LeadBoltNetwork network = leadBoltNetwork; }
        if (adIQuityNetwork != null) { AdIQuityNetwork network = adIQuityNetwork; }
        if (amazonNetwork != null) { AmazonNetwork network = amazonNetwork; }
        if (samsungAdHubNetwork != null) { SamsungAdHubNetwork network = samsungAdHubNetwork; }
        if (appLovinNetwork != null) { AppLovinNetwork network = appLovinNetwork; }
        if (startAppNetwork != null) { StartAppNetwork network = startAppNetwork; }
        if (airpushNetwork != null) { AirpushNetwork network = airpushNetwork; }
        if (airpush360Network != null) { Airpush360Network network = airpush360Network; }
        if (staticAdNetwork != null) { StaticAdNetwork network = staticAdNetwork; }
    }

    /**
     * Passes onDestroy to each existing network but keeps the references, so the lazy getters hand
     * back the same instances afterwards.
     */
    static void releaseAdNetworks(Activity activity) {
        if (adMobNetwork != null) adMobNetwork.onDestroy(activity);
        if (millennialMediaNetwork != null) millennialMediaNetwork.onDestroy(activity);
        if (mobPartnerNetwork != null) mobPartnerNetwork.onDestroy(activity);
        if (adZerkNetwork != null) adZerkNetwork.onDestroy(activity);
        if (javascriptAdNetwork != null) javascriptAdNetwork.onDestroy(activity);
        if (leadBoltNetwork != null) leadBoltNetwork.onDestroy(activity);
        if (adIQuityNetwork != null) adIQuityNetwork.onDestroy(activity);
        if (amazonNetwork != null) amazonNetwork.onDestroy(activity);
        if (samsungAdHubNetwork != null) samsungAdHubNetwork.onDestroy(activity);
        if (appLovinNetwork != null) appLovinNetwork.onDestroy(activity);
        if (startAppNetwork != null) startAppNetwork.onDestroy(activity);
        if (airpushNetwork != null) airpushNetwork.onDestroy(activity);
        if (airpush360Network != null) airpush360Network.onDestroy(activity);
        if (staticAdNetwork != null) staticAdNetwork.onDestroy(activity);
    }

    static void prefetchAdNetworks() {
        if (adMobNetwork != null) { AdMobNetwork network = adMobNetwork; }
        if (millennialMediaNetwork != null) { MillennialMediaNetwork network = millennialMediaNetwork; }
        if (mobPartnerNetwork != null) { MobPartnerNetwork network = mobPartnerNetwork; }
        if (adZerkNetwork != null) { AdZerkNetwork network = adZerkNetwork; }
        if (javascriptAdNetwork != null) { JavascriptAdNetwork network = javascriptAdNetwork; }
        if (leadBoltNetwork != null) { LeadBoltNetwork network = leadBoltNetwork; }
        if (adIQuityNetwork != null) { AdIQuityNetwork network = adIQuityNetwork; }
        if (amazonNetwork != null) { AmazonNetwork network = amazonNetwork; }
        if (samsungAdHubNetwork != null) { SamsungAdHubNetwork network = samsungAdHubNetwork; }
        if (appLovinNetwork != null) { AppLovinNetwork network = appLovinNetwork; }
        if (startAppNetwork != null) { StartAppNetwork network = startAppNetwork; }
        if (airpushNetwork != null) { AirpushNetwork network = airpushNetwork; }
        if (airpush360Network != null) { Airpush360Network network = airpush360Network; }
        if (staticAdNetwork != null) { StaticAdNetwork network = staticAdNetwork; }
    }

    static void stopAdNetworks() {
    }

    /**
     * Returns 0 to 2: one for AdMob unless adsDisabled, one for LeadBolt when its flag is set.
     * With the current constants it gives 1, or 0 once ads are disabled.
     */
    private static int countAdNetworks() {
        int count = 0;
        if (!adsDisabled) count++;
        if (leadBoltEnabled) count++;
        return count;
    }

    // percentage of impressions that each ad network should be used for
    private static int adMobPercentage = -1;
    private static int millennialMediaPercentage = -1;
    private static int mobPartnerPercentage = -1;
    private static int adZerkPercentage = -1;
    private static int javascriptAdPercentage = -1;
    private static int staticAdPercentage = -1;
    private static int leadBoltPercentage = -1;
    private static int adIQuityPercentage = -1;
    private static int amazonPercentage = -1;
    private static int samsungAdHubPercentage = -1;
    private static int appLovinPercentage = -1;
    private static int startAppPercentage = -1;
    private static int airpushPercentage = -1;
    private static int airpush360Percentage = -1;

    // cut off percentages, used to choose which ad network to display an impression for
    private static int adMobCutOff = -1;
    private static int millennialMediaCutOff = -1;
    private static int mobPartnerCutOff = -1;
    private static int adZerkCutOff = -1;
    private static int javascriptAdCutOff = -1;
    private static int leadBoltCutOff = -1;
    private static int adIQuityCutOff = -1;
    private static int amazonCutOff = -1;
    private static int samsungAdHubCutOff = -1;
    private static int appLovinCutOff = -1;
    private static int startAppCutOff = -1;
    private static int airpushCutOff = -1;
    private static int airpush360CutOff = -1;
    private static int staticAdCutOff = -1;

    /**
     * Guards the cut-off computation in pickAdNetwork; setAdsDisabled clears it whenever the
     * disabled flag changes.
     */
    private static boolean percentagesInitialized = false;

    // The last fallback index that is checked before the rotation gives up.
    private static final int maxFallbackIndex = Math.max(countAdNetworks(), 9);

    /**
     * Creates the AdMob banner on first use and returns that same shared instance afterwards,
     * which is the one the lifecycle methods reach.
     */
    private static AnimatedBanner getAdMobNetwork() {
        if (adMobNetwork == null) adMobNetwork = new AdMobNetwork();
        return adMobNetwork;
    }

    private static AnimatedBanner getLeadBoltNetwork() {
        if (leadBoltNetwork == null) leadBoltNetwork = new LeadBoltNetwork();
        return leadBoltNetwork;
    }

    @Override
    public final void resetFallbackIndex() {
        // Back at 0, the next getNextFallbackNetwork call starts scanning at index 1.
        currentFallbackIndex = 0;
    }

    @Override
    public final void showFallbackAd(Activity activity, View adHolderContainer) {
        // A null container makes the call do nothing and leaves the rotation index unchanged.
        if (adHolderContainer != null) {
            // get the next banner of the fallback rotation
            AnimatedBanner banner = getNextFallbackNetwork();

            if (banner != null) {
                // The banner is wired back to this manager and marked not loaded before its layout
                // is inflated.
                banner.fallbackListener = this;
                banner.loaded = false;
            }

            if (banner != null) {
                // onViewInflated runs only when inflating the banner's layout yields a view.
                View bannerView = ViewUtils.inflateInto(adHolderContainer, banner.getLayoutId());
                if (bannerView != null) {
                    banner.onViewInflated(activity, bannerView);
                }
            }
        }
    }

    // Returns the next ad network in the fallback rotation, or null when none is left.  Uses the
    // currentFallbackIndex / maxFallbackIndex members
    private AnimatedBanner getNextFallbackNetwork() {
        // The stored index advances by exactly one per call, not to the index that matched.
        // Example: after a reset to 0, the first call stores 1 and returns AdMob; the next stores
        // 2, scans 2 to 9, finds nothing with LeadBolt off and returns null. Once the index
        // reaches 9, j starts at 10 and the loop never runs.
        int j = currentFallbackIndex + 1;
        currentFallbackIndex = j;
        for (; j <= maxFallbackIndex; j++) {
            if (!adsDisabled && j == 1) {
                return getAdMobNetwork();
            }

            if (leadBoltEnabled && j == 4) {
                return getLeadBoltNetwork();
            }
        }

        return null;
    }

    /**
     * Returns the banner for the next impression, or null when ads are switched off or no network
     * is enabled; a new Random is built on each call.
     */
    public final AnimatedBanner pickAdNetwork() {
        if (adsEnabled) {
            int seed = 0;
            Random random = new Random();

            // use seed to pick one of our ad networks
            seed = random.nextInt(100);

            // the percentages of the enabled ad networks must add up to 100
            int networkCount = countAdNetworks();

            // calculate total percentage
            int total = 0;
            // Percentages start at -1, so the first call finds a total other than 100 and computes
            // them; later calls skip that step while the enabled networks still add up to 100.
            if (!adsDisabled) total += adMobPercentage;
            if (leadBoltEnabled) total += leadBoltPercentage;

            // When no network is enabled nothing below assigns a percentage, and no cut-off is
            // raised above its current value.
            if (total != 100) {
                // we need to initialize these
                if (networkCount > 0) {
                    // the remainder of the division goes to the first enabled network
                    int firstPercentAddition = 100 % networkCount;
                    int percentagePerNetwork = 0;
                    // One network gets all 100; two get 100 / 2 = 50 each with a remainder of 0.
                    if (networkCount != 1) {
                        percentagePerNetwork = 100 / networkCount;
                    } else {
                        // really devote all ads to this one
                        percentagePerNetwork = 100;
                    }

                    // set the new percentages
                    if (!adsDisabled) {
                        // Only the first enabled network takes the remainder; zeroing
                        // firstPercentAddition keeps LeadBolt from adding it again.
                        adMobPercentage = percentagePerNetwork + firstPercentAddition;
                        firstPercentAddition = 0;
                    }
                    if (leadBoltEnabled) leadBoltPercentage = percentagePerNetwork + firstPercentAddition;
                }
            }

            // calculate the cut off percentage amounts for each ad network
            if (!percentagesInitialized) {
                // Cut-offs are running totals in enable order: AdMob 50 and LeadBolt 50 give 50
                // and 100, and AdMob alone gives 100, so every seed picks it.
                int cutOff = 0;
                if (!adsDisabled) {
                    adMobCutOff = cutOff + adMobPercentage;
                    cutOff += adMobPercentage;
                }
                if (leadBoltEnabled) {
                    leadBoltCutOff = cutOff + leadBoltPercentage;
                    cutOff += leadBoltPercentage;
                }
            }

            AnimatedBanner banner = null;
            // The first cut-off above the seed wins: with cut-offs 50 and 100, seed 49 picks AdMob
            // and seed 72 picks LeadBolt; a cut-off of -1 never matches, leaving banner null.
            if (!adsDisabled && seed < adMobCutOff) {
                banner = getAdMobNetwork();
            } else if (leadBoltEnabled && seed < leadBoltCutOff) {
                banner = getLeadBoltNetwork();
            }

            // attach this manager to the chosen network and restart the fallback rotation
            if (banner != null) {
                banner.fallbackListener = this;
                banner.loaded = false;
                // Restarting the index means a later showFallbackAd begins the rotation at index 1
                // again.
                currentFallbackIndex = 0;
            }

            return banner;

        } else {
            return null;
        }
    }
}
