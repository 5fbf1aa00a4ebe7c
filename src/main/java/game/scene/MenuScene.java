/*
 * Builds and runs the main menu screen. onLoad creates the root layer, places a title image, a
 * back button, a title bar, five menu buttons and two switch toggles, and registers each tappable
 * one both as a touchable and as a child of the root. Two sub-layers (backLayer, overlayLayer) and
 * a popup view follow the scene's lifecycle, and each receives resume, pause and key events from
 * here. onShow installs the root layer on the engine and syncs the toggles with stored settings,
 * so onLoad must have run first. The constructor publishes the scene through the static instance
 * field, which ReturnButton reads to reach the overlay layer.
 */
package game.scene;

import android.content.Context;
import android.view.KeyEvent;

import com.valberia.marbleblast.GameApp;

import common.AnalyticsClient;
import common.MenuTask;
import core.Engine;
import input.Touchable;
import layer.Layer;
import ui.menu.MenuButton;
import ui.menu.ReturnButton;
import ui.menu.SwitchButton;
import overlay.OverlayLayer;
import popup.PopupView;
import resource.Assets;
import resource.Settings;
import screen.GameScene;
import screen.SceneHost;
import scroll.TouchScroller;
import sprite.Sprite;
import widget.Actor;

public final class MenuScene extends GameScene {
	/**
	 * Each constructor call overwrites this, so it holds the most recently created scene;
	 * ReturnButton reaches the overlay layer through it.
	 */
	public static MenuScene instance = null;
	private Layer root;
	private Sprite titleSprite;
	private Sprite backButton;
	private MenuTask titleBar;
	private MenuButton playButton;
	private MenuButton storeButton;
	SwitchButton soundToggle;
	SwitchButton musicToggle;
	private MenuButton helpButton;
	private MenuButton aboutButton;
	private MenuButton quitButton;
	PopupView popup;
	/**
	 * Vertical offset that centers the title in the space above the back button; every menu
	 * button's y is measured from it.
	 */
	private float topOffset = 0f;
	final BackLayer backLayer;
	final OverlayLayer overlayLayer;
	final AnalyticsClient analytics; 
	
	public MenuScene(final SceneHost main, final Context context, final Engine engine) {
		super(main, context, engine);
		MenuScene.instance = this;
		backLayer = new BackLayer(this, context, this.engine);
		overlayLayer = new OverlayLayer(this, context, this.engine);
		analytics = new AnalyticsClient("com.example.marbleblast", 9, 0);
	}
	
	@Override
	public final boolean onKeyDown(final int key, final KeyEvent event) {
		// Keys go to the popup first, then backLayer, then overlayLayer, and each is asked only
		// while it is open. The first one that reports handling the key ends the chain, and super
		// sees the key only if none did.
		if(popup != null && popup.isOpen()) {
			if(popup.onKeyDown(key, event)) {
				return true;
			}
		}
		if(backLayer != null && backLayer.isOpen()) {
			if(backLayer.onKeyDown(key, event)) {
				return true;
			}
		}
		if(overlayLayer != null && overlayLayer.isOpen()) {
			if(overlayLayer.onKeyDown(key, event)) {
				return true;
			}
		}
		return super.onKeyDown(key, event);
	}
	
	@Override
	protected final void onShow() {
		engine.setRootLayer(root);
		// Passes frame 0 when the setting is on and 1 when it is off; setState also picks which
		// side of the switch glows.
		soundToggle.setState(Settings.instance.isSoundOn() ? 0 : 1);
		musicToggle.setState(Settings.instance.isMusicOn() ? 0 : 1);
	}
	
	@Override
	protected final void onHide() {
	}
	
	@Override
	protected final void onResume() {
		backLayer.onResume();
		overlayLayer.onResume();
		if(popup != null) {
			popup.onResume();
		}
	}
	
	@Override
	protected final void onPause() {
		backLayer.onPause();
		overlayLayer.onPause();
		PopupView view = this.popup;
		if(view != null) {
			view.onPause();
		}
	}
	
