/*
 * Builds and draws one tile of a level list for a Level. The tile is a scaled background sprite
 * with child pieces for the status icon, level number, rank, best score, three stars and a coin
 * cost, plus a spark effect. The constructor lays every child out in the tile's unscaled local
 * space. onManagedDraw then draws them under the tile's own transformation, and shows only the
 * status icon unless the level is open. updateLevelStatus and setRankAndHighScore refresh the
 * children from the shared Level, and onSelected plays the sparks for half a second before running
 * a callback.
 */
package com.valberia.marbleblast.ui;

import com.valberia.appext.font.ScoreText;
import com.valberia.appext.font.TexFont;
import com.valberia.appext.font.TexText;
import com.valberia.appext.partical.BaseParticleEffect;
import com.valberia.appext.ui.ScaledSprite;
import com.valberia.marbleblast.GameApp;
import com.valberia.marbleblast.effects.LevelNailSelectedEffect;
import com.valberia.marbleblast.levels.Level;
import com.valberia.marbleblast.util.ResConst;
import com.valberia.marbleblast.util.ResLib;
import com.valberia.marbleblast.util.TexLib;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.shape.modifier.DelayModifier;
import org.anddev.andengine.entity.shape.modifier.IShapeModifier;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.sprite.TiledSprite;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.opengl.vertex.RectangleVertexBuffer;
import org.anddev.andengine.util.modifier.IModifier;

public class LevelNail extends Sprite implements ResConst {
	/**
	 * The three status values also serve as tile indices into the TEX_LEVEL_STATUS tiled texture,
	 * so their order has to match the tiles.
	 */
	public static final int LEVEL_STATUS_OPEN = 0;
	public static final int LEVEL_STATUS_LOCK = 1;
	public static final int LEVEL_STATUS_COIN = 2;

	private static final int STAR_COUNT = 3;
	/**
	 * Tile indices in the TEX_STAR_BIG tiled texture. A star is gold while its index is below the
	 * level's star count and gray otherwise.
	 */
	private static final int STAR_GOLD = 0;
	private static final int STAR_GRAY = 1;

	/**
	 * The margins are fractions of a child's or the tile's size, not pixels. The three scale
	 * values are passed to setScale for the text children.
	 */
	private static final float LEVEL_NAIL_UNLOCK_LEFT_MARGIN = 0.3f;
	private static final float NAIL_TOP_MARGIN = 0.08f;
	private static final float STAR_RIGHT_MARGIN = 0.6f;
	private static final float LEVEL_FONT_SCALE_SIZE = 0.6f;
	private static final float SCORE_FONT_SCALE_FACTOR = 0.45f;
	private static final float COIN_FONT_SCALE_FACTOR = 0.45f;

	/**
	 * One sprite per star, laid out left to right by the constructor.
	 */
	private final TiledSprite[] mStarts;
	private TiledSprite mStatusImage;
	private TexText mLevelText;
	private Sprite mTextRank;
	private ScoreText mRankNo;
	private Sprite mTitleBestScore;
	private ScoreText mTextBestScore;
	private Sprite mCoin;
	private ScoreText mCoinCount;

	/**
	 * Built switched off, drawn only for open levels, and switched on by onSelected.
	 */
	private final BaseParticleEffect mSelectedSparks;
	private final Level mLevel;

