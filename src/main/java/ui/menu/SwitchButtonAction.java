/*
 * Completion listener for a SwitchButton press: it resets the press effects and the side glow,
 * then runs the button's onClick task.
 */
package ui.menu;

import action.ActionListener;
import modifier.Action;

final class SwitchButtonAction implements ActionListener {
    final SwitchButton button;

    SwitchButtonAction(SwitchButton button) {
        this.button = button;
    }

    @Override
    public final void onFinished(final Action action, final Object context) {
        SwitchButton.resetAfterPress(button);
        button.onClick.run();
    }
}
