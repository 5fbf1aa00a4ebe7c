/* Stand-in for AndEngine's SequenceShapeModifier: runs its modifiers one after another (each a step of its own). */
package org.anddev.andengine.entity.shape.modifier;

import org.anddev.andengine.entity.shape.IShape;

public class SequenceShapeModifier implements IShapeModifier {
	private final IShapeModifier[] mShapeModifiers;
	private final IShapeModifierListener mModifierListener;
	private int mCurrentIndex;

	public SequenceShapeModifier(final IShapeModifier... pShapeModifiers) {
		this(null, pShapeModifiers);
	}

	public SequenceShapeModifier(final IShapeModifierListener pModifierListener, final IShapeModifier... pShapeModifiers) {
		this.mModifierListener = pModifierListener;
		this.mShapeModifiers = pShapeModifiers;
	}

	@Override
	public boolean isFinished() {
		return this.mCurrentIndex >= this.mShapeModifiers.length;
	}

	@Override
	public void reset() {
		this.mCurrentIndex = 0;
		for (final IShapeModifier shapeModifier : this.mShapeModifiers) {
			shapeModifier.reset();
		}
	}

	@Override
	public void onUpdate(final float pSecondsElapsed, final IShape pShape) {
		if (!this.isFinished()) {
			final IShapeModifier current = this.mShapeModifiers[this.mCurrentIndex];
			current.onUpdate(pSecondsElapsed, pShape);
			if (current.isFinished()) {
				this.mCurrentIndex++;
				if (this.isFinished() && this.mModifierListener != null) {
					this.mModifierListener.onModifierFinished(this, pShape);
				}
			}
		}
	}
}