	/**
	 * level supplies the status, coin cost, star count and best score read here. levelFont renders
	 * levelID.
	 */
	public LevelNail(final float pX, final float pY,
			final TextureRegion pTextureRegion,
			final RectangleVertexBuffer pRectangleVertexBuffer,
			final TexFont levelFont, int levelID, final Level level) {
		super(pX, pY, pTextureRegion, pRectangleVertexBuffer);
		// Scaling about the top-left corner keeps pX, pY as the tile's top-left while the whole
		// tile grows by the app scale factor.
		this.setScaleCenter(0, 0);
		this.setScale(GameApp.sScaleFactor);

		mLevel = level;

		// The arguments are fractions of the unscaled tile size: 0.45 and 0.25 of the width and
		// height, then 0.9 and 0.7.
		mSelectedSparks = new LevelNailSelectedEffect(this.getWidth()
				* COIN_FONT_SCALE_FACTOR, this.getHeight() * 0.25f,
				this.getWidth() * 0.9f, this.getHeight() * 0.7f, 0);
		// Kept off until onSelected, so the tile shows no sparks at rest.
		mSelectedSparks.switchOff();

		TiledTextureRegion itemUnlockTexReg = TexLib.instance
				.getTiledTextureRegin(TEX_LEVEL_STATUS);
		RectangleVertexBuffer itemUnlockBuffer = TexLib.instance
				.getVertexBuffer(itemUnlockTexReg.getTileWidth(),
						itemUnlockTexReg.getTileHeight());
		mStatusImage = new TiledSprite(0, 0, itemUnlockTexReg, itemUnlockBuffer);
		// An open level with a coin cost above zero picks the coin tile. One with no cost picks the
		// open tile. Any other status picks the lock tile.
		mStatusImage
				.setCurrentTileIndex(mLevel.getLevelStatus() == LEVEL_STATUS_OPEN ? level.getCoinCount() > 0 ? LEVEL_STATUS_COIN
						: LEVEL_STATUS_OPEN
						: LEVEL_STATUS_LOCK);
		// The icon sits 30% of its own width from the left. It is centered vertically after the
		// free space is reduced by 8% of the icon height. For a tile 100 high and an icon 60 high,
		// y = (100 - 60 - 4.8) / 2 = 17.6.
		mStatusImage.setPosition(mStatusImage.getWidth()
				* LEVEL_NAIL_UNLOCK_LEFT_MARGIN, (getHeight()
				- mStatusImage.getHeight() - mStatusImage.getHeight()
				* NAIL_TOP_MARGIN)
				/ 2);

		// The number is shown at 60% size and centered over the status icon using its scaled size.
		mLevelText = new TexText(levelFont, String.format("%d", levelID));
		mLevelText.setScaleCenter(0, 0);
		mLevelText.setScale(LEVEL_FONT_SCALE_SIZE);
		mLevelText.setPosition(
				mStatusImage.getX()
						+ (mStatusImage.getWidth() - mLevelText
								.getWidthScaled()) / 2,
				mStatusImage.getY()
						+ (mStatusImage.getHeight() - mLevelText
								.getHeightScaled()) / 2);

		mTextRank = new Sprite(0, 0,
				TexLib.instance.getTextureRegin(TEX_TEXT_LEVEL_RANK),
				TexLib.instance.getVertexBuffer(TexLib.instance
						.getTextureRegin(TEX_TEXT_LEVEL_RANK).getWidth(),
						TexLib.instance.getTextureRegin(TEX_TEXT_LEVEL_RANK)
								.getHeight()));
		// Standard alpha blending, so the label's transparent pixels let the tile show through.
		mTextRank.setBlendFunction(GL10.GL_SRC_ALPHA,
				GL10.GL_ONE_MINUS_SRC_ALPHA);

		mRankNo = new ScoreText(ResLib.instance.getFont(FONT_GOLD_SCORE), "",
				0.5f);
		mRankNo.setBlendFunction(GL10.GL_SRC_ALPHA,
				GL10.GL_ONE_MINUS_SRC_ALPHA);
		mRankNo.setScaleCenter(0, 0);
		mRankNo.setScale(0.55f);
		// '*' is the placeholder shown until setRankAndHighScore supplies a number. resetRank
		// restores it.
		mRankNo.setText("*");

		// The rank and best-score rows start 5% of the icon's scaled width past its right edge.
		// The rank row sits 1.5 label heights from the top.
		float rankX = mStatusImage.getX() + mStatusImage.getWidthScaled()
				* 1.05f;
		float rankY = mTextRank.getHeightScaled() * 1.5f;
		mTextRank.setPosition(rankX, rankY);
		// The number follows the label and is bottom-aligned with it: its own scaled height is
		// subtracted from the label's bottom.
		mRankNo.setPosition(mTextRank.getX() + mTextRank.getWidthScaled(),
				mTextRank.getY() + mTextRank.getHeightScaled()
						- mRankNo.getHeightScaled());

		TextureRegion texReg = TexLib.instance
				.getTextureRegin(TEX_TEXT_BEST_SCORE);
		itemUnlockBuffer = TexLib.instance.getVertexBuffer(texReg.getWidth(),
				texReg.getHeight());
		mTitleBestScore = new Sprite(0, 0, texReg, itemUnlockBuffer);
		// The best-score title goes 1.2 rank-label heights below the rank label, at the same x.
		mTitleBestScore.setPosition(rankX, mTextRank.getY()
				+ mTextRank.getHeightScaled() * 1.2f);

		mTextBestScore = new ScoreText(ResLib.instance.getFont(FONT_GREEN_SCORE), "", 0.5f);
		mTextBestScore.setScaleCenter(0, 0);
		mTextBestScore.setScale(SCORE_FONT_SCALE_FACTOR);
		// Shows the stored best score at once. setRankAndHighScore and updateLevelStatus overwrite
		// it later.
		mTextBestScore.setScore(mLevel.getBestScore());
		mTextBestScore.setPosition(
				mTitleBestScore.getX() + mTitleBestScore.getWidthScaled(),
				mTitleBestScore.getY() + mTitleBestScore.getHeightScaled()
						- mTextBestScore.getHeightScaled());

		mStarts = new TiledSprite[STAR_COUNT];

		for (int i = 0; i < mStarts.length; ++i) {
			mStarts[i] = new TiledSprite(0, 0,
					TexLib.instance.getTiledTextureRegin(TEX_STAR_BIG));
			mStarts[i].setBlendFunction(GL10.GL_SRC_ALPHA,
					GL10.GL_ONE_MINUS_SRC_ALPHA);
			mStarts[i].setScaleCenter(0, 0);
			mStarts[i].setScale(0.65f);
			// Stars are packed against the right edge with a gap of 0.6 star widths, using x =
			// width - starW * (3 - i) - 0.6 * starW. For width 400 and a scaled star width of 20,
			// the stars land at 328, 348 and 368. The y uses the same 8% icon-height offset as the
			// status icon.
			mStarts[i].setPosition(getWidth() - mStarts[i].getWidthScaled()
					* (STAR_COUNT - i)
					- mStarts[i].getWidthScaled() * STAR_RIGHT_MARGIN,
					(getHeight() - mStarts[i].getHeightScaled() - mStatusImage
							.getHeightScaled() * NAIL_TOP_MARGIN) / 2);
			// With a star count of 2, stars 0 and 1 are gold and star 2 is gray. A count of 3 or
			// more lights all of them.
			mStarts[i].setCurrentTileIndex(i < mLevel.getStarCount() ? STAR_GOLD
					: STAR_GRAY);
		}

		texReg = TexLib.instance.getTextureRegin(TEX_COIN_COST);
		mCoin = new ScaledSprite(0, 0, texReg,
				TexLib.instance.getVertexBuffer(texReg.getWidth(),
						texReg.getHeight()));
		mCoin.setScale(0.75f);
		// The coin icon sits 10 units right of the status icon's left edge and 8 units above the
		// tile's bottom.
		mCoin.setPosition(mStatusImage.getX() + 10,
				getHeight() - mCoin.getHeightScaled() - 8);

		mCoinCount = new ScoreText(ResLib.instance.getFont(FONT_GOLD_SCORE), "x");
		mCoinCount.setScaleCenter(0, 0);
		mCoinCount.setScale(COIN_FONT_SCALE_FACTOR);
		mCoinCount.setScore(mLevel.getCoinCount());
		// The count starts 2 units inside the coin's right edge and 5 units below its top.
		mCoinCount.setPosition(mCoin.getX() + mCoin.getWidthScaled() - 2,
				mCoin.getY() + 5);
	}

