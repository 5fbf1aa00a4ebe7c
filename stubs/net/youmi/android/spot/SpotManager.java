/* Stand-in for the Youmi ad SDK's SpotManager (interstitials; no network): calls recorded and logged. */
package net.youmi.android.spot;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.util.Log;

public class SpotManager {
	/** "load" and "show", in call order. */
	public static final List<String> sCalls = new ArrayList<String>();

	private static SpotManager sInstance;

	public static SpotManager getInstance(final Context pContext) {
		if (sInstance == null) {
			sInstance = new SpotManager();
		}
		return sInstance;
	}

	public void loadSpotAds() {
		sCalls.add("load");
		Log.i("SpotManager", "loadSpotAds");
	}

	public void showSpotAds(final Context pContext) {
		sCalls.add("show");
		Log.i("SpotManager", "showSpotAds");
	}
}
