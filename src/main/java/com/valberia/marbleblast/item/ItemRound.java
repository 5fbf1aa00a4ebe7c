/*
 * Board item with the round texture and white sparks; once shot and faded out, it calls
 * MarbleBoard.onItemRound.
 */
package com.valberia.marbleblast.item;

import com.valberia.marbleblast.marbles.MarbleBoard;

public class ItemRound extends ItemBase {

    public ItemRound(final float pX, final float pY) {
        super(pX, pY, TEX_ITEM_ROUND, SPARK_COLOR_WHITE);
    }

    @Override
    public void onFire() {
        MarbleBoard.instance.onItemRound();
    }
}
