/*
 * Wraps an ad SDK banner view and its interstitial manager for one Activity. The constructor looks
 * up two container views in the activity layout, builds a 320x50 banner whose listener records in
 * loaded whether an ad arrived, and starts preloading interstitials. showBottom moves the banner
 * into the bottom container and showSpotAd throttles interstitials; every public method is
 * synchronized on the instance.
 */
package ui.menu;

import android.app.Activity;
import android.view.ViewGroup;

import com.valberia.marbleblast.R;

import net.youmi.android.banner.AdSize;
import net.youmi.android.banner.AdView;
import net.youmi.android.spot.SpotManager;

public final class AdBanner {
	private Activity activity = null;
    private ViewGroup topContainer;
    private ViewGroup bottomContainer;
	private AdView adView;
    boolean loaded = false;
	private boolean visible = false;
	private int showCount = 0;
	
	
	public AdBanner(final Activity context, final String key, final int timeInterval, final int isTestAd, final int adWidth, final int adHeight, final int position) {
		this.activity = context;
		topContainer = (ViewGroup) activity.findViewById(R.id.ad_layout_top);
		bottomContainer = (ViewGroup) activity.findViewById(R.id.ad_layout_bottom);
		AdSize adSizeShow = AdSize.SIZE_320x50;

		adView = new AdView(this.activity, adSizeShow);
        adView.setAdListener(new AdBannerListener(this));
        // interstitial ads
		SpotManager.getInstance(context).loadSpotAds();
	}
	
	/**
	 * Detaches the banner from whichever container holds it. removeView is called on both because
	 * the holder is not tracked, and only when the view has a parent at all.
	 */
	private synchronized void removeAd() {
		if(adView.getParent() != null) {
			topContainer.removeView(adView);
			bottomContainer.removeView(adView);
		}
		visible = false;
	}
	
	public final synchronized void pause() {
	}
	
	public final synchronized void showBottom() {
		// Detaching first is required because an Android view that already has a parent cannot be
		// added to another ViewGroup, and addView would throw.
		removeAd();
		bottomContainer.addView(adView);
		visible = true;
	}
	
	// shows an interstitial on every second call
	public final synchronized void showSpotAd() {
		// showCount starts at 0, so calls 1, 3 and 5 show an ad while calls 2 and 4 only advance
		// the counter.
		if(showCount % 2 == 0) {
			SpotManager.getInstance(activity).showSpotAds(activity);
		}
		showCount++;
	}
}
