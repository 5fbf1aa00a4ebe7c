/*
 * Builds and runs the main menu: a background centred above an optional bottom banner, a showcase
 * sprite, and rows of jewel buttons that open the level list, the game list, the coin dialog, the
 * leaderboard dashboard, rating and sharing, plus sound and music toggles. The constructor creates
 * the level-list and game-list child scenes, and the load, unload and clear hooks pass through to
 * them. A frame counter in the scene's update loop delays one-off work. OpenFeint setup is posted
 * on the second update, and the update check and bottom ad on the eleventh. Key presses go to the
 * coin dialog, then the level list, then the game list, before the base class.
 */
package com.valberia.marbleblast.scene;

import android.content.Context;
import android.view.KeyEvent;

import com.valberia.appext.coin.CoinBox;
import com.valberia.appext.scene.BaseGameScene;
import com.valberia.appext.scene.IGameScene;
import com.valberia.appext.ui.ScaledSprite;
import com.valberia.appext.update.AppCase;
import com.valberia.appext.update.GameUpdate;
import com.valberia.appext.update.ShowCaseSprite;
import com.valberia.appext.util.AppHelper;
import com.valberia.marbleblast.GameApp;
import com.valberia.marbleblast.dialog.MyCoinDialog;
import com.valberia.marbleblast.moregames.GameListScene;
import com.valberia.marbleblast.ui.JewelButton;
import com.valberia.marbleblast.ui.JewelCheckButton;
import com.valberia.marbleblast.ui.MoreGamesBanner;
import com.valberia.marbleblast.util.ResConst;
import com.valberia.marbleblast.util.ResLib;
import com.valberia.marbleblast.util.TexLib;
import com.mobclick.android.MobclickAgent;
import com.openfeint.api.ui.Dashboard;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.background.SpriteBackground;
import org.anddev.andengine.entity.sprite.Sprite;

public class MainMenuScene extends BaseGameScene implements ResConst {
	/**
	 * Set in the constructor so the update-check callback in onLoadScene can reach this menu's
	 * showcase sprite. Each new menu replaces the previous one.
	 */
	public static MainMenuScene instance = null;
	
	private JewelButton mBtPlay;
	private JewelButton mBtCoins;
	private JewelButton mBtMore;
	private JewelButton mBtOpenFeint;
	private JewelButton mBtRate;
	private JewelButton mBtShare;
	private JewelCheckButton mBtSound;
	private JewelCheckButton mBtMusic;
	private ShowCaseSprite mShowCaseSprite;
	private MyCoinDialog mMyCoinDialog;
	private Scene mMainScene;
	private float mBgTopMargin = 0;

	private Sprite mBackground;
	private Sprite mAdMoreGame;
	
	private final LevelListScene mLevelListScene;
	private final GameListScene mGameListScene;
	
	/**
	 * Its isChecked flag keeps checkUpdate from running again if the menu scene is rebuilt.
	 */
	final GameUpdate mGameUpdate;
	
	public MainMenuScene(IGameScene parentGameScene, Context context, Engine engine) {
		super(parentGameScene, context, engine);
		
		instance = this;
		
		mLevelListScene = new LevelListScene(MainMenuScene.this, context, mEngine);
		mGameListScene = new GameListScene(this, context, mEngine);
		mGameUpdate = new GameUpdate("com.valberia.marbleblast", 9, 0);
	}
	
	public final ShowCaseSprite getShowCaseSprite() {
		return mShowCaseSprite;
	}

	/**
	 * The banner is only used when the app flag allows ads and the camera is wider than 300 units.
	 */
	private boolean isShowAd() {
		return GameApp.instance.isShowAD() 
		&& mCamera.getWidth() > 300;
	}
	
	@Override
	protected void onAttach() {
		// The button states are re-read from ResLib on every attach, so toggles made while another
		// scene was showing appear here. Status 0 means on and 1 means off.
		mEngine.setScene(mMainScene);
		
		mBtSound.setButtonStatus(ResLib.instance.isSoundOn() ? 0 : 1);
		mBtMusic.setButtonStatus(ResLib.instance.isMusicOn() ? 0 : 1);
	}

