/* Stand-in for the Youmi ad SDK's AdViewListener. */
package net.youmi.android.banner;

public interface AdViewListener {
	void onReceivedAd(AdView pAdView);

	void onFailedToReceivedAd(AdView pAdView);

	void onSwitchedAd(AdView pAdView);
}
