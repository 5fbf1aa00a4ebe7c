/*
 * Board item with the stones texture and blue sparks; once shot and faded out, it calls
 * MarbleBoard.onItemStones.
 */
package com.valberia.marbleblast.item;

import com.valberia.marbleblast.marbles.MarbleBoard;

public class ItemStones extends ItemBase {

    public ItemStones(final float pX, final float pY) {
        super(pX, pY, TEX_ITEM_STONES, SPARK_COLOR_BLUE);
    }

    @Override
    public void onFire() {
        MarbleBoard.instance.onItemStones();
    }
}