	@Override
	protected void onClearScene() {
		mLevelListScene.clearScene();
		mGameListScene.clearScene();
		
		mMainScene = null;
	}

	@Override
	protected void onDetach() {
	}

	@Override
	protected void onLoadResources() {
		mLevelListScene.loadResources();
		
		mGameListScene.loadResources();
	}

	@Override
	protected void onLoadScene() {
		// The counter starts at 0 and only goes up. It equals 1 on the second update, so OpenFeint
		// setup is posted to the UI thread once. It reaches 10 after ten updates, so the update
		// check and ad run once on the eleventh update and the counter then stops at 11.
		mMainScene = new Scene(1) {
			private int mRenderTime = 0;
			
			@Override
			protected void onManagedUpdate(float pSecondsElapsed) {
				super.onManagedUpdate(pSecondsElapsed);
				
				//To initialize OpenFeint in a thread of UI
				if (mRenderTime == 1 ) {
					GameApp.instance.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							GameApp.instance.initOpenFeint();
						}						
					});
				}
				
				//Make sure the main menu was showed. 
				if (mRenderTime < 10) {
					++mRenderTime;
				} else if (mRenderTime == 10) {
					//Check apps
					if (!mGameUpdate.isChecked()) mGameUpdate.checkUpdate(new Runnable() {
						@Override
						public void run() {
							MainMenuScene.instance.getShowCaseSprite().show();
							LevelListScene.instance.getShowCaseSprite().show();
							
							//Show more games
							GameListScene.instance.loadGames(AppCase.instance);
							
							//New game sugestion
							GameLevelScene.instance.loadNewGameSuggestionDialog(
									AppCase.instance);
						}
					});
					
					//Show cross promotion ad
					GameApp.instance.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (GameApp.instance.getCoinBox().isShowAD()) 
								GameApp.instance.getAdPresenter().showBottom();	
						}						
					});		
					
					++mRenderTime;				
				}							
			}
		};

		// The background, banner and centring margin must be set up before the buttons, because
		// updatePositions offsets every button by mBgTopMargin.
		mBackground = new ScaledSprite(0, 0, TexLib.instance.getTextureRegin(TEX_BG_MENU));
		
		mAdMoreGame = new MoreGamesBanner(this);
			
		//Move to center
		mBgTopMargin = (mCamera.getHeight()
			- (isShowAd() ? mAdMoreGame.getHeightScaled() : 0)
			- mBackground.getHeightScaled()) / 2;	
		mBackground.setPosition(0, mBgTopMargin);
		
		mMainScene.setBackground(new SpriteBackground(mBackground));
		
		if (isShowAd()) {
			mAdMoreGame.setPosition(0, mCamera.getHeight() - mAdMoreGame.getHeightScaled());
			mMainScene.getTopLayer().addEntity(mAdMoreGame);
			mMainScene.registerTouchArea(mAdMoreGame);
		}
		
		//Show case sprite
		mShowCaseSprite = new ShowCaseSprite(TexLib.instance.getTextureRegin(TEX_GAME_ICON_BG)) {
			@Override
			public void onPressed() {
				ResLib.instance.playSound(SOUND_BUTTON_PRESSED);
			}			
		};
		
		mMainScene.getTopLayer().addEntity(mShowCaseSprite);
		mMainScene.registerTouchArea(mShowCaseSprite);
		
		//JewelButons
		mBtPlay = new JewelButton(0, 0, TexLib.instance.getTextureRegin(TEX_BT_PLAY)
				, SPARK_COLOR_GREEN, new Runnable() {
					@Override
					public void run() {
						// Ranks are only refreshed once OpenFeint has finished its delayed setup.
						// Before that, the level list opens without them.
						mLevelListScene.attachToEngine();
						if (GameApp.instance.isOpenFeintInitialized()) {
							mLevelListScene.updateRanks(true);
						}
					}			
		});
		mMainScene.getTopLayer().addEntity(mBtPlay);
		mMainScene.registerTouchArea(mBtPlay);
		
		mBtCoins = new JewelButton(0, 0, TexLib.instance.getTextureRegin(TEX_BT_COINS)
				, SPARK_COLOR_YELLOW, new Runnable() {
					@Override
					public void run() {
						// mMyCoinDialog is created at the end of onLoadScene. Tapping this button
						// is only valid after the scene has fully loaded.
						mMyCoinDialog.attach();
					}
				});		
		mMainScene.getTopLayer().addEntity(mBtCoins);	
		mMainScene.registerTouchArea(mBtCoins);			
		
		mBtOpenFeint = new JewelButton(0, 0, TexLib.instance.getTextureRegin(TEX_BT_OPEN_FEINT)
			, SPARK_COLOR_GREEN, new Runnable() {
				@Override
				public void run() {
					Dashboard.open();
					MobclickAgent.onEvent(GameApp.instance, "op_show");
				}			
		});
		mMainScene.getTopLayer().addEntity(mBtOpenFeint);
		mMainScene.registerTouchArea(mBtOpenFeint);
		
		//JewelCheckButtons
		mBtSound = new JewelCheckButton(0, 0, TexLib.instance.getTiledTextureRegin(TEX_BT_SOUND_ICON)
				, SPARK_COLOR_BLUE, SPARK_COLOR_YELLOW
				, false //Status Change
				//Run
				, new Runnable() {
					@Override
					public void run() {
						// The icon is set from the setting after the toggle, not flipped on its
						// own, so the icon and the setting cannot drift apart.
						ResLib.instance.toggleSound();
						//Change the button status
						mBtSound.setButtonStatus(ResLib.instance.isSoundOn() ? 0 : 1);
					}
		});
		mMainScene.getTopLayer().addEntity(mBtSound);
		mMainScene.registerTouchArea(mBtSound);
		
		mBtMusic = new JewelCheckButton(0, 0, TexLib.instance.getTiledTextureRegin(TEX_BT_MUSIC_ICON)
				, SPARK_COLOR_GREEN, SPARK_COLOR_RED
				, false //Status Change
				//Run
				, new Runnable() {
					@Override
					public void run() {
						ResLib.instance.toggleMusic();
						//Change the button status
						mBtMusic.setButtonStatus(ResLib.instance.isMusicOn() ? 0 : 1);
					}
		});
		mMainScene.getTopLayer().addEntity(mBtMusic);
		mMainScene.registerTouchArea(mBtMusic);

		mBtRate = new JewelButton(0, 0, TexLib.instance.getTextureRegin(TEX_BT_RATE)
		, SPARK_COLOR_WHITE, new Runnable() {
				@Override
				public void run() {
					CoinBox coinBox = GameApp.instance.getCoinBox();
					// The 50-coin reward is given only on the first rating. Later taps still open
					// the rating page but add no coins. Sharing follows the same rule below.
					if (!coinBox.isRated()) {
						coinBox.setRated();
						coinBox.addCoin(50);
					}
					AppHelper.rate("https://market.android.com/details?id=com.valberia.marbleblast");				
				}			
		});
		mMainScene.getTopLayer().addEntity(mBtRate);
		mMainScene.registerTouchArea(mBtRate);		
		
		mBtShare = new JewelButton(0, 0, TexLib.instance.getTextureRegin(TEX_BT_SHARE_ICON)
		, SPARK_COLOR_WHITE
		, false //Status Change
		, new Runnable() {
					@Override
					public void run() {
						CoinBox coinBox = GameApp.instance.getCoinBox();
						if (!coinBox.isShared()) {
							coinBox.setShared();
							coinBox.addCoin(50);
						}
						AppHelper.share("Marble Blast"
								, "https://market.android.com/details?id=com.valberia.marbleblast");
					}			
		});
		mMainScene.getTopLayer().addEntity(mBtShare);
		mMainScene.registerTouchArea(mBtShare);
		
		mBtMore = new JewelButton(0, 0, TexLib.instance.getTextureRegin(TEX_BT_MORE)
				, SPARK_COLOR_RED, new Runnable() {
					@Override
					public void run() {
						mGameListScene.attachToEngine(MainMenuScene.this);
					}
					
		});
		mMainScene.getTopLayer().addEntity(mBtMore);	
		mMainScene.registerTouchArea(mBtMore);
		
		//Update Layout
		updatePositions();
		
		// The child scenes and the coin dialog are built after this menu, so they are ready before
		// the first button press.
		mLevelListScene.loadScene();
		
		//load levels of default game
		mLevelListScene.loadLevels();	
		
		mGameListScene.loadScene();
		
		mMyCoinDialog = new MyCoinDialog(this, mCamera);
		mMyCoinDialog.create();		
	}

	@Override
	protected void onUnloadResources() {
		mLevelListScene.unloadResources();
		
		mGameListScene.unloadResources();
		
		mMyCoinDialog.release();
	}

	@Override
	public Scene getScene() {
		return mMainScene;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first handler that is attached and consumes the key wins. The coin dialog overlays
		// the menu, so it is asked first.
		if ( mMyCoinDialog != null 
		  && mMyCoinDialog.isAttached()
		  && mMyCoinDialog.onKeyDown(keyCode, event)) return true;
		
		if ( mLevelListScene != null 
		  && mLevelListScene.isAttached()
		  && mLevelListScene.onKeyDown(keyCode, event)) return true;
		
		if ( mGameListScene != null 
		  && mGameListScene.isAttached()
		  && mGameListScene.onKeyDown(keyCode, event)) return true;	
		
		return super.onKeyDown(keyCode, event);
	}	

	/**
	 * The layout uses design coordinates multiplied by GameApp.sScaleFactor. Vertical values are
	 * shifted by mBgTopMargin so the buttons stay aligned with the centred background art.
	 */
	private void updatePositions() {
		//Position JewelButtons
		mBtPlay.setPosition(226f * GameApp.sScaleFactor, mBgTopMargin + 345f * GameApp.sScaleFactor);
		mBtCoins.setPosition(15f * GameApp.sScaleFactor, mBgTopMargin + 445f * GameApp.sScaleFactor);
		// Setting the rotation centre to (0, 0) makes the tilt turn around the button's top-left
		// corner, so the position set just above stays the corner's location.
		mBtCoins.setRotationCenter(0, 0);
		mBtCoins.setRotation(30);
		
		mBtOpenFeint.setPosition(85f * GameApp.sScaleFactor, mBgTopMargin + 560f * GameApp.sScaleFactor);
		mBtOpenFeint.setRotationCenter(0, 0);
		mBtOpenFeint.setRotation(-32);
		
		mBtMore.setPosition(240f * GameApp.sScaleFactor, mBgTopMargin + 543f * GameApp.sScaleFactor);
		mBtMore.setRotationCenter(0, 0);
		mBtMore.setRotation(55);
		
		mBtRate.setPosition(319f * GameApp.sScaleFactor, mBgTopMargin + 515f * GameApp.sScaleFactor);
		
		// The icon buttons form a column under the showcase sprite. The gap is 15% of the sound
		// button's height and the left inset is 2% of its width. For example, a height of 80 gives
		// a gap of 12, so each next icon sits 92 below the one before.
		final float iconBtSpace = mBtSound.getHeightScaled() * 0.15f;
		final float iconBtLeft = mBtSound.getWidthScaled() * 0.02f;
		float iconBtTop = mShowCaseSprite.getY() + mShowCaseSprite.getHeightScaled() + iconBtSpace;;
		
		//Position JewelCheckButtons
		mBtSound.setPosition(iconBtLeft
							, iconBtTop);
		// The `+=` moves iconBtTop down one row before each placement. Every row uses the sound
		// button's height.
		mBtMusic.setPosition(iconBtLeft
							, iconBtTop += mBtSound.getHeightScaled() + iconBtSpace);
		mBtShare.setPosition(iconBtLeft
							, iconBtTop += mBtSound.getHeightScaled() + iconBtSpace);
	}
	
	public final IGameScene getGameListScene() {
		return mGameListScene;
	}	
}
