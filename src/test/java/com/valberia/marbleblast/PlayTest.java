package com.valberia.marbleblast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;


import com.valberia.marbleblast.marbles.Fort;
import com.valberia.marbleblast.marbles.GameBoard;
import com.valberia.marbleblast.marbles.Marble;
import com.valberia.marbleblast.marbles.MarbleBoard;
import com.valberia.marbleblast.marbles.MarbleGroup;
import com.valberia.marbleblast.marbles.MarbleList;
import com.valberia.marbleblast.scene.GameLevelScene;
import com.valberia.marbleblast.scene.MainMenuScene;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.anddev.andengine.entity.shape.IShape;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A level played by taps on the board: marbles roll, the fort shoots, a match scores, empty items
 * finish, combos score (passing and failing: LevelEndTest). Level 1's map and path: one list of 15-18
 * marbles in 3 colours entering at the top left, a U round the fort at (240, 330), the hole at the
 * top right; the marbles' colours are random.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayTest extends GameDriver {
	@Test
	public void marblesRollShotsFlyAndAMatchScores() {
		final MarbleBoard board = startLevelOne();
		run(6);
		assertTrue(board.isRunning());
		final Marble head = marbles().get(0);
		final float pos = head.getPos().pos;
		run(1);
		assertTrue("the marbles roll on", head.getPos().pos > pos);

		// A tap above the fort shoots its loaded marble straight up.
		final Fort fort = field(board, "mFort");
		final Marble loaded = ((Marble[]) field(fort, "mMarbles"))[0];
		touch(240, 100);
		assertSame(loaded, fort.getShootingMarble());
		assertTrue(((List<?>) field(board, "mShootingMarbles")).contains(loaded));
		final float dx = loaded.getCenterX() - 240, dy = loaded.getCenterY() - 330;
		assertEquals(-1, dy / Math.sqrt(dx * dx + dy * dy), 0.01);
		run(1);

		// Aim at marbles of the loaded colour (beside one of the same colour if there is one) until a
		// match scores; a tap on the fort swaps the loaded marble when no marble has its colour.
		for (int i = 0; i < 30 && GameBoard.instance.getScore() == 0; i++) {
			final Marble target = target(((Marble[]) field(fort, "mMarbles"))[0].getType());
			if (target == null) touch(240, 330);
			else touch(target.getCenterX(), target.getCenterY());
			run(1.5f);
		}
		assertTrue("three or more vanished", (Integer) field(board, "mMarbleDestroyedCount") >= 3);
		assertTrue(GameBoard.instance.getScore() >= 10 + 20 + 30);
	}

	/** Stones and thunder with nothing to destroy leave the fort shooting; a fifth chained combo shows the last text and scores 2000. */
	@Test
	public void emptyStonesAndThunderLeaveShootingAndFifthComboScores2000() {
		final MarbleBoard board = startLevelOne();
		// The marbles have not entered yet: nothing on the track to destroy.
		assertFalse(board.isRunning());
		board.onItemStones();
		board.onItemThunder();
		run(0.05f);
		assertFalse("stones finished", (Boolean) field(board, "mIsOnItemStone"));
		assertFalse("thunder finished", (Boolean) field(board, "mIsOnItemThunder"));
		run(6);
		final Fort fort = field(board, "mFort");
		touch(240, 100);
		assertNotNull("the fort shoots", fort.getShootingMarble());

		final int score = GameBoard.instance.getScore();
		final Marble marble = marbles().get(0);
		marble.getMarbleList().onCompound(5, marble);
		assertEquals(score + 2000, GameBoard.instance.getScore());
	}

	/** A marble just before a round marble (type 5) matches the run on both sides of it, as one just after it does. */
	@Test
	public void aMarbleBeforeARoundMarbleMatchesAcrossIt() throws Exception {
		startLevelOne();
		run(6);
		final List<Marble> row = new ArrayList<Marble>(marbles().subList(0, 8));
		final int[] types = {1, 1, 2, 5, 0, 0, 0, 1};
		final Field type = Marble.class.getDeclaredField("mType");
		type.setAccessible(true);
		for (int i = 0; i < types.length; i++) type.setInt(row.get(i), types[i]);
		final Method check = MarbleList.class.getDeclaredMethod("checkSameMarbleCollisions", Marble.class, boolean.class, boolean.class);
		check.setAccessible(true);
		assertTrue((Boolean) check.invoke(row.get(2).getMarbleList(), row.get(2), false, false));
		for (int i = 0; i < types.length; i++) {
			assertEquals("marble " + i + " gone", i >= 2 && i < 7, !marbles().contains(row.get(i)));
		}
	}

	/** Menu -> Play -> level list -> level 1, by taps. */
	private MarbleBoard startLevelOne() {
		tap((IShape) field(MainMenuScene.instance, "mBtPlay"));
		tapLevel(1);
		assertTrue(GameLevelScene.instance.isAttached());
		assertEquals(1, GameLevelScene.instance.getLevelID());
		return MarbleBoard.instance;
	}

	/** The marbles on the track, head first. */
	private static List<Marble> marbles() {
		final List<Marble> marbles = new ArrayList<Marble>();
		final List<MarbleList> lists = field(field(MarbleBoard.instance, "mMarbleGroup1"), "mMarbleLists");
		for (final MarbleList list : lists) {
			if (!list.isActive()) continue;
			for (final Marble m : list.getMarbles()) {
				if (!m.isVirtual() && !m.getPos().isDead() && m.isStatusNormal()) marbles.add(m);
			}
		}
		return marbles;
	}

	/** The nearest marble of the colour, preferring one beside a marble of the same colour. */
	private static Marble target(final int pType) {
		Marble best = null;
		float bestCost = Float.MAX_VALUE;
		for (final Marble m : marbles()) {
			if (m.getType() != pType || !MarbleBoard.instance.isMarbleVisible(m)) continue;
			final List<Marble> list = m.getMarbleList().getMarbles();
			final int i = list.indexOf(m);
			final boolean pair = (i > 0 && list.get(i - 1).getType() == pType)
					|| (i + 1 < list.size() && list.get(i + 1).getType() == pType);
			final float dx = m.getCenterX() - 240, dy = m.getCenterY() - 330;
			final float cost = dx * dx + dy * dy + (pair ? 0 : 1e6f);
			if (cost < bestCost) {
				bestCost = cost;
				best = m;
			}
		}
		return best;
	}
}
