/*
 * Sprinkles a dense burst of sparkles over a rectangle, with the rate scaled by area. Each sparkle
 * lives half a second while it grows, turns and shrinks to nothing.
 */
package com.valberia.marbleblast.effects;

import com.valberia.appext.partical.BaseParticleEffect;
import com.valberia.marbleblast.util.ResConst;
import com.valberia.marbleblast.util.TexLib;

import org.anddev.andengine.entity.particle.emitter.RectangleParticleEmitter;
import org.anddev.andengine.entity.particle.modifier.ExpireModifier;
import org.anddev.andengine.entity.particle.modifier.RotationModifier;
import org.anddev.andengine.entity.particle.modifier.ScaleModifier;

public class JewelButtonSelectedEffect extends BaseParticleEffect implements ResConst {

	private static final float ANIMATION_TIME_SPARK = 0.5f;

	private static final float PARTICLE_COUNT_PER_UNIT = 0.018f;

	public JewelButtonSelectedEffect(float x, float y, float width, float height, int effectType) {
		// Rate is area times 0.018, and the cap is half that, truncated to int. For example, 200
		// by 100 gives 360 per second with at most 180 alive.
		super(new RectangleParticleEmitter(x, y, width, height), (width * height) * PARTICLE_COUNT_PER_UNIT,
				(width * height) * PARTICLE_COUNT_PER_UNIT, (int)((width * height) * PARTICLE_COUNT_PER_UNIT * 0.5f), TexLib.instance.getTextureRegin(effectType + 1));

		// Scale and rotation timings are set as fractions of the half-second life, and the
		// particle expires at 0.5 s.
		addParticleModifier(new ScaleModifier(0.5f, 1f, 0f, ANIMATION_TIME_SPARK * 0.75f));
		addParticleModifier(new ScaleModifier(1f, 0f, ANIMATION_TIME_SPARK * 0.25f, ANIMATION_TIME_SPARK));
		addParticleModifier(new RotationModifier(0, 180, 0f, ANIMATION_TIME_SPARK));
		addParticleModifier(new ExpireModifier(ANIMATION_TIME_SPARK));
	}

}
