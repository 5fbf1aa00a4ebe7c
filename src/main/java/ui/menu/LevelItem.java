/*
 * Draws one level row: a scaled background sprite with child sprites for a numbered frame, an
 * optional badge count, three stars, a coin count and a flash effect. All of them are laid out
 * once in the constructor, in the row's own unscaled coordinates. Which frames and labels show is
 * derived from the LevelInfo, and the constructor and refresh apply the same rules so the row can
 * be updated in place after the data changes. playUnlock runs the flash and, through
 * LevelItemAction, calls the caller's callback half a second later.
 */
package ui.menu;

import com.valberia.marbleblast.GameApp;

import action.DelayedAction;
import effect.Animation;
import fx.FlashAnimation;
import geometry.Size;
import level.LevelInfo;
import resource.Assets;
import resource.Settings;
import sprite.AnimatedSprite;
import sprite.Sprite;
import text.FontSet;
import text.NumberLabel;
import text.TextLabel;
import texture.AnimatedTexture;
import texture.Texture;
import view.Viewport;
import widget.Actor;

import javax.microedition.khronos.opengles.GL10;

public final class LevelItem extends Sprite {

	/**
	 * Package-private so LevelItemAction can reset it when the unlock finishes.
	 */
	final Animation shine;
	private final LevelInfo data;
	private AnimatedSprite background;
	private TextLabel indexLabel;
	private Sprite coinIcon;
	private NumberLabel coinLabel;
	private Sprite badge;
	private NumberLabel badgeLabel;
	private final AnimatedSprite[] stars;

