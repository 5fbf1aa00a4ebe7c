/*
 * Runs the shooter: a gun sprite over a base sprite centred on the same point, holding a queue of
 * three marbles drawn inside the gun's own transform at slots 0, 1 and 2 with scales 1, 0.75 and
 * 0.5. rotateAndShoot turns the gun, hands slot 0 out as the shooting marble, shifts the queue up
 * and refills slot 2 with a colour from the MarbleMap. A 0.2 second cooldown, counted down in
 * onManagedUpdate, drops shots fired too soon. changeMarble cycles the queue instead, and while
 * the MarbleBoard is running each update swaps queued marbles whose colour no longer appears on
 * the board.
 */
package com.valberia.marbleblast.marbles;

import com.valberia.appext.partical.BaseParticleEffect;
import com.valberia.marbleblast.GameApp;
import com.valberia.marbleblast.effects.FortShootEffect;
import com.valberia.marbleblast.effects.ItemRoundEffect;
import com.valberia.marbleblast.map.MarbleMap;
import com.valberia.marbleblast.util.ResConst;
import com.valberia.marbleblast.util.ResLib;
import com.valberia.marbleblast.util.TexLib;

import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.shape.modifier.DelayModifier;
import org.anddev.andengine.entity.shape.modifier.FadeInModifier;
import org.anddev.andengine.entity.shape.modifier.IShapeModifier;
import org.anddev.andengine.entity.shape.modifier.MoveModifier;
import org.anddev.andengine.entity.shape.modifier.ScaleModifier;
import org.anddev.andengine.entity.shape.modifier.SequenceShapeModifier;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.util.modifier.IModifier;

public class Fort extends Sprite implements ResConst {

	private static final float ANIMATION_DURATION_GUN_FIRE = 0.1f;
	private static final float ANIMATION_MOTION_FACTOR_GUN_FIRE = 0.1f;
	private static final float DURATION_FIRE_INTERVAL = 0.2f;

	private static final int MARBLE_COUNT = 3;

	/**
	 * Scratch buffer shared by all instances, refilled on each checkMarbleColors call with the
	 * type indices flagged as present; its MARBLE_TYPE_COUNT slots bound how many flags may be set
	 * at once.
	 */
	private static final int[] sValidTypes = new int[MARBLE_TYPE_COUNT];

	private static final Random sRandom = new Random();

	/**
	 * Index 0 fires next and is shown at full size; 1 and 2 wait behind it at smaller scales,
	 * positioned in the gun's local coordinates.
	 */
	private final Marble[] mMarbles = new Marble[MARBLE_COUNT];
	private final Sprite mBase;
	private final BaseParticleEffect mShootEffect;
	/**
	 * Recoil distance, a tenth of the first queued marble's width.
	 */
	private final float mGunFireMotion;

	/**
	 * Rest position of the gun's top-left corner, restored before each shot so an unfinished
	 * recoil never leaves the gun shifted.
	 */
	private final float mGunPosX;
	private final float mGunPosY;

	private final MarbleMap mMarbleMap;

	/**
	 * Null until the first shot; afterwards the last marble fired, which is no longer in mMarbles
	 * and no longer drawn by this sprite.
	 */
	private Marble mShootingMarble = null;
	private static final float ANIMATION_DURATION_MOVE_MARLBES_POS = 0.15f;

	private final static float MARBLE_SCALE_0 = 1.0f;
	private final static float MARBLE_SCALE_1 = 0.75f;
	private final static float MARBLE_SCALE_2 = 0.5f;

	/**
	 * Non-null only for the 0.65 seconds after setRoundMarbles.
	 */
	private BaseParticleEffect mRoundEffect = null;

