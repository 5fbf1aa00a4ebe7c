package com.valberia.marbleblast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.media.SoundPool;

import com.valberia.marbleblast.dialog.PauseGameDialog;
import com.valberia.marbleblast.moregames.GameListScene;
import com.valberia.marbleblast.scene.GameLevelScene;
import com.valberia.marbleblast.scene.MainMenuScene;
import com.valberia.marbleblast.ui.JewelCheckButton;
import com.valberia.marbleblast.util.ResLib;

import java.util.List;

import org.anddev.andengine.entity.shape.IShape;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The sound and music switches on the menu and in the pause dialog: off silences, and the state outlives a restart; the level's music follows the activity and the scenes shown over the level. */
@RunWith(RobolectricTestRunner.class)
public class SoundMusicTest extends GameDriver {
	private static final ResLib RES = ResLib.instance;

	/** Sounds the game has played so far (Robolectric's SoundPool records them). */
	private static List<?> played() {
		return field(shadowOf((SoundPool) field(RES, "mSoundPool")), "playedSounds");
	}

	private static boolean musicPlaying() {
		return ((MediaPlayer[]) field(RES, "mMusics"))[0].isPlaying();
	}

	private static int tile(final Object pOwner, final String pButton) {
		return ((JewelCheckButton) field(pOwner, pButton)).getCurrentTileIndex();
	}

	/** Taps a switch; every button press plays the button sound while sound is on. */
	private void press(final Object pOwner, final String pButton) {
		played().clear();
		tap((IShape) field(pOwner, pButton));
	}

	@Test
	public void menuSwitchesSilenceAndOutliveARestart() {
		MainMenuScene menu = MainMenuScene.instance;
		assertTrue(RES.isSoundOn());
		assertTrue(RES.isMusicOn());
		assertEquals(0, tile(menu, "mBtSound"));
		assertEquals(0, tile(menu, "mBtMusic"));

		press(menu, "mBtSound");
		assertFalse(RES.isSoundOn());
		assertEquals(1, tile(menu, "mBtSound"));
		press(menu, "mBtMusic");
		assertTrue("sound off, yet the press sounded", played().isEmpty());
		assertFalse(RES.isMusicOn());
		assertEquals(1, tile(menu, "mBtMusic"));

		// A new process would start with both on: only the saved state may switch them off.
		RES.setSoundOn(true);
		RES.setMusicOn(true);
		restart();
		menu = MainMenuScene.instance;
		assertFalse(RES.isSoundOn());
		assertFalse(RES.isMusicOn());
		assertEquals(1, tile(menu, "mBtSound"));
		assertEquals(1, tile(menu, "mBtMusic"));

		press(menu, "mBtSound");
		assertTrue(RES.isSoundOn());
		assertEquals(0, tile(menu, "mBtSound"));
		press(menu, "mBtMusic");
		assertFalse("sound on, yet the press was silent", played().isEmpty());
		assertTrue(RES.isMusicOn());
		assertEquals(0, tile(menu, "mBtMusic"));
	}

	@Test
	public void pauseDialogSwitchesStopAndRestartTheMusic() {
		tap((IShape) field(MainMenuScene.instance, "mBtPlay"));
		tapLevel(1);
		assertTrue("the level plays its music", musicPlaying());

		tap((IShape) field(GameLevelScene.instance, "mBtPause"));
		final PauseGameDialog dialog = field(GameLevelScene.instance, "mPauseGameDialog");
		assertEquals(0, tile(dialog, "mBtMusic"));
		press(dialog, "mBtMusic");
		assertFalse(RES.isMusicOn());
		assertFalse(musicPlaying());
		assertEquals(1, tile(dialog, "mBtMusic"));
		press(dialog, "mBtSound");
		assertFalse(RES.isSoundOn());
		assertEquals(1, tile(dialog, "mBtSound"));
		press(dialog, "mBtResume");
		assertFalse(dialog.isAttached());
		assertFalse(musicPlaying());
		assertTrue(played().isEmpty());

		// Opened again, the dialog shows both off; music back on plays once the game resumes.
		back();
		assertEquals(1, tile(dialog, "mBtSound"));
		assertEquals(1, tile(dialog, "mBtMusic"));
		press(dialog, "mBtMusic");
		assertEquals(0, tile(dialog, "mBtMusic"));
		back();
		assertTrue(musicPlaying());

		// The menu shows what the dialog switched.
		back();
		tap((IShape) field(dialog, "mBtQuit"));
		back();
		assertEquals(1, tile(MainMenuScene.instance, "mBtSound"));
		assertEquals(0, tile(MainMenuScene.instance, "mBtMusic"));
	}

	@Test
	public void levelMusicFollowsTheActivityAndReturnsAfterTheGamesList() {
		tap((IShape) field(MainMenuScene.instance, "mBtPlay"));
		tapLevel(1);
		assertTrue(musicPlaying());

		// The player leaves the game and comes back.
		mController.pause();
		assertFalse("the activity paused, yet the music plays", musicPlaying());
		mController.resume();
		assertTrue("the activity resumed, yet the music is silent", musicPlaying());

		// The banner's games list pauses the music; BACK to the level plays it again.
		tap((IShape) field(GameLevelScene.instance, "mAdMoreGame"));
		assertSame(GameListScene.instance.getScene(), shown());
		assertFalse(musicPlaying());
		back();
		assertSame(GameLevelScene.instance.getScene(), shown());
		assertTrue("back in the level, yet the music is silent", musicPlaying());

		// With music switched off, resuming the activity keeps it silent.
		RES.setMusicOn(false);
		mController.pause().resume();
		assertFalse(musicPlaying());
	}
}
