/* Stand-in for AndEngine's shape ColorModifier. */
package org.anddev.andengine.entity.shape.modifier;

import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.util.modifier.ease.IEaseFunction;

public class ColorModifier extends BaseValueSpanShapeModifier {
	public ColorModifier(final float pDuration, final float pFromRed, final float pToRed, final float pFromGreen, final float pToGreen, final float pFromBlue, final float pToBlue) {
		super(pDuration, null, IEaseFunction.DEFAULT, pFromRed, pToRed, pFromGreen, pToGreen, pFromBlue, pToBlue);
	}

	@Override
	protected void onSetValues(final IShape pShape, final float[] pValues) {
		pShape.setColor(pValues[0], pValues[1], pValues[2]);
	}
}
