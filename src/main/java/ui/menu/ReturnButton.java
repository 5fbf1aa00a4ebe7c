/*
 * Back button for the menu: on touch-down it pushes its host scene onto MenuScene's overlay layer,
 * but only while that layer is closed, so repeated taps do not stack. It depends on
 * MenuScene.instance having been set.
 */
package ui.menu;

import resource.Assets;
import game.scene.MenuScene;
import screen.SceneHost;
import touch.TouchEvent;
import widget.Actor;

public final class ReturnButton extends Actor {
	private final SceneHost screen;

	public ReturnButton(final SceneHost screen) {
		super(0f, 0f, Assets.instance.texture(100),
				Assets.instance.size(Assets.instance.texture(100).width(), Assets.instance.texture(100).height()));
		this.screen = screen;
	}

	@Override
	public final boolean onTouch(TouchEvent event, float x, float y) {
		if(event.getAction() == 0 && !MenuScene.instance.getOverlayLayer().isOpen()) {
			MenuScene.instance.getOverlayLayer().push(screen);
		}
		return true;
	}
}
