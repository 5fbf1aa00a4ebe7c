/*
 * Tiled-sprite toggle: a touch down plays the button sound, lights the press sparkle of the
 * current status and, after a delay, runs the action, which is what calls setButtonStatus. Each
 * status owns an idle and a press sparkle, updated and drawn in the button's frame only when
 * animated.
 */
package com.valberia.marbleblast.ui;

import com.valberia.appext.partical.BaseParticleEffect;
import com.valberia.appext.ui.ScaledTiledSprite;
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
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.util.modifier.IModifier;

/**
 * Two-state button: the status is the tile shown (0 = on, 1 = off) and picks the sparkle colour
 * (color0 for 0, color1 for 1). A press never changes the status; the action sets it.
 */
public class JewelCheckButton extends ScaledTiledSprite implements ResConst {

	/**
	 * Seconds from touch down to the action, counted by a DelayModifier on this sprite.
	 */
	private static final float ACTION_DELAY = 0.3f;

	/**
	 * Indexed by status: entry 0 goes with tile 0, entry 1 with tile 1.
	 */
	private final BaseParticleEffect[] mSparks = new BaseParticleEffect[2];
	private final BaseParticleEffect[] mSelectedSparks = new BaseParticleEffect[2];
	private final boolean mAnimated;
	private final Runnable mAction;
	private int mStatus = 0;
	/**
	 * True from a touch down until its delay finishes or is cleared; further downs are ignored
	 * meanwhile.
	 */
	private boolean mPressed = false;

	public JewelCheckButton(final float pX, final float pY, final TiledTextureRegion pTiledTextureRegion,
			final int pColor0, final int pColor1, final boolean pAnimated, final Runnable pAction) {
		super(pX, pY, pTiledTextureRegion);
		mAnimated = pAnimated;
		mAction = pAction;

		final int[] colors = { pColor0, pColor1 };
		for (int i = 0; i < 2; ++i) {
			mSparks[i] = new JewelButtonEffect(getWidth() * 0.4f, getHeight() * 0.25f,
					getWidth() * 0.9f, getHeight() * 0.7f, colors[i]);
			mSelectedSparks[i] = new JewelButtonSelectedEffect(getWidth() * 0.4f, getHeight() * 0.25f,
					getWidth() * 0.9f, getHeight() * 0.7f, colors[i]);
			mSelectedSparks[i].switchOff();
		}
		setButtonStatus(0);
	}

	/**
	 * pStatus must be 0 or 1, since both the tile index and the two-entry arrays use it directly
	 * and 1 - pStatus names the other entry.
	 */
	public final void setButtonStatus(final int pStatus) {
		mStatus = pStatus;
		setCurrentTileIndex(pStatus);
		// Only the idle sparkle of the status shown keeps spawning.
		mSparks[pStatus].switchOn();
		mSparks[1 - pStatus].switchOff();
	}

	@Override
	public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
			final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
		if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN && !mPressed) {
			// Clearing comes first because the override resets mPressed and switches the press
			// sparkles off, which would undo the next two lines.
			clearShapeModifiers();
			mPressed = true;
			mSelectedSparks[mStatus].switchOn();
			ResLib.instance.playSound(SOUND_BUTTON_PRESSED);
			setAlpha(1f);
			addShapeModifier(new DelayModifier(ACTION_DELAY, new IShapeModifier.IShapeModifierListener() {
				@Override
				public void onModifierFinished(IModifier<IShape> pModifier, IShape pShape) {
					mPressed = false;
					// Both go off, not just mStatus, since setButtonStatus may have changed the
					// status during the delay.
					mSelectedSparks[0].switchOff();
					mSelectedSparks[1].switchOff();
					// Runs after mPressed is reset, so the action may change the status and the
					// button already takes a new press.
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
		mSelectedSparks[0].switchOff();
		mSelectedSparks[1].switchOff();
	}

	@Override
	protected void onManagedUpdate(final float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		if (mAnimated) {
			for (int i = 0; i < 2; ++i) {
				mSparks[i].onUpdate(pSecondsElapsed);
				mSelectedSparks[i].onUpdate(pSecondsElapsed);
			}
		}
	}

	@Override
	protected void onManagedDraw(final GL10 pGL, final Camera pCamera) {
		super.onManagedDraw(pGL, pCamera);
		if (mAnimated) {
			// Push and pop keep the button's transform from reaching whatever draws next.
			pGL.glPushMatrix();
			this.onApplyTransformations(pGL);
			for (int i = 0; i < 2; ++i) {
				mSparks[i].onDraw(pGL, pCamera);
				mSelectedSparks[i].onDraw(pGL, pCamera);
			}
			pGL.glPopMatrix();
		}
	}
}
