package com.valberia.marbleblast.dialog;

import android.view.KeyEvent;

import com.valberia.appext.font.ScoreText;
import com.valberia.appext.scene.IGameScene;
import com.valberia.appext.ui.ScaledSprite;
import com.valberia.appext.ui.ScaledTiledSprite;
import com.valberia.appext.update.GameItem;
import com.valberia.marbleblast.GameApp;
import com.valberia.marbleblast.effects.StarAchievedParticles;
import com.valberia.marbleblast.levels.Level;
import com.valberia.marbleblast.moregames.GameNail;
import com.valberia.marbleblast.ui.JewelButton;
import com.valberia.marbleblast.util.ResConst;
import com.valberia.marbleblast.util.ResLib;
import com.valberia.marbleblast.util.TexLib;
import com.openfeint.api.resource.Leaderboard;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.shape.modifier.DelayModifier;
import org.anddev.andengine.entity.shape.modifier.IShapeModifier;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.sprite.TiledSprite;
import org.anddev.andengine.util.modifier.IModifier;

/**
 * Shown when a level is passed: the score, the best score and the stars awarded (turning gold one
 * by one), then continue, restart and quit. A suggested game may be shown once over it.
 */
public class LevelPassedDialog extends BaseGameDialog implements ResConst {

	private static final int STAR_COUNT = 3;
	private static final int STAR_GOLD = 0;
	private static final int STAR_GRAY = 1;

	private Sprite mTitle;

	private Sprite mTitleYourScore;

	private ScoreText mYourScore;

	private Sprite mTitleBestScore;

	private ScoreText mBestScore;

	private final TiledSprite[] mStars = new TiledSprite[STAR_COUNT];

	private final StarAchievedParticles[] mStarParticles = new StarAchievedParticles[STAR_COUNT];

	private JewelButton mBtContinue;

	private JewelButton mBtRestart;

	private JewelButton mBtQuit;

	private boolean mIsShowContinueButton = true;

	private boolean mIsShowRestartButton = true;

	private int mStarCount = 0;

	private Scene mSuggestionScene;

	private Sprite mSuggestionBg;

	private GameNail mSuggestionNail = null;

	private JewelButton mBtDownload;

	private JewelButton mBtSuggestionClose;

	/** The game to suggest the next time the dialog attaches. */
	private GameItem mSuggestedGame = null;

	public LevelPassedDialog(IGameScene gameScene, Camera camera) {
		super(gameScene, camera);
	}

	public final void setShowContinueButton(boolean isShown) {
		mIsShowContinueButton = isShown;
	}

	public final void setShowRestartButton(boolean isShown) {
		mIsShowRestartButton = isShown;
	}

	/**
	 * The best shown is the higher of this score and the best before it.
	 */
	public final void setResult(String opid, int score, int stars, int previousBest) {
		mYourScore.setScore(score);
		mBestScore.setScore(Math.max(score, previousBest));
		mStarCount = Math.min(stars, STAR_COUNT);
	}

	/**
	 * Submits the score to the level's leaderboard once OpenFeint is up.
	 */
	public final void sendLevelScore(Level level, int score) {
		if (GameApp.instance.isOpenFeintInitialized()) {
			new Leaderboard(level.getOPID()).submitScore(score, null);
		}
	}

	public final void loadNewGameSuggestionSubDialog(GameItem gameItem) {
		mSuggestedGame = gameItem;
	}

