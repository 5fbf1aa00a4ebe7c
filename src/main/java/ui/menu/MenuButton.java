/*
 * A tappable sprite that, on touch-down, plays a sound, starts a glow effect and queues a short
 * action. When that action completes, MenuButtonAction resets the look and runs the onClick task.
 * Effects are updated and drawn only when animated is true, which the five-argument constructor
 * sets. Touches are always reported as handled.
 */
package ui.menu;

import action.DelayAction;
import action.SequenceAction;
import effect.Animation;
import fx.PulseAnimation;
import fx.ScaleAnimation;
import resource.Settings;
import texture.Texture;
import touch.TouchEvent;
import view.Viewport;
import widget.Actor;

import javax.microedition.khronos.opengles.GL10;

public class MenuButton extends Actor {

	final Animation glow;
	private final Animation pressEffect;
	final Runnable onClick;
	private final boolean animated;

	public MenuButton(final float x, final float y, final Texture texture, final int click, final Runnable onClick) {
		this(x, y, texture, click, true, onClick);
	}

	public MenuButton(final float x, final float y, final Texture texture, final int click, final boolean animated, final Runnable onClick) {
		super(x, y, texture);
		this.onClick = onClick;
		this.animated = animated;
		// Both effects cover the same rectangle, starting at 40% and 25% of the button's size and
		// spanning 90% by 70%, and both use the click value.
		pressEffect = new ScaleAnimation(getWidth() * 0.4f, getHeight() * 0.25f, getWidth() * 0.9f, getHeight() * 0.7f, click);
		glow = new PulseAnimation(getWidth() * 0.4f, getHeight() * 0.25f, getWidth() * 0.9f, getHeight() * 0.7f, click);
		glow.reset();
	}

	// restores the idle look once the press action has finished
	static void resetAfterPress(final MenuButton button) {
		button.glow.reset();
		button.setAlpha(1.0f);
	}

	@Override
	protected final void update(final float time) {
		super.update(time);
		if(animated) {
			glow.advance(time);
			pressEffect.advance(time);
		}
	}

	@Override
	protected final void drawSelf(final GL10 gl, final Viewport view) {
		super.drawSelf(gl, view);
		if(animated) {
			gl.glPushMatrix();
			transform(gl);
			glow.draw(gl, view);
			pressEffect.draw(gl, view);
			gl.glPopMatrix();
		}
	}

	@Override
	public boolean onTouch(TouchEvent event, final float x, final float y) {
		// Only action 0 starts a press; any other touch action is consumed without effect. onClick
		// is not run here but later, when the queued sequence with its 0.3 s delay reports
		// completion to MenuButtonAction.
		if(event.getAction() == 0) {
			glow.start();
			Settings.instance.playSound(2);
			setAlpha(1.0f);
			resetState();
			addAction(new SequenceAction(new MenuButtonAction(this), new DelayAction(0.3f)));
		}
		return true;
	}

	@Override
	public final void onRelease() {
		super.onRelease();
		// Release stops the glow, while resetAfterPress restores the look once the queued action
		// finishes.
		resetState();
		glow.stop();
	}
}
