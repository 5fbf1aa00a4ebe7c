/*
 * Emits white sparks from a rectangle, each with a random horizontal speed and start angle; every
 * spark grows, shrinks, turns half a circle and expires one second after it spawns. The
 * constructor sets up the whole particle system, and this class changes nothing after that.
 */
package com.valberia.marbleblast.effects;

import com.valberia.appext.partical.BaseParticleEffect;
import com.valberia.marbleblast.util.ResConst;
import com.valberia.marbleblast.util.TexLib;

import org.anddev.andengine.entity.particle.emitter.RectangleParticleEmitter;
import org.anddev.andengine.entity.particle.modifier.ExpireModifier;
import org.anddev.andengine.entity.particle.modifier.RotationInitializer;
import org.anddev.andengine.entity.particle.modifier.RotationModifier;
import org.anddev.andengine.entity.particle.modifier.ScaleModifier;
import org.anddev.andengine.entity.particle.modifier.VelocityInitializer;

public class LevelNailSelectedEffect extends BaseParticleEffect implements
		ResConst {

	private static final float ANIMATION_TIME_SPARK = 1f;

	public LevelNailSelectedEffect(float x, float y, float w, float h,
			int phase) {

		super(new RectangleParticleEmitter(x, y, w, h), 200f, 200f, 200,
				TexLib.instance.getTextureRegin(TEX_SPARK_WHITE));
		// The horizontal speed range scales with the rectangle's width and the vertical speed is
		// always zero. For example, a width of 40 gives x velocities between -200 and 200.
		float v = 5 * w;
		this.addParticleInitializer(new VelocityInitializer(-v, v, 0, 0));
		this.addParticleInitializer(new RotationInitializer(0.0f, 360.0f));
		this.addParticleModifier(new ScaleModifier(0.5f, 1.0f, 0.00f,
				ANIMATION_TIME_SPARK * 0.75f));
		this.addParticleModifier(new ScaleModifier(1.0f, 0.0f,
				ANIMATION_TIME_SPARK * 0.25f, ANIMATION_TIME_SPARK));
		this.addParticleModifier(new RotationModifier(0.0f, 180.0f, 0,
				ANIMATION_TIME_SPARK));
		// Removes each spark at one second, which is when the second scale step reaches zero.
		this.addParticleModifier(new ExpireModifier(ANIMATION_TIME_SPARK));
	}
}
