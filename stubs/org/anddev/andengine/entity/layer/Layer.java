/* Stand-in for AndEngine's layer: draws and updates its entities in the order added; entities may be added or removed while it updates. */
package org.anddev.andengine.entity.layer;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.scene.Scene.ITouchArea;

public class Layer extends Entity implements ILayer {
	private final ArrayList<IEntity> mEntities = new ArrayList<IEntity>();
	private final ArrayList<ITouchArea> mTouchAreas = new ArrayList<ITouchArea>();

	@Override
	public void addEntity(final IEntity pEntity) {
		this.mEntities.add(pEntity);
	}

	@Override
	public boolean removeEntity(final IEntity pEntity) {
		return this.mEntities.remove(pEntity);
	}

	@Override
	public void registerTouchArea(final ITouchArea pTouchArea) {
		this.mTouchAreas.add(pTouchArea);
	}

	@Override
	public ArrayList<ITouchArea> getTouchAreas() {
		return this.mTouchAreas;
	}

	@Override
	protected void onManagedDraw(final GL10 pGL, final Camera pCamera) {
		for (final IEntity entity : this.mEntities.toArray(new IEntity[0])) {
			entity.onDraw(pGL, pCamera);
		}
	}

	/** Works on a copy, so an entity removed by another one's update still finishes this step. */
	@Override
	protected void onManagedUpdate(final float pSecondsElapsed) {
		for (final IEntity entity : this.mEntities.toArray(new IEntity[0])) {
			entity.onUpdate(pSecondsElapsed);
		}
	}
}
