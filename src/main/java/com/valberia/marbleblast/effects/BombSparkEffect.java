/*
 * Emits white spark particles from one point. Each particle starts at a random angle and drifts
 * off, then grows and shrinks, and expires after half a second.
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

public class BombSparkEffect extends BaseParticleEffect implements ResConst {

	private static final float ANIMATION_TIME_SPARK = 0.5f;

	public BombSparkEffect(float x, float y, float radiusRate) {
		super(new PointParticleEmitter(x, y), 30f, 30f, 30, TexLib.instance.getTextureRegin(TEX_SPARK_WHITE));

		float velocityRate = radiusRate;
		// radiusRate is used directly as the speed bound. Each axis draws from -rate/2 to rate, so
		// the burst leans toward positive x and y; rate 100 gives -50 to 100 per second.
		addParticleInitializer(new VelocityInitializer(-velocityRate / 2, velocityRate, -velocityRate / 2, velocityRate));
		addParticleInitializer(new RotationInitializer(0, 360));

		// Scale rises from 0 to 0.3 over the first 0.25 s, then falls to 0.1 by 0.5 s, when
		// ExpireModifier removes the particle.
		addParticleModifier(new ScaleModifier(0, 0.3f, 0, ANIMATION_TIME_SPARK * 0.5f));
		addParticleModifier(new ScaleModifier(0.3f, 0.1f, ANIMATION_TIME_SPARK * 0.5f, ANIMATION_TIME_SPARK));

		addParticleModifier(new ExpireModifier(ANIMATION_TIME_SPARK));
	}

}
