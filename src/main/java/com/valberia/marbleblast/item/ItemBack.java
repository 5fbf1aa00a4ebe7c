/*
 * Board item with the back texture and purple sparks; once shot and faded out, it calls
 * MarbleBoard.onItemBack.
 */
package com.valberia.marbleblast.item;

import com.valberia.marbleblast.marbles.MarbleBoard;

public class ItemBack extends ItemBase {

    public ItemBack(final float pX, final float pY) {
        super(pX, pY, TEX_ITEM_BACK, SPARK_COLOR_PURPLE);
    }

    @Override
    public void onFire() {
        MarbleBoard.instance.onItemBack();
    }
}
