package com.valberia.marbleblast.moregames;

import android.content.Context;

import com.valberia.appext.scene.IGameScene;
import com.valberia.appext.update.AppCase;
import com.valberia.marbleblast.scene.BaseListScene;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.entity.scene.background.ColorBackground;
import org.anddev.andengine.entity.shape.IShape;

/**
 * More-games list, shown over whichever scene opened it and returning there on BACK. A clock
 * turns until loadGames builds the list. Layer 0 holds the list, layer 1 the frame over it.
 */
public class GameListScene extends BaseListScene
{
	public static GameListScene instance = null;
	
	private LoadingClockEffect mLoadingClock;
	private GameList mGameList;
	
	public GameListScene(IGameScene parentGameScene, Context context, Engine engine) {
		super(parentGameScene, context, engine);
		instance = this;
	}
	
	//////////////////////////////////////////////////////
	// methods from BaseGameScene
	@Override
	protected void onLoadScene() {
		loadFrame(TEX_TEXT_GAME_LIST, TEX_MOREGAME_FADE_TOP, TEX_MOREGAME_FADE_BOTTOM, TEX_BT_MOREGAME_BACK);
		mMainScene.setBackground(new ColorBackground(0, 0, 0));
		
		// Turns in the middle until loadGames replaces it with the list.
		mLoadingClock = new LoadingClockEffect();
		mLoadingClock.setPosition((mCamera.getWidth() - mLoadingClock.getWidthScaled()) / 2,
				(mCamera.getHeight() - mLoadingClock.getHeightScaled()) / 2);
		mMainScene.getTopLayer().addEntity(mLoadingClock);
	}
	
	@Override
	protected void onClearScene() {
		mMainScene = null;
		mGameList = null;
	}

	@Override
	protected void onAttach() {
		super.onAttach();
		
		// Games installed or downloaded meanwhile show their new status.
		if ( mGameList != null ) mGameList.refreshGameStatus();
	}

	//////////////////////////////////////////////////////
	// methods from BaseListScene
	@Override
	protected IShape getList() {
		return mGameList;
	}
	
	@Override
	protected void onListTapped(float pY) {
		mGameList.onLevelSelected(mGameList.getSelectedLevel(pY), new Runnable() {
			@Override
			public void run() {
			}
		});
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
