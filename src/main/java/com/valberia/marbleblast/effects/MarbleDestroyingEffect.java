/*
 * Bursts sparks from a circle of radius r where a marble is destroyed, tinted by the marble type.
 * Each spark grows, then shrinks to nothing and half-turns within half a second.
 */
package com.valberia.marbleblast.effects;

import com.valberia.appext.partical.BaseParticleEffect;
import com.valberia.marbleblast.util.ResConst;
import com.valberia.marbleblast.util.TexLib;

import org.anddev.andengine.entity.particle.emitter.CircleParticleEmitter;
import org.anddev.andengine.entity.particle.modifier.ExpireModifier;
import org.anddev.andengine.entity.particle.modifier.RotationModifier;
import org.anddev.andengine.entity.particle.modifier.ScaleModifier;

public class MarbleDestroyingEffect extends BaseParticleEffect implements
		ResConst {
	private static final float ANIMATION_TIME_SPARK = 0.5f;

	public MarbleDestroyingEffect(float x, float y, float r, int type) {
		// A type below the bomb uses region type + 1: blue (0) gets TEX_SPARK_BLUE and round (5)
		// gets TEX_SPARK_WHITE. The bomb and any larger type use TEX_SPARK_PURPLE.
		super(new CircleParticleEmitter(x, y, r), 60f, 60f, 30,
				TexLib.instance.getTextureRegin(type < MARBLE_TYPE_BOMB ? type + 1
						: TEX_SPARK_PURPLE));
		// With a 0.5 s lifetime, sparks grow from half size to full size by 0.375 s.
		this.addParticleModifier(new ScaleModifier(0.5f, 1.0f, 0.00f,
				ANIMATION_TIME_SPARK * 0.75f));
		// From 0.375 s to 0.5 s the spark shrinks to zero, so it is invisible when the expire
		// modifier removes it.
		this.addParticleModifier(new ScaleModifier(1.0f, 0.0f,
				ANIMATION_TIME_SPARK * 0.75f, ANIMATION_TIME_SPARK));
		this.addParticleModifier(new RotationModifier(0.0f, 180.0f, 0,
				ANIMATION_TIME_SPARK));
		this.addParticleModifier(new ExpireModifier(ANIMATION_TIME_SPARK));
	}
}
