/*
 * Checks the file formats and the play rules that GameDriver's launched app relies on.
 * pathAndMapFiles writes a path set, packs it with handmade gzip'd map XML into a temporary zip,
 * and reads it back. assets() serves that zip to BMLoader and MarbleMap.loadPath as if it were an
 * APK's assets. deleteZip removes the zip after every test through mZip. unlockingAndMaxima feeds
 * LocalScoreHelper and Preference and reads back Levels. pathPositionsAndWeightedPicks checks
 * PointPath.getNextPos on a straight path and MarbleMap's weighted random picks.
 */
package com.valberia.marbleblast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.ApkAssets;
import android.content.res.AssetManager;

import com.valberia.appext.gamescore.LocalScoreHelper;
import com.valberia.marbleblast.levels.Level;
import com.valberia.marbleblast.levels.Levels;
import com.valberia.marbleblast.map.BMLoader;
import com.valberia.marbleblast.map.MarbleMap;
import com.valberia.marbleblast.pngpath.PointPath;
import com.valberia.marbleblast.pngpath.PointPathSet;
import com.valberia.marbleblast.scene.GameLevelScene;
import com.valberia.marbleblast.util.Preference;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.anddev.andengine.entity.layer.tiled.tmx.util.exception.TMXLoadException;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The path and map files, and the rules that play rests on: stars, unlocking, path positions, weighted picks, maxima. */
@RunWith(RobolectricTestRunner.class)
public class FormatsTest extends GameDriver {
	private File mZip;

	@After
	public void deleteZip() {
		// Null for tests that never built an asset zip.
		if (mZip != null) mZip.delete();
	}

	@Test
	public void pathAndMapFiles() throws Exception {
		// A path file written by PointPathSet.write is read back the same, through the map that names it.
		final PointPathSet original = new PointPathSet(1);
		// The reference set comes from the app's own bundled assets, before any handmade ones
		// exist.
		assertTrue(original.load(mApp, "path/level_2_1.path"));
		// write takes a file path, so the bytes go through a temporary file and are then held in
		// memory.
		final File file = File.createTempFile("written", ".path");
		assertTrue(original.write(file.getPath()));
		final byte[] written = Files.readAllBytes(file.toPath());
		file.delete();
		final byte[] badTag = written.clone();
		// Flips the lowest bit of the byte at offset 10; a load of this copy must then fail.
		badTag[10] ^= 1;
		final Map<String, byte[]> files = new HashMap<>();
		// The name carries ok.map's bg_id, path_id and sub_path_id values 7, 1 and 2, which is how
		// loadPath finds this file.
		files.put("path/level_7_1_2.path", written);
		files.put("path/bad.path", badTag);
		files.put("levels/ok.map", map("bg_id", "7", "path_id", "1", "sub_path_id", "2", "StarThreshold", "100,200,300"));
		// Two values where three are expected.
		files.put("levels/two.map", map("StarThreshold", "100,200"));
		// A threshold that is not a number.
		files.put("levels/nan.map", map("StarThreshold", "100,x,300"));
		// A Track1 property, which the loader must refuse.
		files.put("levels/track.map", map("Track1", "1,15,19,0,50"));
		// An element the loader does not know, inside an otherwise empty map.
		files.put("levels/tag.map", gzip("<map><properties/><unknown/></map>"));
		// Every entry above becomes an asset of the returned context.
		final Context context = assets(files);

		final MarbleMap ok = new BMLoader().load(context, "levels/ok.map");
		assertTrue(ok.loadPath(context));
		final PointPathSet read = ok.getPathSet();
		// The fort position and path count must survive the round trip exactly.
		assertArrayEquals(new int[] {original.getFortX(), original.getFortY(), original.getPathCount()},
				new int[] {read.getFortX(), read.getFortY(), read.getPathCount()});
		for (int i = 0; i < original.getPathCount(); i++) {
			final PointPath a = original.getPath(i), b = read.getPath(i);
			assertEquals(a.getPointsCount(), b.getPointsCount());
			for (int j = 0; j < a.getPointsCount(); j++) {
				// Positions must match with zero tolerance.
				assertArrayEquals(new float[] {a.getPoint(j).x, a.getPoint(j).y}, new float[] {b.getPoint(j).x, b.getPoint(j).y}, 0);
				// The file keeps headings in hundredths of a degree.
				assertEquals(a.getPoint(j).rotation, b.getPoint(j).rotation, 0.0101f);
			}
		}
		// The bit-flipped copy is refused, and load returns false.
		assertFalse(new PointPathSet(1).load(context, "path/bad.path"));

		// Malformed properties and unknown tags are refused.
		for (final String name : new String[] {"two", "nan", "track", "tag"}) {
			// Either TMXLoadException or NumberFormatException counts as a refusal; a normal
			// return fails the test.
			try {
				new BMLoader().load(context, "levels/" + name + ".map");
				fail(name + ".map was accepted");
			} catch (final TMXLoadException | NumberFormatException e) {
				// refused
			}
		}

		// The map's StarThreshold decides the stars: each needs the ones below.
		final GameLevelScene level = GameLevelScene.instance;
		// With the scene's own map, before ok.map is put in, even a score of 1000 gives no star.
		assertEquals(0, level.decideStarAwarded(1000));
		set(level, "mMarbleMap", ok);
		// Thresholds 100, 200 and 300 are inclusive: 99 gives 0 stars, 100 gives 1, 199 gives 1,
		// 200 gives 2, 299 gives 2 and 300 gives 3.
		final int[] stars = {0, 1, 1, 2, 2, 3}, scores = {99, 100, 199, 200, 299, 300};
		for (int i = 0; i < scores.length; i++) assertEquals(stars[i], level.decideStarAwarded(scores[i]));
	}

