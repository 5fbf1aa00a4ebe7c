package com.valberia.marbleblast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.valberia.appext.coin.CoinBox;
import com.valberia.appext.update.ShowCaseSprite;
import com.valberia.marbleblast.scene.GameLevelScene;
import com.valberia.marbleblast.scene.LevelListScene;
import com.valberia.marbleblast.scene.MainMenuScene;
import com.valberia.marbleblast.ui.LevelList;

import org.anddev.andengine.entity.shape.IShape;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Play opens the level list, an open level starts, a locked one does not, a coin level pays or refuses; the show-case tile leaves every entry to its level. */
@RunWith(RobolectricTestRunner.class)
public class LevelListTest extends GameDriver {
	/** In coin level 3: BACK opens the pause dialog, which offers no Restart (that would replay unpaid); Quit goes back to the list. */
	private void quitCoinLevel() {
		back();
		final Object dialog = field(GameLevelScene.instance, "mPauseGameDialog");
		assertFalse(((IShape) field(dialog, "mBtRestart")).isVisible());
		tap((IShape) field(dialog, "mBtQuit"));
		assertSame(LevelListScene.instance.getScene(), shown());
	}

	@Test
	public void playOpensTheListWhereOnlyOpenLevelsStart() {
		tap((IShape) field(MainMenuScene.instance, "mBtPlay"));
		assertSame(LevelListScene.instance.getScene(), shown());

		// The list's back button returns to the menu, and Play brings the list back.
		tap((IShape) field(LevelListScene.instance, "mBtBack"));
		assertSame(MainMenuScene.instance.getScene(), shown());
		tap((IShape) field(MainMenuScene.instance, "mBtPlay"));
		assertSame(LevelListScene.instance.getScene(), shown());

		// With no level passed, level 2 is locked.
		tapLevel(2);
		assertSame(LevelListScene.instance.getScene(), shown());

		tapLevel(1);
		assertSame(GameLevelScene.instance.getScene(), shown());
		assertEquals(1, GameLevelScene.instance.getLevelID());
	}

	@Test
	public void coinLevelChargesEachPlayAndRefusesWithTooFewCoins() {
		// Levels 1 and 2 passed open level 3, which costs 20 coins.
		mApp.getLocalScoreHelper().passedLevel(1, 100, 100, 1);
		mApp.getLocalScoreHelper().passedLevel(2, 100, 100, 1);
		final CoinBox coins = mApp.getCoinBox();
		coins.addCoin(45 - coins.getCoinCount());
		tap((IShape) field(MainMenuScene.instance, "mBtPlay"));

		tapLevel(3);
		assertSame(GameLevelScene.instance.getScene(), shown());
		assertEquals(3, GameLevelScene.instance.getLevelID());
		assertEquals(25, coins.getCoinCount());
		quitCoinLevel();

		tapLevel(3);
		assertEquals(3, GameLevelScene.instance.getLevelID());
		assertSame(GameLevelScene.instance.getScene(), shown());
		assertEquals(5, coins.getCoinCount());
		quitCoinLevel();

		final IShape noCoins = field(LevelListScene.instance, "mTextNoCoins");
		assertFalse(noCoins.isVisible());
		tapLevel(3);
		assertSame(LevelListScene.instance.getScene(), shown());
		assertEquals(5, coins.getCoinCount());
		assertTrue(noCoins.isVisible());
		run(1f);
		assertFalse(noCoins.isVisible());
	}

	@Test
	public void servedShowCaseTileLeavesLevelOneTappable() {
		final ShowCaseSprite tile = LevelListScene.instance.getShowCaseSprite();
		waitFor(tile::isVisible);
		tap((IShape) field(MainMenuScene.instance, "mBtPlay"));

		// The top-left corner of level 1's entry starts level 1.
		final LevelList list = field(LevelListScene.instance, "mLevelList");
		tapAt(list.getX() + 1, list.getY() + 1);
		assertSame(GameLevelScene.instance.getScene(), shown());
		assertEquals(1, GameLevelScene.instance.getLevelID());
	}
}
