/* Stand-in for the OpenFeint SDK's Dashboard (no UI): records and logs what was asked to be shown. */
package com.openfeint.api.ui;

import java.util.ArrayList;
import java.util.List;

import android.util.Log;

public class Dashboard {
	/** "dashboard" for open(), "leaderboard:<id>" for openLeaderboard(id), in call order. */
	public static final List<String> sOpened = new ArrayList<String>();

	public static void open() {
		sOpened.add("dashboard");
		Log.i("OpenFeint", "Dashboard.open");
	}

	public static void openLeaderboard(final String pLeaderboardID) {
		sOpened.add("leaderboard:" + pLeaderboardID);
		Log.i("OpenFeint", "Dashboard.openLeaderboard " + pLeaderboardID);
	}
}
