package com.valberia.marbleblast;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.openfeint.api.OpenFeint;
import com.valberia.appext.coin.CoinBox;
import com.valberia.appext.gamescore.LocalScoreHelper;
import com.valberia.appext.scene.BaseGameScene;
import com.valberia.appext.scene.IGameScene;
import com.valberia.marbleblast.scene.SplashLogoScene;
import com.valberia.marbleblast.util.Preference;
import com.valberia.marbleblast.util.ResLib;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.opengl.view.RenderSurfaceView;
import org.anddev.andengine.ui.activity.BaseGameActivity;

import ui.menu.AdBanner;

/**
 * The launcher activity. The camera takes the display size and the menus, laid out 480 wide, scale
 * by sScaleFactor. Starts the splash scene, which loads the shared libraries and the main menu.
 */
public class GameApp extends BaseGameActivity {
	private static final String PREFERENCES_NAME = "MarbleBlast";
	private static final String PREFERENCE_SOUND_ON = "SoundOn";
	private static final String PREFERENCE_MUSIC_ON = "MusicOn";
	private static final String AD_KEY = "marbleblast";

	/** The menus' design width. */
	private static final float LAYOUT_WIDTH = 480f;

	public static GameApp instance = null;
	public static float sScaleFactor = 1f;

	private long mStartTime;
	private SplashLogoScene mSplashLogoScene;
	private AdBanner mAdBanner;
	private CoinBox mCoinBox;
	private LocalScoreHelper mLocalScoreHelper;
	private boolean mOpenFeintInitialized = false;

	@Override
	protected void onCreate(final Bundle pSavedInstanceState) {
		// Set first: the engine, the scenes and the libraries reach the activity through it.
		instance = this;
		mStartTime = System.nanoTime();
		super.onCreate(pSavedInstanceState);
	}

	@Override
	public Engine onLoadEngine() {
		final DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		final Camera camera = new Camera(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
		sScaleFactor = camera.getWidth() / LAYOUT_WIDTH;
		return new Engine(camera);
	}

	@Override
	protected void onSetContentView() {
		setContentView(R.layout.main);

		mRenderSurfaceView = new RenderSurfaceView(this);
		mRenderSurfaceView.setRenderer(mEngine);
		((FrameLayout) findViewById(R.id.game_layout)).addView(mRenderSurfaceView,
				new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

		// The banner looks up the two ad containers, so the layout must be set first.
		mAdBanner = new AdBanner(this, AD_KEY, 30, 0, 320, 50, 1);
	}

	@Override
	public void onLoadResources() {
		Preference.initPreferences(this, PREFERENCES_NAME);
		mCoinBox = new CoinBox(this);
		mLocalScoreHelper = new LocalScoreHelper(this);
	}

	@Override
	public Scene onLoadScene() {
		mSplashLogoScene = new SplashLogoScene(null, this, mEngine);
		mSplashLogoScene.loadResources();
		mSplashLogoScene.loadScene();
		mSplashLogoScene.attachToEngine();
		return mSplashLogoScene.getScene();
	}

	@Override
	public void onLoadComplete() {
	}

	@Override
	protected void onPause() {
		super.onPause();
		Preference.savePreferences(System.nanoTime() - mStartTime);
		final IGameScene shown = BaseGameScene.getShownScene(mEngine);
		if (shown != null) {
			shown.pauseGame();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		final IGameScene shown = BaseGameScene.getShownScene(mEngine);
		if (shown != null) {
			shown.resumeGame();
		}
	}

	@Override
	public boolean onKeyDown(final int pKeyCode, final KeyEvent pEvent) {
		// The splash scene passes the key down its chain to the scene shown.
		if (mSplashLogoScene != null && mSplashLogoScene.onKeyDown(pKeyCode, pEvent)) {
			return true;
		}
		// No scene took BACK: close the app.
		if (pKeyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(pKeyCode, pEvent);
	}

	public CoinBox getCoinBox() {
		return mCoinBox;
	}

	public LocalScoreHelper getLocalScoreHelper() {
		return mLocalScoreHelper;
	}

	public AdBanner getAdPresenter() {
		return mAdBanner;
	}

	public boolean isShowAD() {
		return getResources().getBoolean(R.bool.show_ad);
	}

	public void initOpenFeint() {
		OpenFeint.initialize(this);
		mOpenFeintInitialized = true;
	}

	public boolean isOpenFeintInitialized() {
		return mOpenFeintInitialized;
	}

	/**
	 * Puts the saved sound and music switches into ResLib; both are on until first switched off.
	 */
	public void loadSoundAndMusicStatus() {
		final SharedPreferences preferences = getSharedPreferences(PREFERENCES_NAME, MODE_PRIVATE);
		ResLib.instance.setSoundOn(preferences.getBoolean(PREFERENCE_SOUND_ON, true));
		ResLib.instance.setMusicOn(preferences.getBoolean(PREFERENCE_MUSIC_ON, true));
	}

	/**
	 * Called by ResLib's toggles.
	 */
	public void saveSoundAndMusicStatus() {
		final SharedPreferences.Editor editor = getSharedPreferences(PREFERENCES_NAME, MODE_PRIVATE).edit();
		editor.putBoolean(PREFERENCE_SOUND_ON, ResLib.instance.isSoundOn());
		editor.putBoolean(PREFERENCE_MUSIC_ON, ResLib.instance.isMusicOn());
		editor.commit();
	}

	/**
	 * Seconds: the total saved by earlier runs plus this run's.
	 */
	public int getAppTotalRunningTime() {
		return Preference.getTotalRunningTime() + (int) ((System.nanoTime() - mStartTime) / 1000000000L);
	}
}
