/* Stand-in for the Mobclick analytics SDK's MobclickAgent (no server): events recorded and logged. */
package com.mobclick.android;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
	/** "<id>" or "<id>:<label>", in call order. */
	public static final List<String> sEvents = new ArrayList<String>();

	public static void onEvent(final Context pContext, final String pEventID) {
		sEvents.add(pEventID);
		Log.i("MobclickAgent", "onEvent " + pEventID);
	}

	public static void onEvent(final Context pContext, final String pEventID, final String pLabel) {
		sEvents.add(pEventID + ":" + pLabel);
		Log.i("MobclickAgent", "onEvent " + pEventID + " " + pLabel);
	}
}
