/* Stand-in for AndEngine's ParticleSystem (no renderer): spawns particles at a rate between min and max up to a maximum, ages them with the modifiers and drops the dead. */
package org.anddev.andengine.entity.particle;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.particle.emitter.IParticleEmitter;
import org.anddev.andengine.entity.particle.modifier.IParticleInitializer;
import org.anddev.andengine.entity.particle.modifier.IParticleModifier;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.vertex.RectangleVertexBuffer;
import org.anddev.andengine.util.MathUtils;

public class ParticleSystem extends Entity {
	private final IParticleEmitter mParticleEmitter;
	private final float mRateMinimum;
	private final float mRateMaximum;
	private final int mParticlesMaximum;
	private final TextureRegion mTextureRegion;
	private final RectangleVertexBuffer mSharedParticleVertexBuffer = new RectangleVertexBuffer(GL11.GL_STATIC_DRAW, true);

	private final Particle[] mParticles;
	private int mParticlesAlive;
	private float mParticlesDueToSpawn;
	private boolean mParticlesSpawnEnabled = true;

	private final ArrayList<IParticleInitializer> mParticleInitializers = new ArrayList<IParticleInitializer>();
	private final ArrayList<IParticleModifier> mParticleModifiers = new ArrayList<IParticleModifier>();

	private int mSourceBlendFunction = GL10.GL_ONE;
	private int mDestinationBlendFunction = GL10.GL_ONE_MINUS_SRC_ALPHA;

	public ParticleSystem(final IParticleEmitter pParticleEmitter, final float pRateMinimum, final float pRateMaximum, final int pParticlesMaximum, final TextureRegion pTextureRegion) {
		this.mParticleEmitter = pParticleEmitter;
		this.mRateMinimum = pRateMinimum;
		this.mRateMaximum = pRateMaximum;
		this.mParticlesMaximum = pParticlesMaximum;
		this.mTextureRegion = pTextureRegion;
		this.mParticles = new Particle[pParticlesMaximum];
	}

	public IParticleEmitter getParticleEmitter() {
		return this.mParticleEmitter;
	}

	public void setParticlesSpawnEnabled(final boolean pParticlesSpawnEnabled) {
		this.mParticlesSpawnEnabled = pParticlesSpawnEnabled;
	}

	public void setBlendFunction(final int pSourceBlendFunction, final int pDestinationBlendFunction) {
		this.mSourceBlendFunction = pSourceBlendFunction;
		this.mDestinationBlendFunction = pDestinationBlendFunction;
	}

	public void addParticleInitializer(final IParticleInitializer pParticleInitializer) {
		this.mParticleInitializers.add(pParticleInitializer);
	}

	public void removeParticleInitializer(final IParticleInitializer pParticleInitializer) {
		this.mParticleInitializers.remove(pParticleInitializer);
	}

	public void addParticleModifier(final IParticleModifier pParticleModifier) {
		this.mParticleModifiers.add(pParticleModifier);
	}

	@Override
	protected void onManagedDraw(final GL10 pGL, final Camera pCamera) {
		for (int i = 0; i < this.mParticlesAlive; i++) {
			this.mParticles[i].onDraw(pGL, pCamera);
		}
	}

	@Override
	protected void onManagedUpdate(final float pSecondsElapsed) {
		if (this.mParticlesSpawnEnabled) {
			this.spawnParticles(pSecondsElapsed);
		}
		final Particle[] particles = this.mParticles;
		for (int i = this.mParticlesAlive - 1; i >= 0; i--) {
			final Particle particle = particles[i];
			for (int j = this.mParticleModifiers.size() - 1; j >= 0; j--) {
				this.mParticleModifiers.get(j).onUpdateParticle(particle);
			}
			particle.onUpdate(pSecondsElapsed);
			if (particle.isDead()) {
				this.mParticlesAlive--;
				particles[i] = particles[this.mParticlesAlive];
				particles[this.mParticlesAlive] = particle;
			}
		}
	}

	private void spawnParticles(final float pSecondsElapsed) {
		final float rate = this.mRateMinimum == this.mRateMaximum ? this.mRateMinimum : MathUtils.random(this.mRateMinimum, this.mRateMaximum);
		this.mParticlesDueToSpawn += rate * pSecondsElapsed;
		final int particlesToSpawn = Math.min(this.mParticlesMaximum - this.mParticlesAlive, (int) Math.floor(this.mParticlesDueToSpawn));
		this.mParticlesDueToSpawn -= particlesToSpawn;
		for (int i = 0; i < particlesToSpawn; i++) {
			this.spawnParticle();
		}
	}

	/** Initializers, then the modifiers' start values, each last-added first. */
	private void spawnParticle() {
		final float[] position = new float[2];
		this.mParticleEmitter.getPositionOffset(position);
		Particle particle = this.mParticles[this.mParticlesAlive];
		if (particle == null) {
			particle = new Particle(position[0], position[1], this.mTextureRegion, this.mSharedParticleVertexBuffer);
			this.mParticles[this.mParticlesAlive] = particle;
		} else {
			particle.reset(position[0], position[1]);
		}
		particle.setBlendFunction(this.mSourceBlendFunction, this.mDestinationBlendFunction);
		for (int i = this.mParticleInitializers.size() - 1; i >= 0; i--) {
			this.mParticleInitializers.get(i).onInitializeParticle(particle);
		}
		for (int i = this.mParticleModifiers.size() - 1; i >= 0; i--) {
			this.mParticleModifiers.get(i).onInitializeParticle(particle);
		}
		this.mParticlesAlive++;
	}
}
