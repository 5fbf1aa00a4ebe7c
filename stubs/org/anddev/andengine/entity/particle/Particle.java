/* Stand-in for AndEngine's Particle: a sprite that ages and can be marked dead. */
package org.anddev.andengine.entity.particle;

import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.vertex.RectangleVertexBuffer;

public class Particle extends Sprite {
	private float mLifeTime;
	private boolean mDead;

	public Particle(final float pX, final float pY, final TextureRegion pTextureRegion, final RectangleVertexBuffer pVertexBuffer) {
		super(pX, pY, pTextureRegion, pVertexBuffer);
	}

	public float getLifeTime() {
		return this.mLifeTime;
	}

	public boolean isDead() {
		return this.mDead;
	}

	public void setDead(final boolean pDead) {
		this.mDead = pDead;
	}

	/** Makes a spent particle new again at the given place. */
	void reset(final float pX, final float pY) {
		this.mLifeTime = 0;
		this.mDead = false;
		this.setPosition(pX, pY);
		this.setVelocity(0, 0);
		this.setRotation(0);
		this.setScale(1);
		this.setColor(1, 1, 1);
		this.setAlpha(1);
	}

	@Override
	protected void onManagedUpdate(final float pSecondsElapsed) {
		if (!this.mDead) {
			this.mLifeTime += pSecondsElapsed;
			super.onManagedUpdate(pSecondsElapsed);
		}
	}
}
