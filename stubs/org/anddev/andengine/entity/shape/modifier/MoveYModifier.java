/* Stand-in for AndEngine's MoveYModifier: moves only y. */
package org.anddev.andengine.entity.shape.modifier;

import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.util.modifier.ease.IEaseFunction;

public class MoveYModifier extends BaseValueSpanShapeModifier {
	public MoveYModifier(final float pDuration, final float pFromY, final float pToY) {
		super(pDuration, null, IEaseFunction.DEFAULT, pFromY, pToY);
	}

	@Override
	protected void onSetValues(final IShape pShape, final float[] pValues) {
		pShape.setPosition(pShape.getX(), pValues[0]);
	}
}
