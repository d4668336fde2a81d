/*
 * Keeps one lazily created instance per ad network type in static fields and forwards activity
 * resume, pause and destroy calls to whichever instances exist. As a FallbackListener it steps a
 * shared static index each time a placeholder view asks for a fallback ad. Because all state is
 * static, every instance of this manager shares the same index and networks. A network chosen in
 * showFallbackAd is wired back to this manager as its fallbackListener, marked loaded and given
 * the view inflated from its layout.
 */
package com.mivorio.dev86290.app252695;

import android.app.Activity;
import android.view.View;

public final class FallbackNetworkManager implements FallbackListener {
	/**
	 * Both flags are compile-time false, so every branch guarded by them is skipped.
	 */
	private static final boolean debugEnabled = false;
	private static final boolean traceEnabled = false;
	/**
	 * Starts at 0. Each showFallbackAd call with a non-null view raises it by one, and
	 * resetFallbackIndex sets it back to 0.
	 */
	private static int currentFallbackIndex;
	/**
	 * Each network slot stays null until something creates it; the lifecycle methods below skip
	 * null slots, so an uncreated network receives no calls.
	 */
	private static TextAdNetwork textAdNetwork;
	private static InterstitialNetwork interstitialNetwork;
	private static InlineNetwork inlineNetwork;
	private static BannerFallbackNetwork bannerFallbackNetwork;
	private static ExitNetwork exitNetwork;
	private static AdMobNetwork adMobNetwork;
	private static NativeNetwork nativeNetwork;
	private static VideoNetwork videoNetwork;
	private static AppWallNetwork appWallNetwork;
	private static LeadBoltNetwork leadBoltNetwork;
	private static PopupNetwork popupNetwork;
	private static OfferwallNetwork offerwallNetwork;
	private static SplashNetwork splashNetwork;
	private static NoOpAdNetwork noOpAdNetwork;
	/**
	 * Inclusive upper bound for the position search in showFallbackAd.
	 */
	private static final int maxFallbackIndex;
	/**
	 * Priority slots, set in the static block to -1 except sixthPriority, which is 0.
	 */
	private static int firstPriority;
	private static int secondPriority;
	private static int thirdPriority;
	private static int fourthPriority;
	private static int fifthPriority;
	private static int sixthPriority;
	private static int seventhPriority;
	private static int eighthPriority;
	private static int ninthPriority;
	private static int tenthPriority;
	private static int eleventhPriority;
	private static int twelfthPriority;
	private static int thirteenthPriority;
	private static int fourteenthPriority;
	private static int fifteenthPriority;
	private static int sixteenthPriority;
	private static int seventeenthPriority;
	private static int eighteenthPriority;
	private static int nineteenthPriority;
	private static int twentiethPriority;
	private static int twentyFirstPriority;
	private static int twentySecondPriority;
	private static int twentyThirdPriority;
	private static int twentyFourthPriority;
	private static int twentyFifthPriority;
	private static int twentySixthPriority;
	private static int twentySeventhPriority;
	private static int twentyEighthPriority;
	private static boolean fallbackActive;

	static void reserved() {}
	
	static {
		// Runs once at class load, so every priority slot and maxFallbackIndex are fixed before
		// the first lifecycle or fallback call.
		firstPriority = -1;
		secondPriority = -1;
		thirdPriority = -1;
		fourthPriority = -1;
		fifthPriority = -1;
		sixthPriority = 0;
		seventhPriority = -1;
		eighthPriority = -1;
		ninthPriority = -1;
		tenthPriority = -1;
		eleventhPriority = -1;
		twelfthPriority = -1;
		thirteenthPriority = -1;
		fourteenthPriority = -1;
		fifteenthPriority = -1;
		sixteenthPriority = -1;
		seventeenthPriority = -1;
		eighteenthPriority = -1;
		nineteenthPriority = -1;
		twentiethPriority = -1;
		twentyFirstPriority = -1;
		twentySecondPriority = -1;
		twentyThirdPriority = -1;
		twentyFourthPriority = -1;
		twentyFifthPriority = -1;
		twentySixthPriority = -1;
		twentySeventhPriority = -1;
		twentyEighthPriority = -1;
		fallbackActive = false;
		// Evaluates to 9: debugEnabled is false, so this is max(0, 9).
		maxFallbackIndex = Math.max(debugEnabled ? 1 : 0, 9);
	}

