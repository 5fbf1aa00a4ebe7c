/*
 * Emits spinning particles from a circle of the given radius, all moving in one direction at a
 * speed tied to that radius. Each particle grows, shrinks and expires within half a second.
 */
package com.valberia.marbleblast.effects;

import com.valberia.appext.partical.BaseParticleEffect;
import com.valberia.marbleblast.util.ResConst;
import com.valberia.marbleblast.util.TexLib;

import org.anddev.andengine.entity.particle.emitter.CircleParticleEmitter;
import org.anddev.andengine.entity.particle.modifier.ExpireModifier;
import org.anddev.andengine.entity.particle.modifier.RotationInitializer;
import org.anddev.andengine.entity.particle.modifier.RotationModifier;
import org.anddev.andengine.entity.particle.modifier.ScaleModifier;
import org.anddev.andengine.entity.particle.modifier.VelocityInitializer;

public class FortShootEffect extends BaseParticleEffect implements ResConst {

	private static final float ANIMATION_TIME_SPARK = 0.5f;

	public FortShootEffect(float x, float y, float radius, int type) {
		// The particle texture is looked up at index type + 1.
		super(new CircleParticleEmitter(x, y, radius), 50f, 50f, 50, TexLib.instance.getTextureRegin(type + 1));

		float velocityRate = radius * 7.5f;
		// Min and max are equal on each axis, so x speed is always 0 and y speed always 7.5 times
		// the radius; radius 20 gives 150 per second along positive y.
		addParticleInitializer(new VelocityInitializer(0, 0, velocityRate, velocityRate));
		addParticleInitializer(new RotationInitializer(0, 360));

		// Scale goes from 0 to full size by 0.25 s, then down to 0.1 by 0.5 s.
		addParticleModifier(new ScaleModifier(0, 1f, 0, ANIMATION_TIME_SPARK * 0.5f));
		addParticleModifier(new ScaleModifier(1f, 0.1f, ANIMATION_TIME_SPARK * 0.5f, ANIMATION_TIME_SPARK));
		// Two full turns over the half-second life, added on top of the random starting angle.
		addParticleModifier(new RotationModifier(0, 720, 0, ANIMATION_TIME_SPARK));
		addParticleModifier(new ExpireModifier(ANIMATION_TIME_SPARK));
	}

}
