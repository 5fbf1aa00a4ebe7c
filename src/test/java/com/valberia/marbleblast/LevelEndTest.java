/*
 * Plays level 1 from the level list to its end and checks what the end leaves saved and where the
 * end dialogs' buttons lead. The passed test shoots a coin item, clears the board with thunder,
 * and then checks the local score, the coin box, Achievement.sProgress and Leaderboard.sScores. It
 * then replays with Restart and bombs for a lower score, quits to the list and continues to level
 * 2. The failed test lets the marbles run in unshot and checks Retry, Quit and BACK. openLevelOne
 * needs the menu or the list to be shown.
 */
package com.valberia.marbleblast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;


import com.openfeint.api.resource.Achievement;
import com.openfeint.api.resource.Leaderboard;
import com.valberia.appext.font.ScoreText;
import com.valberia.appext.gamescore.ScoreValue;
import com.valberia.marbleblast.dialog.BaseGameDialog;
import com.valberia.marbleblast.item.ItemCoin;
import com.valberia.marbleblast.map.MarbleMap;
import com.valberia.marbleblast.marbles.GameBoard;
import com.valberia.marbleblast.marbles.Marble;
import com.valberia.marbleblast.marbles.MarbleBoard;
import com.valberia.marbleblast.marbles.MarbleList;
import com.valberia.marbleblast.scene.GameLevelScene;
import com.valberia.marbleblast.scene.LevelListScene;
import com.valberia.marbleblast.scene.MainMenuScene;
import com.valberia.marbleblast.ui.LevelList;
import com.valberia.marbleblast.ui.LevelNail;

import java.util.Arrays;
import java.util.List;

import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.sprite.TiledSprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * What a passed or failed level 1 leaves behind, and the passed and failed dialogs' buttons. Level 1 is
 * cleared through the items' own effects: thunder (every marble on screen, scoring 10, 20, 30 ...)
 * or bombs shot at the head (3 to 5 marbles each, less score).
 */
@RunWith(RobolectricTestRunner.class)
public class LevelEndTest extends GameDriver {
	@Test
	public void passedSavesBestAndContinueRestartQuitWork() {
		// Static records are emptied so that the asserted entries come only from this test.
		Achievement.sProgress.clear();
		Leaderboard.sScores.clear();
		// The coin box before play, to compare with the board's count after the coin shot.
		final int coins = mApp.getCoinBox().getCoinCount();
		final GameLevelScene scene = openLevelOne();
		assertTrue(mApp.isOpenFeintInitialized());
		final BaseGameDialog passed = field(scene, "mLevelPassedDialog");

		// A coin item shot: its coins go to the score board.
		run(10);
		// A coin item is placed at board position 220, 150 and hit at its centre in board
		// coordinates.
		final ItemCoin coin = new ItemCoin(220, 150);
		MarbleBoard.instance.addItem(coin);
		touch(coin.getX() + coin.getWidth() / 2, coin.getY() + coin.getHeight() / 2);
		run(4);
		// The board's count must exceed the box's count from before the level, so the shot paid
		// coins.
		assertTrue(GameBoard.instance.getCoinCount() > coins);
		MarbleBoard.instance.onItemThunder();
		// Five seconds are enough for the thunder to clear the board and for the passed dialog to
		// open.
		run(5);
		assertTrue(passed.isAttached());
		final int score = GameBoard.instance.getScore();
		final int stars = scene.decideStarAwarded(score);
		assertTrue(stars > 0);
		// On a first pass the last and the best score are the same score.
		assertSaved(score, score, stars);
		// Passing copies the board's coin count into the coin box.
		assertEquals(GameBoard.instance.getCoinCount(), mApp.getCoinBox().getCoinCount());
		// The recorded achievement progress for this first pass must hold these exact values.
		assertEquals((Float) 100f, Achievement.sProgress.get("1337722"));
		assertEquals((Float) 10f, Achievement.sProgress.get("1337732"));
		// The leaderboard received this one score, once.
		assertEquals(Arrays.asList((long) score), Leaderboard.sScores.get("level1"));

		// Restart replays level 1; a lower score keeps the best and the stars.
		final Object group = field(MarbleBoard.instance, "mMarbleGroup1");
		tap((IShape) field(passed, "mBtRestart"));
		assertFalse(passed.isAttached());
		assertEquals(1, scene.getLevelID());
		assertEquals(0, GameBoard.instance.getScore());
		assertNotSame(group, field(MarbleBoard.instance, "mMarbleGroup1"));
		// Six seconds let the restarted level bring its marbles in before the bombs.
		run(6);
		clearWithBombs();
		assertTrue(((List<?>) field(field(MarbleBoard.instance, "mMarbleGroup1"), "mMarbleLists")).isEmpty());
		assertTrue(MarbleBoard.instance.isPassed());
		assertTrue(passed.isAttached());
		// Only the passed dialog is up, not the failed one.
		assertFalse(((BaseGameDialog) field(scene, "mLevelFailedDialog")).isAttached());
		final int lower = GameBoard.instance.getScore();
		// The replay must score lower, or the keep-the-best rule would go untested.
		assertTrue(lower < score);
		// The last score is the new lower one, while the best score and the stars stay those of
		// the first pass.
		assertSaved(lower, score, stars);
		assertEquals("the dialog shows the best", score, ((ScoreText) field(passed, "mBestScore")).getScore());
		// Each pass submits its score, in order, whether or not it beats the best.
		assertEquals(Arrays.asList((long) score, (long) lower), Leaderboard.sScores.get("level1"));

		// Quit: the list shows level 1's stars and level 2 open.
		tap((IShape) field(passed, "mBtQuit"));
		assertSame(LevelListScene.instance.getScene(), shown());
		final LevelList list = field(LevelListScene.instance, "mLevelList");
		int gold = 0;
		// Tile 0 of each star sprite counts as an earned star, so the count must equal the stars
		// awarded.
		for (final TiledSprite star : (TiledSprite[]) field(list.getLevelNail(0), "mStarts")) {
			if (star.getCurrentTileIndex() == 0) gold++;
		}
		assertEquals(stars, gold);
		// Level 1 passed leaves level 2's nail showing the open status tile.
		assertEquals(LevelNail.LEVEL_STATUS_OPEN,
				((TiledSprite) field(list.getLevelNail(1), "mStatusImage")).getCurrentTileIndex());

		// Continue loads level 2.
		openLevelOne();
		run(6);
		clearWithBombs();
		tap((IShape) field(passed, "mBtContinue"));
		assertFalse(passed.isAttached());
		assertEquals(2, scene.getLevelID());
		// The loaded map's background ID shows that level 2's map, not level 1's, is on the board.
		assertEquals(2, ((MarbleMap) field(MarbleBoard.instance, "mMarbleMap")).getBgID());
		assertEquals(0, GameBoard.instance.getScore());
		assertFalse(GameBoard.instance.isGameOver());
	}

