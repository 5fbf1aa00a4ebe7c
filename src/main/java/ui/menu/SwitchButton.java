/*
 * A two-state toggle sprite with separate glow and press effects for each side. setState and
 * resetAfterPress start the glow that matches isOn and reset the other. A touch-down starts the
 * press effect for the current side, plays a sound and queues an action; when it completes,
 * SwitchButtonAction resets the effects and runs onClick. disable makes touches be swallowed with
 * no effect, and animated false stops every effect from being updated or drawn.
 */
package ui.menu;

import action.DelayAction;
import action.SequenceAction;
import effect.Animation;
import fx.PulseAnimation;
import fx.ScaleAnimation;
import resource.Settings;
import texture.AnimatedTexture;
import touch.TouchEvent;
import view.Viewport;
import widget.SwitchActor;

import javax.microedition.khronos.opengles.GL10;

public final class SwitchButton extends SwitchActor {

    final Runnable onClick;
    final Animation leftGlow;
    final Animation leftPress;
    final Animation rightGlow;
    final Animation rightPress;
    private boolean enabled = true;
    private final boolean animated;

    public SwitchButton(final float x, final float y, final AnimatedTexture texture, final int leftClick, final int rightClick,
            final Runnable onClick) {
        this(x, y, texture, leftClick, rightClick, true, onClick);
    }

    public SwitchButton(final float x, final float y, final AnimatedTexture texture, final int leftClick, final int rightClick,
            final boolean animated, final Runnable onClick) {
        super(x, y, texture);
        this.onClick = onClick;
        this.animated = animated;
        // Glows use ScaleAnimation and presses use PulseAnimation; each side has its own click
        // value, and all four share the same rectangle.
        leftGlow = new ScaleAnimation(getWidth() * 0.4f, getHeight() * 0.25f, getWidth() * 0.9f, getHeight() * 0.7f, leftClick);
        rightGlow = new ScaleAnimation(getWidth() * 0.4f, getHeight() * 0.25f, getWidth() * 0.9f, getHeight() * 0.7f, rightClick);
        leftPress = new PulseAnimation(getWidth() * 0.4f, getHeight() * 0.25f, getWidth() * 0.9f, getHeight() * 0.7f, leftClick);
        rightPress = new PulseAnimation(getWidth() * 0.4f, getHeight() * 0.25f, getWidth() * 0.9f, getHeight() * 0.7f, rightClick);
        // leftGlow is not reset here, so it keeps its constructed state until setState or a
        // finished press picks a side.
        leftPress.reset();
        rightPress.reset();
        rightGlow.reset();
    }

    // restores the idle look for the current state once the press action has finished
    static void resetAfterPress(final SwitchButton button) {
        button.leftPress.reset();
        button.rightPress.reset();
        // Runs before onClick in SwitchButtonAction, so the glow follows the state as it is before
        // the click handler runs.
        if (!button.isOn()) {
            button.leftGlow.start();
            button.rightGlow.reset();
        } else {
            button.leftGlow.reset();
            button.rightGlow.start();
        }
        button.setAlpha(1.0f);
    }

    public final void disable() {
        enabled = false;
    }

    @Override
    protected final void update(final float time) {
        super.update(time);
        if (animated) {
            leftGlow.advance(time);
            rightGlow.advance(time);
            leftPress.advance(time);
            rightPress.advance(time);
        }
    }

    /**
     * The glow is chosen from isOn after setFrame, so it follows whatever state the model then
     * reports.
     */
    public final void setState(final int state) {
        setFrame(state);
        if (!isOn()) {
            leftGlow.start();
            rightGlow.reset();
        } else {
            leftGlow.reset();
            rightGlow.start();
        }
    }

    @Override
    protected final void drawSelf(final GL10 gl, final Viewport view) {
        super.drawSelf(gl, view);
        if (animated) {
            gl.glPushMatrix();
            transform(gl);
            // Drawn in this order so rightGlow ends up on top and leftGlow at the bottom.
            leftGlow  .draw(gl, view);
            rightPress.draw(gl, view);
            leftPress .draw(gl, view);
            rightGlow .draw(gl, view);
            gl.glPopMatrix();
        }
    }

    @Override
    public final boolean onTouch(final TouchEvent event, final float x, final float y) {
        // A disabled switch still reports the touch as handled.
        if (!enabled) {
            return true;
        }
        if (event.getAction() == 0) {
            if (!isOn()) {
                // The press effect follows the side that is current at touch-down, not the side
                // the click will lead to.
                leftPress.start();
            } else {
                rightPress.start();
            }
            Settings.instance.playSound(2);
            setAlpha(1.0f);
            resetState();
            addAction(new SequenceAction(new SwitchButtonAction(this), new DelayAction(0.3f)));
        }
        return true;
    }

    public final boolean isOn() {
        // True only when the model state is 1; every other state counts as off.
        return getModel().getState() == 1;
    }

    @Override
    public final void onRelease() {
        super.onRelease();
        // Release stops both press effects and leaves the glows as they are.
        resetState();
        leftPress.stop();
        rightPress.stop();
    }
}
