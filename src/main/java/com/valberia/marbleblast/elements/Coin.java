/*
 * A coin sprite that cycles through the shared coin tile sheet with alpha blending. It is placed
 * at the origin, and the caller positions it.
 */
package com.valberia.marbleblast.elements;

import com.valberia.marbleblast.util.ResConst;
import com.valberia.marbleblast.util.TexLib;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.entity.sprite.AnimatedSprite;

public class Coin extends AnimatedSprite implements ResConst {
	private static final long ANIMATION_TIME = 75l;

	public Coin() {
		super(0, 0, TexLib.instance.getTiledTextureRegin(TEX_COIN),
				TexLib.instance.getVertexBuffer(TexLib.instance
						.getTiledTextureRegin(TEX_COIN).getTileWidth(),
						TexLib.instance.getTiledTextureRegin(TEX_COIN)
								.getTileHeight()));
		this.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		// Advances one tile every 75 ms.
		this.animate(ANIMATION_TIME);
	}
}
