/* Stand-in for AndEngine's FadeOutModifier: alpha 1 to 0. */
package org.anddev.andengine.entity.shape.modifier;

import org.anddev.andengine.util.modifier.ease.IEaseFunction;

public class FadeOutModifier extends AlphaModifier {
	public FadeOutModifier(final float pDuration) {
		this(pDuration, null);
	}

	public FadeOutModifier(final float pDuration, final IShapeModifierListener pModifierListener) {
		super(pDuration, 1, 0, pModifierListener, IEaseFunction.DEFAULT);
	}
}
