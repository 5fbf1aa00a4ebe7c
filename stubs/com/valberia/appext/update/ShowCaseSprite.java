/* Replacement for the maker's library class com.valberia.appext.update.ShowCaseSprite: a tile (pre-scaled like
 * ScaledSprite) showing the catalogue's game icons in turn, one every SHOW_SECONDS, centred on its texture. Hidden
 * until show(); while shown a touch down calls onPressed() and is consumed. */
package com.valberia.appext.update;

import com.valberia.appext.ui.ScaledSprite;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class ShowCaseSprite extends ScaledSprite {
	private static final float SHOW_SECONDS = 3f;

	private final List<Sprite> mIcons = new ArrayList<Sprite>();
	private int mIconShown = 0;
	private float mSecondsShown = 0;

	public ShowCaseSprite(final TextureRegion pTextureRegion) {
		super(0, 0, pTextureRegion);
		setVisible(false);
	}

	/** Shows the tile with the icons of AppCase's games. */
	public void show() {
		mIcons.clear();
		final List<GameItem> items = AppCase.instance.getGameItems();
		for (int i = 0; i < items.size(); i++) {
			final TextureRegion icon = items.get(i).iconTex;
			mIcons.add(new Sprite((getWidth() - icon.getWidth()) / 2, (getHeight() - icon.getHeight()) / 2, icon));
		}
		mIconShown = 0;
		mSecondsShown = 0;
		setVisible(true);
	}

	public void onPressed() {
	}

	@Override
	public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
		if (!isVisible()) {
			return false;
		}
		if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
			onPressed();
		}
		return true;
	}

	@Override
	protected void onManagedUpdate(final float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		mSecondsShown += pSecondsElapsed;
		if (mSecondsShown >= SHOW_SECONDS && !mIcons.isEmpty()) {
			mSecondsShown = 0;
			mIconShown = (mIconShown + 1) % mIcons.size();
		}
	}

	@Override
	protected void onManagedDraw(final GL10 pGL, final Camera pCamera) {
		super.onManagedDraw(pGL, pCamera);
		if (!mIcons.isEmpty()) {
			pGL.glPushMatrix();
			{
				onApplyTransformations(pGL);
				mIcons.get(mIconShown).onDraw(pGL, pCamera);
			}
			pGL.glPopMatrix();
		}
	}
}
