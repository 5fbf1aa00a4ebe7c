/*
 * Runs one playable marble level: it builds a two-layer scene holding the game board, a pause
 * button, an optional bottom banner and three dialogs (pause, passed, failed), then loads levels
 * by 1-based ID into the board. A level load reads the map file and its path, caches the map for
 * restarts, and sets each dialog's buttons from the level's coin cost and whether a free next
 * level follows. The board reports pass or fail through callbacks that open a dialog, save scores,
 * settle the coin box and unlock achievements, sending that work to the UI thread where needed.
 * onLoadScene must run before any level is loaded, because loading and the callbacks use the board
 * and dialogs it creates.
 */
package com.valberia.marbleblast.scene;

import android.content.Context;
import android.view.KeyEvent;

import com.valberia.appext.coin.CoinBox;
import com.valberia.appext.gamescore.LocalScoreHelper;
import com.valberia.appext.gamescore.ScoreValue;
import com.valberia.appext.scene.BaseGameScene;
import com.valberia.appext.scene.IGameScene;
import com.valberia.appext.ui.ScaledSprite;
import com.valberia.appext.update.AppCase;
import com.valberia.appext.update.GameItem;
import com.valberia.marbleblast.GameApp;
import com.valberia.marbleblast.dialog.LevelFailedDialog;
import com.valberia.marbleblast.dialog.LevelPassedDialog;
import com.valberia.marbleblast.dialog.PauseGameDialog;
import com.valberia.marbleblast.levels.Level;
import com.valberia.marbleblast.levels.Levels;
import com.valberia.marbleblast.map.BMLoader;
import com.valberia.marbleblast.map.MarbleMap;
import com.valberia.marbleblast.marbles.GameBoard;
import com.valberia.marbleblast.ui.MoreGamesBanner;
import com.valberia.marbleblast.util.Preference;
import com.valberia.marbleblast.util.ResConst;
import com.valberia.marbleblast.util.ResLib;
import com.valberia.marbleblast.util.TexLib;
import com.mobclick.android.MobclickAgent;
import com.openfeint.api.resource.Achievement;

import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.entity.layer.ILayer;
import org.anddev.andengine.entity.layer.tiled.tmx.util.exception.TMXLoadException;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.util.FPSLogger;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.buffer.BufferObjectManager;
import org.anddev.andengine.util.Debug;

