/* Stand-in for AndEngine's IEaseFunction: maps elapsed time to the share done; DEFAULT is linear. */
package org.anddev.andengine.util.modifier.ease;

public interface IEaseFunction {
	public static final IEaseFunction DEFAULT = (pSecondsElapsed, pDuration) -> pSecondsElapsed / pDuration;

	public float getPercentageDone(final float pSecondsElapsed, final float pDuration);
}
