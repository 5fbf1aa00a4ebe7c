/* Stand-in for AndEngine's Pool: hands out recycled items, making new ones when none is free. */
package org.anddev.andengine.util.pool;

import java.util.ArrayList;

public abstract class Pool<T extends PoolItem> {
	private final ArrayList<T> mAvailableItems = new ArrayList<T>();

	public Pool(final int pInitialSize) {
		for (int i = 0; i < pInitialSize; i++) {
			this.mAvailableItems.add(this.allocatePoolItem());
		}
	}

	protected abstract T onAllocatePoolItem();

	protected void onHandleObtainItem(final T pItem) {
	}

	private T allocatePoolItem() {
		final T item = this.onAllocatePoolItem();
		item.mParent = this;
		return item;
	}

	public synchronized T obtainPoolItem() {
		final T item = this.mAvailableItems.isEmpty() ? this.allocatePoolItem() : this.mAvailableItems.remove(this.mAvailableItems.size() - 1);
		this.onHandleObtainItem(item);
		return item;
	}

	public synchronized void recyclePoolItem(final T pItem) {
		// No checks here; AndEngine's Pool rejects items from another pool or already recycled.
		this.mAvailableItems.add(pItem);
	}

	@SuppressWarnings("unchecked")
	synchronized void recycle(final PoolItem pItem) {
		this.recyclePoolItem((T) pItem);
	}
}
