/* Replacement for the maker's library class com.valberia.appext.util.MoveTargetInitializer: gives each new particle the
 * velocity that carries it from where it spawned to a target point in a given time. */
package com.valberia.appext.util;

import org.anddev.andengine.entity.particle.Particle;
import org.anddev.andengine.entity.particle.modifier.IParticleInitializer;

public class MoveTargetInitializer implements IParticleInitializer {
	private final float mTargetX;
	private final float mTargetY;
	private final float mDuration;

	public MoveTargetInitializer(final float pTargetX, final float pTargetY, final float pDuration) {
		mTargetX = pTargetX;
		mTargetY = pTargetY;
		mDuration = pDuration;
	}

	@Override
	public void onInitializeParticle(final Particle pParticle) {
		pParticle.setVelocity((mTargetX - pParticle.getX()) / mDuration, (mTargetY - pParticle.getY()) / mDuration);
	}
}
