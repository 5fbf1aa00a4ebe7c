/*
 * Shows a spinning clock made of three sprites cut from one tiled texture: the face is this
 * sprite, and the minute and hour hands are separate sprites drawn over it in its own coordinate
 * space. Each update advances the hands' rotation loops and copies the face's alpha to them, so
 * fading the clock fades the whole group.
 */
package com.valberia.marbleblast.moregames;

import com.valberia.appext.ui.ScaledTiledSprite;
import com.valberia.marbleblast.util.ResConst;
import com.valberia.marbleblast.util.TexLib;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.shape.modifier.ColorModifier;
import org.anddev.andengine.entity.shape.modifier.LoopShapeModifier;
import org.anddev.andengine.entity.shape.modifier.RotationModifier;
import org.anddev.andengine.entity.shape.modifier.SequenceShapeModifier;
import org.anddev.andengine.entity.sprite.TiledSprite;

/**
 * Tile 0 of TEX_RUNNING_CLOCK is the clock face, tile 1 the minute hand and tile 2 the hour hand.
 * The face's colour cycles while the hands spin.
 */
public class LoadingClockEffect extends ScaledTiledSprite implements ResConst {

	private final TiledSprite mMinuteHand, mHourHand;

	public LoadingClockEffect() {

		super(0, 0, TexLib.instance.getTiledTextureRegin(TEX_RUNNING_CLOCK), TexLib.instance.getVertexBuffer(TexLib.instance
		        .getTiledTextureRegin(TEX_RUNNING_CLOCK).getTileWidth(), TexLib.instance.getTiledTextureRegin(TEX_RUNNING_CLOCK)
		        .getTileHeight()));

		setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

		// Each of the three half-second steps tweens red, green and blue. The colour goes from
		// white (1,1,1) to (0,0.5,1), then to (1,1,0), then back to white, so each 1.5 s loop ends
		// where the next begins.
		this.addShapeModifier(new LoopShapeModifier(new SequenceShapeModifier(new ColorModifier(0.5f, 1, 0, 1, 0.5f, 1, 1),
		                                                                                 new ColorModifier(0.5f, 0, 1, 0.5f,
		                                                                                                           1, 1, 0),
		                                                                                 new ColorModifier(0.5f, 1, 1, 1, 1, 0, 1))));

		mMinuteHand = new TiledSprite(0, 0, TexLib.instance.getTiledTextureRegin(TEX_RUNNING_CLOCK),
		                              TexLib.instance.getVertexBuffer(
		                              TexLib.instance.getTiledTextureRegin(TEX_RUNNING_CLOCK).getTileWidth(),
                                      TexLib.instance.getTiledTextureRegin(TEX_RUNNING_CLOCK).getTileHeight()));
		mMinuteHand.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		mMinuteHand.setCurrentTileIndex(1);
		// The minute hand turns once a second and the hour hand once every five seconds, so the
		// minute hand makes five turns for each turn of the hour hand.
		mMinuteHand.addShapeModifier(new LoopShapeModifier(new RotationModifier(1.00f, 0.0f, 360.0f)));

		mHourHand = new TiledSprite(0, 0, TexLib.instance.getTiledTextureRegin(TEX_RUNNING_CLOCK), 
				TexLib.instance.getVertexBuffer(TexLib.instance.getTiledTextureRegin(TEX_RUNNING_CLOCK).getTileWidth(), 
																				   TexLib.instance.getTiledTextureRegin(TEX_RUNNING_CLOCK).getTileHeight()));
		mHourHand.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		mHourHand.setCurrentTileIndex(2);
		mHourHand.addShapeModifier(new LoopShapeModifier(new RotationModifier(5.00f, 0.0f, 360.0f)));
	}

	@Override
	protected void onManagedDraw(final GL10 pGL, final Camera pCamera) {

		super.onManagedDraw(pGL, pCamera);

		pGL.glPushMatrix();
		{
			// The hands are drawn at (0,0) in the face's local space, so the face's transformation
			// must be applied first or they would not follow its position, scale and rotation.
			this.onApplyTransformations(pGL);// MUST call

			mMinuteHand.onDraw(pGL, pCamera);

			mHourHand.onDraw(pGL, pCamera);

		}
		pGL.glPopMatrix();
	}

	@Override
	protected void onManagedUpdate(final float pSecondsElapsed) {

		super.onManagedUpdate(pSecondsElapsed);

		// The hands are not attached to a scene, so their rotation modifiers only advance through
		// these calls.
		mMinuteHand.onUpdate(pSecondsElapsed);

		mHourHand.onUpdate(pSecondsElapsed);

		mMinuteHand.setAlpha(getAlpha());

		mHourHand.setAlpha(getAlpha());
	}

	public final void onRemovedFromJewel() {

	}
}
