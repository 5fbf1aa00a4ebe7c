package com.valberia.marbleblast.scene;

import android.content.Context;
import android.view.KeyEvent;

import com.valberia.appext.scene.BaseGameScene;
import com.valberia.appext.scene.IGameScene;
import com.valberia.appext.ui.ScaledSprite;
import com.valberia.marbleblast.GameApp;
import com.valberia.marbleblast.util.ResConst;
import com.valberia.marbleblast.util.ResLib;
import com.valberia.marbleblast.util.TexLib;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.input.touch.TouchEvent;

/**
 * A list below a title that is dragged up and down and tapped, left with BACK or the back button.
 * Layer 0 holds the list, layer 1 the frame drawn over it.
 */
public abstract class BaseListScene extends BaseGameScene implements
	Scene.IOnSceneTouchListener, ResConst
{
	/** A touch that moves less than this (times the scale factor) between down and up is a tap. */
	private static final float TAP_DISTANCE = 10f;
	
	protected Scene mMainScene;
	private Sprite mBtBack;
	
	protected float mListTop = 0;
	private boolean mIsTouched = false;
	private float mTouchDownY = 0;
	private float mLastTouchY = 0;
	
	public BaseListScene(IGameScene parentGameScene, Context context, Engine engine) {
		super(parentGameScene, context, engine);
	}
	
	/** The list, null until it is built. */
	protected abstract IShape getList();
	
	/** A tap on the list at scene height pY. */
	protected abstract void onListTapped(float pY);
	
	/**
	 * Makes mMainScene with the frame: the title centred at the top (the list starts right below
	 * it), the fades over the list's ends and the back button.
	 */
	protected final void loadFrame(int pTitle, int pFadeTop, int pFadeBottom, int pBack) {
		mMainScene = new Scene(2);
		
		final Sprite title = addCentred(pTitle, 0);
		mListTop = title.getY() + title.getHeightScaled();
		addCentred(pFadeTop, mListTop);
		final Sprite fadeBottom = addCentred(pFadeBottom, 0);
		fadeBottom.setPosition(fadeBottom.getX(), mCamera.getHeight() - fadeBottom.getHeightScaled());
		
		// Back button in the top-right corner, acting on release so the scene below never gets
		// the rest of this touch.
		mBtBack = new ScaledSprite(0, 0, TexLib.instance.getTextureRegin(pBack)) {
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
		
		mMainScene.setOnSceneTouchListener(this);
	}
	
	private Sprite addCentred(int pTexture, float pY) {
		final Sprite sprite = new ScaledSprite(0, 0, TexLib.instance.getTextureRegin(pTexture));
		sprite.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		sprite.setPosition((mCamera.getWidth() - sprite.getWidthScaled()) / 2, pY);
		mMainScene.getTopLayer().addEntity(sprite);
		return sprite;
	}
	
	@Override
	protected void onAttach() {
		mEngine.setScene(mMainScene);
		mIsTouched = false;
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
		final IShape list = getList();
		if ( list == null ) return false;
		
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
				final float minY = Math.min(mListTop, mCamera.getHeight() - list.getHeight());
				final float newY = Math.max(minY, Math.min(mListTop, list.getY() + y - mLastTouchY));
				list.setPosition(list.getX(), newY);
				mLastTouchY = y;
			}
			break;
		case TouchEvent.ACTION_UP:
			if ( mIsTouched 
			  && Math.abs(y - mTouchDownY) < TAP_DISTANCE * GameApp.sScaleFactor
			  && list.contains(pSceneTouchEvent.getX(), y) ) {
				onListTapped(y);
			}
			mIsTouched = false;
			break;
		}
		return true;
	}
}
