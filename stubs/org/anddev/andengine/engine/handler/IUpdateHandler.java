/* Stand-in for AndEngine's IUpdateHandler: something the engine updates every step. */
package org.anddev.andengine.engine.handler;

public interface IUpdateHandler {
	public void onUpdate(final float pSecondsElapsed);

	public void reset();
}
