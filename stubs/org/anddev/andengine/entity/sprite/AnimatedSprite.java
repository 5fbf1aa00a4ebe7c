/* Stand-in for AndEngine's AnimatedSprite: steps through all tiles at a fixed frame time, looping or once (then stays on the last tile). */
package org.anddev.andengine.entity.sprite;

import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.opengl.vertex.RectangleVertexBuffer;

public class AnimatedSprite extends TiledSprite {
	private boolean mAnimationRunning;
	private boolean mLoop;
	private float mFrameDuration;
	private float mAnimationProgress;

	public AnimatedSprite(final float pX, final float pY, final TiledTextureRegion pTiledTextureRegion, final RectangleVertexBuffer pVertexBuffer) {
		super(pX, pY, pTiledTextureRegion, pVertexBuffer);
	}

	public void animate(final long pFrameDurationEach) {
		this.animate(pFrameDurationEach, true);
	}

	public void animate(final long pFrameDurationEach, final boolean pLoop) {
		this.mFrameDuration = pFrameDurationEach / 1000f;
		this.mLoop = pLoop;
		this.mAnimationProgress = 0;
		this.mAnimationRunning = true;
		this.setCurrentTileIndex(0);
	}

	@Override
	protected void onManagedUpdate(final float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		if (this.mAnimationRunning) {
			this.mAnimationProgress += pSecondsElapsed;
			final int tileCount = this.getTextureRegion().getTileCount();
			int frame = (int) (this.mAnimationProgress / this.mFrameDuration);
			if (this.mLoop) {
				this.mAnimationProgress %= this.mFrameDuration * tileCount;
				frame %= tileCount;
			} else if (frame >= tileCount) {
				frame = tileCount - 1;
				this.mAnimationRunning = false;
			}
			this.setCurrentTileIndex(frame);
		}
	}
}
