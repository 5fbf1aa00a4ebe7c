/*
 * Board item with the bomb texture and red sparks; once shot and faded out, it calls
 * MarbleBoard.onItemBomb.
 */
package com.valberia.marbleblast.item;

import com.valberia.marbleblast.marbles.MarbleBoard;

public class ItemBomb extends ItemBase {

    public ItemBomb(final float pX, final float pY) {
        super(pX, pY, TEX_ITEM_BOMB, SPARK_COLOR_RED);
    }

    @Override
    public void onFire() {
        MarbleBoard.instance.onItemBomb();
    }
}
