/*
 * Draws one entry of a list of other games as a sprite that paints its own icon, optional
 * description, status tile and two spark effects on top of itself, all in its own local
 * coordinates. The constructor lays the children out from the nail's texture size and sets the
 * status tile, and refreshGameStatus later updates that tile from the item's status. onSelected
 * either opens the installed game by package and activity name, or plays a half-second
 * selected-spark effect and then, on the UI thread, starts a direct APK download or opens the
 * market link, depending on the item's update mode.
 */
package com.valberia.marbleblast.moregames;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

import com.valberia.appext.partical.BaseParticleEffect;
import com.valberia.appext.ui.ScaledSprite;
import com.valberia.appext.update.GameItem;
import com.valberia.appext.update.GameUpdate;
import com.valberia.marbleblast.GameApp;
import com.valberia.marbleblast.effects.LevelNailEffect;
import com.valberia.marbleblast.effects.LevelNailSelectedEffect;
import com.valberia.marbleblast.util.ResConst;
import com.valberia.marbleblast.util.ResLib;
import com.valberia.marbleblast.util.TexLib;
import com.mobclick.android.MobclickAgent;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.shape.modifier.DelayModifier;
import org.anddev.andengine.entity.shape.modifier.IShapeModifier;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.sprite.TiledSprite;
import org.anddev.andengine.util.modifier.IModifier;

public class GameNail extends ScaledSprite implements ResConst {

	private static final float ICON_MARGIN = 4.0f;

	private final GameItem mGameItem;

	private final BaseParticleEffect mSparks, mSelectedSparks;

	private final Sprite mIconBg;

	private final Sprite mIcon;

	private final Sprite mDesc;

	private final TiledSprite mGameStatus;

	public GameNail(final float pX, final float pY, final GameItem pGameItem) {

		super(pX, pY, TexLib.instance.getTextureRegin(TEX_MORE_GAMES_NAIL), TexLib.instance.getVertexBuffer(
		        TexLib.instance.getTextureRegin(TEX_MORE_GAMES_NAIL).getWidth(), 
		        TexLib.instance.getTextureRegin(TEX_MORE_GAMES_NAIL).getHeight()));

		mGameItem = pGameItem;

		// Both effects cover the same area, 90% by 70% of the nail, offset 45% and 25% in.
		mSparks = new LevelNailEffect(getWidth() * 0.45f, getHeight() * 0.25f, getWidth() * 0.9f, getHeight() * 0.7f, SPARK_COLOR_BLUE);
		mSelectedSparks = new LevelNailSelectedEffect(getWidth() * 0.45f, getHeight() * 0.25f, getWidth() * 0.9f, getHeight() * 0.7f, 0);
		// The selected effect stays off until onSelected turns it on for the half-second delay.
		mSelectedSparks.switchOff();

		mIconBg = new Sprite(0, 0, TexLib.instance.getTextureRegin(TEX_GAME_ICON_BG), TexLib.instance.getVertexBuffer(
		        TexLib.instance.getTextureRegin(TEX_GAME_ICON_BG).getWidth(), 
		        TexLib.instance.getTextureRegin(TEX_GAME_ICON_BG).getHeight()));
		final float iconBgMargin = mIconBg.getWidthScaled() * 0.18f;
		mIconBg.setPosition(iconBgMargin, iconBgMargin);

		// This gap between the icon background and the description grows with the screen scale
		// factor.
		final float iconMargin = ICON_MARGIN * GameApp.sScaleFactor * 1.0f;
		mIcon = new Sprite(0, 0, pGameItem.iconTex, TexLib.instance.getVertexBuffer(pGameItem.iconTex.getWidth(),
		                                                                                        pGameItem.iconTex.getHeight()));
		// Centres the icon inside its background.
		mIcon.setPosition(mIconBg.getX() + (mIconBg.getWidth() - mIcon.getWidth()) / 2f,
		                  mIconBg.getY() + (mIconBg.getHeight() - mIcon.getHeight()) / 2f);

		if (pGameItem.descTex != null) {
			mDesc = new Sprite(mIconBg.getX() + mIconBg.getWidth() + iconMargin, mIcon.getY(), pGameItem.descTex,
			                   TexLib.instance.getVertexBuffer(	pGameItem.descTex.getWidth(), pGameItem.descTex.getHeight()));
		} else {
			mDesc = null;
		}

		mGameStatus = new TiledSprite(0, 0, TexLib.instance.getTiledTextureRegin(TEX_BT_GAME_STATUS));
		mGameStatus.setPosition(getWidth() - iconBgMargin - mGameStatus.getWidth(), mIconBg.getY()
		        + (mIconBg.getHeight() - mGameStatus.getHeight()) / 2f);

		// Must run after mGameStatus is built, since it sets that sprite's tile.
		refreshGameStatus();
	}

