/*
 * Board item with the thunder texture and green sparks; once shot and faded out, it calls
 * MarbleBoard.onItemThunder.
 */
package com.valberia.marbleblast.item;

import com.valberia.marbleblast.marbles.MarbleBoard;

public class ItemThunder extends ItemBase {

    public ItemThunder(final float pX, final float pY) {
        super(pX, pY, TEX_ITEM_THUNDER, SPARK_COLOR_GREEN);
    }

    @Override
    public void onFire() {
        MarbleBoard.instance.onItemThunder();
    }
}
