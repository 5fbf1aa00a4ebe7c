/*
 * Runs a spark emitter along a PointPath. Each update advances a point index by 1000 points per
 * elapsed second, moves the emitter to that point and aims new particles along the point's
 * rotation. Once the last point is reached, a 0.1 s countdown runs, and then the finish handler is
 * posted to the update thread once. A handler set after the countdown has ended still runs on the
 * next update, because the check repeats every frame.
 */
package com.valberia.marbleblast.effects;

import com.valberia.appext.partical.BaseParticleEffect;
import com.valberia.marbleblast.GameApp;
import com.valberia.marbleblast.pngpath.PointPath;
import com.valberia.marbleblast.util.ResConst;
import com.valberia.marbleblast.util.TexLib;

import org.anddev.andengine.entity.particle.emitter.CircleParticleEmitter;
import org.anddev.andengine.entity.particle.modifier.ExpireModifier;
import org.anddev.andengine.entity.particle.modifier.RotationInitializer;
import org.anddev.andengine.entity.particle.modifier.RotationModifier;
import org.anddev.andengine.entity.particle.modifier.ScaleModifier;
import org.anddev.andengine.entity.particle.modifier.VelocityInitializer;

public class TrackBeginEffect extends BaseParticleEffect implements ResConst {
	private static final float ANIMATION_TIME_SPARK = 0.5f;
	private static final float POINTS_PER_SECOND = 1000f;
	private static final float PARTICLE_SPEED = 200;
	private static final float FINAL_SHOW_SECONDS = 0.1f;
	private static final float RADIUS = 10f;

	private final PointPath mPath;
	/**
	 * Current index into mPath, recomputed from total elapsed time on every update and clamped to
	 * the last point.
	 */
	private int mPos = 0;
	private float mSecondsElapsed = 0.0f;
	private float mFinalShowSeconds = FINAL_SHOW_SECONDS;
	/**
	 * Latched to true the first time the last point is reached, and never reset.
	 */
	private boolean mIsOverPath = false;
	private VelocityInitializer mVelocityInitializer = null;
	private Runnable mOnFinished = null;

	public TrackBeginEffect(PointPath path, int effectType) {
		// The emitter starts at the path's first point, and the texture index is effectType + 1.
		super(new CircleParticleEmitter(path.getPoint(0).x, path.getPoint(0).y,
				RADIUS), PARTICLE_SPEED, PARTICLE_SPEED, 100, TexLib.instance
				.getTextureRegin(effectType + 1));
		mPath = path;
		// Before the first update, new particles move at 0 on x and 200 on y.
		mVelocityInitializer = new VelocityInitializer(0, 0, PARTICLE_SPEED,
				PARTICLE_SPEED);
		this.addParticleInitializer(mVelocityInitializer);
		this.addParticleInitializer(new RotationInitializer(0.0f, 360.0f));
		this.addParticleModifier(new ScaleModifier(0.0f, 1.0f, 0.00f,
				ANIMATION_TIME_SPARK * 0.5f));
		this.addParticleModifier(new ScaleModifier(1.0f, 0.1f, ANIMATION_TIME_SPARK * 0.5f,
				ANIMATION_TIME_SPARK));
		this.addParticleModifier(new RotationModifier(0.0f, 720.0f, 0,
				ANIMATION_TIME_SPARK));
		this.addParticleModifier(new ExpireModifier(ANIMATION_TIME_SPARK));
	}

	public final void setOnFinishedHandle(Runnable handle) {
		mOnFinished = handle;
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		mSecondsElapsed += pSecondsElapsed;
		// The index comes from total time, not a per-frame step. For example, 0.25 s gives index
		// 250, and a 100-point path is clamped to index 99 once about 0.1 s has passed.
		mPos = (int) (mSecondsElapsed * POINTS_PER_SECOND);
		mPos = Math.min(mPath.getPointsCount() - 1, mPos);

		CircleParticleEmitter emiter = (CircleParticleEmitter) this
				.getParticleEmitter();
		PointPath.Point p = mPath.getPoint(mPos);
		// The emitter centre sits 20 units (twice RADIUS) up and left of the path point.
		emiter.setCenter(p.x - RADIUS * 2, p.y - RADIUS * 2);

		// Rotation is in degrees and converted to radians. For example, 90° gives a vX of about 0
		// and a vY of 200.
		float vX = (float) Math
				.cos(p.rotation / 180f * Math.PI) * PARTICLE_SPEED;
		float vY = (float) Math
				.sin(p.rotation / 180f * Math.PI) * PARTICLE_SPEED;

		// The velocity initializer is replaced each frame, so only particles spawned from now on
		// use the current direction; older particles keep their velocity.
		removeParticleInitializer(mVelocityInitializer);
		mVelocityInitializer = new VelocityInitializer(vX, vX, vY, vY);
		addParticleInitializer(mVelocityInitializer);

		if (mPos == mPath.getPointsCount() - 1 && !mIsOverPath) {
			mIsOverPath = true;
		}
		if (mIsOverPath) {
			mFinalShowSeconds -= pSecondsElapsed;
			// Clearing the handler after posting it keeps it from running again on later frames.
			if (mFinalShowSeconds <= 0 && mOnFinished != null) {
				GameApp.instance.runOnUpdateThread(mOnFinished);
				mOnFinished = null;
			}
		}
	}
}