	@Test
	public void unlockingAndMaxima() {
		// A score for level 3 with none for level 2 still opens levels 1 to 4; scores past the list are ignored.
		final Levels levels = new Levels();
		// Fills the private list directly, so six levels exist without loading the real level
		// data.
		final List<Level> list = field(levels, "mLevels");
		// Every level starts locked, with zero score and stars.
		for (int i = 0; i < 6; i++) list.add(new Level("l", Level.LEVEL_STATUS_LOCK, 0, "op", 0, 0, 0));
		// With no score saved, only the first level opens.
		levels.updateLevelsFromDatabase();
		assertArrayEquals(new boolean[] {true, false, false, false, false, false}, open(levels));
		final LocalScoreHelper scores = mApp.getLocalScoreHelper();
		// Levels are numbered from 1 here, while getLevel counts from 0; level 3's best of 400
		// therefore shows on getLevel(2).
		scores.passedLevel(1, 50, 80, 1);
		scores.passedLevel(3, 300, 400, 2);
		// Level 9 lies past the six-entry list and must change nothing.
		scores.passedLevel(9, 10, 10, 1);
		levels.updateLevelsFromDatabase();
		// Level 3 passed opens everything up to level 4 (index 3), even though level 2 has no
		// score.
		assertArrayEquals(new boolean[] {true, true, true, true, false, false}, open(levels));
		assertEquals(400, levels.getLevel(2).getBestScore());
		assertEquals(2, levels.getLevel(2).getStarCount());

		// The longest chain and combo keep their maxima, also when saved and read again.
		Preference.setLongestChain(12);
		Preference.setLongestChain(5);
		Preference.setLongestCombo(4);
		Preference.setLongestCombo(2);
		// Saving and then initialising again makes the maxima come back from storage, not from
		// memory.
		Preference.savePreferences(0);
		Preference.initPreferences(mApp, "MarbleBlast");
		assertArrayEquals(new int[] {12, 4}, new int[] {Preference.getLongestChain(), Preference.getLongestCombo()});
	}

