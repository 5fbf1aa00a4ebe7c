/* Replacement for the maker's library class com.valberia.appext.update.AppCase: the games of the last catalogue read by
 * GameUpdate (empty until a check succeeds). */
package com.valberia.appext.update;

import java.util.ArrayList;
import java.util.List;

public class AppCase {
	public static final AppCase instance = new AppCase();

	private List<GameItem> mGameItems = new ArrayList<GameItem>();

	public List<GameItem> getGameItems() {
		return mGameItems;
	}

	void setGameItems(final List<GameItem> pGameItems) {
		mGameItems = pGameItems;
	}
}
