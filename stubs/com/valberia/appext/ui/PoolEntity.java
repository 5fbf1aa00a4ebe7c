/* Replacement for the maker's library class com.valberia.appext.ui.PoolEntity: a pool item (AndEngine Pool) holding one entity to reuse. */
package com.valberia.appext.ui;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.util.pool.PoolItem;

public class PoolEntity extends PoolItem {
	private final IEntity mEntity;

	public PoolEntity(final IEntity pEntity) {
		mEntity = pEntity;
	}

	public IEntity getEntity() {
		return mEntity;
	}
}
