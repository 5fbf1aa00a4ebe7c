/*
 * Emits particles from one point, scattered evenly in every direction. Each one spins, swells and
 * shrinks, and disappears after half a second; the texture is chosen at index type + 1.
 */
package com.valberia.marbleblast.effects;

import com.valberia.appext.partical.BaseParticleEffect;
import com.valberia.marbleblast.util.ResConst;
import com.valberia.marbleblast.util.TexLib;

import org.anddev.andengine.entity.particle.emitter.PointParticleEmitter;
import org.anddev.andengine.entity.particle.modifier.ExpireModifier;
import org.anddev.andengine.entity.particle.modifier.RotationInitializer;
import org.anddev.andengine.entity.particle.modifier.RotationModifier;
import org.anddev.andengine.entity.particle.modifier.ScaleModifier;
import org.anddev.andengine.entity.particle.modifier.VelocityInitializer;

public class ItemBgEffect extends BaseParticleEffect implements ResConst {

	private static final float ANIMATION_TIME_SPARK = 0.5f;

	public ItemBgEffect(float x, float y, float radiusRate, int type) {
		super(new PointParticleEmitter(x, y), 50f, 50f, 50, TexLib.instance.getTextureRegin(type + 1));

		// The speed bound is five times radiusRate, drawn independently on each axis. For example,
		// radiusRate 10 gives x and y speeds anywhere from -50 to 50 per second.
		float velocityRate = radiusRate * 5f;
		addParticleInitializer(new VelocityInitializer(-velocityRate, velocityRate, -velocityRate, velocityRate));
		addParticleInitializer(new RotationInitializer(0, 360));

		// Scale goes from 0 to 1 over 0.25 s, then down to 0.1 by 0.5 s, while rotation adds 720
		// degrees over the same life.
		addParticleModifier(new ScaleModifier(0, 1f, 0, ANIMATION_TIME_SPARK * 0.5f));
		addParticleModifier(new ScaleModifier(1f, 0.1f, ANIMATION_TIME_SPARK * 0.5f, ANIMATION_TIME_SPARK));
		addParticleModifier(new RotationModifier(0, 720, 0, ANIMATION_TIME_SPARK));
		addParticleModifier(new ExpireModifier(ANIMATION_TIME_SPARK));
	}

}
