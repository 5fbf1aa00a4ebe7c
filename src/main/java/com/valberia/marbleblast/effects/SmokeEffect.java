/*
 * Puffs soft smoke from a circle sized by the smoke texture. Particles start at a random angle,
 * fade in, grow steadily to 1.5 times their size, fade out and expire after two seconds.
 */
package com.valberia.marbleblast.effects;

import com.valberia.appext.partical.BaseParticleEffect;
import com.valberia.marbleblast.util.ResConst;
import com.valberia.marbleblast.util.TexLib;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.entity.particle.emitter.CircleParticleEmitter;
import org.anddev.andengine.entity.particle.modifier.AlphaModifier;
import org.anddev.andengine.entity.particle.modifier.ExpireModifier;
import org.anddev.andengine.entity.particle.modifier.RotationInitializer;
import org.anddev.andengine.entity.particle.modifier.ScaleModifier;

public class SmokeEffect extends BaseParticleEffect implements ResConst {
	private static final float ANIMATION_TIME_SPARK = 2f;

	public SmokeEffect(float x, float y) {

		// Both coordinates of the emitter centre are shifted by half the texture width, and the
		// radius is also half the width. For example, a 64-wide texture at (100, 100) gives centre
		// (68, 68) and radius 32.
		super(new CircleParticleEmitter(x
				- TexLib.instance.getTextureRegin(TEX_SMOKE)
						.getWidth() / 2,
				y
						- TexLib.instance
								.getTextureRegin(TEX_SMOKE)
								.getWidth() / 2, TexLib.instance
						.getTextureRegin(TEX_SMOKE).getWidth() / 2), 5f, 10f, 20,
				TexLib.instance.getTextureRegin(TEX_SMOKE));
		// Standard alpha blending, so the alpha modifiers below make the smoke translucent instead
		// of additive.
		this.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		this.addParticleInitializer(new RotationInitializer(0.0f, 360.0f));
		// Alpha rises from 0 to 0.5 over the first 0.6 s and then holds.
		this.addParticleModifier(new AlphaModifier(0f, 0.5f, 0, 0.6f));
		// Alpha drops from 0.5 to 0 between 1.4 s and 2 s, ending exactly when the expire modifier
		// removes the particle.
		this.addParticleModifier(new AlphaModifier(0.5f, 0, 1.4f, 2f));
		this.addParticleModifier(new ScaleModifier(0.1f, 1.5f, 0.00f,
				ANIMATION_TIME_SPARK));
		this.addParticleModifier(new ExpireModifier(ANIMATION_TIME_SPARK));
	}
}
