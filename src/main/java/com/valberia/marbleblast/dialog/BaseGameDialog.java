package com.valberia.marbleblast.dialog;

import android.view.KeyEvent;

import com.valberia.appext.scene.IGameScene;
import com.valberia.marbleblast.GameApp;
import com.valberia.marbleblast.scene.GameLevelScene;
import com.valberia.marbleblast.ui.JewelButton;
import com.valberia.marbleblast.util.ResConst;
import com.valberia.marbleblast.util.TexLib;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.shape.modifier.FadeInModifier;

/**
 * A dialog over a game scene. Its own scene is shown as the game scene's child scene while it is
 * attached: it takes every touch, and the game scene under it is drawn but does not update.
 */
public abstract class BaseGameDialog {

	/** What detachAnd does after detaching. */
	protected static final int THEN_QUIT = 0;
	protected static final int THEN_RELOAD = 1;
	protected static final int THEN_NEXT_LEVEL = 2;

	protected final IGameScene mGameScene;

	protected final Camera mCamera;

	protected Scene mMenuScene;

	private boolean mIsAttached = false;

	public BaseGameDialog(IGameScene gameScene, Camera camera) {
		mGameScene = gameScene;
		mCamera = camera;
	}

	public final void create() {
		mMenuScene = new Scene(1);
		// The game scene stays visible under the dialog.
		mMenuScene.setBackgroundEnabled(false);
		onCreate();
	}

	public final void release() {
		onRelease();
	}

	public final void attach() {
		if (!mIsAttached) {
			mIsAttached = true;
			onAttach();
		}
	}

	public final void detach() {
		if (mIsAttached) {
			mIsAttached = false;
			onDetach();
		}
	}

	public final boolean isAttached() {
		return mIsAttached;
	}

	public boolean onKeyDown(final int pKeyCode, final KeyEvent pEvent) {
		return false;
	}

	/**
	 * The camera height, less the bottom banner when the game shows one.
	 */
	public float getDialogHeight() {
		return GameApp.instance.isShowAD()
				? mCamera.getHeight() - TexLib.instance.getTextureRegin(ResConst.TEX_AD_MORE_GAMES).getHeight() * GameApp.sScaleFactor
				: mCamera.getHeight();
	}

	/**
	 * On the update thread (so the scene changes there rather than inside a touch callback),
	 * detaches the dialog, then quits the game scene, reloads its level or loads the next one.
	 */
	protected final void detachAnd(final int pThen) {
		GameApp.instance.runOnUpdateThread(new Runnable() {
			@Override
			public void run() {
				detach();
				if (pThen == THEN_QUIT) {
					mGameScene.finishGameScene();
				} else if (pThen == THEN_RELOAD) {
					((GameLevelScene) mGameScene).reloadLevel();
				} else {
					((GameLevelScene) mGameScene).loadNextLevel();
				}
			}
		});
	}

	/**
	 * Adds a button without sparkles to the dialog whose press calls detachAnd(pThen).
	 */
	protected final JewelButton addButton(final int pTexture, final int pColor, final int pThen) {
		final JewelButton button = new JewelButton(0, 0, TexLib.instance.getTextureRegin(pTexture),
				pColor, false, new Runnable() {
					@Override
					public void run() {
						detachAnd(pThen);
					}
				});
		mMenuScene.getTopLayer().addEntity(button);
		mMenuScene.registerTouchArea(button);
		return button;
	}

	/**
	 * Centres a shown button at pY and returns the y pGap below it; a button not shown is hidden and,
	 * as its touch area stays registered, moved off the camera.
	 */
	protected final float placeButton(final JewelButton pButton, final boolean pShown, final float pY, final float pGap) {
		if (!pShown) {
			pButton.setPosition(mCamera.getWidth(), 0);
			pButton.setVisible(false);
			return pY;
		}
		pButton.setPosition((mCamera.getWidth() - pButton.getWidthScaled()) / 2, pY);
		pButton.setVisible(true);
		return pY + pButton.getHeightScaled() + pGap;
	}

	/**
	 * The buttons fade in over 0.5 s from transparent; fades left from an earlier showing are dropped.
	 */
	protected static void fadeIn(final JewelButton... pButtons) {
		for (final JewelButton button : pButtons) {
			button.setAlpha(0f);
			button.clearShapeModifiers();
			button.addShapeModifier(new FadeInModifier(0.5f));
		}
	}

	protected abstract void onCreate();

	protected abstract void onRelease();

	protected void onAttach() {
		mGameScene.getScene().setChildScene(mMenuScene, false, true, true);
	}

	protected void onDetach() {
		mGameScene.getScene().clearChildScene();
	}
}
