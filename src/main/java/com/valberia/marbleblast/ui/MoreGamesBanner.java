/*
 * A touchable banner sprite showing the more-games texture. Pressing it opens the main menu's game
 * list over the given parent scene unless that list is already attached.
 */
package com.valberia.marbleblast.ui;

import com.valberia.appext.scene.IGameScene;
import com.valberia.appext.ui.ScaledSprite;
import com.valberia.marbleblast.scene.MainMenuScene;
import com.valberia.marbleblast.util.ResConst;
import com.valberia.marbleblast.util.TexLib;

import org.anddev.andengine.input.touch.TouchEvent;

public class MoreGamesBanner extends ScaledSprite implements ResConst
{
	private final IGameScene mParentScene;
	
	public MoreGamesBanner (IGameScene parentScene) {
		super(0, 0, TexLib.instance.getTextureRegin(TEX_AD_MORE_GAMES),
				TexLib.instance.getVertexBuffer(
						TexLib.instance.getTextureRegin(TEX_AD_MORE_GAMES).getWidth(),
						TexLib.instance.getTextureRegin(TEX_AD_MORE_GAMES).getHeight()));
		mParentScene = parentScene;
	}
	
	@Override
	public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
                    final float pTouchAreaLocalX,
                    final float pTouchAreaLocalY) {
		// Only a press opens the list, not a move or release. The attached check keeps a second
		// press from attaching it twice, and the touch is always reported as handled.
		if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN
				&& !MainMenuScene.instance.getGameListScene().isAttached()) {
			MainMenuScene.instance.getGameListScene().attachToEngine(mParentScene);
		}
		return true;
	}
}
