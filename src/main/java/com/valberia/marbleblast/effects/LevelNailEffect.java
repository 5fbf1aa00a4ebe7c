/*
 * Sprinkles sparkles over a rectangle at a fixed rate. Each sparkle grows, turns half a circle,
 * shrinks and expires within half a second.
 */
package com.valberia.marbleblast.effects;

import com.valberia.appext.partical.BaseParticleEffect;
import com.valberia.marbleblast.util.ResConst;
import com.valberia.marbleblast.util.TexLib;

import org.anddev.andengine.entity.particle.emitter.RectangleParticleEmitter;
import org.anddev.andengine.entity.particle.modifier.ExpireModifier;
import org.anddev.andengine.entity.particle.modifier.RotationModifier;
import org.anddev.andengine.entity.particle.modifier.ScaleModifier;

public class LevelNailEffect extends BaseParticleEffect implements ResConst {

	private static final float ANIMATION_TIME_SPARK = 0.5f;

	public LevelNailEffect(float x, float y, float width, float height, int effectType) {
		// Unlike the jewel button effects, rate 20 and a cap of 10 particles do not depend on
		// size; width and height only set the emitter area.
		super(new RectangleParticleEmitter(x, y, width, height), 20,
				20, 10, TexLib.instance.getTextureRegin(effectType + 1));

		// Scale starts at 0.5 and finishes at 0 as the particle expires at 0.5 s.
		addParticleModifier(new ScaleModifier(0.5f, 1f, 0f, ANIMATION_TIME_SPARK * 0.75f));
		addParticleModifier(new ScaleModifier(1f, 0f, ANIMATION_TIME_SPARK * 0.25f, ANIMATION_TIME_SPARK));
		// Rotation runs from 0 to 180 degrees over the full half-second life.
		addParticleModifier(new RotationModifier(0, 180, 0f, ANIMATION_TIME_SPARK));
		addParticleModifier(new ExpireModifier(ANIMATION_TIME_SPARK));
	}

}
