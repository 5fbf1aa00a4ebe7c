/* Stand-in for AndEngine's MoveModifier. */
package org.anddev.andengine.entity.shape.modifier;

import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.util.modifier.ease.IEaseFunction;

public class MoveModifier extends BaseValueSpanShapeModifier {
	public MoveModifier(final float pDuration, final float pFromX, final float pToX, final float pFromY, final float pToY) {
		super(pDuration, null, IEaseFunction.DEFAULT, pFromX, pToX, pFromY, pToY);
	}

	@Override
	protected void onSetValues(final IShape pShape, final float[] pValues) {
		pShape.setPosition(pValues[0], pValues[1]);
	}
}
