/* Stand-in for AndEngine's BufferObject (no renderer): holds no data; a managed one counts as loaded while alive in the BufferObjectManager. */
package org.anddev.andengine.opengl.buffer;

public abstract class BufferObject {
	public BufferObject(final int pDrawType, final boolean pManaged) {
		if (pManaged) {
			BufferObjectManager.getActiveInstance().loadBufferObject(this);
		}
	}
}
