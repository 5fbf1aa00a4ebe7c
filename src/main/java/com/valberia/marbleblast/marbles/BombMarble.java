/*
 * A marble of the bomb type that carries its own spark particle effect, drawn and advanced in step
 * with the marble, and that starts spinning without end once it is shot.
 */
package com.valberia.marbleblast.marbles;

import com.valberia.appext.partical.BaseParticleEffect;
import com.valberia.marbleblast.effects.BombSparkEffect;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.shape.modifier.LoopShapeModifier;
import org.anddev.andengine.entity.shape.modifier.RotationAtModifier;

public class BombMarble extends Marble {

	private final BaseParticleEffect mSparks;

	public BombMarble() {
		super(MARBLE_TYPE_BOMB, true);
		mSparks = new BombSparkEffect(getWidth() * 0.42f, getHeight() * 0.42f,
				getWidth() / 3);
	}

	@Override
	protected void onManagedDraw(GL10 gl, Camera camera) {
		super.onManagedDraw(gl, camera);

		gl.glPushMatrix();
		// Applying this marble's transformations first puts the sparks in the marble's local
		// space, so they follow its position and the spin that onShoot adds.
		onApplyTransformations(gl);
		mSparks.onDraw(gl, camera);
		gl.glPopMatrix();
	}

	@Override
	protected void onManagedUpdate(float secondsElapsed) {
		super.onManagedUpdate(secondsElapsed);

		mSparks.onUpdate(secondsElapsed);
	}

	@Override
	public void onShoot() {
		addShapeModifier(new LoopShapeModifier(new RotationAtModifier(0.5f,
				0.0f, 360.0f, getWidth() / 2, getHeight() / 2)));
	}

}
