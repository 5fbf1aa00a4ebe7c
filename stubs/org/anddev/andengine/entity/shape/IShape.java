/* Stand-in for AndEngine's IShape: a positioned, scaled, rotated, coloured entity that can be touched. */
package org.anddev.andengine.entity.shape;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.scene.Scene.ITouchArea;
import org.anddev.andengine.entity.shape.modifier.IShapeModifier;

public interface IShape extends IEntity, ITouchArea {
	public float getX();

	public float getY();

	public void setPosition(final float pX, final float pY);

	public float getRotation();

	public void setRotation(final float pRotation);

	public void setRotationCenter(final float pRotationCenterX, final float pRotationCenterY);

	public float getScaleX();

	public void setScale(final float pScale);

	public void setScale(final float pScaleX, final float pScaleY);

	public void setScaleCenter(final float pScaleCenterX, final float pScaleCenterY);

	public float getAlpha();

	public void setAlpha(final float pAlpha);

	public void setColor(final float pRed, final float pGreen, final float pBlue);

	public void setVelocity(final float pVelocityX, final float pVelocityY);

	public void setBlendFunction(final int pSourceBlendFunction, final int pDestinationBlendFunction);

	public void addShapeModifier(final IShapeModifier pShapeModifier);

	public void clearShapeModifiers();

	public float getWidth();

	public float getHeight();

	public float getWidthScaled();

	public float getHeightScaled();

	public float getBaseWidth();

	public float getBaseHeight();

	public float[] getSceneCenterCoordinates();

	public float[] convertLocalToSceneCoordinates(final float pX, final float pY);

	public boolean collidesWith(final IShape pOtherShape);
}
