/* Stand-in for AndEngine's IShapeModifier: a modifier of shapes, with its listener type. */
package org.anddev.andengine.entity.shape.modifier;

import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.util.modifier.IModifier;

public interface IShapeModifier extends IModifier<IShape> {
	public static interface IShapeModifierListener extends IModifierListener<IShape> {
	}
}