	@Override
	protected void onManagedDraw(final GL10 pGL, final Camera pCamera) {
		// The base sprite draws the tile background first. The children are then drawn in the
		// tile's transformed space, so their positions are relative to the tile and scale with it.
		// The push and pop keep that transformation from reaching whatever is drawn after the
		// tile.
		super.onManagedDraw(pGL, pCamera);
		pGL.glPushMatrix();
		this.onApplyTransformations(pGL);

		mStatusImage.onDraw(pGL, pCamera);

		// Locked levels show only the status icon. Open ones add the sparks, stars, rank and best
		// score.
		if (mLevel.getLevelStatus() == LEVEL_STATUS_OPEN) {
			mSelectedSparks.onDraw(pGL, pCamera);

			// A coin cost replaces the level number, matching the coin tile chosen for the status
			// icon.
			if (mLevel.getCoinCount() > 0) {
				mCoin.onDraw(pGL, pCamera);
				mCoinCount.onDraw(pGL, pCamera);
			} else {
				mLevelText.onDraw(pGL, pCamera);
			}

			for (int i = 0; i < mStarts.length; ++i) {
				mStarts[i].onDraw(pGL, pCamera);
			}

			mTextRank.onDraw(pGL, pCamera);
			mRankNo.onDraw(pGL, pCamera);

			mTitleBestScore.onDraw(pGL, pCamera);
			mTextBestScore.onDraw(pGL, pCamera);
		}

		pGL.glPopMatrix();
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		// The sparks are not attached as children, so they advance only through this call, every
		// frame, whether on or off.
		mSelectedSparks.onUpdate(pSecondsElapsed);
	}

