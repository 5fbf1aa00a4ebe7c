/*
 * Builds a title sprite and two buttons on the dialog's scene once, in onCreate, and on each
 * attach lays them out in one centred column and fades the buttons in. Retry and BACK-or-quit both
 * go through detachAnd, so the level reloads or the game scene finishes on the update thread after
 * the dialog leaves. The retry flag is read only during layout, so setShowRestartButton must be
 * called before attach to take effect.
 */
package com.valberia.marbleblast.dialog;

import android.view.KeyEvent;

import com.valberia.appext.scene.IGameScene;
import com.valberia.appext.ui.ScaledSprite;
import com.valberia.marbleblast.ui.JewelButton;
import com.valberia.marbleblast.util.ResConst;
import com.valberia.marbleblast.util.TexLib;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.sprite.Sprite;

/**
 * Shown when a level fails: retry (hidden on levels that cost coins) and quit. BACK quits.
 */
public class LevelFailedDialog extends BaseGameDialog implements ResConst {

	private Sprite mTitle;

	private JewelButton mBtRetry;

	private JewelButton mBtQuit;

	/**
	 * Defaults to true. When false, retry is moved off the camera and quit takes its place.
	 */
	private boolean mIsShowRestartButton = true;

	public LevelFailedDialog(IGameScene gameScene, Camera camera) {
		super(gameScene, camera);
	}

	public final void setShowRestartButton(boolean isShown) {
		mIsShowRestartButton = isShown;
	}

	@Override
	public void onCreate() {
		mTitle = new ScaledSprite(0, 0, TexLib.instance.getTextureRegin(TEX_TITLE_LEVEL_FAILED));
		mMenuScene.getTopLayer().addEntity(mTitle);

		mBtRetry = addButton(TEX_BUTTON_RETRY, SPARK_COLOR_GREEN, THEN_RELOAD);
		mBtQuit = addButton(TEX_BUTTON_QUIT, SPARK_COLOR_RED, THEN_QUIT);
	}

	@Override
	protected void onRelease() {
	}

	@Override
	protected void onAttach() {
		super.onAttach();

		updatePositions();

		fadeIn(mBtRetry, mBtQuit);
	}

	@Override
	public boolean onKeyDown(final int pKeyCode, final KeyEvent pEvent) {
		if (pKeyCode == KeyEvent.KEYCODE_BACK) {
			detachAnd(THEN_QUIT);
			return true;
		}
		return super.onKeyDown(pKeyCode, pEvent);
	}

	/**
	 * The same column as the pause dialog: title, then retry (when shown) and quit.
	 */
	private void updatePositions() {
		final int buttonCount = mIsShowRestartButton ? 2 : 1;
		final float titleHeight = mTitle.getHeightScaled();
		final float btHeight = mBtQuit.getHeightScaled();
		final float btSpace = btHeight * 0.36f;
		// Space above the title is 36% of what the title, 1.2 title heights of spacing, the
		// buttons and their gaps leave free. Example: height 800, title 100, buttons 80 (gap
		// 28.8), both shown: (800 − 100 − 120 − 160 − 28.8) × 0.36 = 140.8, and the buttons start
		// at 360.8.
		final float topMargin = (getDialogHeight() - titleHeight - titleHeight * 1.2f
				- btHeight * buttonCount - (buttonCount - 1) * btSpace) * 0.36f;
		final float offsetY = topMargin + titleHeight + titleHeight * 1.2f;

		mTitle.setPosition((mCamera.getWidth() - mTitle.getWidthScaled()) / 2, topMargin);

		// With retry hidden, placeButton returns offsetY unchanged, so quit moves up into retry's
		// slot.
		final float quitY = placeButton(mBtRetry, mIsShowRestartButton, offsetY, btSpace);
		placeButton(mBtQuit, true, quitY, btSpace);
	}
}
