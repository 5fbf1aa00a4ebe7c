/*
 * Shows a logo centred on a white background, then loads the shared texture and sound libraries
 * and hands control to the main menu. The constructor creates the MainMenuScene with this scene as
 * its parent. onLoadScene builds the logo scene, then queues the heavy loading on the engine's
 * update thread. Key presses are forwarded to the main menu while it is attached.
 */
package com.valberia.marbleblast.scene;

import android.content.Context;
import android.view.KeyEvent;

import com.valberia.appext.scene.BaseGameScene;
import com.valberia.appext.scene.IGameScene;
import com.valberia.appext.ui.ScaledSprite;
import com.valberia.marbleblast.GameApp;
import com.valberia.marbleblast.util.ResLib;
import com.valberia.marbleblast.util.TexLib;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.background.ColorBackground;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.buffer.BufferObjectManager;
import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TextureRegionFactory;

public class SplashLogoScene extends BaseGameScene {
	
	private Texture mTexture;
	private TextureRegion mLogoTextureRegion;
	private Scene mMainScene;
	private Sprite mLogo;
	
	private MainMenuScene mMainMenuScene;
	
	public SplashLogoScene(IGameScene parentGameScene, Context context, Engine engine) {
		super(parentGameScene, context, engine);
		
		mMainMenuScene = new MainMenuScene(this, GameApp.instance, mEngine);
	}

	@Override
	protected void onLoadResources() {
		TextureRegionFactory.setAssetBasePath("texes/");
		// The logo asset is placed at (0, 0) in a 512 by 256 texture, and the texture is loaded
		// before onLoadScene creates the sprite from its region.
		mTexture = new Texture(512, 256, TextureOptions.BILINEAR);
		mLogoTextureRegion = TextureRegionFactory.createFromAsset(mTexture, mContext, "logo_ezjoy_network.tex", 0, 0);	      
		
		mEngine.getTextureManager().loadTextures(mTexture);
	}

	@Override
	protected void onUnloadResources() {
		BufferObjectManager bufferObjectManager = BufferObjectManager.getActiveInstance();			
        // Frees the logo sprite's vertex buffer, its region and the texture. This relies on
        // onLoadScene having created mLogo.
        bufferObjectManager.unloadBufferObject(mLogo.getVertexBuffer());
        
		mLogoTextureRegion.release();
		
		mEngine.getTextureManager().unloadTextures(mTexture);
	}

	@Override
	protected void onLoadScene() {
		mMainScene = new Scene(1);
		mMainScene.setBackground(new ColorBackground(1, 1, 1));
		mLogo = new ScaledSprite(0, 0, mLogoTextureRegion);		
		// Centres the logo. For example, a camera width of 480 and a logo width of 300 give x =
		// 90.
		mLogo.setPosition((mCamera.getWidth() - mLogo.getWidthScaled()) / 2,
				(mCamera.getHeight() - mLogo.getHeightScaled()) / 2);
		mMainScene.registerTouchArea(mLogo);
		mMainScene.getTopLayer().addEntity(mLogo);
		
		// Called last so the logo scene exists before the main menu load starts.
		switchToMainMenu();
	}

	@Override
	protected void onClearScene() {
		mMainScene = null;
	}

	@Override
	protected void onAttach() {
		mEngine.setScene(mMainScene);
	}

	@Override
	protected void onDetach() {
	}

	@Override
	public Scene getScene() {
		return mMainScene;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ( mMainMenuScene != null 
		  && mMainMenuScene.isAttached()
		  && mMainMenuScene.onKeyDown(keyCode, event)) return true;
		
		return super.onKeyDown(keyCode, event);
	}
	
	private void switchToMainMenu() {
		GameApp.instance.runOnUpdateThread(new java.lang.Runnable() {
			@Override
			public void run() { 
				// TexLib loads before ResLib because ResLib's load takes TexLib. Both must be
				// ready before the main menu builds its sprites and reads the sound state.
				TexLib.instance.load(GameApp.instance, SplashLogoScene.this.mEngine.getTextureManager(), "texes/");
				ResLib.instance.load(GameApp.instance, SplashLogoScene.this.mEngine, TexLib.instance, "sounds/");
				
				GameApp.instance.loadSoundAndMusicStatus();
				
				// The main menu needs its resources, then its scene, before attachToEngine can set
				// that scene on the engine.
				mMainMenuScene.loadResources();
				mMainMenuScene.loadScene();
				mMainMenuScene.attachToEngine();
			}           
        });
	}
}
