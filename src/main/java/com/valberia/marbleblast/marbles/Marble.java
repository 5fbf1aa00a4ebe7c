/*
 * Marble sprite that rolls along a path or flies when shot, animates its rolling by cycling
 * texture tiles, matches other marbles by type, and fades out with a particle burst when
 * destroyed. onManagedUpdate advances the frame animation and calls the optional update handle
 * after the engine has moved the sprite, then records mLastX/mLastY. collisionTest reads the
 * movement since that record, so it only sees the current frame's motion when called from inside
 * the update handle. Status goes from normal to destroying in destroy() and to destroyed when the
 * fade ends.
 */
package com.valberia.marbleblast.marbles;

import com.valberia.marbleblast.GameApp;
import com.valberia.marbleblast.effects.MarbleDestroyingEffect;
import com.valberia.marbleblast.item.ItemBase;
import com.valberia.marbleblast.pngpath.PointPath;
import com.valberia.marbleblast.util.ResConst;
import com.valberia.marbleblast.util.TexLib;

import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.particle.ParticleSystem;
import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.shape.modifier.FadeOutModifier;
import org.anddev.andengine.entity.shape.modifier.IShapeModifier;
import org.anddev.andengine.entity.sprite.BaseSprite;
import org.anddev.andengine.entity.sprite.TiledSprite;
import org.anddev.andengine.util.modifier.IModifier;

public class Marble extends TiledSprite implements ResConst {

	public static interface UpdateHandle {
		void onUpdate(float pSecondsElapsed);
	}

	/**
	 * Used as the spacing in pixels between sampled points in collisionTest: a 12 px move gives
	 * (int)(12 / 5 + 1) = 3 samples.
	 */
	private static final float COLLISION_TEST_MIN_ITERATION = 5;
	protected static final int STATUS_NORMAL = 0;
	protected static final int STATUS_DESTROYING = 1;
	protected static final int STATUS_DESTROYED = 2;

	protected int mType;
	public static final float ANIMATION_DESTROY = 0.3f;
	private static final Random sRandom = new Random();

	/**
	 * Multiplier on the tile animation rate; at 1 the marble runs through all its tiles once per
	 * second, and negative values run it backwards.
	 */
	private float mRoundMoveSpeedFactor = 1;
	private float mLastX, mLastY;
	/**
	 * Fractional tile position, wrapped each update to between -mFrameCount and mFrameCount.
	 */
	private float mFramePos = 0;
	private final int mFrameCount;
	private PointPath.Position mPos = null;
	private boolean mIsShooting = false;
	private UpdateHandle mUpdateHandle = null;
	protected int mStatus = STATUS_NORMAL;
	private final ParticleSystem mDestroyEffect;
	private ItemBase mItem = null;
	private MarbleList mMarbleList = null;

	public Marble(int type) {
		this(type, false);
		// The two-argument constructor leaves the last position at its default, so it is seeded
		// here from the current position.
		mLastX = mX;
		mLastY = mY;
	}

	public Marble(int type, boolean isShooting) {
		// The tile size and texture both come from the region at index type + TEX_MARBLE_BLUE, so
		// each marble type selects its own texture.
		super(
				0,
				0,
				TexLib.instance.getTiledTextureRegin(type + TEX_MARBLE_BLUE)
						.getTileWidth(),
				TexLib.instance.getTiledTextureRegin(type + TEX_MARBLE_BLUE)
						.getTileHeight(),
				TexLib.instance.getTiledTextureRegin(type + TEX_MARBLE_BLUE),
				TexLib.instance.getVertexBuffer(
						TexLib.instance.getTiledTextureRegin(
								type + TEX_MARBLE_BLUE).getTileWidth(),
						TexLib.instance.getTiledTextureRegin(
								type + TEX_MARBLE_BLUE).getTileHeight()));

		mIsShooting = isShooting;
		mType = type;
		mFrameCount = getTextureRegion().getTileCount();
		// Starts at a random tile so marbles created together do not show the same frame.
		mFramePos = sRandom.nextInt(mFrameCount);
		// Sized from this marble's dimensions and built for its type; it is only updated and drawn
		// while the status is destroying.
		mDestroyEffect = new MarbleDestroyingEffect(getWidth() / 4,
				getHeight() * 0.1f, getWidth() / 2, type);
		setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
	}

	/**
	 * two marble is equal only if both of them are not dead & of the same
	 * type / or one is round (type 5), another one is not virtual marble
	 */
	public final boolean isEqual(Marble marble) {
		// Both marbles need a path position set, since mPos is dereferenced on each. The round
		// type matches any type except a virtual marble, and dead positions never match.
		return !(mPos.isDead() || marble.mPos.isDead())
				&& ((mType == marble.mType)
						|| (mType == MARBLE_TYPE_ROUND && !marble.isVirtual()) || (marble.mType == MARBLE_TYPE_ROUND && !this
						.isVirtual()));
	}

	public final int getType() {
		return mType;
	}

	public final void setPos(PointPath.Position pos) {
		mPos = pos;
		// The sprite position is its top-left corner, so half the size is subtracted to centre it
		// on the path point.
		setPosition(pos.x - getWidth() / 2, pos.y - getHeight() / 2);
		setRotation(pos.rotation);
	}

	/**
	 * Records the path position without moving or rotating the sprite.
	 */
	public final void setShootingOnPathPos(PointPath.Position pos) {
		mPos = pos;
	}

	public final PointPath.Position getPos() {
		return mPos;
	}

	public final float getCenterX() {
		return mX + getWidth() / 2;
	}

	public final float getCenterY() {
		return mY + getHeight() / 2;
	}

