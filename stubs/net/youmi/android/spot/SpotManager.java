/* Stand-in for the Youmi ad SDK's SpotManager (interstitials; no network): calls logged. */
package net.youmi.android.spot;

import android.content.Context;
import android.util.Log;

public class SpotManager {
	private static SpotManager sInstance;

	public static SpotManager getInstance(final Context pContext) {
		if (sInstance == null) {
			sInstance = new SpotManager();
		}
		return sInstance;
	}

	public void loadSpotAds() {
		Log.i("SpotManager", "loadSpotAds");
	}

	public void showSpotAds(final Context pContext) {
		Log.i("SpotManager", "showSpotAds");
	}
}
