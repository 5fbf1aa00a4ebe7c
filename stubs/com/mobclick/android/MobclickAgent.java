/* Stand-in for the Mobclick analytics SDK's MobclickAgent (no server): events logged. */
package com.mobclick.android;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
	public static void onEvent(final Context pContext, final String pEventID) {
		Log.i("MobclickAgent", "onEvent " + pEventID);
	}

	public static void onEvent(final Context pContext, final String pEventID, final String pLabel) {
		Log.i("MobclickAgent", "onEvent " + pEventID + " " + pLabel);
	}
}