	@Test
	public void failedRetryReplaysAndQuitReturns() {
		final GameLevelScene scene = openLevelOne();
		final BaseGameDialog failed = field(scene, "mLevelFailedDialog");
		// Ninety seconds without a shot let the marbles reach the end, so the level fails.
		run(90);
		assertTrue(MarbleBoard.instance.isFailed());
		assertTrue(failed.isAttached());

		final Object group = field(MarbleBoard.instance, "mMarbleGroup1");
		tap((IShape) field(failed, "mBtRetry"));
		assertFalse(failed.isAttached());
		assertEquals(1, scene.getLevelID());
		assertFalse(GameBoard.instance.isGameOver());
		assertNotSame(group, field(MarbleBoard.instance, "mMarbleGroup1"));
		// The count of marbles that reached the hole starts again from 0.
		assertEquals(0, (int) (Integer) field(MarbleBoard.instance, "mInHoleMarbleCount"));
		run(6);
		// After six seconds the replayed level is running again.
		assertTrue(MarbleBoard.instance.isRunning());

		run(90);
		assertTrue(failed.isAttached());
		tap((IShape) field(failed, "mBtQuit"));
		assertFalse(failed.isAttached());
		assertSame(LevelListScene.instance.getScene(), shown());

		// BACK on the failed dialog quits too.
		tapLevel(1);
		run(90);
		assertTrue(failed.isAttached());
		back();
		assertFalse(failed.isAttached());
		assertSame(LevelListScene.instance.getScene(), shown());
	}

	private void assertSaved(final int pLast, final int pBest, final int pStars) {
		// Level 1's saved record: last score, best score and stars.
		final ScoreValue saved = mApp.getLocalScoreHelper().getLevelScore(1);
		assertEquals(pLast, saved.lastscore);
		assertEquals(pBest, saved.bestscore);
		assertEquals(pStars, saved.stars);
	}

	/** From the menu or the level list, by taps. */
	private GameLevelScene openLevelOne() {
		// Play is tapped only from the menu; when the list is already shown, the level is tapped
		// directly.
		if (MainMenuScene.instance.getScene() == shown()) tap((IShape) field(MainMenuScene.instance, "mBtPlay"));
		tapLevel(1);
		assertTrue(GameLevelScene.instance.isAttached());
		return GameLevelScene.instance;
	}

	/** The bomb item's effect, shot at the head marble, until the level passes. */
	private void clearWithBombs() {
		// At most 30 rounds, ending early once the game is over, which here means passed.
		for (int i = 0; i < 30 && !GameBoard.instance.isGameOver(); i++) {
			final List<MarbleList> lists = field(field(MarbleBoard.instance, "mMarbleGroup1"), "mMarbleLists");
			// The first group can be empty while more marbles are still coming, and then the round
			// only waits.
			if (!lists.isEmpty()) {
				final Marble head = lists.get(0).getMarbles().getFirst();
				// The bomb is armed first, and the touch at the head marble's centre shoots it
				// there.
				MarbleBoard.instance.onItemBomb();
				touch(head.getCenterX(), head.getCenterY());
			}
			run(1);
		}
		// One more second lets the passed dialog open after the last hit.
		run(1);
	}
}
