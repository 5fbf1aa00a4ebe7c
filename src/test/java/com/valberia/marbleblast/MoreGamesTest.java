package com.valberia.marbleblast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.view.ViewGroup;

import com.openfeint.api.ui.Dashboard;
import com.sun.net.httpserver.HttpServer;
import com.valberia.appext.update.GameItem;
import com.valberia.marbleblast.moregames.GameList;
import com.valberia.marbleblast.moregames.GameListScene;
import com.valberia.marbleblast.scene.GameLevelScene;
import com.valberia.marbleblast.scene.LevelListScene;
import com.valberia.marbleblast.scene.MainMenuScene;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import net.youmi.android.banner.AdView;

import org.anddev.andengine.entity.scene.Scene;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Jobs 11 and 12: the more-games list from a catalogue served on the update_url port, OpenFeint and the ad banner. */
@RunWith(RobolectricTestRunner.class)
public class MoreGamesTest extends GameDriver {
	private static final byte[] APK = {'A', 'P', 'K'};

	@Rule
	public final TestName mName = new TestName();
	private HttpServer mServer;

	/** Served before the menu's update check (~10 frames after the menu shows). */
	@Override
	protected void launch() {
		if (mServer == null && mName.getMethodName().startsWith("served")) {
			serve();
		}
		super.launch();
	}

	@After
	public void stopServer() {
		if (mServer != null) mServer.stop(0);
	}

	@Test
	public void servedListFromMenuAndLevelBanner() throws Exception {
		final MainMenuScene menu = MainMenuScene.instance;
		final GameListScene games = GameListScene.instance;
		waitFor(() -> field(games, "mGameList") != null);
		assertTrue(menu.getShowCaseSprite().isVisible());
		assertTrue(LevelListScene.instance.getShowCaseSprite().isVisible());
		// The suggestion skips the installed game although its weight is higher.
		final GameItem suggested = field(field(GameLevelScene.instance, "mLevelPassedDialog"), "mSuggestedGame");
		assertEquals("com.example.newgame", suggested.appDef.packageName);

		tap(field(menu, "mBtMore"));
		assertSame(games.getScene(), shown());
		final GameList list = field(games, "mGameList");
		assertEquals(list.getLevelNailHeight() * 2, list.getHeight(), 0.01f);
		// The installed game launches.
		tapAt(list.getX() + list.getWidth() / 2, list.getY() + list.getLevelNailHeight() * 1.5f);
		final Intent intent = shadowOf(mApp).getNextStartedActivity();
		assertEquals(Intent.ACTION_MAIN, intent.getAction());
		assertEquals("com.example.hadgame.Main", intent.getComponent().getClassName());
		// The other one downloads its APK and asks to install it.
		tapAt(list.getX() + list.getWidth() / 2, list.getY() + list.getLevelNailHeight() * 0.5f);
		final Intent[] install = new Intent[1];
		waitFor(() -> (install[0] = shadowOf(mApp).getNextStartedActivity()) != null);
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		final File apk = new File(mApp.getFilesDir(), "newgame.apk");
		assertEquals(apk.getPath(), install[0].getData().getPath());
		assertArrayEquals(APK, Files.readAllBytes(apk.toPath()));
		back();
		assertSame(menu.getScene(), shown());

		// The banner in a level opens the list, and BACK returns to the level.
		tap(field(menu, "mBtPlay"));
		tapLevel(1);
		final Scene level = GameLevelScene.instance.getScene();
		waitFor(() -> shown() == level);
		tap(field(GameLevelScene.instance, "mAdMoreGame"));
		assertSame(games.getScene(), shown());
		back();
		assertSame(level, shown());

		// Once the level passes, the passed dialog shows the suggestion, whose button downloads the game.
		((Runnable) field(field(GameLevelScene.instance, "mGameBoard"), "mOnLevelPassedHandle")).run();
		run(1);
		final Object passed = field(GameLevelScene.instance, "mLevelPassedDialog");
		final Scene suggestion = field(passed, "mSuggestionScene");
		assertSame(suggestion, ((Scene) field(passed, "mMenuScene")).getChildScene());
		apk.delete();
		tap(field(passed, "mBtDownload"));
		waitFor(() -> apk.exists() && shadowOf(mApp).getNextStartedActivity() != null);
		assertFalse(((Scene) field(passed, "mMenuScene")).hasChildScene());
		System.out.println("more games: list loaded from the catalogue, launch and download, BACK to the menu and to the level");
	}

