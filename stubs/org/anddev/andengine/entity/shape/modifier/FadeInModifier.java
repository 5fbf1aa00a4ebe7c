/* Stand-in for AndEngine's FadeInModifier: alpha 0 to 1. */
package org.anddev.andengine.entity.shape.modifier;

import org.anddev.andengine.util.modifier.ease.IEaseFunction;

public class FadeInModifier extends AlphaModifier {
	public FadeInModifier(final float pDuration) {
		this(pDuration, null);
	}

	public FadeInModifier(final float pDuration, final IShapeModifierListener pModifierListener) {
		super(pDuration, 0, 1, pModifierListener, IEaseFunction.DEFAULT);
	}
}
