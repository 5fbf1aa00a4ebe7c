/* Stand-in for the OpenFeint SDK's OpenFeint entry (no server): initialise, network state, the local player counts as logged in once initialised. */
package com.openfeint.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class OpenFeint {
	private static Context sContext;

	public static void initialize(final Context pContext) {
		sContext = pContext.getApplicationContext();
		Log.i("OpenFeint", "initialize");
	}

	public static boolean isNetworkConnected() {
		final NetworkInfo info = ((ConnectivityManager) sContext.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isUserLoggedIn() {
		return sContext != null;
	}
}