	@Test
	public void withoutServerTheClockStays() {
		final GameListScene games = GameListScene.instance;
		for (int i = 0; i < 20; i++) sleepAndRun();
		assertFalse(MainMenuScene.instance.getShowCaseSprite().isVisible());
		tap(field(MainMenuScene.instance, "mBtMore"));
		final Scene scene = games.getScene();
		assertSame(scene, shown());
		assertNull(field(games, "mGameList"));
		final List<?> top = field(scene.getTopLayer(), "mEntities");
		assertTrue(top.contains(field(games, "mLoadingClock")));
		tapAt(mApp.getEngine().getCamera().getWidth() / 2, mApp.getEngine().getCamera().getHeight() / 2);
		assertNull(shadowOf(mApp).getNextStartedActivity());
		back();
		assertSame(MainMenuScene.instance.getScene(), shown());
		System.out.println("no server: the clock stays, BACK returns to the menu");
	}

	@Test
	public void openFeintDashboardAndBottomBanner() {
		Dashboard.sOpened.clear();
		tap(field(MainMenuScene.instance, "mBtOpenFeint"));
		assertEquals(Arrays.asList("dashboard"), Dashboard.sOpened);
		final ViewGroup bottom = mApp.findViewById(R.id.ad_layout_bottom);
		assertEquals(1, bottom.getChildCount());
		assertTrue(bottom.getChildAt(0) instanceof AdView);
		System.out.println("OpenFeint dashboard opened; the bottom banner shows after the update check");
	}

	/** Serves games.json, its icon and one APK where update_url points; marks the second game as installed. */
	private void serve() {
		try {
			final URL url = new URL(RuntimeEnvironment.getApplication().getString(R.string.update_url));
			final ByteArrayOutputStream icon = new ByteArrayOutputStream();
			Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, icon);
			final String game = "{\"appID\":%d,\"name\":\"%s\",\"package\":\"com.example.%s\",\"activity\":\"Main\","
					+ "\"apk\":\"apk/%s.apk\",\"icon\":\"icons/a.png\",\"suggestion\":%d}";
			final Map<String, byte[]> files = new HashMap<>();
			files.put(url.getPath(), ("{\"games\":[" + String.format(game, 12, "New", "newgame", "newgame", 5) + ","
					+ String.format(game, 13, "Had", "hadgame", "hadgame", 9) + "]}").getBytes(StandardCharsets.UTF_8));
			files.put(new URL(url, "icons/a.png").getPath(), icon.toByteArray());
			files.put(new URL(url, "apk/newgame.apk").getPath(), APK);
			mServer = HttpServer.create(new InetSocketAddress(url.getHost(), url.getPort()), 0);
			mServer.createContext("/", pExchange -> {
				final byte[] body = files.get(pExchange.getRequestURI().getPath());
				pExchange.sendResponseHeaders(body != null ? 200 : 404, body != null ? body.length : -1);
				try (OutputStream out = pExchange.getResponseBody()) {
					if (body != null) out.write(body);
				}
			});
			mServer.start();
		} catch (final Exception e) {
			throw new AssertionError(e);
		}
		final PackageInfo installed = new PackageInfo();
		installed.packageName = "com.example.hadgame";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
	}

	/** The catalogue and the APK come on background threads: bounded game steps with short real sleeps. */
	private static void waitFor(final BooleanSupplier pDone) {
		boolean done = pDone.getAsBoolean();
		for (int i = 0; i < 100 && !done; i++) {
			sleepAndRun();
			done = pDone.getAsBoolean();
		}
		assertTrue(done);
	}

	private static void sleepAndRun() {
		try {
			Thread.sleep(20);
		} catch (final InterruptedException e) {
			throw new AssertionError(e);
		}
		run(0.1f);
	}
}
