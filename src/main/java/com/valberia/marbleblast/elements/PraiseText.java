/*
 * A praise sprite that pops in, rises five scaled heights and fades out over 2.5 s. A second
 * sprite built from the same region acts as a shadow that bursts larger and fades within 0.8 s.
 * The shadow is not a scene child; the overrides here draw and update it, and init restarts both
 * animations so one instance can be reused.
 */
package com.valberia.marbleblast.elements;

import com.valberia.marbleblast.util.ResConst;
import com.valberia.marbleblast.util.TexLib;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.shape.modifier.AlphaModifier;
import org.anddev.andengine.entity.shape.modifier.DelayModifier;
import org.anddev.andengine.entity.shape.modifier.FadeOutModifier;
import org.anddev.andengine.entity.shape.modifier.MoveYModifier;
import org.anddev.andengine.entity.shape.modifier.ParallelShapeModifier;
import org.anddev.andengine.entity.shape.modifier.ScaleAtModifier;
import org.anddev.andengine.entity.shape.modifier.SequenceShapeModifier;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.util.modifier.ease.IEaseFunction;

public class PraiseText extends Sprite implements ResConst {
	public static final float ANIMATION_TIME_TOTAL = 2.5f;

	private static final float ANIMATION_TIME_SHADOW_SCALE = 0.80f;
	private static final float ANIMATION_TIME_SHADOW_FADEOUT = 0.8f;

	private static final float ANIMATION_TIME_SCORE_SCALE = 0.36f;
	private static final float ANIMATION_TIME_SCORE_FADEOUT = 1.5f;

	/**
	 * Moves with the text but is driven only through this sprite's draw and update overrides.
	 */
	private final Sprite mShadow;

	public PraiseText(float pX, float pY, TextureRegion pTextureRegion) {
		super(pX, pY, pTextureRegion, TexLib.instance.getVertexBuffer(
				pTextureRegion.getWidth(), pTextureRegion.getHeight()));
		mShadow = new Sprite(pX, pY, pTextureRegion,
				TexLib.instance.getVertexBuffer(pTextureRegion.getWidth(),
						pTextureRegion.getHeight()));

		this.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		mShadow.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
	}
	@Override
	protected void onManagedDraw(GL10 pGL, Camera pCamera){
		// The shadow is drawn first so the text appears on top of it.
		mShadow.onDraw(pGL, pCamera);
		super.onManagedDraw(pGL, pCamera);
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		// Without this call the shadow's modifiers would never advance.
		mShadow.onUpdate(pSecondsElapsed);
	}

	public void init(float x, float y, float scale) {
		this.setScale(scale);
		// Clearing modifiers first keeps a repeated init from stacking a second set of animations
		// on the old ones.
		this.clearShapeModifiers();
		this.setAlpha(1f);
		this.setPosition(x, y);

		// Target y is five scaled heights above the start. For example, height 40 at scale 1 gives
		// y - 200.
		float y1 = y - this.getHeightScaled() * 5;
		// The move lasts 2.5 s, and the fade starts at 1.0 s and lasts 1.5 s. The scale goes from
		// 0.2 to 1.5 times scale in 0.36 s, then back to 1 by 0.72 s, pivoting on the centre of
		// the unscaled size.
		this.addShapeModifier(new ParallelShapeModifier(new MoveYModifier(
				ANIMATION_TIME_TOTAL, this.getY(), y1),
				new SequenceShapeModifier(new DelayModifier(
						ANIMATION_TIME_TOTAL - ANIMATION_TIME_SCORE_FADEOUT),
						new FadeOutModifier(ANIMATION_TIME_SCORE_FADEOUT)),
				new SequenceShapeModifier(new ScaleAtModifier(
						ANIMATION_TIME_SCORE_SCALE, 0.2f * scale, 1.5f * scale,
						this.getWidth() / 2, this.getHeight() / 2),
						new ScaleAtModifier(ANIMATION_TIME_SCORE_SCALE,
								1.5f * scale, 1f * scale,
								this.getWidth() / 2, this.getHeight() / 2))));

		mShadow.clearShapeModifiers();
		// The shadow starts at 0.6 alpha and reaches 0 at 0.8 s while growing to 5 times scale. It
		// keeps rising until 2.5 s, but it is invisible by then.
		mShadow.setAlpha(0.6f);
		mShadow.setPosition(x, y);
		mShadow.setScale(scale);
		mShadow.addShapeModifier(new ParallelShapeModifier(new MoveYModifier(
				ANIMATION_TIME_TOTAL, mShadow.getY(), y1),
				new ScaleAtModifier(ANIMATION_TIME_SHADOW_SCALE, 0.2f * scale,
						5f * scale, this.getWidth() / 2, this.getHeight() / 2),
				new AlphaModifier(ANIMATION_TIME_SHADOW_FADEOUT, 0.6f, 0f,
						IEaseFunction.DEFAULT)));
	}
}
