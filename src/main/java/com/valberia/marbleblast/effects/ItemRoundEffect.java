/*
 * Spawns particles on a circle around (x, y) and passes that same centre and the half-second
 * lifetime to MoveTargetInitializer. The particles spin and shrink, and are drawn with standard
 * alpha blending.
 */
package com.valberia.marbleblast.effects;

import javax.microedition.khronos.opengles.GL10;

import com.valberia.appext.partical.BaseParticleEffect;
import com.valberia.appext.util.MoveTargetInitializer;
import com.valberia.marbleblast.util.ResConst;
import com.valberia.marbleblast.util.TexLib;

import org.anddev.andengine.entity.particle.emitter.CircleParticleEmitter;
import org.anddev.andengine.entity.particle.modifier.ExpireModifier;
import org.anddev.andengine.entity.particle.modifier.RotationInitializer;
import org.anddev.andengine.entity.particle.modifier.RotationModifier;
import org.anddev.andengine.entity.particle.modifier.ScaleModifier;

public class ItemRoundEffect extends BaseParticleEffect implements ResConst {

	private static final float ANIMATION_TIME_SPARK = 0.5f;

	public ItemRoundEffect(float x, float y, float radius, int type) {
		// A circle emitter with rate 300 and a cap of 150 particles; the texture is chosen at
		// index type + 1.
		super(new CircleParticleEmitter(x, y, radius), 300f, 300f, 150, TexLib.instance.getTextureRegin(type + 1));

		// Source alpha with one-minus-source-alpha blends each particle over the scene by its own
		// transparency.
		setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

		addParticleInitializer(new RotationInitializer(0, 360));
		addParticleInitializer(new MoveTargetInitializer(x, y, ANIMATION_TIME_SPARK));

		// Scale falls steadily from 0.5 to 0.1 over the whole life while rotation adds 720
		// degrees, and the particle expires at 0.5 s.
		addParticleModifier(new ScaleModifier(0.5f, 0.1f, 0, ANIMATION_TIME_SPARK));
		addParticleModifier(new RotationModifier(0, 720, 0, ANIMATION_TIME_SPARK));
		addParticleModifier(new ExpireModifier(ANIMATION_TIME_SPARK));
	}

}