	/**
	 * Forwards the resume to each created network in a fixed order from adMobNetwork to
	 * exitNetwork; pauseNetworks and destroyNetworks use the same order and null checks.
	 */
	static void resumeNetworks(Activity activity) {
		if (adMobNetwork != null)
			adMobNetwork.onResume(activity);
		if (interstitialNetwork != null)
			interstitialNetwork.onResume(activity);
		if (nativeNetwork != null)
			nativeNetwork.onResume(activity);
		if (videoNetwork != null)
			videoNetwork.onResume(activity);
		if (appWallNetwork != null)
			appWallNetwork.onResume(activity);
		if (leadBoltNetwork != null)
			leadBoltNetwork.onResume(activity);
		if (popupNetwork != null)
			popupNetwork.onResume(activity);
		if (offerwallNetwork != null)
			offerwallNetwork.onResume(activity);
		if (splashNetwork != null)
			splashNetwork.onResume(activity);
		if (noOpAdNetwork != null)
			noOpAdNetwork.onResume(activity);
		if (textAdNetwork != null)
			textAdNetwork.onResume(activity);
		if (inlineNetwork != null)
			inlineNetwork.onResume(activity);
		if (bannerFallbackNetwork != null)
			bannerFallbackNetwork.onResume(activity);
		if (exitNetwork != null)
			exitNetwork.onResume(activity);
	}

	static void startNetworks() {
		if (adMobNetwork != null) {
			AdMobNetwork network = adMobNetwork;
		}
		if (interstitialNetwork != null) {
			InterstitialNetwork network = interstitialNetwork;
		}
		if (nativeNetwork != null) {
			NativeNetwork network = nativeNetwork;
		}
		if (videoNetwork != null) {
			VideoNetwork network = videoNetwork;
		}
		if (appWallNetwork != null) {
			AppWallNetwork network = appWallNetwork;
		}
		if (leadBoltNetwork != null) {
			LeadBoltNetwork network = leadBoltNetwork;
		}
		if (popupNetwork != null) {
			PopupNetwork network = popupNetwork;
		}
		if (offerwallNetwork != null) {
			OfferwallNetwork network = offerwallNetwork;
		}
		if (splashNetwork != null) {
			SplashNetwork network = splashNetwork;
		}
		if (noOpAdNetwork != null) {
			NoOpAdNetwork network = noOpAdNetwork;
		}
		if (textAdNetwork != null) {
			TextAdNetwork network = textAdNetwork;
		}
		if (inlineNetwork != null) {
			InlineNetwork network = inlineNetwork;
		}
		if (bannerFallbackNetwork != null) {
			BannerFallbackNetwork network = bannerFallbackNetwork;
		}
		if (exitNetwork != null) {
			ExitNetwork network = exitNetwork;
		}
	}

	/**
	 * Same order as resumeNetworks, for pause.
	 */
	static void pauseNetworks(Activity activity) {
		if (adMobNetwork != null)
			adMobNetwork.onPause(activity);
		if (interstitialNetwork != null)
			interstitialNetwork.onPause(activity);
		if (nativeNetwork != null)
			nativeNetwork.onPause(activity);
		if (videoNetwork != null)
			videoNetwork.onPause(activity);
		if (appWallNetwork != null)
			appWallNetwork.onPause(activity);
		if (leadBoltNetwork != null)
			leadBoltNetwork.onPause(activity);
		if (popupNetwork != null)
			popupNetwork.onPause(activity);
		if (offerwallNetwork != null)
			offerwallNetwork.onPause(activity);
		if (splashNetwork != null)
			splashNetwork.onPause(activity);
		if (noOpAdNetwork != null)
			noOpAdNetwork.onPause(activity);
		if (textAdNetwork != null)
			textAdNetwork.onPause(activity);
		if (inlineNetwork != null)
			inlineNetwork.onPause(activity);
		if (bannerFallbackNetwork != null)
			bannerFallbackNetwork.onPause(activity);
		if (exitNetwork != null)
			exitNetwork.onPause(activity);
	}

