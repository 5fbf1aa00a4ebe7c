/*
 * Holds the ordered level list. loadFromAsset fills it from an XML asset, with every level locked
 * and scoreless. updateLevelsFromDatabase must run afterwards: it copies the stored stars and
 * scores onto the matching levels by 1-based level number, then opens every level up to one past
 * the highest scored level.
 */
package com.valberia.marbleblast.levels;

import android.content.Context;

import com.valberia.appext.gamescore.ScoreValue;
import com.valberia.marbleblast.GameApp;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.anddev.andengine.level.LevelLoader;
import org.anddev.andengine.util.Debug;
import org.xml.sax.Attributes;

public class Levels {
    private static final int LEVEL_CAPACITY_DEFAULT = 50;

    /** The constant flag: scene element. */
    private static final String TAG_SCENE = "scene";
    /** The constant flag: level element. */
    private static final String TAG_LEVEL = "level";

    /** The constant flag: path of level file. */
    private static final String TAG_LEVEL_FILE = "file";
    /** The constant flag: coin count. */
    private static final String TAG_LEVEL_COIN = "coin";
    /** The constant flag: OPID of the level. */
    private static final String TAG_LEVEL_OPID = "opid";

    /**
     * The list index is the level number minus one, matching the 1-based level field of stored
     * scores.
     */
    private final List<Level> mLevels = new ArrayList<Level>(LEVEL_CAPACITY_DEFAULT);

    /**
     * Stays -1 until updateLevelsFromDatabase runs. After that it is 0 when no in-range scores
     * exist.
     */
    private int mMaxPassedLevelID = -1;

    public final int getLevelCount() {
        return mLevels.size();
    }

    /**
     * The index is 0-based. ArrayList throws IndexOutOfBoundsException when it is outside 0 to
     * getLevelCount() - 1.
     */
    public final Level getLevel(final int pLevel) {
        return mLevels.get(pLevel);
    }

    public final int getMaxLevelID() {
        return mMaxPassedLevelID;
    }

    public void loadFromAsset(final Context pContext, final String pAssetPath) {
        // Clearing first makes a second load replace the list instead of appending to it.
        mLevels.clear();

        final LevelLoader levelLoader = new LevelLoader();
        // The scene root element needs a registered loader, but its attributes carry nothing to
        // keep.
        levelLoader.registerEntityLoader(TAG_SCENE, new LevelLoader.IEntityLoader() {
            @Override
            public void onLoadEntity(final String pEntityName, final Attributes pAtts) {
                // Ignore attribute.
            }
        });
        levelLoader.registerEntityLoader(TAG_LEVEL, new LevelLoader.IEntityLoader() {
            @Override
            public void onLoadEntity(final String pEntityName, final Attributes pAttributes) {
                final String filePath = pAttributes.getValue("", TAG_LEVEL_FILE);
                // The coin attribute must be a decimal integer, or Integer.parseInt throws
                // NumberFormatException out of the loader.
                final int coinCount = Integer.parseInt(pAttributes.getValue("", TAG_LEVEL_COIN));
                final String opID = pAttributes.getValue("", TAG_LEVEL_OPID);
                // Paths are stored relative to the levels asset folder. Status and scores are
                // placeholders until updateLevelsFromDatabase.
                final Level level = new Level("levels/" + filePath, Level.LEVEL_STATUS_LOCK,
                        coinCount, opID, 0, 0, 0);
                mLevels.add(level);
            }
        });

        // An IOException is only logged, so callers get no error and should check getLevelCount.
        try {
            levelLoader.loadLevelFromAsset(pContext, pAssetPath);
        } catch (final IOException e) {
            Debug.e(e);
        }
    }

    public void updateLevelsFromDatabase() {
        // Resetting to 0 lets the open-level loop below still open the first level when no scores
        // exist.
        mMaxPassedLevelID = 0;
        // Read score from local database and update each Level.
        final List<ScoreValue> scoreValues = GameApp.instance.getLocalScoreHelper()
                .loadLocalScores();
        for (int i = 0; i < scoreValues.size(); i++) {
            final ScoreValue scoreValue = scoreValues.get(i);
            // For example, a stored level of 3 maps to index 2. Levels beyond the loaded list are
            // skipped.
            final int levelIndex = scoreValue.level - 1;
            if (levelIndex < mLevels.size()) {
                final Level level = mLevels.get(levelIndex);
                level.setStarCount(scoreValue.stars);
                level.setBestScore(scoreValue.bestscore);
                level.setLastScore(scoreValue.lastscore);

                // Tracks the highest 1-based level number that has a stored score.
                if (scoreValue.level > mMaxPassedLevelID) {
                    mMaxPassedLevelID = scoreValue.level;
                }
            }
        }

        // Update level status.
        for (int i = 0; i < mLevels.size(); i++) {
            final Level level = mLevels.get(i);
            // For example, scores for levels 1 and 2 give max 2, so indices 0 to 2 open. That
            // unlocks level 3 while the rest stay locked.
            if (i < (mMaxPassedLevelID + 1)) {
                level.setLevelStatus(Level.LEVEL_STATUS_OPEN);
            } else {
                level.setLevelStatus(Level.LEVEL_STATUS_LOCK);
            }
        }
    }
}
