/* Replacement for the maker's library class com.valberia.appext.scene.BaseGameScene: one screen of the game.
 * One scene is shown at a time (per engine); sShownScene keeps it. Attaching a scene detaches the shown one
 * (its onDetach), remembers where to return to, and calls onAttach (which sets the engine's Scene). The scene shown
 * again when the one on top of it finishes gets resumeGame(). */
package com.valberia.appext.scene;

import android.content.Context;
import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.List;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.scene.Scene;

public abstract class BaseGameScene implements IGameScene {
	private static BaseGameScene sShownScene = null;

	protected final Engine mEngine;
	protected final Context mContext;
	protected final Camera mCamera;

	private final IGameScene mParent;
	/** The scenes built with this one as their parent. */
	private final List<IGameScene> mChildren = new ArrayList<IGameScene>();
	private IGameScene mReturnTo;

	public BaseGameScene(final IGameScene pParent, final Context pContext, final Engine pEngine) {
		mParent = pParent;
		mContext = pContext;
		mEngine = pEngine;
		mCamera = pEngine.getCamera();
		mReturnTo = pParent;
		if (pParent instanceof BaseGameScene) {
			((BaseGameScene) pParent).mChildren.add(this);
		}
	}

	protected void onLoadResources() {
	}

	protected void onLoadScene() {
	}

	protected void onClearScene() {
	}

	protected void onUnloadResources() {
	}

	protected void onAttach() {
	}

	protected void onDetach() {
	}

	@Override
	public abstract Scene getScene();

	@Override
	public void loadResources() {
		onLoadResources();
	}

	@Override
	public void loadScene() {
		onLoadScene();
	}

	@Override
	public void clearScene() {
		onClearScene();
	}

	@Override
	public void unloadResources() {
		onUnloadResources();
	}

	@Override
	public void attachToEngine() {
		attachToEngine(null);
	}

	@Override
	public void attachToEngine(final IGameScene pReturnTo) {
		// A scene left shown by an engine that is gone (an earlier activity) is not detached.
		if (sShownScene != null && sShownScene.mEngine == mEngine) {
			sShownScene.onDetach();
		}
		sShownScene = this;
		mReturnTo = pReturnTo != null ? pReturnTo : mParent;
		onAttach();
	}

	/** The scene pEngine shows, or null: the activity hands its pause and resume to it. */
	public static IGameScene getShownScene(final Engine pEngine) {
		return sShownScene != null && sShownScene.mEngine == pEngine ? sShownScene : null;
	}

	@Override
	public boolean isAttached() {
		if (sShownScene == this) {
			return true;
		}
		for (int i = 0; i < mChildren.size(); i++) {
			if (mChildren.get(i).isAttached()) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean onKeyDown(final int pKeyCode, final KeyEvent pEvent) {
		return false;
	}

	@Override
	public void finishGameScene() {
		if (sShownScene == this) {
			sShownScene = null;
			onDetach();
		}
		if (mReturnTo != null) {
			mReturnTo.attachToEngine();
			mReturnTo.resumeGame();
		}
	}

	@Override
	public void pauseGame() {
	}

	@Override
	public void resumeGame() {
	}
}
