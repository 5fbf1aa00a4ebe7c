package com.valberia.marbleblast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;

import com.openfeint.api.ui.Dashboard;
import com.valberia.marbleblast.dialog.PauseGameDialog;
import com.valberia.marbleblast.marbles.MarbleGroup;
import com.valberia.marbleblast.marbles.MarbleList;
import com.valberia.marbleblast.scene.GameLevelScene;
import com.valberia.marbleblast.scene.LevelListScene;
import com.valberia.marbleblast.scene.MainMenuScene;
import com.valberia.marbleblast.util.ResLib;

import java.util.List;

import org.anddev.andengine.entity.shape.IShape;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The pause dialog in a level (button and BACK), and BACK on the list and the menu. Restart hidden on coin levels: LevelListTest. */
@RunWith(RobolectricTestRunner.class)
public class PauseTest extends GameDriver {
	private MarbleGroup marbles() {
		return field(field(field(GameLevelScene.instance, "mGameBoard"), "mMarbleBoard"), "mMarbleGroup1");
	}

	/** How far the first marble list has come along the path. */
	private float progress() {
		final List<MarbleList> lists = field(marbles(), "mMarbleLists");
		return lists.get(0).getHeadPathPercent();
	}

	@Test
	public void pauseResumeRestartLeaderboardQuitThenBackHome() {
		tap((IShape) field(MainMenuScene.instance, "mBtPlay"));
		tapLevel(1);
		final PauseGameDialog dialog = field(GameLevelScene.instance, "mPauseGameDialog");
		run(3f);
		float p = progress();
		run(1f);
		assertTrue(progress() > p);

		// The pause button stops the board.
		tap((IShape) field(GameLevelScene.instance, "mBtPause"));
		assertTrue(dialog.isAttached());
		p = progress();
		run(1f);
		assertEquals(p, progress(), 0f);
		// Resume runs it again.
		tap((IShape) field(dialog, "mBtResume"));
		assertFalse(dialog.isAttached());
		assertTrue(progress() > p);

		// BACK pauses too, and BACK again resumes.
		back();
		assertTrue(dialog.isAttached());
		back();
		assertFalse(dialog.isAttached());

		// Restart starts the level over.
		back();
		final MarbleGroup before = marbles();
		p = progress();
		tap((IShape) field(dialog, "mBtRestart"));
		assertFalse(dialog.isAttached());
		assertNotSame(before, marbles());
		assertTrue(progress() < p);
		assertSame(GameLevelScene.instance.getScene(), shown());

		// OpenFeint is up by now, so the leaderboard button shows the level's board.
		back();
		assertTrue(mApp.isOpenFeintInitialized());
		final IShape leaderboard = field(dialog, "mBtLeadboard");
		assertTrue(leaderboard.isVisible());
		Dashboard.sOpened.clear();
		tap(leaderboard);
		assertEquals("[leaderboard:level1]", Dashboard.sOpened.toString());

		// Quit goes back to the list and stops the music.
		tap((IShape) field(dialog, "mBtQuit"));
		assertFalse(dialog.isAttached());
		assertSame(LevelListScene.instance.getScene(), shown());
		assertFalse(((MediaPlayer[]) field(ResLib.instance, "mMusics"))[0].isPlaying());

		// BACK on the list returns to the menu, and BACK on the menu closes the app.
		back();
		assertSame(MainMenuScene.instance.getScene(), shown());
		assertFalse(mApp.isFinishing());
		back();
		assertTrue(mApp.isFinishing());
	}
}
