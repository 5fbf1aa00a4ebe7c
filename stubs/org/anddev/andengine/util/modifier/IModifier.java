/* Stand-in for AndEngine's IModifier: something that changes an item over time and then finishes. */
package org.anddev.andengine.util.modifier;

public interface IModifier<T> {
	public void onUpdate(final float pSecondsElapsed, final T pItem);

	public boolean isFinished();

	/** Starts over from the beginning. */
	public void reset();

	public static interface IModifierListener<T> {
		public void onModifierFinished(final IModifier<T> pModifier, final T pItem);
	}
}
