/*
 * Sprinkles sparkles over a rectangle, with a spawn rate proportional to its area. Each sparkle
 * grows, turns half a circle and vanishes within one second.
 */
package com.valberia.marbleblast.effects;

import com.valberia.appext.partical.BaseParticleEffect;
import com.valberia.marbleblast.util.ResConst;
import com.valberia.marbleblast.util.TexLib;

import org.anddev.andengine.entity.particle.emitter.RectangleParticleEmitter;
import org.anddev.andengine.entity.particle.modifier.ExpireModifier;
import org.anddev.andengine.entity.particle.modifier.RotationModifier;
import org.anddev.andengine.entity.particle.modifier.ScaleModifier;

public class JewelButtonEffect extends BaseParticleEffect implements ResConst {

	private static final float ANIMATION_TIME_SPARK = 1.0f;

	private static final float PARTICLE_COUNT_PER_UNIT = 0.0005f;

	public JewelButtonEffect(float x, float y, float width, float height, int effectType) {
		// Rate is area times 0.0005, and the particle cap is four times that, truncated to int.
		// For example, 200 by 100 gives 10 per second and a cap of 40; a tiny rectangle can round
		// the cap to 0.
		super(new RectangleParticleEmitter(x, y, width, height), (width * height) * PARTICLE_COUNT_PER_UNIT,
				(width * height) * PARTICLE_COUNT_PER_UNIT, (int)((width * height) * PARTICLE_COUNT_PER_UNIT * 4), TexLib.instance.getTextureRegin(effectType + 1));

		// Both scale modifiers, the rotation and the one-second expiry all share the particle's
		// age as their clock.
		addParticleModifier(new ScaleModifier(0.5f, 1f, 0f, ANIMATION_TIME_SPARK * 0.75f));
		addParticleModifier(new ScaleModifier(1f, 0f, ANIMATION_TIME_SPARK * 0.25f, ANIMATION_TIME_SPARK));
		addParticleModifier(new RotationModifier(0, 180, 0f, ANIMATION_TIME_SPARK));
		addParticleModifier(new ExpireModifier(ANIMATION_TIME_SPARK));
	}

}
