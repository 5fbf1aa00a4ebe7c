package com.valberia.marbleblast.dialog;

import android.view.KeyEvent;

import com.valberia.appext.scene.IGameScene;
import com.valberia.marbleblast.GameApp;
import com.valberia.marbleblast.util.ResConst;
import com.valberia.marbleblast.util.TexLib;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.scene.Scene;

/**
 * A dialog over a game scene. Its own scene is shown as the game scene's child scene while it is
 * attached: it takes every touch, and the game scene under it is drawn but does not update.
 */
public abstract class BaseGameDialog {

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

	protected abstract void onCreate();

	protected abstract void onRelease();

	protected void onAttach() {
		mGameScene.getScene().setChildScene(mMenuScene, false, true, true);
	}

	protected void onDetach() {
		mGameScene.getScene().clearChildScene();
	}
}
