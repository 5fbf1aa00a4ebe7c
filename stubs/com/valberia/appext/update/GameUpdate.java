/* Replacement for the maker's library class com.valberia.appext.update.GameUpdate: client of the cross-promotion catalogue.
 * The maker's server is not rebuilt; checkUpdate reads a catalogue from the URL in the string resource "update_url".
 *
 * Catalogue (JSON, UTF-8; URLs may be relative to the catalogue's own URL):
 *   { "games": [ { "appID": 12, "name": "Some Game", "package": "com.example.somegame", "activity": "MainActivity",
 *                  "apk": "somegame.apk", "icon": "icons/somegame.png",
 *                  "updateMode": 0, "market": "market://details?id=com.example.somegame", "suggestion": 5,
 *                  "description": "icons/somegame_desc.png" } ] }
 *   updateMode (default 0), market (default market://details?id=<package>), suggestion (default 0) and description
 *   (an image) are optional. Icon and description are images BitmapFactory decodes (PNG). */
package com.valberia.appext.update;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.valberia.marbleblast.GameApp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TextureRegionFactory;
import org.anddev.andengine.util.Debug;
import org.json.JSONArray;
import org.json.JSONObject;

public class GameUpdate {
	public static GameUpdate instance = null;

	private static final String MARKET_PACKAGE = "com.android.vending";

	private boolean mChecked = false;

	/** pPackageName, pAppID: this game and its appID in the catalogue; pVersion: its version. None of them changes
	 * what is read: the catalogue lists this game like any other. */
	public GameUpdate(final String pPackageName, final int pAppID, final int pVersion) {
		instance = this;
	}

	/** True once a catalogue was read and AppCase holds its games. */
	public boolean isChecked() {
		return mChecked;
	}

	/** Reads the catalogue and the images on a background thread; on the engine's update thread builds AppCase's
	 * games, then runs pOnChecked. Any failure is quiet and leaves isChecked() false. */
	public void checkUpdate(final Runnable pOnChecked) {
		final GameApp app = GameApp.instance;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					final URL catalogueURL = new URL(app.getString(app.getResources().getIdentifier("update_url", "string", app.getPackageName())));
					final JSONArray games = new JSONObject(new String(download(catalogueURL), "UTF-8")).getJSONArray("games");
					final List<AppDef> appDefs = new ArrayList<AppDef>();
					final List<byte[]> icons = new ArrayList<byte[]>();
					final List<byte[]> descriptions = new ArrayList<byte[]>();
					for (int i = 0; i < games.length(); i++) {
						final JSONObject game = games.getJSONObject(i);
						final AppDef appDef = new AppDef();
						appDef.appID = game.getInt("appID");
						appDef.name = game.getString("name");
						appDef.packageName = game.getString("package");
						appDef.activityName = game.getString("activity");
						appDef.apkURL = new URL(catalogueURL, game.getString("apk")).toString();
						appDef.updateMode = game.optInt("updateMode", 0);
						appDef.marketURL = game.optString("market", "market://details?id=" + appDef.packageName);
						appDef.gameSuggestion = game.optInt("suggestion", 0);
						appDefs.add(appDef);
						icons.add(download(new URL(catalogueURL, game.getString("icon"))));
						descriptions.add(game.has("description") ? download(new URL(catalogueURL, game.getString("description"))) : null);
					}
					app.runOnUpdateThread(new Runnable() {
						@Override
						public void run() {
							try {
								final List<GameItem> items = new ArrayList<GameItem>();
								for (int i = 0; i < appDefs.size(); i++) {
									final byte[] description = descriptions.get(i);
									final GameItem item = new GameItem(appDefs.get(i), createTexture(app, icons.get(i)),
											description != null ? createTexture(app, description) : null);
									item.refreshGameStatus();
									items.add(item);
								}
								AppCase.instance.setGameItems(items);
								mChecked = true;
							} catch (final Exception e) {
								Debug.d("Game catalogue not usable: " + e);
								return;
							}
							pOnChecked.run();
						}
					});
				} catch (final Exception e) {
					Debug.d("Game catalogue not read: " + e);
				}
			}
		}).start();
	}

	/** Downloads the APK into the app's files (pName + ".apk"), then asks the system to install it. Failures are quiet. */
	public void downloadAPK(final String pURL, final Context pContext, final String pName) {
		final File file = getAPKFile(pContext, pName);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					final HttpURLConnection connection = (HttpURLConnection) new URL(pURL).openConnection();
					try {
						final InputStream in = connection.getInputStream();
						final OutputStream out = new FileOutputStream(file);
						try {
							copy(in, out);
						} finally {
							out.close();
						}
					} finally {
						connection.disconnect();
					}
				} catch (final IOException e) {
					Debug.d("APK not downloaded: " + e);
					file.delete();
					return;
				}
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						final Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						pContext.startActivity(intent);
					}
				});
			}
		}).start();
	}

	public static boolean isGoogleMarketExisted() {
		try {
			GameApp.instance.getPackageManager().getPackageInfo(MARKET_PACKAGE, 0);
			return true;
		} catch (final PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	static File getAPKFile(final Context pContext, final String pName) {
		return new File(pContext.getFilesDir(), pName + ".apk");
	}

	/** The part of the URL after the last '/' up to the first '.' after it (the name downloadAPK is given). */
	static String getFileNameFromURL(final String pURL) {
		final int start = pURL.lastIndexOf('/') + 1;
		final int end = pURL.indexOf('.', start);
		return end != -1 ? pURL.substring(start, end) : pURL.substring(start);
	}

	private static TextureRegion createTexture(final GameApp pApp, final byte[] pImage) {
		final ByteArrayTextureSource source = new ByteArrayTextureSource(pImage);
		final Texture texture = new Texture(powerOfTwo(source.getWidth()), powerOfTwo(source.getHeight()), TextureOptions.BILINEAR);
		final TextureRegion region = TextureRegionFactory.createFromSource(texture, source, 0, 0);
		pApp.getEngine().getTextureManager().loadTexture(texture);
		return region;
	}

	private static int powerOfTwo(final int pSize) {
		int size = 1;
		while (size < pSize) {
			size <<= 1;
		}
		return size;
	}

	private static byte[] download(final URL pURL) throws IOException {
		final HttpURLConnection connection = (HttpURLConnection) pURL.openConnection();
		try {
			final ByteArrayOutputStream out = new ByteArrayOutputStream();
			copy(connection.getInputStream(), out);
			return out.toByteArray();
		} finally {
			connection.disconnect();
		}
	}

	private static void copy(final InputStream pIn, final OutputStream pOut) throws IOException {
		final byte[] buffer = new byte[8192];
		int count;
		while ((count = pIn.read(buffer)) != -1) {
			pOut.write(buffer, 0, count);
		}
		pIn.close();
	}
}
