/* Replacement for the maker's library class com.valberia.appext.update.GameItem: a catalogue game with its icon (and
 * optional description) texture and its status on this device: 2 installed, 1 APK downloaded, 0 neither. */
package com.valberia.appext.update;

import android.content.pm.PackageManager;

import com.valberia.marbleblast.GameApp;

import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class GameItem {
	public final AppDef appDef;
	public final TextureRegion iconTex;
	/** Null when the catalogue gives no description image. */
	public final TextureRegion descTex;
	public int gameStatus = 0;

	public GameItem(final AppDef pAppDef, final TextureRegion pIconTex, final TextureRegion pDescTex) {
		appDef = pAppDef;
		iconTex = pIconTex;
		descTex = pDescTex;
	}

	public void refreshGameStatus() {
		try {
			GameApp.instance.getPackageManager().getPackageInfo(appDef.packageName, 0);
			gameStatus = 2;
		} catch (final PackageManager.NameNotFoundException e) {
			gameStatus = GameUpdate.getAPKFile(GameApp.instance, GameUpdate.getFileNameFromURL(appDef.apkURL)).exists() ? 1 : 0;
		}
	}
}
