/*
 * Builds an in-game pause menu on the dialog's menu scene and lays it out. The menu has a title, a
 * vertical column of resume, restart, leaderboard and quit buttons, and sound and music toggles in
 * the top-right corner. onCreate must run first, because onAttach repositions, fades in and
 * re-syncs those same sprite fields every time the dialog is shown. Button callbacks and the back
 * key post their work to the game's update thread. There the dialog detaches itself, then resumes,
 * reloads or finishes the scene held in mGameScene.
 */
package com.valberia.marbleblast.dialog;

import android.view.KeyEvent;

import com.valberia.appext.scene.IGameScene;
import com.valberia.appext.ui.ScaledSprite;
import com.valberia.marbleblast.GameApp;
import com.valberia.marbleblast.scene.GameLevelScene;
import com.valberia.marbleblast.ui.JewelButton;
import com.valberia.marbleblast.ui.JewelCheckButton;
import com.valberia.marbleblast.util.ResConst;
import com.valberia.marbleblast.util.ResLib;
import com.valberia.marbleblast.util.TexLib;
import com.openfeint.api.OpenFeint;
import com.openfeint.api.ui.Dashboard;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.shape.modifier.FadeInModifier;
import org.anddev.andengine.entity.sprite.Sprite;

public class PauseGameDialog extends BaseGameDialog {

	/**
	 * Largest size of the vertical column; updatePositions subtracts one for each of restart and
	 * leaderboard that is hidden.
	 */
	private static final int BUTTON_COUNT = 4;
	
	private Sprite mTitle;

	private JewelButton mBtResume;

	private JewelButton mBtRestart;

	private JewelButton mBtLeadboard;

	private JewelCheckButton mBtSound;

	private JewelCheckButton mBtMusic;

	private JewelButton mBtQuit;

	private boolean mIsShowRestartButton = true;
	
	private String mCurrentLevelOPID = null;

	public PauseGameDialog(IGameScene gameScene, Camera camera) {
		super(gameScene, camera);
	}

	/**
	 * Only takes effect at the next attach, because updatePositions reads this flag only from
	 * onAttach.
	 */
	public final void setShowRestartButton(boolean isShown) {
		mIsShowRestartButton = isShown;
	}
	
	/**
	 * The stored id is handed as-is to the leaderboard dashboard when that button is pressed, and
	 * is still null if never set.
	 */
	public void setLevelOPID(String opid){
		mCurrentLevelOPID = opid;
	}

