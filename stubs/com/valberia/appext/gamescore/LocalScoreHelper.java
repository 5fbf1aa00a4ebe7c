/* Replacement for the maker's library class com.valberia.appext.gamescore.LocalScoreHelper: per-level last score, best
 * score and stars in a local SQLite database (one row per passed level). */
package com.valberia.appext.gamescore;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class LocalScoreHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "scores.db";
	private static final int DATABASE_VERSION = 1;
	private static final String TABLE = "scores";
	private static final String[] COLUMNS = { "level", "lastscore", "bestscore", "stars" };

	public LocalScoreHelper(final Context pContext) {
		super(pContext, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(final SQLiteDatabase pDatabase) {
		pDatabase.execSQL("CREATE TABLE " + TABLE + " (level INTEGER PRIMARY KEY, lastscore INTEGER, bestscore INTEGER, stars INTEGER)");
	}

	@Override
	public void onUpgrade(final SQLiteDatabase pDatabase, final int pOldVersion, final int pNewVersion) {
	}

	/** The saved result of the level, null if it was never passed. */
	public ScoreValue getLevelScore(final int pLevel) {
		final Cursor cursor = getReadableDatabase().query(TABLE, COLUMNS, "level = ?",
				new String[] { String.valueOf(pLevel) }, null, null, null);
		try {
			return cursor.moveToFirst() ? read(cursor) : null;
		} finally {
			cursor.close();
		}
	}

	/** Saves the first pass of a level. */
	public void passedLevel(final int pLevel, final int pLastScore, final int pBestScore, final int pStars) {
		final ContentValues values = values(pLastScore, pBestScore, pStars);
		values.put("level", pLevel);
		getWritableDatabase().insert(TABLE, null, values);
	}

	/** Saves a later pass of a level. */
	public void updateLevel(final int pLevel, final int pLastScore, final int pBestScore, final int pStars) {
		getWritableDatabase().update(TABLE, values(pLastScore, pBestScore, pStars), "level = ?",
				new String[] { String.valueOf(pLevel) });
	}

	/** All saved results, by level. */
	public List<ScoreValue> loadLocalScores() {
		final List<ScoreValue> scores = new ArrayList<ScoreValue>();
		final Cursor cursor = getReadableDatabase().query(TABLE, COLUMNS, null, null, null, null, "level");
		try {
			while (cursor.moveToNext()) {
				scores.add(read(cursor));
			}
		} finally {
			cursor.close();
		}
		return scores;
	}

	private static ContentValues values(final int pLastScore, final int pBestScore, final int pStars) {
		final ContentValues values = new ContentValues();
		values.put("lastscore", pLastScore);
		values.put("bestscore", pBestScore);
		values.put("stars", pStars);
		return values;
	}

	private static ScoreValue read(final Cursor pCursor) {
		return new ScoreValue(pCursor.getInt(0), pCursor.getInt(1), pCursor.getInt(2), pCursor.getInt(3));
	}
}