	public final float getRadius() {
		return getWidth() / 2;
	}

	public final void setRoundMoveSpeedFactor(float speedFactor) {
		mRoundMoveSpeedFactor = speedFactor;
	}

	public final boolean isShooting() {
		return mIsShooting;
	}
	
	public final void setShootingStatus(boolean isShooting) {
		mIsShooting = isShooting;
	}

	public final void setUpdateHandle(UpdateHandle handle) {
		mUpdateHandle = handle;
	}

	public final boolean isStatusNormal() {
		return mStatus == STATUS_NORMAL;
	}

	public final boolean isOnDestroying() {
		return mStatus == STATUS_DESTROYING;
	}

	public final boolean isDestroyed() {
		return mStatus == STATUS_DESTROYED;
	}

	// type 7 is the virtual marble
	public final boolean isVirtual() {
		return mType == MARBLE_TYPE_VIRTUAL;
	}

	public final void setItem(ItemBase item) {
		mItem = item;
	}

	public final ItemBase getItem() {
		return mItem;
	}

	public final MarbleList getMarbleList() {
		return mMarbleList;
	}

	public final void setMarbleList(MarbleList marbleList) {
		mMarbleList = marbleList;
	}

	@Override
	protected void onManagedDraw(GL10 pGL, Camera pCamera) {
		super.onManagedDraw(pGL, pCamera);
		// The effect is drawn after the marble's own transformations, so it follows its position
		// and rotation; push and pop keep those transformations from leaking into later drawing.
		pGL.glPushMatrix();
		this.onApplyTransformations(pGL);
		if (mStatus == STATUS_DESTROYING)
			mDestroyEffect.onDraw(pGL, pCamera);
		pGL.glPopMatrix();
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		// For example, with 30 tiles, a factor of 1 and 0.5 s elapsed, this adds 15 tiles.
		mFramePos += mRoundMoveSpeedFactor * mFrameCount * pSecondsElapsed;
		// Wraps whole cycles away: 37 with 30 tiles becomes 7, and -37 becomes -7, which the next
		// step maps to tile 30 - 7 = 23.
		final int loopCount = (int) (mFramePos / mFrameCount);
		mFramePos -= loopCount * mFrameCount;
		final int currentFrameIndex = ((int) (mFramePos > 0 ? mFramePos
				: (mFrameCount + mFramePos)))
				% mFrameCount;
		setCurrentTileIndex(currentFrameIndex);

		if (mUpdateHandle != null) {
			// Runs after the engine has applied velocity but before the last position is
			// overwritten.
			mUpdateHandle.onUpdate(pSecondsElapsed);
		}
		if (mStatus == STATUS_DESTROYING)
			mDestroyEffect.onUpdate(pSecondsElapsed);

		mLastX = mX;
		mLastY = mY;
	}

	public final void shoot(float axisX, float axisY, float speedFactor) {
		// Speed in pixels per second is width × π × 5 × speedFactor, about 628 for a 40 px marble
		// at factor 1; it is multiplied by the axis components.
		final float shootSpeed = (float) (getWidth() * Math.PI * 5 * speedFactor);
		setVelocity(axisX * shootSpeed, axisY * shootSpeed);
	}

	public void onShoot() {
	}

	public void destroy(final Runnable onFinishedHandle) {
		// Setting the status first makes update and draw start the particle effect at once.
		mStatus = STATUS_DESTROYING;
		addShapeModifier(new FadeOutModifier(ANIMATION_DESTROY,
				new IShapeModifier.IShapeModifierListener() {
					@Override
					public void onModifierFinished(
							IModifier<IShape> pShapeModifier, IShape pItem) {
						mStatus = STATUS_DESTROYED;
						if (onFinishedHandle != null)
							GameApp.instance.runOnUpdateThread(onFinishedHandle);
					}
				}));
	}

	public final CollisionTestResult collisionTest(BaseSprite target) {
		final float shotDx = mX - mLastX;
		final float shotDy = mY - mLastY;
		final float shotDistance = (float) Math.sqrt(shotDx * shotDx + shotDy
				* shotDy);
		// Always at least 1, so a marble that has not moved is still tested at its last position.
		final int iterationTimes = (int) (shotDistance
				/ COLLISION_TEST_MIN_ITERATION + 1);
		final float shotMovePassX = shotDx / iterationTimes;
		final float shotMovePassY = shotDy / iterationTimes;

		// Centres closer than the larger width count as a hit; for two 40 px marbles that is 40
		// px, the sum of their radii.
		final float minDistance = Math.max(getWidth(), target.getWidth());
		final float minDistanceSquare = minDistance * minDistance;
		// Samples run from the last position in equal steps toward the current one, and the first
		// overlap wins.
		for (int i = 0; i < iterationTimes; i++) {
			float centerX = mLastX + i * shotMovePassX + getWidth() / 2;
			float centerY = mLastY + i * shotMovePassY + getHeight() / 2;
			float dx = centerX - (target.getX() + target.getWidth() / 2);
			float dy = centerY - (target.getY() + target.getHeight() / 2);
			float distanceSquare = dx * dx + dy * dy;
			if (distanceSquare < minDistanceSquare)
				return new CollisionTestResult(true, centerX, centerY);
		}

		return new CollisionTestResult(false, 0, 0);
	}

	/**
	 * Carries the hit flag and the sampled centre where overlap was first found; a miss reports 0,
	 * 0.
	 */
	public static class CollisionTestResult {
		public final boolean result;
		public final float centerX, centerY;

		public CollisionTestResult(boolean result, float centerX, float centerY) {
			this.result = result;
			this.centerX = centerX;
			this.centerY = centerY;
		}
	}
}
