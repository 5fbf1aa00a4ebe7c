/* Stand-in for AndEngine's shape AlphaModifier. */
package org.anddev.andengine.entity.shape.modifier;

import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.util.modifier.ease.IEaseFunction;

public class AlphaModifier extends BaseValueSpanShapeModifier {
	public AlphaModifier(final float pDuration, final float pFromAlpha, final float pToAlpha, final IEaseFunction pEaseFunction) {
		this(pDuration, pFromAlpha, pToAlpha, null, pEaseFunction);
	}

	public AlphaModifier(final float pDuration, final float pFromAlpha, final float pToAlpha, final IShapeModifierListener pModifierListener, final IEaseFunction pEaseFunction) {
		super(pDuration, pModifierListener, pEaseFunction, pFromAlpha, pToAlpha);
	}

	@Override
	protected void onSetValues(final IShape pShape, final float[] pValues) {
		pShape.setAlpha(pValues[0]);
	}
}
