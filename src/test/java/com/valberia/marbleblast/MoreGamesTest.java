/*
 * Drives the game under Robolectric to check the more-games list and its links. The first test
 * waits for the list to load, then checks the showcase sprites and the level's suggested game. It
 * launches one entry, downloads the other, and follows BACK from the list to the menu and to a
 * level. The second lets the game run with no list loaded and checks that the loading clock stays
 * and taps start nothing. The third checks the OpenFeint dashboard button and the bottom banner.
 */
package com.valberia.marbleblast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import com.openfeint.api.ui.Dashboard;
import com.valberia.appext.update.GameItem;
import com.valberia.marbleblast.moregames.GameList;
import com.valberia.marbleblast.moregames.GameListScene;
import com.valberia.marbleblast.scene.GameLevelScene;
import com.valberia.marbleblast.scene.LevelListScene;
import com.valberia.marbleblast.scene.MainMenuScene;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import net.youmi.android.banner.AdView;

import org.anddev.andengine.entity.scene.Scene;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The more-games list from a catalogue served on the update_url port, OpenFeint and the ad banner. */
@RunWith(RobolectricTestRunner.class)
public class MoreGamesTest extends GameDriver {
	@Test
	public void servedListFromMenuAndLevelBanner() throws Exception {
		final MainMenuScene menu = MainMenuScene.instance;
		final GameListScene games = GameListScene.instance;
		// The showcase and suggestion assertions below hold only once the list has loaded, so the
		// test polls for the list field first.
		waitFor(() -> field(games, "mGameList") != null);
		assertTrue(menu.getShowCaseSprite().isVisible());
		assertTrue(LevelListScene.instance.getShowCaseSprite().isVisible());
		// The suggestion skips the installed game although its weight is higher.
		final GameItem suggested = field(field(GameLevelScene.instance, "mLevelPassedDialog"), "mSuggestedGame");
		assertEquals("com.example.newgame", suggested.appDef.packageName);

		tap(field(menu, "mBtMore"));
		assertSame(games.getScene(), shown());
		final GameList list = field(games, "mGameList");
		// The list is two thumbnails tall, so it has two rows. Taps at 0.5 and 1.5 thumbnail
		// heights hit the first and second rows.
		assertEquals(list.getLevelNailHeight() * 2, list.getHeight(), 0.01f);
		// The installed game launches.
		tapAt(list.getX() + list.getWidth() / 2, list.getY() + list.getLevelNailHeight() * 1.5f);
		// getNextStartedActivity removes the intent it returns, so the later poll sees only the
		// install intent.
		final Intent intent = shadowOf(mApp).getNextStartedActivity();
		assertEquals(Intent.ACTION_MAIN, intent.getAction());
		assertEquals("com.example.hadgame.Main", intent.getComponent().getClassName());
		// The other one downloads its APK and asks to install it.
		tapAt(list.getX() + list.getWidth() / 2, list.getY() + list.getLevelNailHeight() * 0.5f);
		final Intent[] install = new Intent[1];
		// A one-element array lets the lambda store the intent it polls for. The install intent
		// comes only after the APK is written, so it is awaited rather than read at once.
		waitFor(() -> (install[0] = shadowOf(mApp).getNextStartedActivity()) != null);
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		final File apk = new File(mApp.getFilesDir(), "newgame.apk");
		// The installer must point at the saved file in the app's files directory, and that file
		// must hold the served bytes.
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
		// The file is deleted so that the wait below passes only on a fresh download.
		apk.delete();
		tap(field(passed, "mBtDownload"));
		waitFor(() -> apk.exists() && shadowOf(mApp).getNextStartedActivity() != null);
		// Once the download starts, the suggestion scene is taken off the passed dialog's menu
		// scene.
		assertFalse(((Scene) field(passed, "mMenuScene")).hasChildScene());
		System.out.println("more games: list loaded from the catalogue, launch and download, BACK to the menu and to the level");
	}

	@Test
	public void withoutServerTheClockStays() {
		final GameListScene games = GameListScene.instance;
		// Twenty steps give a list time to load if one could, so a hidden showcase here means no
		// list arrived.
		for (int i = 0; i < 20; i++) sleepAndRun();
		assertFalse(MainMenuScene.instance.getShowCaseSprite().isVisible());
		tap(field(MainMenuScene.instance, "mBtMore"));
		final Scene scene = games.getScene();
		assertSame(scene, shown());
		assertNull(field(games, "mGameList"));
		final List<?> top = field(scene.getTopLayer(), "mEntities");
		assertTrue(top.contains(field(games, "mLoadingClock")));
		// A tap at the screen centre, where a list row would be, must start no activity.
		tapAt(mApp.getEngine().getCamera().getWidth() / 2, mApp.getEngine().getCamera().getHeight() / 2);
		assertNull(shadowOf(mApp).getNextStartedActivity());
		back();
		assertSame(MainMenuScene.instance.getScene(), shown());
		System.out.println("no server: the clock stays, BACK returns to the menu");
	}

	@Test
	public void openFeintDashboardAndBottomBanner() {
		// sOpened is static and outlives each test, so it is cleared before the button is tapped.
		Dashboard.sOpened.clear();
		tap(field(MainMenuScene.instance, "mBtOpenFeint"));
		assertEquals(Arrays.asList("dashboard"), Dashboard.sOpened);
		final ViewGroup bottom = mApp.findViewById(R.id.ad_layout_bottom);
		assertEquals(1, bottom.getChildCount());
		assertTrue(bottom.getChildAt(0) instanceof AdView);
		System.out.println("OpenFeint dashboard opened; the bottom banner shows after the update check");
	}
}
