/*
 * Builds the background, two text titles, a coin count and share, rate and close buttons once, in
 * onCreate. Each attach reads the count from the app's CoinBox, lays everything out and fades the
 * buttons in. Share and rate check and set a CoinBox flag so their 50-coin bonus is paid once, yet
 * open the share or rate action on every tap. After a bonus, the count is refreshed and the layout
 * is redone. Close and BACK detach on the update thread, leaving the scene under the dialog as it
 * was.
 */
package com.valberia.marbleblast.dialog;

import android.view.KeyEvent;

import com.valberia.appext.coin.CoinBox;
import com.valberia.appext.font.ScoreText;
import com.valberia.appext.scene.IGameScene;
import com.valberia.appext.ui.ScaledSprite;
import com.valberia.appext.util.AppHelper;
import com.valberia.marbleblast.GameApp;
import com.valberia.marbleblast.ui.JewelButton;
import com.valberia.marbleblast.util.ResConst;
import com.valberia.marbleblast.util.ResLib;
import com.valberia.marbleblast.util.TexLib;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.sprite.Sprite;

/**
 * The main menu's coins dialog: the coin count, and share or rate for 50 coins the first time
 * each. Close and BACK close it.
 */
public class MyCoinDialog extends BaseGameDialog implements ResConst {

	private Sprite mBackground;

	private Sprite mTitleMyCoins;

	private ScoreText mCoinCount;

	private Sprite mTitleGainCoins;

	private JewelButton mBtShare;

	private JewelButton mBtRate;

	private JewelButton mBtClose;

	public MyCoinDialog(IGameScene gameScene, Camera camera) {
		super(gameScene, camera);
	}

	@Override
	public void onCreate() {
		mBackground = new ScaledSprite(0, 0, TexLib.instance.getTextureRegin(TEX_MY_COIN_DLG_BG));
		mMenuScene.getTopLayer().addEntity(mBackground);

		mTitleMyCoins = new ScaledSprite(0, 0, TexLib.instance.getTextureRegin(TEX_TEXT_MY_COINS));
		mMenuScene.getTopLayer().addEntity(mTitleMyCoins);

		mCoinCount = new ScoreText(ResLib.instance.getFont(FONT_GOLD_SCORE));
		// Scaling about the top-left keeps the text's position at its scaled top-left corner, so
		// updatePositions can place it from getWidthScaled and getHeightScaled.
		mCoinCount.setScaleCenter(0, 0);
		mCoinCount.setScale(0.6f);
		mMenuScene.getTopLayer().addEntity(mCoinCount);

		mTitleGainCoins = new ScaledSprite(0, 0, TexLib.instance.getTextureRegin(TEX_TEXT_GAIN_COINS_VIA));
		mMenuScene.getTopLayer().addEntity(mTitleGainCoins);

		// Share and rate do what the main menu's Share and Rate do.
		mBtShare = new JewelButton(0, 0, TexLib.instance.getTextureRegin(TEX_BT_SHARE_FOR_COIN),
				SPARK_COLOR_WHITE, new Runnable() {
					@Override
					public void run() {
						CoinBox coinBox = GameApp.instance.getCoinBox();
						// The flag is set before the coins are added, so any later tap finds
						// isShared true and adds nothing.
						if (!coinBox.isShared()) {
							coinBox.setShared();
							coinBox.addCoin(50);
						}
						AppHelper.share("Marble Blast"
								, "https://market.android.com/details?id=com.valberia.marbleblast");
						// Re-lays the row as well, since a wider count, say 50 becoming 100, must
						// shift "my coins" left to keep the pair centred.
						updateCoinCount();
					}
				});
		mMenuScene.getTopLayer().addEntity(mBtShare);
		mMenuScene.registerTouchArea(mBtShare);

		mBtRate = new JewelButton(0, 0, TexLib.instance.getTextureRegin(TEX_BT_RATE_FOR_COIN),
				SPARK_COLOR_WHITE, new Runnable() {
					@Override
					public void run() {
						CoinBox coinBox = GameApp.instance.getCoinBox();
						// Same once-only rule as share, kept by its own rated flag, so each bonus
						// can be earned separately.
						if (!coinBox.isRated()) {
							coinBox.setRated();
							coinBox.addCoin(50);
						}
						AppHelper.rate("https://market.android.com/details?id=com.valberia.marbleblast");
						updateCoinCount();
					}
				});
		mMenuScene.getTopLayer().addEntity(mBtRate);
		mMenuScene.registerTouchArea(mBtRate);

		mBtClose = new JewelButton(0, 0, TexLib.instance.getTextureRegin(TEX_BT_CLOSE),
				SPARK_COLOR_RED, false, new Runnable() {
					@Override
					public void run() {
						close();
					}
				});
		mMenuScene.getTopLayer().addEntity(mBtClose);
		mMenuScene.registerTouchArea(mBtClose);
	}

