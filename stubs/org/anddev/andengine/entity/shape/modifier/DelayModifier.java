/* Stand-in for AndEngine's DelayModifier: changes nothing, finishes after its duration. */
package org.anddev.andengine.entity.shape.modifier;

import org.anddev.andengine.entity.shape.IShape;

public class DelayModifier extends BaseShapeModifier {
	public DelayModifier(final float pDuration) {
		this(pDuration, null);
	}

	public DelayModifier(final float pDuration, final IShapeModifierListener pModifierListener) {
		super(pDuration, pModifierListener);
	}

	@Override
	protected void onManagedInitialize(final IShape pShape) {
	}

	@Override
	protected void onManagedUpdate(final float pSecondsElapsed, final IShape pShape) {
	}
}