public class GameLevelScene extends BaseGameScene implements 
	Scene.IOnSceneTouchListener, ResConst
{
	/**
	 * Points at the most recently constructed scene; the constructor sets it and nothing here
	 * clears it.
	 */
	public static GameLevelScene instance = null;
	
	private Scene mMainScene = null;
	private ILayer mLayerMarbles = null;
	private ILayer mLayerFrame = null;
	
	private Sprite mBackground = null;	
	
	private GameBoard mGameBoard = null;
	private Sprite mAdMoreGame = null;
	
	private Sprite mBtPause = null;
	
	private PauseGameDialog mPauseGameDialog = null;
	private LevelPassedDialog mLevelPassedDialog = null;
	private LevelFailedDialog mLevelFailedDialog = null;
	
	private MarbleMap mMarbleMap = null;
	private Levels mLevels = null;		
	/**
	 * 1-based level ID; the list in mLevels is read at index mLevelID - 1, and 0 means no level
	 * has loaded yet.
	 */
	private int mLevelID = 0;
	
	/**
	 * Its onLogFPS does nothing, so although onAttach registers it with the engine and onDetach
	 * removes it, it logs nothing.
	 */
	private FPSLogger mTimeLoger = new FPSLogger(3f) {
		@Override
		protected void onLogFPS() {
			// do nothing
		}
	};	
	
	public GameLevelScene(IGameScene parentGameScene,
			Context context, Engine engine) {
		super(parentGameScene, context, engine);		
		instance = this;
	}
	
	public final int getLevelID() {
		return mLevelID;
	}
	
	//////////////////////////////////////////////////////
	// methods from BaseGameScene
	@Override
	protected void onLoadResources() {	
			
	}
	
	@Override
	protected void onLoadScene() {
		// Layer 0 holds the board, so layer 1, which holds the button and banner, is drawn above
		// it.
		mMainScene = new Scene(2);

		// layer
		mLayerMarbles = mMainScene.getLayer(0);
		mLayerFrame = mMainScene.getLayer(1);
		
		// ad more game
		mAdMoreGame = new MoreGamesBanner(this);
		if ( GameApp.instance.isShowAD() ) {
			// Anchors the banner to the bottom edge of the camera, so it takes the strip of height
			// getHeightScaled() that the board leaves free below.
			mAdMoreGame.setPosition(0, mCamera.getHeight() - mAdMoreGame.getHeightScaled());
			mLayerFrame.addEntity(mAdMoreGame);	
			mLayerFrame.registerTouchArea(mAdMoreGame);
		}
		
		// pause button
		mBtPause = new ScaledSprite(0, 0, TexLib.instance.getTextureRegin(TEX_BT_PAUSE)){
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				// Only ACTION_DOWN opens the pause dialog, and the attach is posted to the update
				// thread. Returning true for every action keeps the touch off the board.
				if ( pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN )
					GameApp.instance.runOnUpdateThread(
							new Runnable(){
								@Override
								public void run() {
									mPauseGameDialog.attach();
								}
						});	
				return true;
			}			
		};
		// Insets the button from the top edge by 10% of its own height.
		mBtPause.setPosition(0, mBtPause.getHeight() * 0.1f);
		mBtPause.setBlendFunction(GL10.GL_SRC_ALPHA,
				GL10.GL_ONE_MINUS_SRC_ALPHA);			
		mLayerFrame.addEntity(mBtPause);
		mMainScene.registerTouchArea(mBtPause);
		
		// game board
		mGameBoard = new GameBoard(mCamera.getWidth(), 
				mCamera.getHeight() - ( GameApp.instance.isShowAD() ? mAdMoreGame.getHeightScaled() : 0 ), 
				mCamera);
		// On failure the board's coin count is settled into the coin box before the gameplay
		// achievements are checked, and a level_fail event carrying the level ID is reported.
		mGameBoard.setOnLevelFailedHandle(new Runnable(){
			@Override
			public void run() {
				mLevelFailedDialog.attach();
				updateCoinBox();
				updateGamePlayAchievements();
				MobclickAgent.onEvent(GameApp.instance, "level_fail", "level-" + mLevelID);
			}			
		});
		mGameBoard.setOnLevelPassedHandle(new Runnable(){
			@Override
			public void run() {
				onLevelPassed();				
				MobclickAgent.onEvent(GameApp.instance, "level_pass", "level-" + mLevelID);
			}			
		});
		mLayerMarbles.addEntity(mGameBoard);	
	
		// touch listener
		mMainScene.setOnSceneTouchListener(this);
		
		// game dialogs
		mPauseGameDialog = new PauseGameDialog(this, mCamera);
		mPauseGameDialog.create();
		
		mLevelPassedDialog = new LevelPassedDialog(this, mCamera);
		mLevelPassedDialog.create();
		
		mLevelFailedDialog = new LevelFailedDialog(this, mCamera);
		mLevelFailedDialog.create();
	}
	
	@Override
	protected void onAttach() {
		mEngine.setScene(mMainScene);
		mEngine.registerUpdateHandler(mTimeLoger);
	}
	
	@Override
	protected void onDetach() {
		// Each time the scene is detached, the level music pauses and the total running time is
		// checked for an achievement.
		mEngine.unregisterUpdateHandler(mTimeLoger);
		ResLib.instance.pauseMusic(MUSIC_LEVEL_BG);
		
		updateTotalRunningTimeAchievements();
	}
	
	@Override
	protected void onUnloadResources() {
		BufferObjectManager bufferObjectManager = BufferObjectManager.getActiveInstance();
		if ( mBackground != null )
			bufferObjectManager.unloadBufferObject(mBackground.getVertexBuffer());
		
		// Releases the resources of the three dialogs created in onLoadScene, so it assumes the
		// scene has already been loaded.
		mPauseGameDialog.release();
		mLevelPassedDialog.release();
		mLevelFailedDialog.release();
	}
	
	@Override
	protected void onClearScene() {		
		mMainScene = null;
	}
	
	//////////////////////////////////////////////////////
	// methods from IGameScene
	@Override
	public Scene getScene() {
		return mMainScene;
	}
	
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		// Any attached dialog gets the key first, in the order pause, passed, failed. Back then
		// opens the pause dialog while the scene is attached, and all other keys go to the base
		// class. Every branch except the last returns true.
		if ( mPauseGameDialog != null && mPauseGameDialog.isAttached() && 
				mPauseGameDialog.onKeyDown(keyCode, event)){
			// processed
		}
		else if ( mLevelPassedDialog != null && mLevelPassedDialog.isAttached() &&
				mLevelPassedDialog.onKeyDown(keyCode, event))
		{
			// processed
		}
		else if ( mLevelFailedDialog != null && mLevelFailedDialog.isAttached() &&
				mLevelFailedDialog.onKeyDown(keyCode, event))
		{
			// processed
		}
		else if ( this.isAttached() &&
				keyCode == KeyEvent.KEYCODE_BACK)
		{					
			GameApp.instance.runOnUpdateThread(
					new Runnable(){
						@Override
						public void run() {
							mPauseGameDialog.attach();
						}				
			});					
		}
		else
			return super.onKeyDown(keyCode, event);
		
		return true;
	}
	
	//////////////////////////////////////////////////////
	// methods from IOnSceneTouchListener
	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		// Touches reach the board only after onLoadScene has created it; before that they are left
		// unhandled.
		return 	mGameBoard != null ? 
				mGameBoard.onSceneTouchEvent(pScene, pSceneTouchEvent) : false;
	}
		
	//////////////////////////////////////////////////////
	// methods of GameLevelScene
	@Override
	public void pauseGame() {
		ResLib.instance.pauseMusic(MUSIC_LEVEL_BG);
	}
	
	@Override
	public void resumeGame() {
		ResLib.instance.continueMusic(MUSIC_LEVEL_BG);
	}
	
	/**
	 * Runs only after the board accepts the map. Restart buttons are hidden when the level costs
	 * coins, and Continue is shown only when hasNexLevel allows it, so that callers cannot step
	 * into a paid level for free.
	 */
	private final void loadLevel(MarbleMap map) {		
		Level level = mLevels.getLevel(mLevelID - 1);
		if ( mGameBoard.load(map, mLevelID, level) ){
			mPauseGameDialog.setShowRestartButton(!isNeedCoin());
			mPauseGameDialog.setLevelOPID(level.getOPID());
			
			mLevelFailedDialog.setShowRestartButton(!isNeedCoin());
			
			mLevelPassedDialog.setShowRestartButton(!isNeedCoin());
			mLevelPassedDialog.setShowContinueButton( hasNexLevel() );
			
			ResLib.instance.continueMusic(MUSIC_LEVEL_BG);
			
			Debug.d("[BEFORE GAME] Loaded Texture Count : " + 
					mEngine.getTextureManager().getLoadedTextureCount());
			Debug.d("[BEFORE GAME] Loaded Buffer Object Count : " + 
					BufferObjectManager.getActiveInstance().getLoadedBufferObjectCount());
			
			MobclickAgent.onEvent(GameApp.instance, "level_start", "level-" + mLevelID);
		}
	}
	
	/**
	 * The file path is a format pattern filled with the ID. Only a TMXLoadException or a failed
	 * path load makes it return false; once the map is loaded it returns true even if the board
	 * refuses it.
	 */
	public final boolean loadLevel(int levelID) {		
		try {
			BMLoader loader = new BMLoader();
			Level level = mLevels.getLevel(levelID - 1);
			MarbleMap map = loader.load(
					mContext,
					String.format(level.getFilePath(), levelID)); 
			if ( !map.loadPath(mContext) )
				return false;
			mMarbleMap = map;
		} 
		catch (TMXLoadException tmxle) {
			Debug.e(tmxle);
			return false;
		}

		// The map and the ID change only after the map and its path have loaded, so a failed load
		// keeps the previous level current.
		mLevelID = levelID;
		this.loadLevel(mMarbleMap);
		return true;
	}
	
	/**
	 * Restarts from the cached map without reading the file again, so it needs an earlier
	 * successful loadLevel(int).
	 */
	public final void reloadLevel() {
		this.loadLevel(mMarbleMap);
	}
	
	public final void loadNextLevel() {
		// Goes through the full load, so a missing or unreadable next map leaves the current level
		// and ID in place.
		this.loadLevel(mLevelID + 1);
	}
	
	/**
	 * Because IDs are 1-based, getLevel(mLevelID) is the next level: on level 3 of 5 it reads
	 * index 3, which is level 4. The last level, or a next level with a coin cost, gives false.
	 */
	public boolean hasNexLevel() {
		if ( mLevelID < mLevels.getLevelCount() ) {
			Level nextLevel = 
				mLevels.getLevel(mLevelID);
			if ( nextLevel.getCoinCount() > 0 )
				return false;
			
			return true;
		}
		
		return false;
	}
	
	public boolean isNeedCoin() {
		Level level = 
			mLevels.getLevel(mLevelID - 1);
		return level.getCoinCount() > 0;
	}

	/**
	 * Thresholds are checked in rising order and the first one missed fixes the count. With
	 * thresholds 100, 200 and 300, a score of 250 gets 2 stars, while a score below 100 or a
	 * missing map gets 0.
	 */
	public final int decideStarAwarded(int score) {
		int starCount = 0;
		if ( mMarbleMap != null ) {
			if ( score >= mMarbleMap.getScoreThreshold1() ) {
				if ( score >= mMarbleMap.getScoreThreshold2() ) {
					if ( score >= mMarbleMap.getScoreThreshold3() ) {					
						starCount = 3;
					}
					else
						starCount = 2;
				}
				else
					starCount = 1;
			}
		}
		
		return starCount;
	}
	
	public final void setLevels(Levels levels) {
		mLevels = levels;
	}
	
	private void updateCoinBox() {
		// Only the difference is added: a board count of 15 against a box count of 12 adds 3, and
		// a lower board count adds a negative amount. The difference is computed on the calling
		// thread, and addCoin runs on the UI thread.
		int coinCount = mGameBoard.getCoinCount();		
		final CoinBox coinbox = GameApp.instance.getCoinBox();
		final int coinAdded = coinCount - coinbox.getCoinCount();
		GameApp.instance.runOnUiThread(new Runnable(){
			@Override
			public void run() {				
				coinbox.addCoin(coinAdded);
			}
		});
	}
	
	private void onLevelPassed() {
		Level level = mLevels.getLevel(mLevelID - 1);
		// The best score is read before the save, so the dialog compares the new score with the
		// earlier best.
		final int bestScore = level.getBestScore();
		final int yourScore = mGameBoard.getScore();
		final int starCount = decideStarAwarded(yourScore);
		GameApp.instance.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				LocalScoreHelper localScoreHelper = 
					GameApp.instance.getLocalScoreHelper();
				// The last score is always replaced, while the best score and the stars keep their
				// maximum: a saved best of 500 with 2 stars and a new run of 420 with 3 stars
				// store 420, 500 and 3.
				ScoreValue lastScore = localScoreHelper.getLevelScore(mLevelID);
				
				// save score on local database
				if ( lastScore != null ) 
					localScoreHelper.updateLevel(
							mLevelID,
							yourScore, 
							yourScore > lastScore.bestscore ? yourScore : lastScore.bestscore, 
							starCount > lastScore.stars ? starCount : lastScore.stars);
				else 
					localScoreHelper.passedLevel(
							mLevelID,
							yourScore, 
							yourScore, 
							starCount);
				// Keeps the levels in memory in step with the saved scores, for a Restart or
				// Continue that comes before the list reads them again.
				mLevels.updateLevelsFromDatabase();
				
				// These run after the save on the UI thread, while the dialog below is set up and
				// attached right away on the calling thread.
				updateLevelAchievements();
				updateCoinBox();
				updateGamePlayAchievements();
			}			
		});
		mLevelPassedDialog.setResult(
				level.getOPID(),
				yourScore, 
				starCount, 
				bestScore);	
		mLevelPassedDialog.attach();
		mLevelPassedDialog.sendLevelScore(level, yourScore);		
	}
	
	private void updateLevelAchievements() {
		// Progress is the share of the band's top level: level 7 gives 70 in the 1–10 band, and
		// level 15 gives 75 in the 11–20 band. Reaching a band's top also seeds progress on the
		// next band's achievement.
		if ( GameApp.instance.isOpenFeintInitialized() ) {
			if ( mLevelID == 1 ) {
				new Achievement("1337722").unlock(null);
				new Achievement("1337732").updateProgression(10f, null);
			}
			else if ( mLevelID > 1 && mLevelID <= 10 ) {
				float progress = mLevelID / 10f * 100;
				new Achievement("1337732").updateProgression(progress, null);
				if ( mLevelID == 10 )
					new Achievement("1337742").updateProgression(50f, null);
			}
			else if ( mLevelID > 10 && mLevelID <= 20) {
				float progress = mLevelID / 20f * 100;
				new Achievement("1337742").updateProgression(progress, null);
				if ( mLevelID == 20 )
					new Achievement("1337752").updateProgression(40f, null);
			}
			else if ( mLevelID > 20 && mLevelID <= 50) {
				float progress = mLevelID / 50f * 100;
				new Achievement("1337752").updateProgression(progress, null);
				if ( mLevelID == 50 )
					new Achievement("1337762").updateProgression(50f, null);
			}
			else {
				// Covers every ID above 50, and also 0 or below, capped at 100: level 75 gives 75.
				float progress = Math.min(mLevelID / 100f * 100, 100);
				new Achievement("1337762").updateProgression(progress, null);
			}
		}
	}
	
	private void updateTotalRunningTimeAchievements() {
		if ( GameApp.instance.isOpenFeintInitialized() ) {
			int totalRunningTime = GameApp.instance.getAppTotalRunningTime();
			// At most one achievement unlocks per call, picked by the range the total falls in;
			// for example, 5000 unlocks the second one, and anything under 600 unlocks none.
			if ( totalRunningTime >= 600 ) {
				if ( totalRunningTime < 3600 ) 
					new Achievement("1337772").unlock(null);
				else if ( totalRunningTime < 10800 )
					new Achievement("1337802").unlock(null);
				else if ( totalRunningTime < 21600 )
					new Achievement("1337822").unlock(null);
				else if ( totalRunningTime < 43200 )
					new Achievement("1337842").unlock(null);
				else if ( totalRunningTime < 86400 )
					new Achievement("1337872").unlock(null);
				else 
					new Achievement("1337892").unlock(null);
			}
		}
	}
	
	private void updateGamePlayAchievements() {
		if ( GameApp.instance.isOpenFeintInitialized() ) {
			// find longest chain
			if ( Preference.getLongestChain() >= 12 ) 
				new Achievement("1337932").unlock(null);
			
			// find longest combo
			if ( Preference.getLongestCombo() >= 4 ) 
				new Achievement("1337942").unlock(null);
			
			// find orbs popped 
			if ( Preference.getOrbsPopped() >= 1000 ) 
				new Achievement("1337952").unlock(null);
			
			// find matches made
			if ( Preference.getMatchesMade() >= 4000 ) 
				new Achievement("1338052").unlock(null);
		}
	}
	
	public final void loadNewGameSuggestionDialog(AppCase appCase) {
		GameItem currBestSuggestion = null;
		
		// Reads the shared AppCase.instance list rather than the appCase parameter.
		List<GameItem> gameItems = AppCase.instance.getGameItems();
		for ( int i = 0; i < gameItems.size(); i++ ) {
			GameItem gameItem = gameItems.get(i);
			// Keeps items with a positive gameSuggestion, gameStatus 0 and appID other than 9,
			// then takes the highest gameSuggestion. The strict comparison means a tie keeps the
			// earlier item.
			if ( 
					gameItem.appDef.gameSuggestion > 0 && 
					gameItem.appDef.appID != 9 && 
					gameItem.gameStatus == 0 ) 
			{
				if ( currBestSuggestion == null || 
						gameItem.appDef.gameSuggestion > currBestSuggestion.appDef.gameSuggestion )
				{
					currBestSuggestion = gameItem;				
				}									
			}
		}
		
		// Nothing is shown when no item qualifies.
		if ( currBestSuggestion != null ) 
			mLevelPassedDialog.loadNewGameSuggestionSubDialog(currBestSuggestion);
	}
}
