/* Replacement for the maker's library class com.valberia.appext.coin.CoinBox: the player's coins and whether the game was
 * rated and shared, kept across runs in SharedPreferences. No ad-free purchase exists, so ads always show. */
package com.valberia.appext.coin;

import android.content.Context;
import android.content.SharedPreferences;

public class CoinBox {
	private static final String PREFERENCES_NAME = "coinbox";
	private static final String KEY_COINS = "coins";
	private static final String KEY_RATED = "rated";
	private static final String KEY_SHARED = "shared";

	private final SharedPreferences mPreferences;

	public CoinBox(final Context pContext) {
		mPreferences = pContext.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	public int getCoinCount() {
		return mPreferences.getInt(KEY_COINS, 0);
	}

	/** Adds pDelta coins (negative to pay). */
	public void addCoin(final int pDelta) {
		mPreferences.edit().putInt(KEY_COINS, getCoinCount() + pDelta).commit();
	}

	public boolean isRated() {
		return mPreferences.getBoolean(KEY_RATED, false);
	}

	public void setRated() {
		mPreferences.edit().putBoolean(KEY_RATED, true).commit();
	}

	public boolean isShared() {
		return mPreferences.getBoolean(KEY_SHARED, false);
	}

	public void setShared() {
		mPreferences.edit().putBoolean(KEY_SHARED, true).commit();
	}

	public boolean isShowAD() {
		return true;
	}
}
