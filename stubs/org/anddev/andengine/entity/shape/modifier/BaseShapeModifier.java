/* Stand-in for AndEngine's BaseShapeModifier: runs for a duration, then calls its listener once. */
package org.anddev.andengine.entity.shape.modifier;

import org.anddev.andengine.entity.shape.IShape;

public abstract class BaseShapeModifier implements IShapeModifier {
	private final float mDuration;
	private final IShapeModifierListener mModifierListener;
	private float mSecondsElapsed;
	private boolean mFinished;

	public BaseShapeModifier(final float pDuration, final IShapeModifierListener pModifierListener) {
		this.mDuration = pDuration;
		this.mModifierListener = pModifierListener;
	}

	protected float getDuration() {
		return this.mDuration;
	}

	protected float getSecondsElapsed() {
		return this.mSecondsElapsed;
	}

	@Override
	public boolean isFinished() {
		return this.mFinished;
	}

	@Override
	public void reset() {
		this.mFinished = false;
		this.mSecondsElapsed = 0;
	}

	@Override
	public final void onUpdate(final float pSecondsElapsed, final IShape pShape) {
		if (!this.mFinished) {
			if (this.mSecondsElapsed == 0) {
				this.onManagedInitialize(pShape);
			}
			final float secondsToElapse = Math.min(pSecondsElapsed, this.mDuration - this.mSecondsElapsed);
			this.mSecondsElapsed += secondsToElapse;
			this.onManagedUpdate(secondsToElapse, pShape);
			if (this.mSecondsElapsed >= this.mDuration) {
				this.mFinished = true;
				if (this.mModifierListener != null) {
					this.mModifierListener.onModifierFinished(this, pShape);
				}
			}
		}
	}

	protected abstract void onManagedInitialize(final IShape pShape);

	protected abstract void onManagedUpdate(final float pSecondsElapsed, final IShape pShape);
}
