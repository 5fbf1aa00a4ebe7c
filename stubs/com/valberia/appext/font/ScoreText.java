/* Replacement for the maker's library class com.valberia.appext.font.ScoreText: a TexText showing prefix + number.
 * setScore shows the number at once; addScore raises the score and the shown number counts up to it over
 * pCountUpSeconds (default 1 s); setText shows any text until the shown number next changes. */
package com.valberia.appext.font;

public class ScoreText extends TexText {
	private final String mPrefix;
	private final float mCountUpSeconds;

	private int mScore = 0;
	private int mScoreShown = 0;
	/** Count-up speed in points per second, and the fraction of a point not shown yet. */
	private float mCountUpRate = 0;
	private float mCountUpRest = 0;

	public ScoreText(final TexFont pFont) {
		this(pFont, "");
	}

	public ScoreText(final TexFont pFont, final String pPrefix) {
		this(pFont, pPrefix, 1f);
	}

	public ScoreText(final TexFont pFont, final String pPrefix, final float pCountUpSeconds) {
		super(pFont, pPrefix + 0);
		mPrefix = pPrefix;
		mCountUpSeconds = pCountUpSeconds;
	}

	public int getScore() {
		return mScore;
	}

	public int getScoreShown() {
		return mScoreShown;
	}

	public void setScore(final int pScore) {
		mScore = pScore;
		mScoreShown = pScore;
		mCountUpRest = 0;
		setText(mPrefix + pScore);
	}

	public void addScore(final int pDelta) {
		mScore += pDelta;
		if (mScore < mScoreShown) {
			setScore(mScore);
		} else {
			mCountUpRate = Math.max(1f, (mScore - mScoreShown) / mCountUpSeconds);
		}
	}

	@Override
	protected void onManagedUpdate(final float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);

		if (mScoreShown < mScore) {
			mCountUpRest += mCountUpRate * pSecondsElapsed;
			final int step = (int) mCountUpRest;
			if (step > 0) {
				mCountUpRest -= step;
				mScoreShown = Math.min(mScore, mScoreShown + step);
				if (mScoreShown == mScore) {
					mCountUpRest = 0;
				}
				setText(mPrefix + mScoreShown);
			}
		}
	}
}
