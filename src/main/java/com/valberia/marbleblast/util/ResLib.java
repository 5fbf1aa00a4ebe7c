/*
 * Singleton that builds the game's players, sound pool and fonts once in load and serves them by
 * the ResConst ids afterwards. The two switches gate output: playSound and continueMusic do
 * nothing while theirs is off, and switching music off pauses every player. load has to run before
 * any other call, since nothing is made elsewhere.
 */
package com.valberia.marbleblast.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.valberia.appext.font.TexFont;
import com.valberia.marbleblast.GameApp;

import java.io.IOException;

import org.anddev.andengine.engine.Engine;

/**
 * Music, sounds and fonts every screen shares. Music 0 plays through a MediaPlayer and sounds 1-14
 * through a SoundPool, from the assets "sound_<id>.wav"; while a switch is off nothing of it plays.
 * Fonts 0-2 are cut from textures 102-104.
 */
public class ResLib implements ResConst {
	public static final ResLib instance = new ResLib();

	/**
	 * Counts are the last id plus one, so the arrays are indexed by the ids directly.
	 */
	private static final int MUSIC_COUNT = MUSIC_LEVEL_BG + 1;
	private static final int SOUND_COUNT = SOUND_MARBLE_DESTROYED + 1;
	private static final int FONT_COUNT = FONT_GREEN_SCORE + 1;
	/**
	 * At most four sounds play at once through the pool.
	 */
	private static final int SOUND_STREAMS = 4;

	private final MediaPlayer[] mMusics = new MediaPlayer[MUSIC_COUNT];
	private SoundPool mSoundPool;
	private final int[] mSoundIDs = new int[SOUND_COUNT];
	private final TexFont[] mFonts = new TexFont[FONT_COUNT];
	private boolean mSoundOn = true;
	private boolean mMusicOn = true;

	public void load(final Context pContext, final Engine pEngine, final TexLib pTexLib, final String pBasePath) {
		final AssetManager assets = pContext.getAssets();
		try {
			for (int i = MUSIC_LEVEL_BG; i < MUSIC_COUNT; i++) {
				final AssetFileDescriptor fd = assets.openFd(pBasePath + "sound_" + i + ".wav");
				mMusics[i] = new MediaPlayer();
				mMusics[i].setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
				fd.close();
				mMusics[i].setLooping(true);
				// Prepared synchronously here, so continueMusic can start it with no further
				// setup.
				mMusics[i].prepare();
			}

			mSoundPool = new SoundPool(SOUND_STREAMS, AudioManager.STREAM_MUSIC, 0);
			for (int i = SOUND_PAY_COIN; i < SOUND_COUNT; i++) {
				final AssetFileDescriptor fd = assets.openFd(pBasePath + "sound_" + i + ".wav");
				// The pool's id is stored at the sound's ResConst index, which playSound maps
				// back.
				mSoundIDs[i] = mSoundPool.load(fd, 1);
				fd.close();
			}
		} catch (final IOException e) {
			// Any missing or unreadable asset ends load with an unchecked exception.
			throw new RuntimeException(e);
		}

		for (int i = 0; i < FONT_COUNT; i++) {
			// Font i takes texture TEX_FONT_GOLD_SCORE + i, so the font textures need consecutive
			// ids in font order.
			mFonts[i] = new TexFont(pTexLib.getTextureRegin(TEX_FONT_GOLD_SCORE + i));
		}
	}

	public void playSound(final int pSoundID) {
		if (mSoundOn) {
			// Plays once at full volume on both channels and normal rate; switching sound off only
			// blocks new sounds.
			mSoundPool.play(mSoundIDs[pSoundID], 1f, 1f, 1, 0, 1f);
		}
	}

	public void pauseMusic(final int pMusicID) {
		// Paused only while playing, so a player never started is left as it is.
		if (mMusics[pMusicID].isPlaying()) {
			mMusics[pMusicID].pause();
		}
	}

	public void continueMusic(final int pMusicID) {
		if (mMusicOn) {
			mMusics[pMusicID].start();
		}
	}

	public boolean isSoundOn() {
		return mSoundOn;
	}

	public boolean isMusicOn() {
		return mMusicOn;
	}

	public void setSoundOn(final boolean pSoundOn) {
		mSoundOn = pSoundOn;
	}

	/** Switching off stops the music playing; switching on leaves it to the next continueMusic. */
	public void setMusicOn(final boolean pMusicOn) {
		mMusicOn = pMusicOn;
		if (!mMusicOn) {
			for (int i = 0; i < MUSIC_COUNT; i++) {
				pauseMusic(i);
			}
		}
	}

	public void toggleSound() {
		setSoundOn(!mSoundOn);
		GameApp.instance.saveSoundAndMusicStatus();
	}

	public void toggleMusic() {
		setMusicOn(!mMusicOn);
		GameApp.instance.saveSoundAndMusicStatus();
	}

	public TexFont getFont(final int pFontID) {
		return mFonts[pFontID];
	}
}
