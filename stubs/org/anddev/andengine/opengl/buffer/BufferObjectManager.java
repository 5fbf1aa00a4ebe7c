/* Stand-in for AndEngine's BufferObjectManager (no renderer): counts the loaded buffer objects. */
package org.anddev.andengine.opengl.buffer;

import java.util.ArrayList;

public class BufferObjectManager {
	private static final BufferObjectManager sActiveInstance = new BufferObjectManager();

	private final ArrayList<BufferObject> mLoadedBufferObjects = new ArrayList<BufferObject>();

	public static BufferObjectManager getActiveInstance() {
		return sActiveInstance;
	}

	/**
	 * Counted as loaded at once, where AndEngine queues it for loading.
	 */
	public synchronized void loadBufferObject(final BufferObject pBufferObject) {
		if (!this.mLoadedBufferObjects.contains(pBufferObject)) {
			this.mLoadedBufferObjects.add(pBufferObject);
		}
	}

	public synchronized void unloadBufferObject(final BufferObject pBufferObject) {
		this.mLoadedBufferObjects.remove(pBufferObject);
	}

	public synchronized int getLoadedBufferObjectCount() {
		return this.mLoadedBufferObjects.size();
	}
}
