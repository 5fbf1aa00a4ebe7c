/* Stand-in for the OpenFeint SDK's Leaderboard (no server): scores kept per leaderboard id for the run; only the local player exists. Callbacks run on the calling thread. */
package com.openfeint.api.resource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.util.Log;

public class Leaderboard {
	/** Submitted scores per leaderboard id, in order. */
	public static final Map<String, List<Long>> sScores = new HashMap<String, List<Long>>();

	public interface SubmitScoreCB {
		void onSuccess(boolean pNewHighScore);
	}

	public interface GetUserScoreCB {
		/** pRank is 1 and pBestScore the best submitted when the player has a score here, else both 0. */
		void onSuccess(long pBestScore, int pRank);
	}

	private final String mResourceID;

	public Leaderboard(final String pResourceID) {
		mResourceID = pResourceID;
	}

	public void submitScore(final long pScore, final SubmitScoreCB pCB) {
		final long best = getBestScore();
		List<Long> scores = sScores.get(mResourceID);
		if (scores == null) {
			scores = new ArrayList<Long>();
			sScores.put(mResourceID, scores);
		}
		final boolean isNewHigh = scores.isEmpty() || pScore > best;
		scores.add(pScore);
		Log.i("OpenFeint", "Leaderboard.submitScore " + mResourceID + " " + pScore);
		if (pCB != null) {
			pCB.onSuccess(isNewHigh);
		}
	}

	public void getUserScore(final GetUserScoreCB pCB) {
		final List<Long> scores = sScores.get(mResourceID);
		pCB.onSuccess(getBestScore(), scores == null ? 0 : 1);
	}

	private long getBestScore() {
		long best = 0;
		final List<Long> scores = sScores.get(mResourceID);
		if (scores != null) {
			for (final long score : scores) {
				best = Math.max(best, score);
			}
		}
		return best;
	}
}
