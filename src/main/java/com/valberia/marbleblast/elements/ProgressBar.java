/*
 * Shows a progress fraction by cropping the shared progress texture region and the sprite to that
 * share of the full width. setProgressPercent only stores the value, and the next update applies
 * it if it differs enough from the last applied value.
 */
package com.valberia.marbleblast.elements;

import com.valberia.marbleblast.util.ResConst;
import com.valberia.marbleblast.util.TexLib;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class ProgressBar extends Sprite implements ResConst {

	/**
	 * Smallest change that triggers a resize. For a 480-wide bar this is about one pixel (480 ×
	 * 0.00208 ≈ 1).
	 */
	private static final float PROGRESS_MIN_DIFF = 0.00208f;
	private float mPercent = 0.0f;
	private float mLastPercent = 0.0f;
	
	/**
	 * Full width of the shared region, captured by the first bar before any crop; later crops of
	 * the region and later bars leave it unchanged.
	 */
	private static int sProgressBarWidth = 0;
	private final int mProgressBarWidth;
	
	public ProgressBar() {
		super(0, 0, TexLib.instance
				.getTextureRegin(TEX_LEVEL_PROGRESS),
				TexLib.instance.getVertexBuffer(TexLib.instance
						.getTextureRegin(TEX_LEVEL_PROGRESS).getWidth(),
						TexLib.instance.getTextureRegin(TEX_LEVEL_PROGRESS)
								.getHeight()));
		this.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		if (sProgressBarWidth == 0)
			sProgressBarWidth = TexLib.instance.getTextureRegin(TEX_LEVEL_PROGRESS)
					.getWidth();
		mProgressBarWidth = sProgressBarWidth;
	}
	
	/**
	 * The value is multiplied by the full width without clamping, so 0.5 shows half the bar.
	 */
	public final void setProgressPercent(float per) {
		mPercent = per;
	}
	
	public final void reset() {
		mPercent = 0f;
		mLastPercent = 0f;
		// TEX_LEVEL_PROGRESS is shared through TexLib and cropped in place, so every user sees this
		// width.
		TexLib.instance.getTextureRegin(TEX_LEVEL_PROGRESS).setWidth(0);
		// After a reset the bar stays empty until a later value differs from 0 by more than the
		// threshold.
		this.setWidth(0f);
	}

	@Override
	protected void onManagedDraw(GL10 pGL, Camera pCamera) {
		super.onManagedDraw(pGL, pCamera);
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		onUpdateProgressBar();
	}
	
	private void onUpdateProgressBar() {
		TextureRegion texProgressBar = TexLib.instance
				.getTextureRegin(TEX_LEVEL_PROGRESS);
		// Smaller changes are skipped, and mLastPercent keeps the last applied value, so slow
		// drifts still apply once they add up past the threshold.
		if(Math.abs(mPercent - mLastPercent) > PROGRESS_MIN_DIFF) {
			mLastPercent = mPercent;
			// Width is truncated to whole pixels. For example, a full width of 300 and a value of
			// 0.5 give 150.
			int w = (int)((float)mProgressBarWidth * mLastPercent);
			texProgressBar.setWidth(w);
			setWidth(w);
		}
	}
}
