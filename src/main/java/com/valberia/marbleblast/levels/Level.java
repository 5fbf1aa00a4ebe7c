/*
 * Mutable record for one level: asset file path, open or locked status, coin count, OPID, star
 * count, and best and last score. Levels creates each one locked with zero scores from the level
 * list asset, then overwrites status and scores from the local score database. Rank is outside the
 * constructor and changes only through setRank.
 */
package com.valberia.marbleblast.levels;

public class Level {
    /** The level status: open. */
    public static final int LEVEL_STATUS_OPEN = 0;
    /** The level status: locked. */
    public static final int LEVEL_STATUS_LOCK = 1;

    /**
     * Sentinel rank held until setRank is called.
     */
    public static final int RANK_NONE = -1;

    /** The asset path of the level file. */
    private String mFilePath;
    /** The level status. */
    private int mLevelStatus;
    /** The coin count. */
    private int mCoinCount;
    /** The OPID of the level. */
    private String mOPID;

    /**
     * Stars and scores come from the constructor and are later replaced by values from the local
     * score database.
     */
    private int mStarCount;
    private int mBestScore;
    private int mLastScore;

    private int mRank = RANK_NONE;

    /**
     * The rank is not a parameter, so a new level always starts at RANK_NONE.
     */
    public Level(final String pFilePath, final int pLevelStatus, final int pCoinCount,
            final String pOPID, final int pStarCount, final int pBestScore, final int pLastScore) {
        mFilePath = pFilePath;
        mLevelStatus = pLevelStatus;
        mOPID = pOPID;
        mCoinCount = pCoinCount;

        mStarCount = pStarCount;
        mBestScore = pBestScore;
        mLastScore = pLastScore;
    }

    public final String getFilePath() {
        return mFilePath;
    }

    public final String getOPID() {
        return mOPID;
    }

    public final int getLevelStatus() {
        return mLevelStatus;
    }

    /**
     * Only the OPEN value counts as open. setLevelStatus stores any int unchecked, so any other
     * value reads as not open.
     */
    public final boolean isLevelOpen() {
        return mLevelStatus == LEVEL_STATUS_OPEN;
    }

    public final void setLevelStatus(final int pLevelStatus) {
        mLevelStatus = pLevelStatus;
    }

    public final int getCoinCount() {
        return mCoinCount;
    }

    public final void setCoinCount(final int pCoinCount) {
        mCoinCount = pCoinCount;
    }

    public final int getStarCount() {
        return mStarCount;
    }

    public final void setStarCount(final int pStarCount) {
        mStarCount = pStarCount;
    }

    public final int getBestScore() {
        return mBestScore;
    }

    public final void setBestScore(final int pBestScore) {
        mBestScore = pBestScore;
    }

    public final int getLastScore() {
        return mLastScore;
    }

    public final void setLastScore(final int pLastScore) {
        mLastScore = pLastScore;
    }

    public final void setRank(final int pRank) {
        mRank = pRank;
    }

    public final int getRank() {
        return mRank;
    }
}