	@Override
	protected void onManagedDraw(GL10 pGL, Camera pCamera) {

		super.onManagedDraw(pGL, pCamera);

		// The children are placed relative to (0,0), so the nail's own transformation is applied
		// inside a push/pop to draw them where the nail is, and the pop leaves later drawing
		// unaffected.
		pGL.glPushMatrix();
		{
			this.onApplyTransformations(pGL);

			// Draw order sets the layers: the idle sparks sit behind the icon, and the selected
			// sparks are drawn last, on top of everything.
			mSparks.onDraw(pGL, pCamera);

			mIconBg.onDraw(pGL, pCamera);
			mIcon.onDraw(pGL, pCamera);

			if (mDesc != null) {
				mDesc.onDraw(pGL, pCamera);
			}

			mGameStatus.onDraw(pGL, pCamera);

			mSelectedSparks.onDraw(pGL, pCamera);

		}
		pGL.glPopMatrix();
	}

	@Override
	protected void onManagedUpdate(final float pSecondsElapsed) {

		super.onManagedUpdate(pSecondsElapsed);

		// The children are not attached to a scene, so their effects only advance through these
		// calls.
		mSelectedSparks.onUpdate(pSecondsElapsed);

		mSparks.onUpdate(pSecondsElapsed);
	}

	public final void refreshGameStatus() {
		mGameItem.refreshGameStatus();
		
		// The tile index is the status itself for 0, 1 and 2; any other value leaves the previous
		// tile showing.
		switch (mGameItem.gameStatus) {
		case 0:
			mGameStatus.setCurrentTileIndex(0);
			break;
		case 1:
			mGameStatus.setCurrentTileIndex(1);
			break;
		case 2:
			mGameStatus.setCurrentTileIndex(2);
			break;
		}
	}

	public final void onSelected(final Runnable handle) {
		// Run the game specified by the @mGameItem
		if (mGameItem.gameStatus == 2) {
			// App id 9 is never launched from here
			if (mGameItem.appDef.appID != 9) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// The activity class is built as package plus '.' plus activity name.
				ComponentName cn = new ComponentName(mGameItem.appDef.packageName, String.format("%s.%s", mGameItem.appDef.packageName,
				                                                                                         mGameItem.appDef.activityName));
				intent.setComponent(cn);
				intent.setAction(Intent.ACTION_MAIN);

				GameApp.instance.startActivity(intent);

				ResLib.instance.playSound(SOUND_BUTTON_PRESSED);
			}
			return;
		}

		// Download the selected game
		ResLib.instance.playSound(SOUND_BUTTON_PRESSED);

		// Do the selected effect
		mSelectedSparks.switchOn();

		// The delay modifier runs in the nail's update, so handle and switchOff run there after
		// 0.5 s, and the download or market step is handed to the UI thread afterwards.
		addShapeModifier(new DelayModifier(0.5f, new IShapeModifier.IShapeModifierListener() {
			@Override
			public void onModifierFinished(IModifier<IShape> pModifier, IShape pItem) {
				handle.run();

				mSelectedSparks.switchOff();

				GameApp.instance.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						switch (mGameItem.appDef.updateMode) {
						case 0:
							// Update mode 0 always downloads the APK directly; any mode other than
							// 0 and 1 does nothing.
							final String filename = getFileNameFromURL(mGameItem.appDef.apkURL);
							GameUpdate.instance.downloadAPK(mGameItem.appDef.apkURL, GameApp.instance, filename);
							MobclickAgent.onEvent(GameApp.instance, "moregame_download", "website_" + filename);
							break;
						case 1:
							// With no market app available, mode 1 falls back to the same direct
							// download as mode 0.
							if (GameUpdate.isGoogleMarketExisted()) {
								GameApp.instance.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										// Download via market
										Intent i = new Intent(Intent.ACTION_VIEW);
										i.setData(Uri.parse(mGameItem.appDef.marketURL));
										GameApp.instance.startActivity(i);

										// The analytics label is the text after the last '.', so a
										// market link ending in id=a.b.game is logged as
										// market_game.
										String slabel = mGameItem.appDef.marketURL.substring(mGameItem.appDef.marketURL.lastIndexOf('.') + 1);
										MobclickAgent.onEvent(GameApp.instance, "moregame_download", "market_" + slabel);
									}
								});
							} else {
								final String fileName = getFileNameFromURL(mGameItem.appDef.apkURL);
								GameUpdate.instance.downloadAPK(mGameItem.appDef.apkURL, GameApp.instance, fileName);
								MobclickAgent.onEvent(GameApp.instance, "moregame_download", "website_" + fileName);
							}
							break;
						default:
							break;
						}
					}
				});
			}
		}));
	}

	/**
	 * Get the file name from the URL string.
	 * 
	 * @param url
	 *            The URL string.
	 * @return The part of the @url after the last '/' up to the first '.'
	 *         following it, or up to the end if there is no such '.'.
	 */
	private static String getFileNameFromURL(String url) {
		// For a/b/foo.v2.apk the start is after the last '/', the first later '.' is at foo's end,
		// and the result is foo.
		final int startIndex = url.lastIndexOf('/') + 1;
		int endIndex = url.indexOf('.', startIndex);
		if (endIndex != -1) {
			return url.substring(startIndex, endIndex);
		}
		return url.substring(startIndex);
	}
}
