package com.valberia.marbleblast.scene;

import android.content.Context;
import android.view.KeyEvent;

import com.valberia.appext.coin.CoinBox;
import com.valberia.appext.scene.IGameScene;
import com.valberia.appext.ui.ScaledSprite;
import com.valberia.appext.update.ShowCaseSprite;
import com.valberia.marbleblast.GameApp;
import com.valberia.marbleblast.levels.Level;
import com.valberia.marbleblast.levels.Levels;
import com.valberia.marbleblast.ui.LevelList;
import com.valberia.marbleblast.ui.LevelNail;
import com.valberia.marbleblast.util.ResLib;
import com.valberia.marbleblast.util.TexLib;
import com.openfeint.api.resource.Leaderboard;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.entity.scene.background.SpriteBackground;
import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.shape.modifier.DelayModifier;
import org.anddev.andengine.entity.shape.modifier.IShapeModifier;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.util.modifier.IModifier;

/**
 * Scrolling list of the levels. It owns the Levels and the game level scene a tapped level starts
 * in. Layer 0 holds the list, layer 1 the frame drawn over it.
 */
public class LevelListScene extends BaseListScene
{
	public static LevelListScene instance = null;
	
	private static final float NO_COINS_SHOW_TIME = 1.5f;
	
	private Sprite mBackground;
	private Sprite mTextNoCoins;
	private ShowCaseSprite mShowCaseSprite;
	private LevelList mLevelList;
	
	/** Set from a tap until the game starts, so a second tap meanwhile neither pays nor plays. */
	private boolean mIsLevelSelected = false;
	
	private final Levels mLevels;
	private final GameLevelScene mGameLevelScene;
	
	public LevelListScene(IGameScene parentGameScene, Context context, Engine engine) {
		super(parentGameScene, context, engine);
		instance = this;
		
		mLevels = new Levels();
		mGameLevelScene = new GameLevelScene(this, context, mEngine);
		mGameLevelScene.setLevels(mLevels);
	}
	
	public final ShowCaseSprite getShowCaseSprite() {
		return mShowCaseSprite;
	}
	
	//////////////////////////////////////////////////////
	// methods from BaseGameScene
	@Override
	protected void onLoadResources() {
		mLevels.loadFromAsset(mContext, "levels/levels.xml");
		
		mGameLevelScene.loadResources();
	}

	@Override
	protected void onLoadScene() {
		loadFrame(TEX_LEVEL_LIST, TEX_LEVEL_LIST_FADE_UP, TEX_LEVEL_LIST_FADE_BOTTOM, TEX_BT_BACK);
		
		mBackground = new ScaledSprite(0, 0, TexLib.instance.getTextureRegin(TEX_LEVEL_LIST_BG));
		mMainScene.setBackground(new SpriteBackground(mBackground));
		
		//Show case sprite
		mShowCaseSprite = new ShowCaseSprite(TexLib.instance.getTextureRegin(TEX_GAME_ICON_BG)) {
			@Override
			public void onPressed() {
				ResLib.instance.playSound(SOUND_BUTTON_PRESSED);
			}			
		};
		mMainScene.getTopLayer().addEntity(mShowCaseSprite);
		mMainScene.registerTouchArea(mShowCaseSprite);
		// The list starts below the tile, so the tile never takes a tap meant for a level.
		mListTop = Math.max(mListTop, mShowCaseSprite.getY() + mShowCaseSprite.getHeightScaled());
		
		// "No more coins", centred and hidden until a coin level is tapped with too few coins.
		mTextNoCoins = new ScaledSprite(0, 0, TexLib.instance.getTextureRegin(TEX_TEXT_NO_MORE_COINS));
		mTextNoCoins.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		mTextNoCoins.setPosition((mCamera.getWidth() - mTextNoCoins.getWidthScaled()) / 2,
				(mCamera.getHeight() - mTextNoCoins.getHeightScaled()) / 2);
		mTextNoCoins.setVisible(false);
		mMainScene.getTopLayer().addEntity(mTextNoCoins);
		
		mGameLevelScene.loadScene();
	}
	