	public Fort(float centerPosX, float centerPosY, MarbleMap map) {
		super(0, 0,
				TexLib.instance.getTextureRegin(TEX_SHOOTER_GUN),
				TexLib.instance.getVertexBuffer(TexLib.instance
						.getTextureRegin(TEX_SHOOTER_GUN).getWidth(),
						TexLib.instance
								.getTextureRegin(TEX_SHOOTER_GUN)
								.getHeight()));

		// Centres the gun on the given point; the base is centred on the same point below, so both
		// sprites share a centre whatever their sizes.
		mGunPosX = centerPosX - getWidth() / 2f;
		mGunPosY = centerPosY - getHeight() / 2f;
		setPosition(mGunPosX, mGunPosY);

		mBase = new Sprite(0, 0, TexLib.instance
				.getTextureRegin(TEX_SHOOTER_BASE), TexLib.instance
				.getVertexBuffer(TexLib.instance
						.getTextureRegin(TEX_SHOOTER_BASE).getWidth(),
						TexLib.instance
								.getTextureRegin(TEX_SHOOTER_BASE)
								.getHeight()));
		mBase.setPosition(centerPosX - mBase.getWidth() / 2f, centerPosY
				- mBase.getHeight() / 2f);

		mShootEffect = new FortShootEffect(getWidth() * 0.4f,
				getHeight() * 0.6f, getWidth() * 0.2f, SPARK_COLOR_YELLOW);
		// The muzzle sparks stay off until a shot switches them on.
		mShootEffect.switchOff();

		mMarbleMap = map;

		// Needs mMarbleMap set above, and must run before mGunFireMotion is computed because that
		// reads the width of mMarbles[0].
		generateMarbles();

		mGunFireMotion = ANIMATION_MOTION_FACTOR_GUN_FIRE
				* mMarbles[0].getWidth();
	}

	public final Marble getShootingMarble() {
		return mShootingMarble;
	}

	@Override
	protected void onManagedDraw(GL10 gl, Camera camera) {
		// Draw order sets the layering: base, muzzle sparks, the gun itself, then the queued
		// marbles and the round effect on top. Each child is drawn between a push and pop with
		// this sprite's transformations applied, so it rotates and recoils with the gun.
		mBase.onDraw(gl, camera);

		gl.glPushMatrix();
		onApplyTransformations(gl);
		mShootEffect.onDraw(gl, camera);
		gl.glPopMatrix();

		super.onManagedDraw(gl, camera);

		gl.glPushMatrix();
		onApplyTransformations(gl);
		for (int i = 0; i < MARBLE_COUNT; i++) {
			mMarbles[i].onDraw(gl, camera);
		}
		gl.glPopMatrix();

		if (mRoundEffect != null) {
			gl.glPushMatrix();
			onApplyTransformations(gl);
			mRoundEffect.onDraw(gl, camera);
			gl.glPopMatrix();
		}
	}

	@Override
	protected void onManagedUpdate(float secondsElapsed) {
		mBase.onUpdate(secondsElapsed);
		mShootEffect.onUpdate(secondsElapsed);

		super.onManagedUpdate(secondsElapsed);

		for (int i = 0; i < MARBLE_COUNT; i++) {
			mMarbles[i].onUpdate(secondsElapsed);
		}

		// Counts the cooldown down; it may end slightly below zero, which still allows the next
		// shot.
		if (mLastFireDuration > 0) {
			mLastFireDuration -= secondsElapsed;
		}

		if (mRoundEffect != null) {
			mRoundEffect.onUpdate(secondsElapsed);
		}

		if (MarbleBoard.instance.isRunning()) {
			checkMarbleColors();
		}
	}

	/**
	 * Does nothing while the cooldown runs. The gun's rotation is the given angle plus 90 degrees
	 * reduced by Java's remainder, which keeps the sign: 45 gives 135, -90 gives 0 and -200 gives
	 * -110.
	 */
	public final void rotateAndShoot(float rotation, Runnable handle) {
		if (mLastFireDuration > 0) {
			return;
		}

		float targetRotation = (90 + rotation) % 360;
		setRotation(targetRotation);

		invokeFireAnimation(targetRotation, handle);

		ResLib.instance.playSound(SOUND_FIRE);

		mLastFireDuration = DURATION_FIRE_INTERVAL;
	}

