/* Stand-in for AndEngine's ILayer: an ordered list of entities plus the touch areas registered on it. */
package org.anddev.andengine.entity.layer;

import java.util.ArrayList;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.scene.Scene.ITouchArea;

public interface ILayer extends IEntity {
	public void addEntity(final IEntity pEntity);

	public boolean removeEntity(final IEntity pEntity);

	public void registerTouchArea(final ITouchArea pTouchArea);

	public ArrayList<ITouchArea> getTouchAreas();
}