	@Override
	protected final void onLoad() {
		// root is rebuilt on every load and must exist before any child below is added; onUnload
		// clears it again.
		root = new CountdownAction(this, 1);
		titleSprite = new Actor(0f, 0f, Assets.instance.texture(190));
		backButton = new ReturnButton(this);
		// Example: a display 1280 tall, a back button 100 tall and a title 800 tall give (1280 -
		// 100 - 800) / 2 = 190.
		topOffset = (display.getHeight() - backButton.getScaledHeight() - titleSprite.getScaledHeight()) / 2f;
		titleSprite.setPosition(0f, topOffset);
		root.addChild(new TouchScroller(titleSprite));
		// Pins the back button to the bottom edge of the display.
		backButton.setPosition(0f, display.getHeight() - backButton.getScaledHeight());
		// Each tappable element goes into the root's touchables list and is also added as a child,
		// and both steps are repeated for every button below.
		root.getTouchables().add((Touchable) backButton);
		root.addChild(backButton);
		titleBar = new VibrationTask(this, Assets.instance.texture(114));
		root.getTouchables().add((Touchable) titleBar);
		root.addChild(titleBar);
		playButton = new MenuButton(0f, 0f, Assets.instance.texture(133), 1, new PauseMenuTask(this));
		root.getTouchables().add((Touchable) playButton);
		root.addChild(playButton);
		storeButton = new MenuButton(0f, 0f, Assets.instance.texture(134), 3, new HudUpdateTask(this));
		root.getTouchables().add((Touchable) storeButton);
		root.addChild(storeButton);
		soundToggle = new SwitchButton(0f, 0f, Assets.instance.animated(136), 0 , 3, false, new SoundToggleTask(this));
		root.getTouchables().add((Touchable) soundToggle);
		root.addChild(soundToggle);
		musicToggle = new SwitchButton(0f, 0f, Assets.instance.animated(137), 1, 2, false, new MusicToggleTask(this));
		root.getTouchables().add((Touchable) musicToggle);
		root.addChild(musicToggle);
		helpButton = new MenuButton(0f, 0f, Assets.instance.texture(138), 5, new BuyCoinsTask(this));
		root.getTouchables().add((Touchable) helpButton);
		root.addChild(helpButton);
		aboutButton = new MenuButton(0f, 0f, Assets.instance.texture(139), 5, false, new ShareGameTask(this));
		root.getTouchables().add((Touchable) aboutButton);
		root.addChild(aboutButton);
		quitButton = new MenuButton(0f, 0f, Assets.instance.texture(140), 2, new LevelSelectTask(this));
		root.getTouchables().add((Touchable) quitButton);
		root.addChild(quitButton);
		// Fixed design coordinates are multiplied by GameApp.scale, and y is measured from
		// topOffset so the buttons stay aligned with the centered title.
		playButton.setPosition(226f * GameApp.scale, topOffset + 345f * GameApp.scale);
		storeButton.setPosition(15f * GameApp.scale, topOffset + 445f * GameApp.scale);
		storeButton.setOffset(0f, 0f);
		storeButton.setRotation(30f);
		quitButton.setPosition(240f * GameApp.scale, topOffset + 543f * GameApp.scale);
		quitButton.setOffset(0f, 0f);
		quitButton.setRotation(55f);
		helpButton.setPosition(319f * GameApp.scale, topOffset + 515f * GameApp.scale);
		// Both toggles and the about button stack in one column below the title bar. Rows are
		// spaced by 15% of a toggle's height and indented by 2% of its width, so with a 100-unit
		// toggle each row sits 115 below the previous one.
		final float spacing = soundToggle.getScaledHeight() * 0.15f;
		final float xOffset = soundToggle.getScaledWidth() * 0.02f;
		// titleBar is never positioned here, so its y comes from its own construction.
		final float yOffset = titleBar.getY() + titleBar.getScaledHeight() + spacing;
		soundToggle.setPosition(xOffset, yOffset);
		musicToggle.setPosition(xOffset, yOffset + (soundToggle.getScaledHeight() + spacing) * 1f);
		aboutButton.setPosition(xOffset, yOffset + (soundToggle.getScaledHeight() + spacing) * 2f);
		// backLayer is loaded and shown at once, while overlayLayer is only loaded; ReturnButton
		// later pushes onto it.
		backLayer.onLoad();
		backLayer.onShow();
		overlayLayer.onLoad();
		// popup stays null until this point, which is why onKeyDown, onPause and onResume check it
		// for null.
		popup = new PopupView(this, display);
		popup.onResume();
	}
	
	@Override
	protected final void onUnload() {
		backLayer.onUnload();
		overlayLayer.onUnload();
		// After unload getRootLayer returns null until onLoad runs again.
		root = null;
	}
	
	@Override
	public final Layer getRootLayer() {
		return root;
	}
	
	public final MenuTask getTitleBar() {
		return titleBar;
	}
	
	/**
	 * Returned as a SceneHost; ReturnButton calls isOpen and push on it.
	 */
	public final SceneHost getOverlayLayer() {
		return overlayLayer;
	}
}