	@Override
	protected void onClearScene() {
		mGameLevelScene.clearScene();
		
		mMainScene = null;
		mLevelList = null;
	}

	@Override
	protected void onUnloadResources() {
		mGameLevelScene.unloadResources();
	}

	@Override
	protected void onAttach() {
		super.onAttach();
		mIsLevelSelected = false;
		
		// Scores saved by the last game open the next level and show the stars.
		mLevels.updateLevelsFromDatabase();
		mLevelList.updateLevelStatus();
	}

	//////////////////////////////////////////////////////
	// methods from IGameScene
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ( mGameLevelScene.isAttached() )
			return mGameLevelScene.onKeyDown(keyCode, event);
		
		return super.onKeyDown(keyCode, event);
	}
	
	//////////////////////////////////////////////////////
	// methods from BaseListScene
	@Override
	protected IShape getList() {
		return mLevelList;
	}
	
	@Override
	protected void onListTapped(float pY) {
		onLevelSelected(mLevelList.getSelectedLevel(pY));
	}
	
	//////////////////////////////////////////////////////
	// methods of LevelListScene
	/**
	 * Builds the list of level nails below the title. Called by the menu after loadScene.
	 */
	public final void loadLevels() {
		mLevels.updateLevelsFromDatabase();
		
		mLevelList = new LevelList(mCamera, ResLib.instance.getFont(FONT_HOT_SCORE), mLevels);
		mLevelList.setPosition((mCamera.getWidth() - mLevelList.getWidth()) / 2, mListTop);
		mMainScene.getLayer(0).addEntity(mLevelList);
	}
	
	/**
	 * Reads each level's rank and best score from its leaderboard. pResetRanks first shows "*"
	 * on every nail until its leaderboard answers.
	 */
	public final void updateRanks(boolean pResetRanks) {
		for ( int i = 0; i < mLevels.getLevelCount(); i++ ) {
			final Level level = mLevels.getLevel(i);
			final LevelNail nail = mLevelList.getLevelNail(i);
			if ( pResetRanks ) nail.resetRank();
			
			new Leaderboard(level.getOPID()).getUserScore(new Leaderboard.GetUserScoreCB() {
				@Override
				public void onSuccess(long pBestScore, int pRank) {
					// Rank 0: no score on this leaderboard, so the local best stays.
					if ( pRank > 0 ) {
						level.setRank(pRank);
						nail.setRankAndHighScore(pRank, (int) pBestScore);
					}
				}
			});
		}
	}
	
	private void onLevelSelected(final int pIndex) {
		final Level level = mLevels.getLevel(pIndex);
		if ( mIsLevelSelected || !level.isLevelOpen() ) return;
		
		if ( level.getCoinCount() > 0 ) {
			final CoinBox coinBox = GameApp.instance.getCoinBox();
			if ( coinBox.getCoinCount() < level.getCoinCount() ) {
				showNoCoins();
				return;
			}
			coinBox.addCoin(-level.getCoinCount());
			ResLib.instance.playSound(SOUND_PAY_COIN);
		}
		
		mIsLevelSelected = true;
		mLevelList.onLevelSelected(pIndex, new Runnable() {
			@Override
			public void run() {
				// Level ids are 1-based.
				if ( mGameLevelScene.loadLevel(pIndex + 1) )
					mGameLevelScene.attachToEngine();
				else
					mIsLevelSelected = false;
			}
		});
	}
	
	private void showNoCoins() {
		mTextNoCoins.clearShapeModifiers();
		mTextNoCoins.setVisible(true);
		mTextNoCoins.addShapeModifier(new DelayModifier(NO_COINS_SHOW_TIME,
				new IShapeModifier.IShapeModifierListener() {
					@Override
					public void onModifierFinished(
							IModifier<IShape> pShapeModifier, IShape pShape) {
						mTextNoCoins.setVisible(false);
					}
				}));
	}
}
