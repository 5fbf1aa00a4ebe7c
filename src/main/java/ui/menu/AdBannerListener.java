/*
 * Feeds banner load results back into AdBanner.loaded: true when an ad is received, false when one
 * fails, and unchanged when the ad rotates.
 */
package ui.menu;

import net.youmi.android.banner.AdView;
import net.youmi.android.banner.AdViewListener;

final class AdBannerListener implements AdViewListener {
    final AdBanner owner;

    AdBannerListener(AdBanner owner) {
        this.owner = owner;
    }

    @Override
    public final void onFailedToReceivedAd(final AdView adView) {
        owner.loaded = false;
    }

    @Override
    public final void onReceivedAd(final AdView adView) {
        owner.loaded = true;
    }

    @Override
    public final void onSwitchedAd(final AdView adView) {

    }
}