	static void stopNetworks() {
		if (adMobNetwork != null) {
			AdMobNetwork network = adMobNetwork;
		}
		if (interstitialNetwork != null) {
			InterstitialNetwork network = interstitialNetwork;
		}
		if (nativeNetwork != null) {
			NativeNetwork network = nativeNetwork;
		}
		if (videoNetwork != null) {
			VideoNetwork network = videoNetwork;
		}
		if (appWallNetwork != null) {
			AppWallNetwork network = appWallNetwork;
		}
		if (leadBoltNetwork != null) {
			LeadBoltNetwork network = leadBoltNetwork;
		}
		if (popupNetwork != null) {
			PopupNetwork network = popupNetwork;
		}
		if (offerwallNetwork != null) {
			OfferwallNetwork network = offerwallNetwork;
		}
		if (splashNetwork != null) {
			SplashNetwork network = splashNetwork;
		}
		if (noOpAdNetwork != null) {
			NoOpAdNetwork network = noOpAdNetwork;
		}
		if (textAdNetwork != null) {
			TextAdNetwork network = textAdNetwork;
		}
		if (inlineNetwork != null) {
			InlineNetwork network = inlineNetwork;
		}
		if (bannerFallbackNetwork != null) {
			BannerFallbackNetwork network = bannerFallbackNetwork;
		}
		if (exitNetwork != null) {
			ExitNetwork network = exitNetwork;
		}
	}

	/**
	 * The static fields are not cleared afterwards, so a later resumeNetworks still reaches the
	 * same network objects.
	 */
	static void destroyNetworks(Activity activity) {
		if (adMobNetwork != null)
			adMobNetwork.onDestroy(activity);
		if (interstitialNetwork != null)
			interstitialNetwork.onDestroy(activity);
		if (nativeNetwork != null)
			nativeNetwork.onDestroy(activity);
		if (videoNetwork != null)
			videoNetwork.onDestroy(activity);
		if (appWallNetwork != null)
			appWallNetwork.onDestroy(activity);
		if (leadBoltNetwork != null)
			leadBoltNetwork.onDestroy(activity);
		if (popupNetwork != null)
			popupNetwork.onDestroy(activity);
		if (offerwallNetwork != null)
			offerwallNetwork.onDestroy(activity);
		if (splashNetwork != null)
			splashNetwork.onDestroy(activity);
		if (noOpAdNetwork != null)
			noOpAdNetwork.onDestroy(activity);
		if (textAdNetwork != null)
			textAdNetwork.onDestroy(activity);
		if (inlineNetwork != null)
			inlineNetwork.onDestroy(activity);
		if (bannerFallbackNetwork != null)
			bannerFallbackNetwork.onDestroy(activity);
		if (exitNetwork != null)
			exitNetwork.onDestroy(activity);
	}

	/**
	 * After this, the next showFallbackAd call starts searching at index 1.
	 */
	@Override
	public final void resetFallbackIndex() {
		// The index is static, so this reset applies to every manager instance.
		FallbackNetworkManager.currentFallbackIndex = 0;
	}

	/**
	 * Moves to the next fallback position. If a network is chosen and its layout is inflated into
	 * view, that network gets the inflated view. A null view does nothing and leaves the index unchanged.
	 */
	@Override
	public final void showFallbackAd(Activity activity, View view) {
		// Stays null unless the search loop picks a network; everything after the loop depends on
		// it.
		AnimatedBanner banner = null;

		if (view != null) {
			// the stored index only advances by one; the search itself runs on a local copy
			int index = FallbackNetworkManager.currentFallbackIndex + 1;
			// Stored before the search, so repeated calls step through positions: starting from 0,
			// calls go to 1, 2, 3 and so on, even when no network is found.
			FallbackNetworkManager.currentFallbackIndex = index;
			// Tries positions from the new index up to maxFallbackIndex (9); once the stored index
			// passes 9, the loop body never runs. A network is selected only by a branch in the
			// body, and with debugEnabled false the single branch is skipped, so banner stays
			// null.
			for (; index <= FallbackNetworkManager.maxFallbackIndex; index++) {
				if (debugEnabled && index == -1) {
					// The network is created on first selection and reused by later calls.
					if (leadBoltNetwork == null)
						leadBoltNetwork = new LeadBoltNetwork();
					// Held as AnimatedBanner so the code after the loop handles any chosen network
					// the same way.
					banner = leadBoltNetwork;
					break;
				}
			}

			// The chosen network keeps this manager as its fallbackListener and is marked loaded
			// before its layout is inflated.
			if (banner != null) {
				banner.fallbackListener = this;
				banner.loaded = true;
			}
			if (banner != null) {
				// If view is no ViewGroup, the network stays marked loaded but never receives a view.
				View bannerView = ViewUtils.inflateInto(view, banner.getLayoutId());
				// A null result means nothing was inflated, so the network is not handed a view.
				if (bannerView != null) {
					// The activity is passed along with the inflated view; the boolean result is
					// ignored.
					banner.onViewInflated(activity, bannerView);
					return;
				}
			}
			return;
		}
	}

}
