/* Replacement for the maker's library class com.valberia.appext.ui.ScaledSprite: a Sprite pre-scaled by GameApp.sScaleFactor about its top-left corner. */
package com.valberia.appext.ui;

import com.valberia.marbleblast.GameApp;

import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.vertex.RectangleVertexBuffer;

/**
 * Scales by GameApp.sScaleFactor about the top-left corner, so scaling keeps pX, pY in place.
 */
public class ScaledSprite extends Sprite {
	public ScaledSprite(final float pX, final float pY, final TextureRegion pTextureRegion) {
		super(pX, pY, pTextureRegion);
		setScaleCenter(0, 0);
		setScale(GameApp.sScaleFactor);
	}

	public ScaledSprite(final float pX, final float pY, final TextureRegion pTextureRegion, final RectangleVertexBuffer pRectangleVertexBuffer) {
		super(pX, pY, pTextureRegion, pRectangleVertexBuffer);
		setScaleCenter(0, 0);
		setScale(GameApp.sScaleFactor);
	}
}
