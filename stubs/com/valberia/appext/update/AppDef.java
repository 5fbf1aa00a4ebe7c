/* Replacement for the maker's library class com.valberia.appext.update.AppDef: one game of the catalogue, as read from it
 * (see GameUpdate for the catalogue format). */
package com.valberia.appext.update;

public class AppDef {
	public int appID;
	public String name;
	public String packageName;
	/** Launch activity, relative to packageName ("Main" -> packageName + ".Main"). */
	public String activityName;
	/** 0: download apkURL; 1: open marketURL when the market app exists, else download apkURL. */
	public int updateMode;
	public String apkURL;
	public String marketURL;
	/** Weight of the suggestion after a passed level; 0 or less: never suggested. */
	public int gameSuggestion;
}
