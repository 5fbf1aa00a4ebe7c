/* Stand-in for AndEngine's IEntity: something a layer draws and updates. */
package org.anddev.andengine.entity;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.camera.Camera;

public interface IEntity {
	public void onDraw(final GL10 pGL, final Camera pCamera);

	public void onUpdate(final float pSecondsElapsed);

	public boolean isVisible();

	public void setVisible(final boolean pVisible);
}
