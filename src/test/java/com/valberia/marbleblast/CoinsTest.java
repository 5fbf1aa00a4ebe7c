/*
 * Drives the main menu with GameDriver's taps to check coin rewards. The coins dialog, opened by
 * mBtCoins, shows the coin box's count, and its Share and Rate buttons each pay 50 coins once but
 * start their intent on every press. Close or BACK detaches the dialog and leaves the menu shown.
 * The second test checks the menu's own Rate and Share buttons the same way. pressTwice reads each
 * started intent back from Robolectric's shadow of the activity.
 */
package com.valberia.marbleblast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.valberia.appext.font.ScoreText;
import com.valberia.marbleblast.dialog.MyCoinDialog;
import com.valberia.marbleblast.scene.MainMenuScene;

import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.shape.IShape;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The coins dialog, and Rate and Share on the menu: 50 coins once each, the intent every time. */
@RunWith(RobolectricTestRunner.class)
public class CoinsTest extends GameDriver {
	@Test
	public void coinsDialogShowsCountGivesCoinsOnceAndCloses() {
		final MainMenuScene menu = MainMenuScene.instance;
		final Scene menuScene = menu.getScene();
		// The fresh game starts with no coins, so after this the dialog must read exactly 30.
		mApp.getCoinBox().addCoin(30);
		tap(field(menu, "mBtCoins"));
		final MyCoinDialog dialog = field(menu, "mMyCoinDialog");
		assertTrue(dialog.isAttached());
		// The dialog is shown as a child scene of the menu's scene, and it is its own mMenuScene
		// that gets installed.
		assertSame(field(dialog, "mMenuScene"), menuScene.getChildScene());
		final ScoreText count = field(dialog, "mCoinCount");
		assertEquals(30, count.getScore());

		// Share pays 30 + 50 = 80 on the first press and nothing on the second, and the shown
		// count follows the box.
		pressTwice(field(dialog, "mBtShare"), Intent.ACTION_CHOOSER, 80);
		assertEquals(80, count.getScore());
		// Rate then adds its own 50, for 80 + 50 = 130, so the two rewards are counted apart.
		pressTwice(field(dialog, "mBtRate"), Intent.ACTION_VIEW, 130);
		assertEquals(130, count.getScore());

		tap(field(dialog, "mBtClose"));
		assertFalse(dialog.isAttached());
		// Closing must also drop the child scene, or the menu would stay behind an empty layer.
		assertFalse(menuScene.hasChildScene());

		tap(field(menu, "mBtCoins"));
		assertTrue(dialog.isAttached());
		// BACK on the open dialog only closes it, and the activity must not finish.
		back();
		assertFalse(dialog.isAttached());
		assertFalse(menuScene.hasChildScene());
		assertFalse(mApp.isFinishing());
		assertSame(menuScene, shown());
		System.out.println("coins dialog: count shown, share and rate gave 50 once each, close and BACK closed it");
	}

	@Test
	public void menuRateAndShareGiveCoinsOnceAndTheIntentEveryTime() {
		final MainMenuScene menu = MainMenuScene.instance;
		// The totals 50, then 50 + 50 = 100, assume the fresh game's empty coin box.
		pressTwice(field(menu, "mBtRate"), Intent.ACTION_VIEW, 50);
		pressTwice(field(menu, "mBtShare"), Intent.ACTION_CHOOSER, 100);
		System.out.println("menu Rate and Share: 50 coins once each, the intent every time");
	}

	/** Two presses: the first pays 50 coins (to pCoins), the second nothing; each starts the intent. */
	private void pressTwice(final IShape pButton, final String pAction, final int pCoins) {
		// Two rounds prove that the reward is paid once while the intent repeats.
		for (int i = 0; i < 2; i++) {
			tap(pButton);
			// getNextStartedActivity takes the intent off the queue, so the null check below
			// proves each tap started exactly one activity.
			final Intent intent = shadowOf(mApp).getNextStartedActivity();
			assertEquals(pAction, intent.getAction());
			if (Intent.ACTION_VIEW.equals(pAction)) {
				assertEquals("https://market.android.com/details?id=com.valberia.marbleblast", intent.getDataString());
			} else {
				// A chooser carries the real SEND intent in EXTRA_INTENT, and the shared text must
				// hold the game's store link.
				final Intent send = intent.getParcelableExtra(Intent.EXTRA_INTENT);
				assertEquals(Intent.ACTION_SEND, send.getAction());
				assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=com.valberia.marbleblast"));
			}
			assertNull(shadowOf(mApp).getNextStartedActivity());
			// pCoins is the running total after the first press, and it must stay the same after
			// the second.
			assertEquals(pCoins, mApp.getCoinBox().getCoinCount());
		}
	}
}