	/**
	 * Replaces all three queued marbles with round ones, snaps them into their slots and shows the
	 * round effect.
	 */
	public final void setRoundMarbles() {
		for (int i = 0; i < MARBLE_COUNT; i++) {
			mMarbles[i] = new Marble(MARBLE_TYPE_ROUND, true);
		}
		setMarblesStatus();

		mRoundEffect = new ItemRoundEffect(getWidth() / 3f, getHeight() / 3f,
				getWidth() * 1.5f, SPARK_COLOR_WHITE);
		// The timer that drops the round effect sits on mBase rather than on this sprite, so the
		// clearShapeModifiers call made on each shot does not cancel it.
		mBase.addShapeModifier(new DelayModifier(0.65f,
				new IShapeModifier.IShapeModifierListener() {
					@Override
					public void onModifierFinished(
							IModifier<IShape> pShapeModifier, IShape pShape) {
						mRoundEffect = null;
					}
				}));
	}

	public final void setBombMarble() {
		// Only the front slot becomes a bomb; slots 1 and 2 keep their marbles.
		mMarbles[0] = new BombMarble();
		setMarblesStatus();
	}

	/**
	 * Cycles the queue so slot 1 comes to the front, slot 2 to the middle and the old front to the
	 * back, then animates each marble from wherever it is to its new slot's place and scale over
	 * 0.15 seconds.
	 */
	public final void changeMarble() {
		// the first marble is in the top position
		Marble m = mMarbles[0];
		mMarbles[0] = mMarbles[1];
		mMarbles[1] = mMarbles[2];
		mMarbles[2] = m;

		// change the position
		mMarbles[0].addShapeModifier(new MoveModifier(
				ANIMATION_DURATION_MOVE_MARLBES_POS, mMarbles[0].getX(),
				(getWidth() - mMarbles[0].getWidth()) / 2f, mMarbles[0].getY(),
				-mMarbles[0].getHeight() * 0.1f));

		mMarbles[1].addShapeModifier(new MoveModifier(
				ANIMATION_DURATION_MOVE_MARLBES_POS, mMarbles[1].getX(),
				(getWidth() - mMarbles[1].getWidth()) / 2f, mMarbles[1].getY(),
				(getHeight() - mMarbles[1].getHeight()) / 2f
						- mMarbles[1].getHeight() * 0.1f));

		mMarbles[2].addShapeModifier(new MoveModifier(
				ANIMATION_DURATION_MOVE_MARLBES_POS, mMarbles[2].getX(),
				(getWidth() - mMarbles[2].getWidth()) / 2f, mMarbles[2].getY(),
				getHeight() - mMarbles[2].getHeight() * 1.75f));

		// change the scale
		mMarbles[0].addShapeModifier(new ScaleModifier(
				ANIMATION_DURATION_MOVE_MARLBES_POS, mMarbles[0].getScaleX(),
				MARBLE_SCALE_0));

		mMarbles[1].addShapeModifier(new ScaleModifier(
				ANIMATION_DURATION_MOVE_MARLBES_POS, mMarbles[1].getScaleX(),
				MARBLE_SCALE_1));

		mMarbles[2].addShapeModifier(new ScaleModifier(
				ANIMATION_DURATION_MOVE_MARLBES_POS, mMarbles[2].getScaleX(),
				MARBLE_SCALE_2));

		ResLib.instance.playSound(SOUND_CHANGE_MARBLE);
	}

	private void generateMarbles() {
		for (int i = 0; i < MARBLE_COUNT; i++) {
			mMarbles[i] = new Marble(mMarbleMap.generateColor(), true);
		}
		setMarblesStatus();
	}

