/*
 * Board item with the shuffle texture and white sparks; once shot and faded out, it calls
 * MarbleBoard.onItemShuffle.
 */
package com.valberia.marbleblast.item;

import com.valberia.marbleblast.marbles.MarbleBoard;

public class ItemShuffle extends ItemBase {

    public ItemShuffle(final float pX, final float pY) {
        super(pX, pY, TEX_ITEM_SHUFFLE, SPARK_COLOR_WHITE);
    }

    @Override
    public void onFire() {
        MarbleBoard.instance.onItemShuffle();
    }
}
