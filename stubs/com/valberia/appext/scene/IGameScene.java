/* Replacement for the maker's library interface com.valberia.appext.scene.IGameScene: the lifecycle every screen of the game goes through. */
package com.valberia.appext.scene;

import android.view.KeyEvent;

import org.anddev.andengine.entity.scene.Scene;

public interface IGameScene {
	public void loadResources();
	public void loadScene();
	public void clearScene();
	public void unloadResources();

	/** Shows this scene; finishGameScene() returns to the parent it was built with. */
	public void attachToEngine();
	/** Shows this scene; finishGameScene() returns to pReturnTo (null: the parent it was built with). */
	public void attachToEngine(IGameScene pReturnTo);
	/** True while this scene, or any scene built with this one as its parent, is shown. */
	public boolean isAttached();

	public Scene getScene();
	public boolean onKeyDown(int pKeyCode, KeyEvent pEvent);

	/** Hides this scene and shows the scene it returns to. */
	public void finishGameScene();
	public void pauseGame();
	public void resumeGame();
}