	/**
	 * Snaps every slot to its fixed place, rotation and scale with no animation; with the gun at
	 * the given angle plus 90, the -90 here makes each marble's total rotation equal the angle
	 * passed to rotateAndShoot, the same value prepareShootingMarble gives the shot marble.
	 */
	private void setMarblesStatus() {
		for (int i = 0; i < MARBLE_COUNT; i++) {
			mMarbles[i].setRotation(-90);
		}

		mMarbles[0].setPosition((getWidth() - mMarbles[0].getWidth()) / 2f,
				-mMarbles[0].getHeight() * 0.1f);

		mMarbles[1].setPosition((getWidth() - mMarbles[1].getWidth()) / 2f,
				(getHeight() - mMarbles[1].getHeight()) / 2f
						- mMarbles[1].getHeight() * 0.1f);

		mMarbles[2].setPosition((getWidth() - mMarbles[2].getWidth()) / 2f,
				getHeight() - mMarbles[2].getHeight() * 1.75f);

		mMarbles[0].setScale(MARBLE_SCALE_0);
		mMarbles[1].setScale(MARBLE_SCALE_1);
		mMarbles[2].setScale(MARBLE_SCALE_2);
	}

	/**
	 * The fire direction is the unit vector at rotation minus 90 degrees: a rotation of 90 gives
	 * (1, 0) and 180 gives (0, 1). The recoil target is the rest position moved mGunFireMotion
	 * back against that direction.
	 */
	private final void invokeFireAnimation(float rotation, Runnable handle) {
		// Drops any unfinished recoil and spark timer from the previous shot before restarting
		// from the rest position.
		clearShapeModifiers();

		setPosition(mGunPosX, mGunPosY);

		final float fireDirX = (float) Math.cos(((rotation - 90f) / 180.0f)
				* Math.PI);
		final float fireDirY = (float) Math.sin((rotation - 90f) / 180.0f
				* Math.PI);

		final float gunFireMotionX = mGunPosX - mGunFireMotion * fireDirX;
		final float gunFireMotionY = mGunPosY - mGunFireMotion * fireDirY;

		prepareShootingMarble(fireDirX, fireDirY);

		// The handle is queued before the recoil so it runs first; both run later on the update
		// thread, after the shooting marble is already prepared.
		GameApp.instance.runOnUpdateThread(handle);

		// mX and mY are read when this runs, so the recoil starts from wherever the gun is then,
		// goes out for 0.05 seconds and comes back for 0.05.
		GameApp.instance.runOnUpdateThread(new Runnable() {
			@Override
			public void run() {
				Fort.this.addShapeModifier(new SequenceShapeModifier(
						new MoveModifier(ANIMATION_DURATION_GUN_FIRE / 2, mX,
								gunFireMotionX, mY, gunFireMotionY),
						new MoveModifier(ANIMATION_DURATION_GUN_FIRE / 2,
								gunFireMotionX, mX, gunFireMotionY, mY)));
			}
		});

		mShootEffect.switchOn();

		// Turns the sparks off 0.36 seconds after the shot; a new shot within that time clears
		// this timer but switches the sparks on again and adds a new one.
		addShapeModifier(new DelayModifier(0.36f,
				new IShapeModifier.IShapeModifierListener() {
					@Override
					public void onModifierFinished(
							IModifier<IShape> pModifier, IShape pShape) {
						mShootEffect.switchOff();
					}
				}));
	}

