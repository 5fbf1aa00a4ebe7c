/* Stand-in for the Youmi ad SDK's banner AdView (no network): a solid bar with the word "Ad"; reports onReceivedAd when attached to a window. */
package net.youmi.android.banner;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
	private AdViewListener mAdListener;

	public AdView(final Context pContext, final AdSize pAdSize) {
		super(pContext);
		final float density = pContext.getResources().getDisplayMetrics().density;
		setMinWidth((int) (pAdSize.mWidth * density));
		setMinHeight((int) (pAdSize.mHeight * density));
		setGravity(Gravity.CENTER);
		setBackgroundColor(Color.DKGRAY);
		setTextColor(Color.WHITE);
		setText("Ad");
	}

	public void setAdListener(final AdViewListener pAdListener) {
		mAdListener = pAdListener;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mAdListener != null) {
			mAdListener.onReceivedAd(this);
		}
	}
}
