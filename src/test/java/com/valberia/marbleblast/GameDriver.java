package com.valberia.marbleblast;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.valberia.marbleblast.scene.LevelListScene;
import com.valberia.marbleblast.scene.MainMenuScene;
import com.valberia.marbleblast.ui.LevelList;
import com.valberia.marbleblast.ui.LevelNail;

import java.lang.reflect.Field;
import java.time.Duration;

import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.shape.IShape;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Starts the game as the launcher does and drives it as a player would: taps are real MotionEvents
 * on the engine's view, keys go through the activity, and time passes by idling the main looper.
 */
public abstract class GameDriver {
	protected ActivityController<GameApp> mController;
	protected GameApp mApp;

	@Before
	public void startGame() {
		// Robolectric's media player needs to be told the music's length (long, so its loop never restarts).
		ShadowMediaPlayer.setMediaInfoProvider(pSource -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
		launch();
	}

	@After
	public void stopGame() {
		if (!mApp.isFinishing()) mController.pause().stop().destroy();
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
}
