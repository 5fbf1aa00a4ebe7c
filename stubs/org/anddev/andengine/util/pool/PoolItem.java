/* Stand-in for AndEngine's PoolItem: an item that knows the pool it came from. */
package org.anddev.andengine.util.pool;

public abstract class PoolItem {
	Pool<? extends PoolItem> mParent;

	public void recycle() {
		this.mParent.recycle(this);
	}
}
