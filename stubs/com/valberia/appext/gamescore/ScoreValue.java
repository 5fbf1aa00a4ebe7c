/* Replacement for the maker's library class com.valberia.appext.gamescore.ScoreValue: one saved level result. */
package com.valberia.appext.gamescore;

public class ScoreValue {
	public int level;
	public int lastscore;
	public int bestscore;
	public int stars;

	public ScoreValue(final int pLevel, final int pLastScore, final int pBestScore, final int pStars) {
		level = pLevel;
		lastscore = pLastScore;
		bestscore = pBestScore;
		stars = pStars;
	}
}
