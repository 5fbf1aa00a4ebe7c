/* Replacement for the maker's library class com.valberia.appext.ui.EntityContainer: a rectangular shape owning its own
 * entities, scaled and rotated about its top-left corner. Drawn in its own transform: onDrawContents, then the entities
 * in the order added; updated after its own shape modifiers in the same order. Entities may be added or removed while
 * they update (the update walks a copy of the list and skips the ones removed meanwhile). */
package com.valberia.appext.ui;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.shape.RectangularShape;

public abstract class EntityContainer extends RectangularShape {
	private final ArrayList<IEntity> mEntities = new ArrayList<IEntity>();
	private final ArrayList<IEntity> mUpdating = new ArrayList<IEntity>();

	public EntityContainer(final float pX, final float pY) {
		this(pX, pY, 0, 0);
	}

	public EntityContainer(final float pX, final float pY, final float pWidth, final float pHeight) {
		super(pX, pY, pWidth, pHeight, null);
		setRotationCenter(0, 0);
		setScaleCenter(0, 0);
	}

	protected abstract void onDrawContents(GL10 pGL, Camera pCamera);

	protected abstract void onUpdateContents(float pSecondsElapsed);

	public void addEntity(final IEntity pEntity) {
		mEntities.add(pEntity);
	}

	public boolean removeEntity(final IEntity pEntity) {
		return mEntities.remove(pEntity);
	}

	public void clearManagedEntities() {
		mEntities.clear();
	}

	@Override
	protected void onManagedDraw(final GL10 pGL, final Camera pCamera) {
		pGL.glPushMatrix();
		{
			onApplyTransformations(pGL);
			onDrawContents(pGL, pCamera);
			for (int i = 0; i < mEntities.size(); i++) {
				mEntities.get(i).onDraw(pGL, pCamera);
			}
		}
		pGL.glPopMatrix();
	}

	@Override
	protected void onManagedUpdate(final float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);

		onUpdateContents(pSecondsElapsed);

		mUpdating.addAll(mEntities);
		for (int i = 0; i < mUpdating.size(); i++) {
			final IEntity entity = mUpdating.get(i);
			if (mEntities.contains(entity)) {
				entity.onUpdate(pSecondsElapsed);
			}
		}
		mUpdating.clear();
	}
}