	@Override
	public void onCreate() {
		mTitle = new ScaledSprite(0, 0, TexLib.instance.getTextureRegin(TEX_TITLE_LEVEL_PASSED));
		mMenuScene.getTopLayer().addEntity(mTitle);

		mTitleYourScore = new ScaledSprite(0, 0, TexLib.instance.getTextureRegin(TEX_TEXT_YOUR_SCORE));
		mMenuScene.getTopLayer().addEntity(mTitleYourScore);

		mYourScore = new ScoreText(ResLib.instance.getFont(FONT_HOT_SCORE));
		mYourScore.setScaleCenter(0, 0);
		mYourScore.setScale(0.6f);
		mMenuScene.getTopLayer().addEntity(mYourScore);

		mTitleBestScore = new ScaledSprite(0, 0, TexLib.instance.getTextureRegin(TEX_TEXT_BEST_SCORE_COUNT));
		mMenuScene.getTopLayer().addEntity(mTitleBestScore);

		mBestScore = new ScoreText(ResLib.instance.getFont(FONT_GREEN_SCORE));
		mBestScore.setScaleCenter(0, 0);
		mBestScore.setScale(0.6f);
		mMenuScene.getTopLayer().addEntity(mBestScore);

		for (int i = 0; i < STAR_COUNT; ++i) {
			mStars[i] = new ScaledTiledSprite(0, 0, TexLib.instance.getTiledTextureRegin(TEX_STAR_BIG));
			mStars[i].setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
			mMenuScene.getTopLayer().addEntity(mStars[i]);
		}

		mBtContinue = addButton(TEX_BUTTON_CONTINUE, SPARK_COLOR_GREEN, THEN_NEXT_LEVEL);
		mBtRestart = addButton(TEX_BUTTON_RESTART, SPARK_COLOR_YELLOW, THEN_RELOAD);
		mBtQuit = addButton(TEX_BUTTON_QUIT, SPARK_COLOR_RED, THEN_QUIT);

		// The suggestion is a scene of its own, shown as this dialog's child scene: it takes the
		// touches while the dialog under it keeps running.
		mSuggestionScene = new Scene(1);
		mSuggestionScene.setBackgroundEnabled(false);

		mSuggestionBg = new ScaledSprite(0, 0, TexLib.instance.getTextureRegin(TEX_GAME_SUGGESTION_BG));
		mSuggestionScene.getTopLayer().addEntity(mSuggestionBg);

		mBtDownload = new JewelButton(0, 0, TexLib.instance.getTextureRegin(TEX_GAME_SUGGESTION_BT_DOWN),
				SPARK_COLOR_GREEN, new Runnable() {
					@Override
					public void run() {
						// The nail downloads or launches the game as the more-games list does.
						mSuggestionNail.onSelected(new Runnable() {
							@Override
							public void run() {
								closeSuggestion();
							}
						});
					}
				});
		mSuggestionScene.getTopLayer().addEntity(mBtDownload);
		mSuggestionScene.registerTouchArea(mBtDownload);

		mBtSuggestionClose = new JewelButton(0, 0, TexLib.instance.getTextureRegin(TEX_GAME_SUGGESTION_BT_CLOSE),
				SPARK_COLOR_RED, false, new Runnable() {
					@Override
					public void run() {
						closeSuggestion();
					}
				});
		mSuggestionScene.getTopLayer().addEntity(mBtSuggestionClose);
		mSuggestionScene.registerTouchArea(mBtSuggestionClose);
	}

	@Override
	protected void onRelease() {
	}

	@Override
	protected void onAttach() {
		super.onAttach();

		updatePositions();
		showAnimation();

		if (mSuggestedGame != null) {
			showSuggestion(mSuggestedGame);
			mSuggestedGame = null;
		}
	}

	@Override
	protected void onDetach() {
		mMenuScene.clearChildScene();
		super.onDetach();
	}

	@Override
	public boolean onKeyDown(final int pKeyCode, final KeyEvent pEvent) {
		if (pKeyCode == KeyEvent.KEYCODE_BACK) {
			// BACK closes the suggestion first, then quits like the quit button.
			if (mMenuScene.hasChildScene()) {
				closeSuggestion();
			} else {
				detachAnd(THEN_QUIT);
			}
			return true;
		}
		return super.onKeyDown(pKeyCode, pEvent);
	}

	/**
	 * One centred column with a gap of 36% of the quit button's height between rows: title,
	 * "your score" + score, "best score" + best, the three stars, then continue, restart and quit
	 * (each only when shown). 36% of the height left over goes above the title.
	 */
	private void updatePositions() {
		final float width = mCamera.getWidth();
		final int buttonCount = 1 + (mIsShowContinueButton ? 1 : 0) + (mIsShowRestartButton ? 1 : 0);
		final float btHeight = mBtQuit.getHeightScaled();
		final float gap = btHeight * 0.36f;
		final float starWidth = mStars[0].getWidthScaled();

		final float contentHeight = mTitle.getHeightScaled() + mTitleYourScore.getHeightScaled()
				+ mTitleBestScore.getHeightScaled() + mStars[0].getHeightScaled()
				+ btHeight * buttonCount + gap * (buttonCount + 3);
		float y = (getDialogHeight() - contentHeight) * 0.36f;

		mTitle.setPosition((width - mTitle.getWidthScaled()) / 2, y);
		y += mTitle.getHeightScaled() + gap;

		float rowWidth = mTitleYourScore.getWidthScaled() + mYourScore.getWidthScaled();
		mTitleYourScore.setPosition((width - rowWidth) / 2, y);
		mYourScore.setPosition(mTitleYourScore.getX() + mTitleYourScore.getWidthScaled(),
				y + mTitleYourScore.getHeightScaled() - mYourScore.getHeightScaled());
		y += mTitleYourScore.getHeightScaled() + gap;

		rowWidth = mTitleBestScore.getWidthScaled() + mBestScore.getWidthScaled();
		mTitleBestScore.setPosition((width - rowWidth) / 2, y);
		mBestScore.setPosition(mTitleBestScore.getX() + mTitleBestScore.getWidthScaled(),
				y + mTitleBestScore.getHeightScaled() - mBestScore.getHeightScaled());
		y += mTitleBestScore.getHeightScaled() + gap;

		// Stars are 1.15 star widths apart, the row centred.
		final float starLeft = (width - starWidth * (STAR_COUNT + (STAR_COUNT - 1) * 0.15f)) / 2;
		for (int i = 0; i < STAR_COUNT; ++i) {
			mStars[i].setPosition(starLeft + starWidth * 1.15f * i, y);
		}
		y += mStars[0].getHeightScaled() + gap;

		y = placeButton(mBtContinue, mIsShowContinueButton, y, gap);
		y = placeButton(mBtRestart, mIsShowRestartButton, y, gap);
		placeButton(mBtQuit, true, y, gap);
	}