	/**
	 * Shows the '*' placeholder again and leaves the best score as it is.
	 */
	public final void resetRank() {
		mRankNo.setText("*");
	}

	/**
	 * Updates both texts. The score is written back into the Level only when it differs, so an
	 * unchanged score makes no setBestScore call. The score is stored as given, even if it is
	 * lower than the current best.
	 */
	public final void setRankAndHighScore(int rank, int score) {
		mRankNo.setScore(rank);
		mTextBestScore.setScore(score);
		if (score != mLevel.getBestScore()) {
			mLevel.setBestScore(score);
		}
	}
	
	public final void updateLevelStatus() {
		// Recomputes the status tile with the constructor's rule, so a level whose status or cost
		// changed after construction shows the new icon.
		mStatusImage
				.setCurrentTileIndex(mLevel.getLevelStatus() == LEVEL_STATUS_OPEN ? mLevel.getCoinCount() > 0 ? LEVEL_STATUS_COIN
						: LEVEL_STATUS_OPEN
						: LEVEL_STATUS_LOCK);
		mTextBestScore.setScore(mLevel.getBestScore());
		for (int i = 0; i < mStarts.length; ++i) {
			mStarts[i].setCurrentTileIndex(i < mLevel.getStarCount() ? STAR_GOLD
					: STAR_GRAY);
		}

		// With RANK_NONE the rank text keeps whatever it showed before, either '*' or an earlier
		// number.
		if (mLevel.getRank() != Level.RANK_NONE)
			setRankAndHighScore(mLevel.getRank(), mLevel.getBestScore());
	}

	/**
	 * Turns the sparks on, then waits for a 0.5-second delay modifier to finish. It runs handle
	 * first and only afterwards switches the sparks off. Each call adds its own modifier, so two
	 * quick calls run handle twice.
	 */
	public final void onSelected(final Runnable handle) {
		mSelectedSparks.switchOn();
		this.addShapeModifier(new DelayModifier(0.5f,
				new IShapeModifier.IShapeModifierListener() {
					@Override
					public void onModifierFinished(
							IModifier<IShape> pShapeModifier, IShape pShape) {
						handle.run();
						mSelectedSparks.switchOff();
					}
				}));
	}
}
