/* Stand-in for AndEngine's shape RotationModifier (degrees), about the shape's current rotation centre. */
package org.anddev.andengine.entity.shape.modifier;

import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.util.modifier.ease.IEaseFunction;

public class RotationModifier extends BaseValueSpanShapeModifier {
	public RotationModifier(final float pDuration, final float pFromRotation, final float pToRotation) {
		super(pDuration, null, IEaseFunction.DEFAULT, pFromRotation, pToRotation);
	}

	@Override
	protected void onSetValues(final IShape pShape, final float[] pValues) {
		pShape.setRotation(pValues[0]);
	}
}
