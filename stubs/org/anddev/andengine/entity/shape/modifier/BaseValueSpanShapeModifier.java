/* Stand-in for AndEngine's value-span shape modifiers: moves up to three values from their start to their end along an ease function. */
package org.anddev.andengine.entity.shape.modifier;

import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.util.modifier.ease.IEaseFunction;

public abstract class BaseValueSpanShapeModifier extends BaseShapeModifier {
	private final float[] mFromValues;
	private final float[] mToValues;
	private final float[] mValues;
	private final IEaseFunction mEaseFunction;

	/** pFromTo holds start and end of each value: from1, to1, from2, to2, ... */
	public BaseValueSpanShapeModifier(final float pDuration, final IShapeModifierListener pModifierListener, final IEaseFunction pEaseFunction, final float... pFromTo) {
		super(pDuration, pModifierListener);
		final int count = pFromTo.length / 2;
		this.mFromValues = new float[count];
		this.mToValues = new float[count];
		this.mValues = new float[count];
		for (int i = 0; i < count; i++) {
			this.mFromValues[i] = pFromTo[2 * i];
			this.mToValues[i] = pFromTo[2 * i + 1];
		}
		this.mEaseFunction = pEaseFunction;
	}

	@Override
	protected void onManagedInitialize(final IShape pShape) {
		this.onSetValues(pShape, this.mFromValues);
	}

	@Override
	protected void onManagedUpdate(final float pSecondsElapsed, final IShape pShape) {
		final float percentageDone = this.mEaseFunction.getPercentageDone(this.getSecondsElapsed(), this.getDuration());
		for (int i = 0; i < this.mValues.length; i++) {
			this.mValues[i] = this.mFromValues[i] + percentageDone * (this.mToValues[i] - this.mFromValues[i]);
		}
		this.onSetValues(pShape, this.mValues);
	}

	protected abstract void onSetValues(final IShape pShape, final float[] pValues);
}