	@Override
	protected void onRelease() {
	}

	@Override
	protected void onAttach() {
		super.onAttach();

		updateCoinCount();

		fadeIn(mBtShare, mBtRate, mBtClose);
	}

	@Override
	public boolean onKeyDown(final int pKeyCode, final KeyEvent pEvent) {
		if (pKeyCode == KeyEvent.KEYCODE_BACK) {
			close();
			return true;
		}
		return super.onKeyDown(pKeyCode, pEvent);
	}

	private void close() {
		// Detaching on the update thread clears the child scene there rather than inside the touch
		// or key callback, as detachAnd does for the other dialogs.
		GameApp.instance.runOnUpdateThread(new Runnable() {
			@Override
			public void run() {
				MyCoinDialog.this.detach();
			}
		});
	}

	/**
	 * Runs on every attach and after share or rate, so the count shown is always read fresh from
	 * CoinBox.
	 */
	private void updateCoinCount() {
		mCoinCount.setScore(GameApp.instance.getCoinBox().getCoinCount());
		updatePositions();
	}

	/**
	 * The background is centred in the dialog area, close in its top-right corner. Below close, one
	 * column centred in the rest of the background: "my coins" with the count after it, "gain coins
	 * via", share, rate; the gap between rows is 36% of the share button's height.
	 */
	private void updatePositions() {
		final float width = mCamera.getWidth();
		final float gap = mBtShare.getHeightScaled() * 0.36f;

		mBackground.setPosition((width - mBackground.getWidthScaled()) / 2,
				(getDialogHeight() - mBackground.getHeightScaled()) / 2);

		// Four rows with three gaps between them; nothing is added below rate.
		final float columnHeight = mTitleMyCoins.getHeightScaled() + mTitleGainCoins.getHeightScaled()
				+ mBtShare.getHeightScaled() + mBtRate.getHeightScaled() + gap * 3;
		final float closeHeight = mBtClose.getHeightScaled();
		// The column is centred in the part of the background below close's height. Example:
		// background at 200, 400 high, close 60, column 250: y = 200 + 60 + (400 − 60 − 250) / 2 =
		// 305.
		float y = mBackground.getY() + closeHeight
				+ (mBackground.getHeightScaled() - closeHeight - columnHeight) / 2;

		final float rowWidth = mTitleMyCoins.getWidthScaled() + mCoinCount.getWidthScaled();
		mTitleMyCoins.setPosition((width - rowWidth) / 2, y);
		// The count's bottom is aligned with the title's bottom, whatever their heights.
		mCoinCount.setPosition(mTitleMyCoins.getX() + mTitleMyCoins.getWidthScaled(),
				y + mTitleMyCoins.getHeightScaled() - mCoinCount.getHeightScaled());
		y += mTitleMyCoins.getHeightScaled() + gap;

		mTitleGainCoins.setPosition((width - mTitleGainCoins.getWidthScaled()) / 2, y);
		y += mTitleGainCoins.getHeightScaled() + gap;

		mBtShare.setPosition((width - mBtShare.getWidthScaled()) / 2, y);
		y += mBtShare.getHeightScaled() + gap;

		mBtRate.setPosition((width - mBtRate.getWidthScaled()) / 2, y);

		// Close sits in the background's top-right corner, inside the strip the column leaves
		// empty above it.
		mBtClose.setPosition(mBackground.getX() + mBackground.getWidthScaled() - mBtClose.getWidthScaled(),
				mBackground.getY());
	}
}
