/*
 * Holds a level's screen: the marble board and the score board, scaled together by the app's scale
 * factor, with touches turned into shots. Each update checks whether the marble board has ended;
 * the first time it has, a delayed garbage collection is requested and the passed or failed
 * handler is posted once. load resets the score and end state, then fills both boards for a new
 * level.
 */
package com.valberia.marbleblast.marbles;

import com.valberia.appext.coin.CoinBox;
import com.valberia.appext.ui.EntityContainer;
import com.valberia.marbleblast.GameApp;
import com.valberia.marbleblast.levels.Level;
import com.valberia.marbleblast.map.MarbleMap;
import com.valberia.marbleblast.util.ResConst;
import com.valberia.marbleblast.util.TexLib;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.shape.modifier.DelayModifier;
import org.anddev.andengine.entity.shape.modifier.IShapeModifier;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.util.modifier.IModifier;

public class GameBoard extends EntityContainer implements Scene.IOnSceneTouchListener, ResConst {

	private boolean mIsGameOver = false;
	/**
	 * Set to the most recently constructed board.
	 */
	public static GameBoard instance = null;
	private Runnable mOnLevelPassedHandle = null;
	private Runnable mOnLevelFailedHandle = null;
	
	private final ScoreBoard mScoreBoard;
	private final MarbleBoard mMarbleBoard;
	private final float mMarginLeft;
	private final float mMarginTop;
	private final float mLogicWidth;
	private final float mLogicHeight;
	private final float mScaleFactor;

	public GameBoard(final float width, final float height, final Camera camera) {
		super(0, 0, width, height);

		instance = this;

		// Everything is laid out in logical units, the screen size divided by the scale factor;
		// the board's own scale maps them back to pixels.
		mScaleFactor = GameApp.sScaleFactor;
		setScale(mScaleFactor);

		final float bgHeight = TexLib.instance.getTextureRegin(TEX_BG_MENU).getHeight();

		mLogicWidth = width / mScaleFactor;
		mLogicHeight = height / mScaleFactor;
		mMarginLeft = 0;
		// Centres the background texture vertically: a logical height of 800 with a 720-high
		// background gives a top margin of 40.
		mMarginTop = (mLogicHeight - bgHeight) / 2;

		mMarbleBoard = new MarbleBoard(mMarginLeft, mMarginTop);
		addEntity(mMarbleBoard);

		mScoreBoard = new ScoreBoard(mLogicWidth);
		mScoreBoard.setPosition(mMarginLeft, 0);
		addEntity(mScoreBoard);
	}

	public final boolean isGameOver() {
		return mIsGameOver;
	}
	
	public final void setOnLevelPassedHandle(Runnable handle) {
		mOnLevelPassedHandle = handle;
	}
	
	public final void setOnLevelFailedHandle(Runnable handle) {
		mOnLevelFailedHandle = handle;
	}

	public final int getScore() {
		return mScoreBoard.getScore();
	}

	public final int getCoinCount() {
		return mScoreBoard.getCoinCount();
	}

	public final void addScore(int score) {
		mScoreBoard.addScore(score);
	}

	public final ScoreBoard getScoreBoard() {
		return mScoreBoard;
	}

	@Override
	protected void onDrawContents(GL10 gl, Camera camera) {
	}

	@Override
	protected void onUpdateContents(float secondsElapsed) {
		checkGameStatus();
	}

	/**
	 * Only a finger going down fires a shot and is reported handled; moves and releases pass
	 * through. Screen coordinates become marble-board coordinates by removing the scale and then
	 * the top margin: y 440 at scale 2 with margin 20 gives 200.
	 */
	@Override
	public boolean onSceneTouchEvent(Scene scene, TouchEvent touchEvent) {
		boolean isHandled = false;

		if (touchEvent.getAction() == TouchEvent.ACTION_DOWN) {
			float touchX = touchEvent.getX();
			float touchY = touchEvent.getY();

			touchX = touchX / mScaleFactor;
			touchY = touchY / mScaleFactor - mMarginTop;

			mMarbleBoard.shoot(touchX, touchY);

			isHandled = true;
		}

		return isHandled;
	}

	/**
	 * Always returns true.
	 */
	public final boolean load(MarbleMap levelMap, int levelID, Level level) {
		clear();

		mMarbleBoard.load(levelMap, levelID);

		CoinBox coinbox = GameApp.instance.getCoinBox();
		mScoreBoard.setCoin(coinbox.getCoinCount());

		mScoreBoard.setLevelNumber(levelID);

		mScoreBoard.initStar(level.getStarCount(), levelMap);

		return true;
	}

	private void clear() {
		mIsGameOver = false;
		mScoreBoard.resetScore();
	}

	/**
	 * mIsGameOver latches, so the end is handled once per level until load clears it. Passing
	 * takes precedence over failing, and nothing is posted when the matching handler is null.
	 */
	private void checkGameStatus() {
		if (mMarbleBoard.isGameOver() && !mIsGameOver) {
			mIsGameOver = true;

			onGameOver();
			
			if (mMarbleBoard.isPassed() && mOnLevelPassedHandle != null) {
				GameApp.instance.runOnUpdateThread(mOnLevelPassedHandle);
			} else if (mMarbleBoard.isFailed() && mOnLevelFailedHandle != null) {
				GameApp.instance.runOnUpdateThread(mOnLevelFailedHandle);
			}
		}
	}

	private void onGameOver() {
		// request a garbage collection shortly after the game ends
		addShapeModifier(new DelayModifier(2.0f, new IShapeModifier.IShapeModifierListener() {
			@Override
			public void onModifierFinished(
					IModifier<IShape> pShapeModifier, IShape pShape) {
				System.gc();
			}
		}));
	}

}
