package com.valberia.marbleblast;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.sun.net.httpserver.HttpServer;
import com.valberia.marbleblast.marbles.GameBoard;
import com.valberia.marbleblast.scene.LevelListScene;
import com.valberia.marbleblast.scene.MainMenuScene;
import com.valberia.marbleblast.ui.LevelList;
import com.valberia.marbleblast.ui.LevelNail;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.shape.IShape;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TestName;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Starts the game as the launcher does and drives it as a player would: taps are real MotionEvents
 * on the engine's view, keys go through the activity, and time passes by idling the main looper.
 * A test whose name starts with "served" has a catalogue served where update_url points.
 */
public abstract class GameDriver {
	protected static final byte[] APK = {'A', 'P', 'K'};

	@Rule
	public final TestName mName = new TestName();
	private HttpServer mServer;
	protected ActivityController<GameApp> mController;
	protected GameApp mApp;

	@Before
	public void startGame() {
		// Robolectric's media player needs to be told the music's length (long, so its loop never restarts).
		ShadowMediaPlayer.setMediaInfoProvider(pSource -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
		// Served before the menu's update check (~10 frames after the menu shows).
		if (mName.getMethodName().startsWith("served")) serve();
		launch();
	}

	@After
	public void stopGame() {
		if (!mApp.isFinishing()) mController.pause().stop().destroy();
		if (mServer != null) mServer.stop(0);
	}

	/** The launcher's entry, through the splash, until the main menu shows. */
	protected void launch() {
		final Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.valberia.marbleblast");
		mController = Robolectric.buildActivity(GameApp.class, intent).setup();
		mApp = mController.get();
		for (int i = 0; i < 100 && (MainMenuScene.instance == null || MainMenuScene.instance.getScene() != mApp.getEngine().getScene()); i++) run(0.1f);
	}

	protected void restart() {
		mController.pause().stop().destroy();
		launch();
	}

	protected static void run(final float pSeconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (pSeconds * 1000)));
	}

	protected View view() {
		return field(mApp, "mRenderSurfaceView");
	}

	/** Taps at camera coordinates: down, a frame, up, then the game runs for a second. */
	protected void tapAt(final float pX, final float pY) {
		final View view = view();
		final float sx = view.getWidth() / mApp.getEngine().getCamera().getWidth();
		final float sy = view.getHeight() / mApp.getEngine().getCamera().getHeight();
		final long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, pX * sx, pY * sy, 0));
		run(0.05f);
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, pX * sx, pY * sy, 0));
		run(1f);
	}

	/** Taps the middle of a shape, wherever it stands on the screen. */
	protected void tap(final IShape pShape) {
		final float[] c = pShape.convertLocalToSceneCoordinates(pShape.getWidth() / 2, pShape.getHeight() / 2);
		tapAt(c[0], c[1]);
	}

	/** The scene the engine shows. */
	protected Scene shown() {
		return mApp.getEngine().getScene();
	}

	/** Taps the middle of level pLevel's nail in the level list, wherever the list has put it. */
	protected void tapLevel(final int pLevel) {
		final LevelList list = field(LevelListScene.instance, "mLevelList");
		final LevelNail nail = list.getLevelNail(pLevel - 1);
		tapAt(list.getX() + nail.getX() + nail.getWidthScaled() / 2, list.getY() + nail.getY() + nail.getHeightScaled() / 2);
	}

	/** A touch at board coordinates (the inverse of GameBoard's mapping), down and up. */
	protected void touch(final float pX, final float pY) {
		final float s = GameApp.sScaleFactor;
		final float x = pX * s, y = (pY + (Float) field(GameBoard.instance, "mMarginTop")) * s;
		final long t = SystemClock.uptimeMillis();
		view().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		run(0.05f);
		view().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	protected void back() {
		mApp.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		run(1f);
	}

	@SuppressWarnings("unchecked")
	protected static <T> T field(final Object pOwner, final String pName) {
		try {
			Class<?> c = pOwner.getClass();
			while (true) {
				try {
					final Field f = c.getDeclaredField(pName);
					f.setAccessible(true);
					return (T) f.get(pOwner);
				} catch (final NoSuchFieldException e) {
					c = c.getSuperclass();
					if (c == null) throw e;
				}
			}
		} catch (final ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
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
	protected static void waitFor(final BooleanSupplier pDone) {
		boolean done = pDone.getAsBoolean();
		for (int i = 0; i < 100 && !done; i++) {
			sleepAndRun();
			done = pDone.getAsBoolean();
		}
		assertTrue(done);
	}

	protected static void sleepAndRun() {
		try {
			Thread.sleep(20);
		} catch (final InterruptedException e) {
			throw new AssertionError(e);
		}
		run(0.1f);
	}
}
