/* Stand-in for AndEngine's IParticleEmitter: where the next particle appears. */
package org.anddev.andengine.entity.particle.emitter;

public interface IParticleEmitter {
	public void getPositionOffset(final float[] pOffset);
}
