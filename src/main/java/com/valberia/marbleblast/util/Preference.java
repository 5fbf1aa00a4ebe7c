/*
 * Keeps lifetime play statistics in static fields. initPreferences loads them once from private
 * shared preferences, and the save methods write them back. The getters and in-memory updaters
 * work only on the static copies, and nothing reaches storage until a save method commits.
 * initPreferences has to run first, since every save method calls edit on the stored preferences
 * object.
 */
package com.valberia.marbleblast.util;

import android.content.Context;
import android.content.SharedPreferences;

public class Preference {
	private static final String PREFERENCE_TOTAL_RUNNING_TIME = "TotalRunningTime";
	private static final String PREFERENCE_LONGEST_CHAIN = "LongestChain";
	private static final String PREFERENCE_LONGEST_COMBO = "LongestCombo";
	private static final String PREFERENCE_ORBS_POPPED = "OrbsPopped";
	private static final String PREFERENCE_MATCHES_MADE = "MatchesMade";

	/**
	 * In-memory copies of the stored counters. They stay at zero until initPreferences loads them.
	 */
	private static int mTotalRunningTime = 0;
	private static int mLongestChain = 0;
	private static int mLongestCombo = 0;
	private static int mOrbsPopped = 0;
	private static int mMatchesMade = 0;
	private static SharedPreferences mPreferences = null;

	public static void initPreferences(Context pContext, String pKey) {
		mPreferences = pContext.getSharedPreferences(pKey, Context.MODE_PRIVATE);
		if (null != mPreferences) {
			// Each key missing from storage reads as 0.
			mTotalRunningTime = mPreferences.getInt(PREFERENCE_TOTAL_RUNNING_TIME, 0);
			mLongestChain = mPreferences.getInt(PREFERENCE_LONGEST_CHAIN, 0);
			mLongestCombo = mPreferences.getInt(PREFERENCE_LONGEST_COMBO, 0);
			mOrbsPopped = mPreferences.getInt(PREFERENCE_ORBS_POPPED, 0);
			mMatchesMade = mPreferences.getInt(PREFERENCE_MATCHES_MADE, 0);
		}
	}

	public static int getTotalRunningTime() {
		return mTotalRunningTime;
	}

	public static int getLongestChain() {
		return mLongestChain;
	}

	/**
	 * Keeps the larger of the new and recorded lengths, so a shorter chain never lowers the
	 * record. For example, 5 then 3 leaves 5. setLongestCombo follows the same rule.
	 */
	public static void setLongestChain(int chainLength) {
		mLongestChain = Math.max(chainLength, mLongestChain);
	}

	public static int getLongestCombo() {
		return mLongestCombo;
	}

	public static void setLongestCombo(int comboCount) {
		mLongestCombo = Math.max(comboCount, mLongestCombo);
	}

	public static void addOrbsPopped() {
		++mOrbsPopped;
	}

	public static int getOrbsPopped() {
		return mOrbsPopped;
	}

	public static void addMatchesMade() {
		++mMatchesMade;
	}

	public static int getMatchesMade() {
		return mMatchesMade;
	}

	/**
	 * Converts nanoseconds to whole seconds by truncation and stores the loaded total plus that,
	 * so 2.9e9 ns adds 2. mTotalRunningTime itself is not changed, so each call adds to the value
	 * read at start-up rather than to the last save. A zero or negative duration writes nothing.
	 */
	public static void saveTotalRunningTime(long nanosecondsRunningTime) {
		if (nanosecondsRunningTime > 0) {
			float pSecondsElapsed = nanosecondsRunningTime / 1000000000.0f;
			SharedPreferences.Editor editor = mPreferences.edit();
			editor.putInt(PREFERENCE_TOTAL_RUNNING_TIME,
					mTotalRunningTime + (int) pSecondsElapsed);
			editor.commit();
		}
	}

	public static void saveLongestChain() {
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putInt(PREFERENCE_LONGEST_CHAIN, mLongestChain);
		editor.commit();
	}

	public static void saveLongestCombo() {
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putInt(PREFERENCE_LONGEST_COMBO, mLongestCombo);
		editor.commit();
	}

	public static void saveOrbsPopped() {
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putInt(PREFERENCE_ORBS_POPPED, mOrbsPopped);
		editor.commit();
	}

	public static void saveMatchesMade() {
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putInt(PREFERENCE_MATCHES_MADE, mMatchesMade);
		editor.commit();
	}

	/**
	 * Writes all five statistics in one commit. The running time is included only for a positive
	 * duration, with the same truncation and start-up base as saveTotalRunningTime.
	 */
	public static void savePreferences(long nanosecondsRunningTime) {
		SharedPreferences.Editor editor = mPreferences.edit();
		if (nanosecondsRunningTime > 0) {
			float pSecondsElapsed = nanosecondsRunningTime / 1000000000.0f;
			editor.putInt(PREFERENCE_TOTAL_RUNNING_TIME,
					mTotalRunningTime + (int) pSecondsElapsed);
		}
		editor.putInt(PREFERENCE_LONGEST_CHAIN, mLongestChain);
		editor.putInt(PREFERENCE_LONGEST_COMBO, mLongestCombo);
		editor.putInt(PREFERENCE_ORBS_POPPED, mOrbsPopped);
		editor.putInt(PREFERENCE_MATCHES_MADE, mMatchesMade);
		editor.commit();
	}
}
