package com.valberia.marbleblast.ui;

import com.valberia.appext.partical.BaseParticleEffect;
import com.valberia.appext.ui.ScaledSprite;
import com.valberia.marbleblast.effects.JewelButtonEffect;
import com.valberia.marbleblast.effects.JewelButtonSelectedEffect;
import com.valberia.marbleblast.util.ResConst;
import com.valberia.marbleblast.util.ResLib;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.shape.modifier.DelayModifier;
import org.anddev.andengine.entity.shape.modifier.IShapeModifier;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.util.modifier.IModifier;

/**
 * Button with an idle sparkle and a press sparkle of one colour over its face. Touch down shows
 * the press sparkle and plays the button sound; the action runs 0.3 s later, once per press.
 */
public class JewelButton extends ScaledSprite implements ResConst {

	private static final float ACTION_DELAY = 0.3f;

	private final BaseParticleEffect mSparks;
	private final BaseParticleEffect mSelectedSparks;
	private final boolean mAnimated;
	private final Runnable mAction;
	private boolean mPressed = false;

	public JewelButton(final float pX, final float pY, final TextureRegion pTextureRegion,
			final int pColor, final Runnable pAction) {
		this(pX, pY, pTextureRegion, pColor, true, pAction);
	}

	public JewelButton(final float pX, final float pY, final TextureRegion pTextureRegion,
			final int pColor, final boolean pAnimated, final Runnable pAction) {
		super(pX, pY, pTextureRegion);
		mAnimated = pAnimated;
		mAction = pAction;

		// Both sparkles share one rectangle in the button's unscaled local frame.
		mSparks = new JewelButtonEffect(getWidth() * 0.4f, getHeight() * 0.25f,
				getWidth() * 0.9f, getHeight() * 0.7f, pColor);
		mSelectedSparks = new JewelButtonSelectedEffect(getWidth() * 0.4f, getHeight() * 0.25f,
				getWidth() * 0.9f, getHeight() * 0.7f, pColor);
		mSelectedSparks.switchOff();
	}

	@Override
	public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
			final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
		if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN && !mPressed) {
			// Drops a running fade so the full alpha stays.
			clearShapeModifiers();
			mPressed = true;
			mSelectedSparks.switchOn();
			ResLib.instance.playSound(SOUND_BUTTON_PRESSED);
			setAlpha(1f);
			addShapeModifier(new DelayModifier(ACTION_DELAY, new IShapeModifier.IShapeModifierListener() {
				@Override
				public void onModifierFinished(IModifier<IShape> pModifier, IShape pShape) {
					mPressed = false;
					mSelectedSparks.switchOff();
					mAction.run();
				}
			}));
		}
		return true;
	}

	/**
	 * A press whose delay is cleared away is dropped, so the button takes presses again.
	 */
	@Override
	public void clearShapeModifiers() {
		super.clearShapeModifiers();
		mPressed = false;
		mSelectedSparks.switchOff();
	}

	@Override
	protected void onManagedUpdate(final float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		if (mAnimated) {
			mSparks.onUpdate(pSecondsElapsed);
			mSelectedSparks.onUpdate(pSecondsElapsed);
		}
	}

	@Override
	protected void onManagedDraw(final GL10 pGL, final Camera pCamera) {
		super.onManagedDraw(pGL, pCamera);
		if (mAnimated) {
			pGL.glPushMatrix();
			this.onApplyTransformations(pGL);
			mSparks.onDraw(pGL, pCamera);
			mSelectedSparks.onDraw(pGL, pCamera);
			pGL.glPopMatrix();
		}
	}
}
