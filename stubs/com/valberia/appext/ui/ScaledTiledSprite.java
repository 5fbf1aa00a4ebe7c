/* Replacement for the maker's library class com.valberia.appext.ui.ScaledTiledSprite: a TiledSprite pre-scaled by GameApp.sScaleFactor about its top-left corner. */
package com.valberia.appext.ui;

import com.valberia.marbleblast.GameApp;

import org.anddev.andengine.entity.sprite.TiledSprite;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.opengl.vertex.RectangleVertexBuffer;

/**
 * Tiled sprite scaled by GameApp.sScaleFactor about its top-left corner, so pX, pY stay fixed.
 */
public class ScaledTiledSprite extends TiledSprite {
	public ScaledTiledSprite(final float pX, final float pY, final TiledTextureRegion pTiledTextureRegion) {
		super(pX, pY, pTiledTextureRegion);
		setScaleCenter(0, 0);
		setScale(GameApp.sScaleFactor);
	}

	public ScaledTiledSprite(final float pX, final float pY, final TiledTextureRegion pTiledTextureRegion, final RectangleVertexBuffer pRectangleVertexBuffer) {
		super(pX, pY, pTiledTextureRegion, pRectangleVertexBuffer);
		setScaleCenter(0, 0);
		setScale(GameApp.sScaleFactor);
	}
}
