/*
 * Emits white sparks from one point, scattered in all directions. Each spark grows to full size,
 * shrinks back to half size and expires after half a second.
 */
package com.valberia.marbleblast.effects;

import com.valberia.appext.partical.BaseParticleEffect;
import com.valberia.marbleblast.util.ResConst;
import com.valberia.marbleblast.util.TexLib;

import org.anddev.andengine.entity.particle.emitter.PointParticleEmitter;
import org.anddev.andengine.entity.particle.modifier.ExpireModifier;
import org.anddev.andengine.entity.particle.modifier.RotationInitializer;
import org.anddev.andengine.entity.particle.modifier.ScaleModifier;
import org.anddev.andengine.entity.particle.modifier.VelocityInitializer;

public class ItemDestroyingEffect extends BaseParticleEffect implements ResConst {

	private static final float ANIMATION_TIME_SPARK = 0.5f;

	public ItemDestroyingEffect(float x, float y, float radius) {
		super(new PointParticleEmitter(x, y), 100f, 100f, 50, TexLib.instance.getTextureRegin(TEX_SPARK_WHITE));

		// The speed bound is five times the radius on both axes. For example, radius 8 gives
		// speeds from -40 to 40 per second.
		float velocityRate = radius * 5f;
		addParticleInitializer(new VelocityInitializer(-velocityRate, velocityRate, -velocityRate, velocityRate));
		addParticleInitializer(new RotationInitializer(0, 360));

		addParticleModifier(new ScaleModifier(0, 1f, 0, ANIMATION_TIME_SPARK * 0.5f));
		// Unlike the other bursts, the spark ends at half size rather than near zero when it
		// expires at 0.5 s.
		addParticleModifier(new ScaleModifier(1f, 0.5f, ANIMATION_TIME_SPARK * 0.5f, ANIMATION_TIME_SPARK));

		addParticleModifier(new ExpireModifier(ANIMATION_TIME_SPARK));
	}

}
