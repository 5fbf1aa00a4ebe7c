/* Stand-in for AndEngine's IBackground: drawn under a scene's layers. */
package org.anddev.andengine.entity.scene.background;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.camera.Camera;

public interface IBackground {
	public void onDraw(final GL10 pGL, final Camera pCamera);
}