	@Override
	public void onCreate() {
		
		mTitle = new ScaledSprite(0, 0, TexLib.instance.getTextureRegin(ResConst.TEX_TITLE_LEVEL_PAUSED));
		mMenuScene.getTopLayer().addEntity(mTitle);
		
		mBtResume = new JewelButton(0, 0, TexLib.instance.getTextureRegin(ResConst.TEX_BUTTON_RESUME),
				ResConst.SPARK_COLOR_GREEN, false, new Runnable() {
					@Override
					public void run() {
						// Resume and detach run on the update thread, not inside the touch
						// callback; detach comes first, so the dialog is gone before play
						// restarts.
						GameApp.instance.runOnUpdateThread(new Runnable() {
							@Override
							public void run() {
								PauseGameDialog.this.detach();
								PauseGameDialog.this.mGameScene.resumeGame();
							}
						});
					}
				});
		mMenuScene.getTopLayer().addEntity(mBtResume);
		mMenuScene.registerTouchArea(mBtResume);

		mBtRestart = new JewelButton(0, 0, TexLib.instance.getTextureRegin(ResConst.TEX_BUTTON_RESTART),
				ResConst.SPARK_COLOR_YELLOW, false, new Runnable() {
					@Override
					public void run() {
						GameApp.instance.runOnUpdateThread(new Runnable() {
							@Override
							public void run() {
								// The cast requires the owning scene to be a GameLevelScene; the
								// dialog is detached before the level reloads.
								PauseGameDialog.this.detach();
								((GameLevelScene) PauseGameDialog.this.mGameScene).reloadLevel();
							}
						});
					}
				});
		mMenuScene.getTopLayer().addEntity(mBtRestart);
		mMenuScene.registerTouchArea(mBtRestart);

		mBtLeadboard = new JewelButton(0, 0, TexLib.instance.getTextureRegin(ResConst.TEX_BUTTON_LEADBOARD),
				ResConst.SPARK_COLOR_GREEN, false, new Runnable() {
					@Override
					public void run() {
						// Unlike the other actions, this runs directly in the touch callback and
						// leaves the dialog attached.
						Dashboard.openLeaderboard(mCurrentLevelOPID);
					}
				});
		mMenuScene.getTopLayer().addEntity(mBtLeadboard);
		mMenuScene.registerTouchArea(mBtLeadboard);

		mBtSound = new JewelCheckButton(0, 0, TexLib.instance.getTiledTextureRegin(ResConst.TEX_BT_SOUND_ICON),
				ResConst.SPARK_COLOR_BLUE, ResConst.SPARK_COLOR_YELLOW, false, new Runnable() {
					@Override
					public void run() {
						// Toggles first, then reads the new state back: status 0 when on and 1
						// when off, the same mapping onAttach uses.
						ResLib.instance.toggleSound();
						mBtSound.setButtonStatus(ResLib.instance.isSoundOn()
								? 0
								: 1);
					}
				});
		mMenuScene.getTopLayer().addEntity(mBtSound);
		mMenuScene.registerTouchArea(mBtSound);

		mBtMusic = new JewelCheckButton(0, 0, TexLib.instance.getTiledTextureRegin(ResConst.TEX_BT_MUSIC_ICON),
				ResConst.SPARK_COLOR_GREEN, ResConst.SPARK_COLOR_RED, false, new Runnable() {
					@Override
					public void run() {
						ResLib.instance.toggleMusic();
						mBtMusic.setButtonStatus(ResLib.instance.isMusicOn()
								? 0
								: 1);
					}
				});
		mMenuScene.getTopLayer().addEntity(mBtMusic);
		mMenuScene.registerTouchArea(mBtMusic);

		mBtQuit = new JewelButton(0, 0, TexLib.instance.getTextureRegin(ResConst.TEX_BUTTON_QUIT),
				ResConst.SPARK_COLOR_RED, false, new Runnable() {
					@Override
					public void run() {
						GameApp.instance.runOnUpdateThread(new Runnable() {
							@Override
							public void run() {
								// After the dialog is detached, the game is paused before the
								// scene is finished.
								PauseGameDialog.this.detach();
								PauseGameDialog.this.mGameScene.pauseGame();
								PauseGameDialog.this.mGameScene.finishGameScene();
							}
						});
					}
				});
		mMenuScene.getTopLayer().addEntity(mBtQuit);
		mMenuScene.registerTouchArea(mBtQuit);

	}

	@Override
	protected void onRelease() {
	}

	@Override
	protected void onAttach() {
		super.onAttach();
		
		// Layout runs before the fade, so hidden buttons are already parked. The toggle icons are
		// then set from ResLib's current state on every attach.
		updatePositions();
		showAnimation();
		mBtSound.setButtonStatus(ResLib.instance.isSoundOn()
				? 0
				: 1);
		mBtMusic.setButtonStatus(ResLib.instance.isMusicOn()
				? 0
				: 1);
	}

	@Override
	protected void onDetach() {
		super.onDetach();
	}
	
	@Override
	public boolean onKeyDown(final int pKeyCode, final KeyEvent pEvent) {
		boolean handled;
	
		// Back behaves exactly like the resume button; every other key falls through to the base
		// dialog.
		if (pKeyCode == KeyEvent.KEYCODE_BACK){
			GameApp.instance.runOnUpdateThread(new Runnable(){
				public void run() {
					PauseGameDialog.this.detach();
					PauseGameDialog.this.mGameScene.resumeGame();
				}
			});
			handled = true;
		}
		else{
			handled = super.onKeyDown(pKeyCode, pEvent);
		}
		
		return handled;
	}

