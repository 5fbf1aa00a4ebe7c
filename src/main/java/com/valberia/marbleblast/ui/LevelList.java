/*
 * Sizes itself from the nails, reporting nail 0's width and the sum of the nail heights, and does
 * the drawing of the nails itself inside its own transformation. The vertical test against the
 * camera is applied per nail, using the list's current y as an offset. A y coordinate maps back to
 * a nail index by dividing by the nail height. Touch handling and scene placement rest on getY(),
 * contains() and getSelectedLevel().
 */
package com.valberia.marbleblast.ui;

import com.valberia.appext.font.TexFont;
import com.valberia.marbleblast.levels.Levels;
import com.valberia.marbleblast.util.ResConst;
import com.valberia.marbleblast.util.TexLib;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.shape.Shape;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

/**
 * Stacks one LevelNail per level vertically and draws and updates only the nails in view. Nail i
 * shows level i + 1.
 */
public class LevelList extends Shape implements ResConst {

	/**
	 * Its height is the lower bound of the window in which nails are drawn and updated.
	 */
	private final Camera mCamera;

	private final LevelNail[] mLevelNails;

	private final float mWidth;
	private final float mNailHeight;
	private final float mHeight;

	public LevelList(Camera pCamera, TexFont pLevelFont, Levels pLevels) {
		super(0, 0);

		mCamera = pCamera;

		// Scaling about (0, 0) keeps the list's top-left corner in place.
		setScaleCenter(0, 0);

		final TextureRegion nailTexReg = TexLib.instance.getTextureRegin(TEX_LEVEL_NAIL_BG);

		mLevelNails = new LevelNail[pLevels.getLevelCount()];

		for (int i = 0; i < mLevelNails.length; i++) {
			mLevelNails[i] = new LevelNail(0, 0, nailTexReg,
					TexLib.instance.getVertexBuffer(nailTexReg.getWidth(), nailTexReg.getHeight()),
					pLevelFont, i + 1, pLevels.getLevel(i));

			// With nails 80 high, nail 3 sits at y = 240.
			mLevelNails[i].setPosition(0, i * mLevelNails[i].getHeightScaled());
		}

		if (mLevelNails.length > 0) {
			mWidth = mLevelNails[0].getWidthScaled();
			mNailHeight = mLevelNails[0].getHeightScaled();
			// The total height and the index maths assume every nail is as high as nail 0.
			mHeight = mNailHeight * mLevelNails.length;
		} else {
			mWidth = 0;
			mNailHeight = 0;
			mHeight = 0;
		}
	}

	@Override
	protected void onManagedDraw(GL10 pGL, Camera pCamera) {
		onInitDraw(pGL);

		pGL.glPushMatrix();
		// Nails are drawn in the list's frame, so their own y is relative to the list.
		onApplyTransformations(pGL);

		// With camera height 800 and list y of -500, a nail at 400 that is 80 high ends at -20 and
		// is skipped.
		final float curY = getY();

		LevelNail nail;

		for (int i = 0; i < mLevelNails.length; i++) {
			nail = mLevelNails[i];
			// Only nails overlapping 0 to the camera height are drawn.
			if (nail.getY() + curY + mNailHeight >= 0
					&& nail.getY() + curY < mCamera.getHeight()) {
				nail.onDraw(pGL, pCamera);
			}
		}

		pGL.glPopMatrix();
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);

		final float curY = getY();

		LevelNail nail;

		for (int i = 0; i < mLevelNails.length; i++) {
			nail = mLevelNails[i];
			// Same test as drawing, so off-screen nails neither draw nor animate.
			if (nail.getY() + curY + mNailHeight >= 0
					&& nail.getY() + curY < mCamera.getHeight()) {
				nail.onUpdate(pSecondsElapsed);
			}
		}
	}

	/**
	 * The list as a whole is never culled, because the test above does the culling nail by nail.
	 */
	@Override
	protected boolean isCulled(Camera pCamera) {
		return false;
	}

	/**
	 * The list has no vertices of its own.
	 */
	@Override
	protected void drawVertices(GL10 pGL, Camera pCamera) {
	}

	@Override
	protected void onApplyVertices(GL10 pGL) {
	}

	@Override
	public boolean collidesWith(IShape pOtherShape) {
		return false;
	}

	@Override
	public float getBaseHeight() {
		return mHeight;
	}

	@Override
	public float getBaseWidth() {
		return mWidth;
	}

	@Override
	public float getHeight() {
		return mHeight;
	}

	@Override
	public float[] getSceneCenterCoordinates() {
		return null;
	}

	@Override
	public float getWidth() {
		return mWidth;
	}

	@Override
	public boolean contains(float pX, float pY) {
		// Bounds are half-open and use unscaled sizes.
		return pX >= getX() && pX < getX() + mWidth
				&& pY >= getY() && pY < getY() + mHeight;
	}

	@Override
	public float[] convertLocalToSceneCoordinates(float pX, float pY) {
		return null;
	}

	@Override
	public float[] convertSceneToLocalCoordinates(float pX, float pY) {
		return null;
	}

	/**
	 * Index of the nail under selY (same space as getY()); not clamped, so callers check
	 * contains() first.
	 */
	public int getSelectedLevel(float selY) {
		// With getY() 100 and nails 80 high, selY 270 gives 170 / 80 = 2.125, which truncates to
		// 2, so level 3.
		return (int) ((selY - getY()) / mNailHeight);
	}

	public float getLevelNailHeight() {
		return mNailHeight;
	}

	public final void onLevelSelected(int selectedLevel, Runnable handle) {
		// Takes the zero-based index that getSelectedLevel returns.
		mLevelNails[selectedLevel].onSelected(handle);
	}

	public final LevelNail getLevelNail(int index) {
		return mLevelNails[index];
	}

	public final void updateLevelStatus() {
		for (int i = 0; i < mLevelNails.length; i++) {
			mLevelNails[i].updateLevelStatus();
		}
	}
}
