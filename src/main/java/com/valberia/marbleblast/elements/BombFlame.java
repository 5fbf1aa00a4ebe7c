/*
 * Plays a one-shot flame animation centred on a marble and then notifies an optional handler. The
 * animated sprite runs all of its tiles once over 0.5 s, and a delay modifier of the same length
 * posts the handler to the update thread. The container's own update and draw hooks are empty, so
 * the flame child is all that this entity shows.
 */
package com.valberia.marbleblast.elements;

import com.valberia.appext.ui.EntityContainer;
import com.valberia.marbleblast.GameApp;
import com.valberia.marbleblast.marbles.Marble;
import com.valberia.marbleblast.util.ResConst;
import com.valberia.marbleblast.util.TexLib;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.shape.modifier.DelayModifier;
import org.anddev.andengine.entity.shape.modifier.IShapeModifier;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.util.modifier.IModifier;

public class BombFlame extends EntityContainer implements ResConst {
	private static final float ANIMATION_DURATION = 0.5f;
	private Runnable mOnFinishedHandle = null;

	public BombFlame(Marble m) {
		super(0, 0);
		AnimatedSprite flame = new AnimatedSprite(0, 0,
				TexLib.instance.getTiledTextureRegin(TEX_BOMB_EFFECTS),
				TexLib.instance.getVertexBuffer(TexLib.instance
						.getTiledTextureRegin(TEX_BOMB_EFFECTS).getTileWidth(),
						TexLib.instance.getTiledTextureRegin(TEX_BOMB_EFFECTS)
								.getTileHeight()));

		flame.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		// The handler field is read only when the 0.5 s delay ends, so setOnFinished can be called
		// after construction as long as it happens before then.
		flame.addShapeModifier(new DelayModifier(ANIMATION_DURATION,
				new IShapeModifier.IShapeModifierListener() {

					@Override
					public void onModifierFinished(
							IModifier<IShape> pModifier, IShape pItem) {
						if (mOnFinishedHandle != null) {
							GameApp.instance
									.runOnUpdateThread(mOnFinishedHandle);
						}
					}
				}));
		// Centres the flame on the marble. For example, a 60-wide marble at x 100 with a 120-wide
		// flame puts the flame at x 70.
		flame.setPosition(
				m.getX() + (m.getWidth() - flame.getWidth()) / 2
						,
				m.getY() + (m.getHeight() - flame.getHeight()) / 2);
		// Each tile gets 500 ms divided by the tile count, truncated, and false plays the
		// animation once. For example, 8 tiles give 62 ms each, about 496 ms in total.
		flame.animate(
				(int) (ANIMATION_DURATION * 1000 / flame.getTextureRegion()
						.getTileCount()), false);
		this.addEntity(flame);
	}

	public final void setOnFinished(Runnable handle) {
		mOnFinishedHandle = handle;
	}

	@Override
	protected void onUpdateContents(float pSecondsElapsed) {

	}

	@Override
	protected void onDrawContents(GL10 pGL, Camera pCamera) {

	}
}
