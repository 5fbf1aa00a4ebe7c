/* Replacement for the maker's library class com.valberia.appext.partical.BaseParticleEffect: a ParticleSystem that its
 * owner updates and draws itself (it is not attached to a layer), with spawning switched on and off. */
package com.valberia.appext.partical;

import org.anddev.andengine.entity.particle.ParticleSystem;
import org.anddev.andengine.entity.particle.emitter.IParticleEmitter;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class BaseParticleEffect extends ParticleSystem {
	public BaseParticleEffect(final IParticleEmitter pParticleEmitter, final float pRateMinimum, final float pRateMaximum,
			final int pParticlesMaximum, final TextureRegion pTextureRegion) {
		super(pParticleEmitter, pRateMinimum, pRateMaximum, pParticlesMaximum, pTextureRegion);
	}

	/** New particles spawn again. */
	public void switchOn() {
		setParticlesSpawnEnabled(true);
	}

	/** No new particles spawn; the living ones run out. */
	public void switchOff() {
		setParticlesSpawnEnabled(false);
	}
}