	public LevelItem(final float x, final float y, final Texture texture, final Size textureSize, final FontSet font, final int level, final LevelInfo data) {
		super(0f, 0f, texture, textureSize);
		setOrigin(0f, 0f);
		setScale(GameApp.scale);
		this.data = data; 
		shine = new FlashAnimation(getWidth() * 0.45f, getHeight() * 0.25f, getWidth() * 0.9f, getHeight() * 0.7f, 0);
		shine.reset();
		final AnimatedTexture bgTexture = Assets.instance.animated(105);
		final Size backgroundSize = Assets.instance.size(bgTexture.tileWidth(), bgTexture.tileHeight());
		background = new AnimatedSprite(0f, 0f, bgTexture, backgroundSize);
		// Frame choice: state 0 with a badge gives 2, state 0 without a badge gives 0, and any
		// other state gives 1. refresh repeats this rule, so the two must stay in step.
		background.setFrame(this.data.getState() == 0 ? this.data.getBadge() > 0 ?
				2 : 0 : 1);
		// Child positions use this row's unscaled size because drawSelf applies the row's
		// transform, including the GameApp.scale set above, before drawing them.
		background.setPosition(background.getWidth() * 0.3f, (getHeight() - background.getHeight() - background.getHeight() * 0.08f) / 2f);
		indexLabel = new TextLabel(font, String.format("%d", level));
		indexLabel.setOrigin(0f, 0f);
		indexLabel.setScale(0.6f);
		// Centers the level number on the background frame.
		indexLabel.setPosition(background.getX() + (background.getWidth() - indexLabel.getScaledWidth()) / 2f,
				background.getY() + (background.getHeight() - indexLabel.getScaledHeight()) / 2f);
		// The coin icon starts 5% of the background's width past its right edge.
		final float iconOffset = background.getX() + background.getScaledWidth() * 1.05f;
		final Texture coinTexture = Assets.instance.texture(107);
		final Size coinSize = Assets.instance.size(coinTexture.width(), coinTexture.height());
		coinIcon  = new Sprite(0f, 0f, coinTexture, coinSize);
		coinIcon.setOrigin(0f, 0f);
		coinIcon.setScale(1.1f);
		coinIcon.setPosition(iconOffset, coinIcon.getScaledHeight() * 1.8f);
		coinLabel  = new NumberLabel(Settings.instance.getFont(2), "", 0.5f);
		coinLabel.setOrigin(0f, 0f);
		coinLabel.setScale(0.5f);
		coinLabel.setValue(data.getCoins());
		coinLabel.setPosition(coinIcon.getX() + coinIcon.getScaledWidth() * 1.05f,
				coinIcon.getY() + coinIcon.getScaledHeight() - coinLabel.getScaledHeight());
		stars = new AnimatedSprite[3];
		for(int i = 0; i < stars.length; i++) {
			stars[i] = new AnimatedSprite(0f, 0f, Assets.instance.animated(108));
			stars[i].setBlend(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
			stars[i].setOrigin(0f, 0f);
			stars[i].setScale(0.65f);
			// Stars are right-aligned: star i sits (3 - i) star widths plus 0.6 of a width in from
			// the right edge, so star 2 ends 0.6 widths short of that edge.
			stars[i].setPosition(getWidth() - stars[i].getScaledWidth() * (3 - i) - stars[i].getScaledWidth() *  0.6f,
					(getHeight() - stars[i].getScaledHeight() - background.getScaledHeight() * 0.08f) / 2f);
			// Earned stars get frame 0 and the rest frame 1; with 2 stars earned, the frames are
			// 0, 0, 1.
			stars[i].setFrame(i < this.data.getStars() ? 0 : 1);
		}
		final Texture badgeTexture = Assets.instance.texture(109);
		badge = new Actor(0f, 0f, badgeTexture, Assets.instance.size(badgeTexture.width(), badgeTexture.height()));
		badge.setScale(0.75f);
		badge.setPosition(background.getX() + 10f, getHeight() - badge.getScaledHeight() - 8f);
		badgeLabel  = new NumberLabel(Settings.instance.getFont(0), "x");
		badgeLabel.setOrigin(0f, 0f);
		badgeLabel.setScale(0.45f);
		badgeLabel.setValue(data.getBadge());
		badgeLabel.setPosition(badge.getX() + badge.getScaledWidth() - 2f, badge.getY() + 5f);
	}

	/**
	 * Reapplies the background frame, coin count and star frames from the current LevelInfo, using
	 * the same rules as the constructor.
	 */
	public final void refresh() {
		background.setFrame(this.data.getState() == 0 ? this.data.getBadge() > 0 ?
				2 : 0 : 1);
		coinLabel.setValue(data.getCoins());
		for(int i = 0; i < stars.length; i++) {
			stars[i].setFrame(i < data.getStars() ? 0 : 1);
		}
		if(data.getPending() != -1) {
			final int pending = data.getPending();
			final int stored = data.getCoins();
			coinLabel.setValue(stored);
			if(stored != data.getCoins()) {
				data.setCoins(stored);
			}
		}
	}

	@Override
	protected final void update(final float time) {
		super.update(time);
		shine.advance(time);
	}

	public final void playUnlock(final Runnable callback) {
		shine.start();
		// After a 0.5 s delay the listener runs the callback and then resets the flash.
		addAction(new DelayedAction(0.5f, new LevelItemAction(this, callback)));
	}

	@Override
	protected final void drawSelf(final GL10 gl, final Viewport view) {
		super.drawSelf(gl, view);
		gl.glPushMatrix();
		transform(gl);
		background.draw(gl, view);
		// Only state 0 shows details; any other state draws just the background frame. When a
		// badge is present, its count replaces the level number.
		if(data.getState() == 0) {
			shine.draw(gl, view);
			if(data.getBadge() > 0) {
				badge.draw(gl, view);
				badgeLabel.draw(gl, view);
			} else {
				indexLabel.draw(gl, view);
			}
			for(int i = 0; i < stars.length; i++) {
				stars[i].draw(gl, view);
			}
			coinIcon.draw(gl, view);
			coinLabel.draw(gl, view);
		}
		gl.glPopMatrix();
	}
}
