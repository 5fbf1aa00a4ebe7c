/*
 * Board item with the coin texture and yellow sparks; once shot and faded out, it hands itself and
 * a random coin count to MarbleBoard.
 */
package com.valberia.marbleblast.item;

import com.valberia.marbleblast.marbles.MarbleBoard;

import java.util.Random;

public class ItemCoin extends ItemBase {
    private static final int MAX_COIN_COUNT = 10;
    private static final int MIN_COIN_COUNT = 3;

    private static final Random sRandom = new Random();

    public ItemCoin(final float pX, final float pY) {
        super(pX, pY, TEX_ITEM_COIN, SPARK_COLOR_YELLOW);
    }

    @Override
    public void onFire() {
        // The count is uniform over 3 to 10 inclusive: nextInt(8) gives 0 to 7, and 3 is added.
        MarbleBoard.instance.onItemCoin(this,
                sRandom.nextInt(MAX_COIN_COUNT - MIN_COIN_COUNT + 1) + MIN_COIN_COUNT);
    }
}
