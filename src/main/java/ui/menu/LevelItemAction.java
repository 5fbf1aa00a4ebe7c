/*
 * Completion listener for LevelItem.playUnlock: it runs the caller's callback first and then
 * resets the row's flash animation.
 */
package ui.menu;

import action.ActionListener;
import modifier.Action;

final class LevelItemAction implements ActionListener {
    final LevelItem item;
    private final Runnable callback;

    LevelItemAction(final LevelItem item, final Runnable callback) {
        this.item = item;
        this.callback = callback;
    }

    @Override
    public final void onFinished(Action action, Object context) {
        callback.run();
        item.shine.reset();
    }
}