	@Test
	public void pathPositionsAndWeightedPicks() {
		final PointPath path = new PointPath();
		// Points at x = 0, 10 and 20, all with y = 0, so one index unit is a 10-unit segment.
		for (int i = 0; i < 3; i++) path.addPoint(new PointPath.Point(i * 10, 0));
		// From index 0, 5 units forward is halfway along the first segment: index 0.5, x = 5.
		position(path.getNextPos(0, 5), 0.5f, 5, false);
		// From x = 5, 12 units forward reaches x = 17, which is 0.7 of the second segment, so
		// index 1.7.
		position(path.getNextPos(0.5f, 12), 1.7f, 17, false);
		// A negative distance moves back: 17 - 12 = 5, so index 0.5.
		position(path.getNextPos(1.7f, -12), 0.5f, 5, false);
		// Past the end a marble is dead and goes on one unit per index; it can come back.
		position(path.getNextPos(1.5f, 10), 7, 25, true);
		// One more unit gives index 8 and x = 26, still dead.
		position(path.getNextPos(7, 1), 8, 26, true);
		// Six units back from x = 26 gives x = 20 - 1 = 19, back on the path at index 1.9 and
		// alive again.
		position(path.getNextPos(7, -6), 1.9f, 19, false);
		// Before the start it goes on backwards along the start's heading.
		position(path.getNextPos(0.5f, -10), -5, -5, false);

		// Weighted picks: weight 0 is never picked, the others in proportion.
		final MarbleMap map = new MarbleMap();
		// Colours 1 and 3 have weights 1 and 3, so colour 1 should come up about 1 time in 4.
		final int[] colors = {0, 3, 0, 1, 0};
		for (int i = 0; i < colors.length; i++) map.setColorProbability(i, colors[i]);
		// Items 2 and 7 have weight 5 each and every other item has weight 0, so they should split
		// about evenly.
		for (int i = 0; i < 8; i++) map.setItemProbability(i, i == 2 || i == 7 ? 5 : 0);
		// With 100 every combo draw yields an item, and with 0 every destroy draw returns -1, as
		// the loop asserts.
		map.setItemOnCombo(100);
		map.setItemOnDestroy(0);
		int green = 0, shuffle = 0;
		for (int i = 0; i < 400; i++) {
			final int color = map.generateColor();
			assertTrue(color == 1 || color == 3);
			if (color == 1) green++;
			final int item = map.generateItemOnCombo();
			assertTrue(item == 2 || item == 7);
			if (item == 2) shuffle++;
			assertEquals(-1, map.generateItemOnDestroy());
		}
		// Wide bounds around the expected 100 of 400 keep random runs from failing by chance.
		assertTrue("3:1 gave " + green + " of 400", green > 240 && green < 360);
		// Expected about 200 of 400 when the weights are equal.
		assertTrue("1:1 gave " + shuffle + " of 400", shuffle > 140 && shuffle < 260);
	}

	private static void position(final PointPath.Position pPos, final float pIndex, final float pX, final boolean pDead) {
		// The test path lies on y = 0, so y must stay 0 both before the start and past the end.
		assertArrayEquals(new float[] {pIndex, pX, 0}, new float[] {pPos.pos, pPos.x, pPos.y}, 1e-3f);
		assertEquals(pDead, pPos.isDead());
	}

	private static boolean[] open(final Levels pLevels) {
		// One flag per level, in list order.
		final boolean[] open = new boolean[pLevels.getLevelCount()];
		for (int i = 0; i < open.length; i++) open[i] = pLevels.getLevel(i).isLevelOpen();
		return open;
	}

	/** A gzip'd map with the properties pNameValues (name, value, name, value...). */
	private static byte[] map(final String... pNameValues) throws IOException {
		final StringBuilder xml = new StringBuilder("<map><properties>");
		for (int i = 0; i < pNameValues.length; i += 2) {
			xml.append("<property name=\"").append(pNameValues[i]).append("\" value=\"").append(pNameValues[i + 1]).append("\"/>");
		}
		// The property list is closed and the whole document is gzipped, matching the map files
		// this loader reads.
		return gzip(xml.append("</properties></map>").toString());
	}

	private static byte[] gzip(final String pText) throws IOException {
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
			// Encoded as UTF-8 before compressing.
			gzip.write(pText.getBytes("UTF-8"));
		}
		return out.toByteArray();
	}

	/** A context whose assets are pFiles, packed into a zip read as an APK. */
	private Context assets(final Map<String, byte[]> pFiles) throws IOException {
		// Kept in mZip so that deleteZip can remove it.
		mZip = File.createTempFile("assets", ".zip");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(mZip))) {
			for (final Map.Entry<String, byte[]> file : pFiles.entrySet()) {
				// Entries go under the zip's assets/ folder, which is where an AssetManager built
				// from an APK looks for asset paths.
				out.putNextEntry(new ZipEntry("assets/" + file.getKey()));
				out.write(file.getValue());
			}
		}
		// The AssetManager holds only this zip, so none of the app's own assets can be found
		// through it.
		final AssetManager assets = new AssetManager.Builder().addApkAssets(ApkAssets.loadFromPath(mZip.getPath())).build();
		// Only getAssets is overridden; every other call goes to the running activity.
		return new ContextWrapper(mApp) {
			@Override
			public AssetManager getAssets() {
				return assets;
			}
		};
	}

	private static void set(final Object pOwner, final String pName, final Object pValue) throws ReflectiveOperationException {
		// getDeclaredField looks only at the object's own class, unlike GameDriver.field, which
		// also searches superclasses.
		final Field f = pOwner.getClass().getDeclaredField(pName);
		f.setAccessible(true);
		f.set(pOwner, pValue);
	}
}
