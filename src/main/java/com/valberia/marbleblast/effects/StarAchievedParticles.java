/*
 * Bursts star particles from a single point, scattered by random velocities bounded by r. Each
 * star spins two full turns, shrinks from the global scale factor to 0.1 and fades to half alpha
 * over one second, then expires.
 */
package com.valberia.marbleblast.effects;

import com.valberia.appext.partical.BaseParticleEffect;
import com.valberia.marbleblast.GameApp;
import com.valberia.marbleblast.util.ResConst;
import com.valberia.marbleblast.util.TexLib;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.entity.particle.emitter.PointParticleEmitter;
import org.anddev.andengine.entity.particle.modifier.AlphaModifier;
import org.anddev.andengine.entity.particle.modifier.ColorInitializer;
import org.anddev.andengine.entity.particle.modifier.ExpireModifier;
import org.anddev.andengine.entity.particle.modifier.RotationInitializer;
import org.anddev.andengine.entity.particle.modifier.RotationModifier;
import org.anddev.andengine.entity.particle.modifier.ScaleModifier;
import org.anddev.andengine.entity.particle.modifier.VelocityInitializer;

public class StarAchievedParticles extends BaseParticleEffect implements
		ResConst {
	private static final float ANIMATION_TIME_CHAIN_SHOT_EFFECT = 1f;

	public StarAchievedParticles(float x, float y, float r) {

		super(new PointParticleEmitter(x, y), 100f, 200f, 400,
				TexLib.instance.getTextureRegin(TEX_WHITE_STAR_PARTICLE));
		setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		this.addParticleInitializer(new RotationInitializer(0.0f, 360.0f));
		// Each axis is drawn independently from -r to r, so the spread fills a square. Diagonal
		// stars can reach a speed of about 1.41 r.
		this.addParticleInitializer(new VelocityInitializer(-r, r, -r, r));
		// Red and green are fixed at 1 and blue at 0, which tints the white star texture yellow.
		this.addParticleInitializer(new ColorInitializer(1.0f, 1.0f, 1.0f,
				1.0f, 0.0f, 0.0f));
		// The starting size follows GameApp.sScaleFactor, so the burst scales with that factor
		// while the end size stays fixed at 0.1.
		this.addParticleModifier(new ScaleModifier(GameApp.sScaleFactor, 0.1f,
				0.00f, ANIMATION_TIME_CHAIN_SHOT_EFFECT));
		this.addParticleModifier(new RotationModifier(0.0f, 720.0f, 0,
				ANIMATION_TIME_CHAIN_SHOT_EFFECT));
		// Alpha only falls to 0.5, so stars are still half visible when the expire modifier
		// removes them at one second.
		this.addParticleModifier(new AlphaModifier(1.0f, 0.5f, 0.00f,
				ANIMATION_TIME_CHAIN_SHOT_EFFECT));
		this.addParticleModifier(new ExpireModifier(
				ANIMATION_TIME_CHAIN_SHOT_EFFECT));
	}
}
