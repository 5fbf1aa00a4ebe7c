/*
 * Completion listener for a MenuButton press: it restores the button's idle look and only then
 * runs its onClick task.
 */
package ui.menu;

import action.ActionListener;
import modifier.Action;

final class MenuButtonAction implements ActionListener {
    final MenuButton button;

    MenuButtonAction(MenuButton button) {
        this.button = button;
    }

    @Override
    public final void onFinished(final Action action, final Object context) {
        MenuButton.resetAfterPress(button);
        button.onClick.run();
    }
}
