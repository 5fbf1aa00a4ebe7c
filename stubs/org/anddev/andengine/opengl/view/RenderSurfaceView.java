/* Stand-in for AndEngine's RenderSurfaceView (no renderer): a plain View that turns MotionEvents into TouchEvents for the engine. */
package org.anddev.andengine.opengl.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.input.touch.TouchEvent;

public class RenderSurfaceView extends View {
	private Engine mEngine;

	public RenderSurfaceView(final Context pContext) {
		super(pContext);
	}

	public RenderSurfaceView(final Context pContext, final AttributeSet pAttrs) {
		super(pContext, pAttrs);
	}

	public void setRenderer(final Engine pEngine) {
		this.mEngine = pEngine;
	}

	/** View pixels become camera units (1:1 while the view has no size yet). */
	@Override
	public boolean onTouchEvent(final MotionEvent pEvent) {
		final Camera camera = this.mEngine.getCamera();
		final float scaleX = this.getWidth() == 0 ? 1 : camera.getWidth() / this.getWidth();
		final float scaleY = this.getHeight() == 0 ? 1 : camera.getHeight() / this.getHeight();
		this.mEngine.onTouchEvent(new TouchEvent(pEvent.getX() * scaleX, pEvent.getY() * scaleY, pEvent.getActionMasked()));
		return true;
	}
}