	private void updatePositions() {

		// The leaderboard button takes a row only when OpenFeint is initialized, networked and
		// logged in; this is rechecked on each attach.
		boolean isShowLeadboard = (GameApp.instance.isOpenFeintInitialized()
				&& (OpenFeint.isNetworkConnected()) && OpenFeint.isUserLoggedIn());

		int buttonCount = mIsShowRestartButton ? BUTTON_COUNT : (BUTTON_COUNT - 1);
		if (!isShowLeadboard){
			--buttonCount;
		}

		float heightSpaceMarginRate = 1.2f;
		float btSpaceMarginRate = 0.36f;
		float sideMarginRate = 0.36f;
		float jewelBtSpace = mBtResume.getHeightScaled() * btSpaceMarginRate;
		// Example with dialog height 800, title and button heights 100 and four buttons. The
		// spacing is 36, and the leftover is 800-100-120-400-108 = 72. Times 0.36, that gives
		// topMargin 25.92 and offsetY 245.92. Fewer buttons leave more leftover and push the whole
		// block lower, while a negative leftover gives a negative top margin.
		float topMargin = (getDialogHeight() - mTitle.getHeightScaled() - (mTitle.getHeightScaled() * heightSpaceMarginRate)
				- (mBtResume.getHeightScaled() * buttonCount) - ((buttonCount - 1) * jewelBtSpace))
				* sideMarginRate;
		float offsetY = topMargin + mTitle.getHeightScaled() + (mTitle.getHeightScaled() * heightSpaceMarginRate);

		mTitle.setPosition((mCamera.getWidth() - mTitle.getWidthScaled()) / 2, topMargin);

		// row counts the buttons placed so far; each row++ moves the next visible button down one
		// slot.
		int row = 0;
		// Each row steps by button height plus spacing, 136 in the example, so the visible buttons
		// sit at 245.92, 381.92 and so on with no gaps for hidden ones.
		mBtResume.setPosition((mCamera.getWidth() - mBtResume.getWidthScaled()) / 2,
				((mBtResume.getHeightScaled() + jewelBtSpace) * (row++)) + offsetY);

		if (mIsShowRestartButton) {
			mBtRestart.setPosition((mCamera.getWidth() - mBtResume.getWidthScaled()) / 2,
					((mBtResume.getHeightScaled() + jewelBtSpace) * (row++)) + offsetY);
			mBtRestart.setVisible(true);
		} else {
			// A hidden button is moved to the camera's right edge as well as made invisible.
			mBtRestart.setPosition(mCamera.getWidth(), 0);
			mBtRestart.setVisible(false);
		}

		if (isShowLeadboard){
			mBtLeadboard.setPosition((mCamera.getWidth() - mBtLeadboard.getWidthScaled()) / 2,
					((mBtResume.getHeightScaled() + jewelBtSpace) * (row++)) + offsetY);
			mBtLeadboard.setVisible(true);
		}
		else{
			mBtLeadboard.setPosition(mCamera.getWidth(), 0);
			mBtLeadboard.setVisible(false);
		}

		mBtQuit.setPosition((mCamera.getWidth() - mBtResume.getWidthScaled()) / 2,
				((mBtResume.getHeightScaled() + jewelBtSpace) * (row++)) + offsetY);

		// Music sits flush in the top-right corner, and sound sits to its left with a gap of 15
		// percent of the sound icon's height.
		float iconBtSpace = mBtSound.getHeightScaled() * 0.15f;
		mBtMusic.setPosition(mCamera.getWidth() - mBtMusic.getWidthScaled(), 0);
		mBtSound.setPosition(mBtMusic.getX() - mBtSound.getWidthScaled() - iconBtSpace, 0);
	}

	private void showAnimation() {
		// The title is not faded. Each button starts transparent, and old modifiers are cleared
		// before a new half-second fade-in is added, so a reattach restarts the fade.
		mBtResume.setAlpha(0f);
		mBtRestart.setAlpha(0f);
		mBtLeadboard.setAlpha(0f);
		mBtQuit.setAlpha(0f);
		mBtSound.setAlpha(0f);
		mBtMusic.setAlpha(0f);

		mBtResume.clearShapeModifiers();
		mBtRestart.clearShapeModifiers();
		mBtLeadboard.clearShapeModifiers();
		mBtQuit.clearShapeModifiers();
		mBtSound.clearShapeModifiers();
		mBtMusic.clearShapeModifiers();

		mBtResume.addShapeModifier(new FadeInModifier(0.5f));
		mBtRestart.addShapeModifier(new FadeInModifier(0.5f));
		mBtLeadboard.addShapeModifier(new FadeInModifier(0.5f));
		mBtQuit.addShapeModifier(new FadeInModifier(0.5f));
		mBtSound.addShapeModifier(new FadeInModifier(0.5f));
		mBtMusic.addShapeModifier(new FadeInModifier(0.5f));
	}

}
