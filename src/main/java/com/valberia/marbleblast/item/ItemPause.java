/*
 * Board item with the pause texture and yellow sparks; once shot and faded out, it calls
 * MarbleBoard.onItemPause.
 */
package com.valberia.marbleblast.item;

import com.valberia.marbleblast.marbles.MarbleBoard;

public class ItemPause extends ItemBase {

    public ItemPause(final float pX, final float pY) {
        super(pX, pY, TEX_ITEM_PAUSE, SPARK_COLOR_YELLOW);
    }

    @Override
    public void onFire() {
        MarbleBoard.instance.onItemPause();
    }
}
