/* Replacement for the maker's library class com.valberia.appext.util.AppHelper: opens the market page and the share chooser. */
package com.valberia.appext.util;

import android.content.Intent;
import android.net.Uri;

import com.valberia.marbleblast.GameApp;

/**
 * rate views pURL; share sends pTitle, a space and pURL as plain text through a chooser.
 */
public class AppHelper {
	public static void rate(final String pURL) {
		final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(pURL));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		GameApp.instance.startActivity(intent);
	}

	public static void share(final String pTitle, final String pURL) {
		final Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, pTitle);
		send.putExtra(Intent.EXTRA_TEXT, pTitle + " " + pURL);
		final Intent chooser = Intent.createChooser(send, pTitle);
		chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		GameApp.instance.startActivity(chooser);
	}
}
