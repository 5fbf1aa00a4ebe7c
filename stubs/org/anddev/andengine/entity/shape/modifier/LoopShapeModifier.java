/* Stand-in for AndEngine's LoopShapeModifier: repeats its modifier forever. */
package org.anddev.andengine.entity.shape.modifier;

import org.anddev.andengine.entity.shape.IShape;

public class LoopShapeModifier implements IShapeModifier {
	private final IShapeModifier mShapeModifier;

	public LoopShapeModifier(final IShapeModifier pShapeModifier) {
		this.mShapeModifier = pShapeModifier;
	}

	@Override
	public boolean isFinished() {
		return false;
	}

	@Override
	public void reset() {
		this.mShapeModifier.reset();
	}

	@Override
	public void onUpdate(final float pSecondsElapsed, final IShape pShape) {
		this.mShapeModifier.onUpdate(pSecondsElapsed, pShape);
		if (this.mShapeModifier.isFinished()) {
			this.mShapeModifier.reset();
		}
	}
}