	/**
	 * Takes the front marble out of the queue and sets it flying. Its centre is converted from
	 * gun-local to scene coordinates because it is no longer drawn inside this sprite's transform,
	 * its leftover slot animations are cleared and its scale is reset to full size.
	 */
	private final void prepareShootingMarble(float fireDirX, float fireDirY) {
		mShootingMarble = mMarbles[0];
		mShootingMarble.shoot(fireDirX, fireDirY, 1.0f);

		float[] scenePos = convertLocalToSceneCoordinates(
				mShootingMarble.getX() + mShootingMarble.getWidth() / 2,
				mShootingMarble.getY() + mShootingMarble.getHeight() / 2);

		mShootingMarble.setPosition(scenePos[0] - mShootingMarble.getWidth()
				/ 2f, scenePos[1] - mShootingMarble.getHeight() / 2f);
		mShootingMarble.setRotation(mRotation - 90);
		mShootingMarble.clearShapeModifiers();

		mShootingMarble.setScale(1.0f);

		mShootingMarble.onShoot();

		// change the position
		mMarbles[0] = mMarbles[1];
		mMarbles[1] = mMarbles[2];

		// The remaining marbles move up and grow to the next slot's place and scale over 0.15
		// seconds.
		mMarbles[0].addShapeModifier(new MoveModifier(
				ANIMATION_DURATION_MOVE_MARLBES_POS, mMarbles[0].getX(),
				(getWidth() - mMarbles[0].getWidth()) / 2f, mMarbles[0].getY(),
				-mMarbles[0].getHeight() * 0.1f));

		mMarbles[1].addShapeModifier(new MoveModifier(
				ANIMATION_DURATION_MOVE_MARLBES_POS, mMarbles[1].getX(),
				(getWidth() - mMarbles[1].getWidth()) / 2f, mMarbles[1].getY(),
				(getHeight() - mMarbles[1].getHeight()) / 2f
						- mMarbles[1].getHeight() * 0.1f));

		mMarbles[0].addShapeModifier(new ScaleModifier(
				ANIMATION_DURATION_MOVE_MARLBES_POS, mMarbles[0].getScaleX(),
				MARBLE_SCALE_0));

		mMarbles[1].addShapeModifier(new ScaleModifier(
				ANIMATION_DURATION_MOVE_MARLBES_POS, mMarbles[1].getScaleX(),
				MARBLE_SCALE_1));

		// The new back marble gets a colour from the map and fades in at 1.8 heights from the
		// bottom, not the 1.75 of the regular slot; it stays there until changeMarble or
		// setMarblesStatus moves it.
		mMarbles[2] = new Marble(mMarbleMap.generateColor(), true);

		mMarbles[2].setRotation(-90);
		mMarbles[2].setScale(MARBLE_SCALE_2);
		mMarbles[2].setPosition(
				(getWidth() - mMarbles[2].getWidth()) / 2.0f,
				getHeight() - mMarbles[2].getHeight() * 1.8f);

		mMarbles[2].setAlpha(0.0f);
		mMarbles[2].addShapeModifier(new FadeInModifier(ANIMATION_DURATION_MOVE_MARLBES_POS));
	}

	/**
	 * Example: flags [true, false, true] give sValidTypes 0 and 2 with validCount 2, so a queued
	 * marble of type 1 is replaced by a new marble of type 0 or 2 picked at random. Types at or
	 * above MARBLE_TYPE_COUNT are never replaced, and if no flag is set nothing changes.
	 */
	private void checkMarbleColors() {
		boolean[] colorMap = MarbleBoard.instance.getCurrentMarbleTypeFlag();

		boolean isChanged = false;
		int validCount = 0;

		int i;
		for (i = 0; i < colorMap.length; i++) {
			if (colorMap[i]) {
				sValidTypes[validCount++] = i;
			}
		}

		if (validCount > 0) {
			for (i = 0; i < mMarbles.length; i++) {
				int type = mMarbles[i].getType();
				if (type < MARBLE_TYPE_COUNT && !colorMap[type]) {
					mMarbles[i] = new Marble(
							sValidTypes[sRandom.nextInt(validCount)], true);
					isChanged = true;
				}
			}

			// Replaced marbles are new objects with no slot placement, so all slots are snapped
			// back into place without animation.
			if (isChanged) {
				setMarblesStatus();
			}
		}
	}

	/**
	 * Seconds left of the firing cooldown; a shot is allowed only when it is zero or less.
	 */
	private float mLastFireDuration = 0;
}
