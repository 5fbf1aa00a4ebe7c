package com.valberia.marbleblast.item;

import com.valberia.marbleblast.marbles.MarbleBoard;

/**
 * Item whose effect is the board's onItemBack, run only after it is shot and faded out.
 */
public class ItemBack extends ItemBase {

    public ItemBack(final float pX, final float pY) {
        super(pX, pY, 205, 4);
    }

    @Override
    public void onFire() {
        MarbleBoard.instance.onItemBack();
    }
}
