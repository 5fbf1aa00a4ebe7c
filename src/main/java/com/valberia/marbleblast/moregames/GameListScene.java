package com.valberia.marbleblast.moregames;

import android.content.Context;
import android.view.KeyEvent;

import com.valberia.appext.scene.BaseGameScene;
import com.valberia.appext.scene.IGameScene;
import com.valberia.appext.ui.ScaledSprite;
import com.valberia.appext.update.AppCase;
import com.valberia.marbleblast.GameApp;
import com.valberia.marbleblast.util.ResConst;
import com.valberia.marbleblast.util.ResLib;
import com.valberia.marbleblast.util.TexLib;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.background.ColorBackground;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.input.touch.TouchEvent;

/**
 * More-games list, shown over whichever scene opened it and returning there on BACK. A clock
 * turns until loadGames builds the list. Layer 0 holds the list, layer 1 the frame over it.
 */
public class GameListScene extends BaseGameScene implements
	Scene.IOnSceneTouchListener, ResConst
{
	public static GameListScene instance = null;
	
	/** A touch that moves less than this (times the scale factor) between down and up is a tap. */
	private static final float TAP_DISTANCE = 10f;
	
	private Scene mMainScene;
	private Sprite mTitle;
	private Sprite mBtBack;
	private Sprite mFadeTop;
	private Sprite mFadeBottom;
	private LoadingClockEffect mLoadingClock;
	private GameList mGameList;
	
	private float mListTop = 0;
	private boolean mIsTouched = false;
	private float mTouchDownY = 0;
	private float mLastTouchY = 0;
	
	public GameListScene(IGameScene parentGameScene, Context context, Engine engine) {
		super(parentGameScene, context, engine);
		instance = this;
	}
	
	//////////////////////////////////////////////////////
	// methods from BaseGameScene
	@Override
	protected void onLoadScene() {
		mMainScene = new Scene(2);
		mMainScene.setBackground(new ColorBackground(0, 0, 0));
		
		// Title centred at the top; the list starts right below it.
		mTitle = new ScaledSprite(0, 0, TexLib.instance.getTextureRegin(TEX_TEXT_GAME_LIST));
		mTitle.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		mTitle.setPosition((mCamera.getWidth() - mTitle.getWidthScaled()) / 2, 0);
		mMainScene.getTopLayer().addEntity(mTitle);
		mListTop = mTitle.getY() + mTitle.getHeightScaled();
		
		mFadeTop = new ScaledSprite(0, 0, TexLib.instance.getTextureRegin(TEX_MOREGAME_FADE_TOP));
		mFadeTop.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		mFadeTop.setPosition((mCamera.getWidth() - mFadeTop.getWidthScaled()) / 2, mListTop);
		mMainScene.getTopLayer().addEntity(mFadeTop);
		
		mFadeBottom = new ScaledSprite(0, 0, TexLib.instance.getTextureRegin(TEX_MOREGAME_FADE_BOTTOM));
		mFadeBottom.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		mFadeBottom.setPosition((mCamera.getWidth() - mFadeBottom.getWidthScaled()) / 2,
				mCamera.getHeight() - mFadeBottom.getHeightScaled());
		mMainScene.getTopLayer().addEntity(mFadeBottom);
		
		// Back button in the top-right corner, acting on release so the scene below never gets
		// the rest of this touch.
		mBtBack = new ScaledSprite(0, 0, TexLib.instance.getTextureRegin(TEX_BT_MOREGAME_BACK)) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if ( pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP ) {
					ResLib.instance.playSound(SOUND_BUTTON_PRESSED);
					finishGameScene();
				}
				return true;
			}
		};
		mBtBack.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		mBtBack.setPosition(mCamera.getWidth() - mBtBack.getWidthScaled() * 1.1f,
				(mListTop - mBtBack.getHeightScaled()) / 2);
		mMainScene.getTopLayer().addEntity(mBtBack);
		mMainScene.registerTouchArea(mBtBack);
		
		// Turns in the middle until loadGames replaces it with the list.
		mLoadingClock = new LoadingClockEffect();
		mLoadingClock.setPosition((mCamera.getWidth() - mLoadingClock.getWidthScaled()) / 2,
				(mCamera.getHeight() - mLoadingClock.getHeightScaled()) / 2);
		mMainScene.getTopLayer().addEntity(mLoadingClock);
		
		mMainScene.setOnSceneTouchListener(this);
	}
	
	@Override
	protected void onClearScene() {
		mMainScene = null;
		mGameList = null;
	}

	@Override
	protected void onAttach() {
		mEngine.setScene(mMainScene);
		mIsTouched = false;
		
		// Games installed or downloaded meanwhile show their new status.
		if ( mGameList != null ) mGameList.refreshGameStatus();
	}

	@Override
	protected void onDetach() {
	}
	
	//////////////////////////////////////////////////////
	// methods from IGameScene
	@Override
	public Scene getScene() {
		return mMainScene;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ( keyCode == KeyEvent.KEYCODE_BACK ) {
			finishGameScene();
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	//////////////////////////////////////////////////////
	// methods from IOnSceneTouchListener
	/**
	 * Down remembers y, move drags the list within its bounds, up close to the down point is a
	 * tap on the nail under the finger.
	 */
	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		if ( mGameList == null ) return false;
		
		final float y = pSceneTouchEvent.getY();
		switch ( pSceneTouchEvent.getAction() ) {
		case TouchEvent.ACTION_DOWN:
			mIsTouched = true;
			mTouchDownY = y;
			mLastTouchY = y;
			break;
		case TouchEvent.ACTION_MOVE:
			if ( mIsTouched ) {
				// The first nail stops at the list top, the last at the camera bottom.
				final float minY = Math.min(mListTop, mCamera.getHeight() - mGameList.getHeight());
				final float newY = Math.max(minY, Math.min(mListTop, mGameList.getY() + y - mLastTouchY));
				mGameList.setPosition(mGameList.getX(), newY);
				mLastTouchY = y;
			}
			break;
		case TouchEvent.ACTION_UP:
			if ( mIsTouched 
			  && Math.abs(y - mTouchDownY) < TAP_DISTANCE * GameApp.sScaleFactor
			  && mGameList.contains(pSceneTouchEvent.getX(), y) ) {
				mGameList.onLevelSelected(mGameList.getSelectedLevel(y), new Runnable() {
					@Override
					public void run() {
					}
				});
			}
			mIsTouched = false;
			break;
		}
		return true;
	}
	
	//////////////////////////////////////////////////////
	// methods of GameListScene
	/**
	 * Builds the list from the games the update check found, in place of the clock. Runs on the
	 * update thread since it changes the scene.
	 */
	public final void loadGames(final AppCase pAppCase) {
		mEngine.runOnUpdateThread(new Runnable() {
			@Override
			public void run() {
				mGameList = new GameList(mCamera, pAppCase);
				mGameList.setPosition((mCamera.getWidth() - mGameList.getWidth()) / 2, mListTop);
				mMainScene.getLayer(0).addEntity(mGameList);
				
				mMainScene.getTopLayer().removeEntity(mLoadingClock);
			}
		});
	}
}