	/**
	 * Buttons fade in over 0.5 s; the stars start gray and the ones awarded turn gold one every
	 * 0.5 s, each with the star sound and a burst of star particles for 1 s.
	 */
	private void showAnimation() {
		fadeIn(mBtContinue, mBtRestart, mBtQuit);

		// The particle removals run on the title; bursts left from an earlier showing go now.
		mTitle.clearShapeModifiers();
		for (int i = 0; i < STAR_COUNT; ++i) {
			removeStarParticles(i);
			mStars[i].clearShapeModifiers();
			mStars[i].setCurrentTileIndex(STAR_GRAY);
		}

		for (int i = 0; i < mStarCount; ++i) {
			final int star = i;
			mStars[i].addShapeModifier(new DelayModifier(0.5f * (i + 1), new IShapeModifier.IShapeModifierListener() {
				@Override
				public void onModifierFinished(IModifier<IShape> pModifier, IShape pShape) {
					awardStar(star);
				}
			}));
		}
	}

	private void awardStar(final int pStar) {
		final TiledSprite star = mStars[pStar];
		star.setCurrentTileIndex(STAR_GOLD);
		ResLib.instance.playSound(SOUND_STAR_AWARD);

		mStarParticles[pStar] = new StarAchievedParticles(star.getX() + star.getWidthScaled() / 2,
				star.getY() + star.getHeightScaled() / 2, mCamera.getWidth() / 4);
		mMenuScene.getTopLayer().addEntity(mStarParticles[pStar]);
		mTitle.addShapeModifier(new DelayModifier(1.0f, new IShapeModifier.IShapeModifierListener() {
			@Override
			public void onModifierFinished(IModifier<IShape> pModifier, IShape pShape) {
				removeStarParticles(pStar);
			}
		}));
	}

	private void removeStarParticles(final int pStar) {
		if (mStarParticles[pStar] != null) {
			mMenuScene.getTopLayer().removeEntity(mStarParticles[pStar]);
			mStarParticles[pStar] = null;
		}
	}

	/**
	 * The background is centred in the dialog area with the game's nail centred on it, close in
	 * its top-right corner, and the download button centred below it.
	 */
	private void showSuggestion(final GameItem pGameItem) {
		if (mSuggestionNail != null) {
			mSuggestionScene.getTopLayer().removeEntity(mSuggestionNail);
		}
		mSuggestionNail = new GameNail(0, 0, pGameItem);
		mSuggestionScene.getTopLayer().addEntity(mSuggestionNail);

		final float width = mCamera.getWidth();
		mSuggestionBg.setPosition((width - mSuggestionBg.getWidthScaled()) / 2,
				(getDialogHeight() - mSuggestionBg.getHeightScaled()) / 2);
		mSuggestionNail.setPosition((width - mSuggestionNail.getWidthScaled()) / 2,
				mSuggestionBg.getY() + (mSuggestionBg.getHeightScaled() - mSuggestionNail.getHeightScaled()) / 2);
		mBtSuggestionClose.setPosition(
				mSuggestionBg.getX() + mSuggestionBg.getWidthScaled() - mBtSuggestionClose.getWidthScaled(),
				mSuggestionBg.getY());
		mBtDownload.setPosition((width - mBtDownload.getWidthScaled()) / 2,
				mSuggestionBg.getY() + mSuggestionBg.getHeightScaled() + mBtDownload.getHeightScaled() * 0.36f);

		mMenuScene.setChildScene(mSuggestionScene, false, false, true);
	}

	private void closeSuggestion() {
		GameApp.instance.runOnUpdateThread(new Runnable() {
			@Override
			public void run() {
				mMenuScene.clearChildScene();
			}
		});
	}
}
