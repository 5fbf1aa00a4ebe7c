/*
 * Plain holder for the six numbers of one Track1 or Track2 map property, filled field by field by
 * MarbleMap.
 */
package com.valberia.marbleblast.map;

public class TrackDefine
{
	public int listCount;
	public int minMarbleCount;
	public int maxMarbleCount;
	public int firstDelaySeconds;
	public int nextListPathPercent;
	public int nextListDelaySeconds;
}
