/* Stand-in for AndEngine's RectangleVertexBuffer (no renderer): the quad a rectangular shape would draw. */
package org.anddev.andengine.opengl.vertex;

import org.anddev.andengine.opengl.buffer.BufferObject;

public class RectangleVertexBuffer extends BufferObject {
	public RectangleVertexBuffer(final int pDrawType, final boolean pManaged) {
		super(pDrawType, pManaged);
	}
}
