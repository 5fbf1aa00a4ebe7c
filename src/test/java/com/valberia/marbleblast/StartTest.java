/*
 * Checks the state right after start: the main menu scene is attached and is the engine's current
 * scene. Each of its eight buttons must be visible, and their names are printed.
 */
package com.valberia.marbleblast;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.valberia.marbleblast.scene.MainMenuScene;

import org.anddev.andengine.entity.shape.IShape;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start, and the README's start command: the launcher entry, the splash, then the main menu. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends GameDriver {
	@Test
	public void splashThenMainMenu() {
		final MainMenuScene menu = MainMenuScene.instance;
		assertTrue(menu.isAttached());
		assertSame(menu.getScene(), mApp.getEngine().getScene());
		final StringBuilder reached = new StringBuilder("reached " + menu.getClass().getSimpleName() + " with");
		for (String name : new String[] {"mBtPlay", "mBtCoins", "mBtMore", "mBtOpenFeint", "mBtRate", "mBtShare", "mBtSound", "mBtMusic"}) {
			final IShape button = field(menu, name);
			assertTrue(name, button.isVisible());
			// substring(3) drops the "mBt" prefix, so "mBtPlay" prints as "Play".
			reached.append(' ').append(name.substring(3));
		}
		System.out.println(reached);
	}
}
