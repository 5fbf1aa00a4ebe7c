/* Stand-in for AndEngine's ParallelShapeModifier: runs its modifiers together until all are finished. */
package org.anddev.andengine.entity.shape.modifier;

import org.anddev.andengine.entity.shape.IShape;

public class ParallelShapeModifier implements IShapeModifier {
	private final IShapeModifier[] mShapeModifiers;
	private final IShapeModifierListener mModifierListener;
	private boolean mFinished;

	public ParallelShapeModifier(final IShapeModifier... pShapeModifiers) {
		this(null, pShapeModifiers);
	}

	public ParallelShapeModifier(final IShapeModifierListener pModifierListener, final IShapeModifier... pShapeModifiers) {
		this.mModifierListener = pModifierListener;
		this.mShapeModifiers = pShapeModifiers;
	}

	@Override
	public boolean isFinished() {
		return this.mFinished;
	}

	@Override
	public void reset() {
		this.mFinished = false;
		for (final IShapeModifier shapeModifier : this.mShapeModifiers) {
			shapeModifier.reset();
		}
	}

	@Override
	public void onUpdate(final float pSecondsElapsed, final IShape pShape) {
		if (!this.mFinished) {
			boolean allFinished = true;
			for (final IShapeModifier shapeModifier : this.mShapeModifiers) {
				shapeModifier.onUpdate(pSecondsElapsed, pShape);
				allFinished &= shapeModifier.isFinished();
			}
			if (allFinished) {
				this.mFinished = true;
				if (this.mModifierListener != null) {
					this.mModifierListener.onModifierFinished(this, pShape);
				}
			}
		}
	}
}
