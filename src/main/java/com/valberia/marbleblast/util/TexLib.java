/*
 * Singleton that loads, once through load, every texture the screens use and then hands out their
 * regions by id from two maps, plain and tiled. Each asset is read through a translator that
 * decompresses the stream, sized up to power-of-two dimensions, cut into a region at its origin
 * and handed to the TextureManager. The maps return the same region object on every call, so
 * sprites of one id share it; vertex buffers are likewise shared between sprites of one size.
 */
package com.valberia.marbleblast.util;

import android.content.Context;

import com.valberia.appext.util.ZipTexCompressor;

import java.io.InputStream;
import java.util.HashMap;

import javax.microedition.khronos.opengles.GL11;

import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.TextureManager;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.opengl.texture.source.AssetTextureSource;
import org.anddev.andengine.opengl.texture.source.ITextureSourceTranslator;
import org.anddev.andengine.opengl.vertex.RectangleVertexBuffer;

/**
 * The textures every screen shares, by the ids of ResConst. Each is the asset "tex_<id>.tex" (a
 * gzip'd PNG read through ZipTexCompressor) in a texture of its own; a tiled one has its tiles in
 * one row.
 */
public class TexLib implements ResConst {
	public static final TexLib instance = new TexLib();

	/**
	 * Ids listed here get a single region; an id has to be in this table or in TILED_TEXTURES for
	 * a getter to find it.
	 */
	private static final int[] TEXTURE_IDS = {
		TEX_SPARK, TEX_SPARK_BLUE, TEX_SPARK_GREEN, TEX_SPARK_RED, TEX_SPARK_YELLOW, TEX_SPARK_PURPLE, TEX_SPARK_WHITE,
		TEX_BUBBLE_PARTICLES, TEX_WATER_PARTICLE, TEX_GOLD_STAR_PARTICLE, TEX_WHITE_STAR_PARTICLE,
		TEX_AD_MORE_GAMES, TEX_FONT_GOLD_SCORE, TEX_FONT_HOT_SCORE, TEX_FONT_GREEN_SCORE,
		TEX_TEXT_LEVEL_RANK, TEX_TEXT_BEST_SCORE, TEX_COIN_COST, TEX_LEVEL_NAIL_BG,
		TEX_MOREGAME_FADE_TOP, TEX_MOREGAME_FADE_BOTTOM, TEX_GAME_ICON_BG, TEX_LEVEL_LIST,
		TEX_BT_BACK, TEX_TEXT_NO_MORE_COINS, TEX_MY_COIN_DLG_BG, TEX_TEXT_MY_COINS, TEX_TEXT_GAIN_COINS_VIA,
		TEX_BT_SHARE_FOR_COIN, TEX_BT_RATE_FOR_COIN, TEX_BT_CLOSE, TEX_MORE_GAMES_NAIL,
		TEX_TEXT_GAME_LIST, TEX_BT_PLAY, TEX_BT_COINS, TEX_BT_OPEN_FEINT, TEX_BT_RATE, TEX_BT_SHARE_ICON, TEX_BT_MORE,
		TEX_TITLE_LEVEL_PAUSED, TEX_TITLE_LEVEL_PASSED, TEX_TITLE_LEVEL_FAILED, TEX_BUTTON_QUIT, TEX_BUTTON_RETRY,
		TEX_TEXT_SCORE, TEX_TEXT_BEST_SCORE_COUNT, TEX_BUTTON_CONTINUE, TEX_BUTTON_RESUME, TEX_BUTTON_RESTART,
		TEX_TEXT_CHAIN_BONUS_X2, TEX_TEXT_CHAIN_BONUS_X3, TEX_TEXT_CHAIN_BONUS_X4, TEX_TEXT_CHAIN_BONUS_X5,
		TEX_TEXT_LEVEL, TEX_BT_PAUSE, TEX_BUTTON_LEADBOARD, TEX_TEXT_YOUR_SCORE,
		TEX_GAME_SUGGESTION_BG, TEX_GAME_SUGGESTION_BT_DOWN, TEX_GAME_SUGGESTION_BT_CLOSE,
		TEX_BG_MENU, TEX_LEVEL_LIST_BG,
		TEX_LEVEL_LIST_FADE_UP, TEX_LEVEL_LIST_FADE_BOTTOM, TEX_BT_MOREGAME_BACK, TEX_MARBLE_LIST_TAIL,
		TEX_SHOOTER_BASE, TEX_SHOOTER_GUN, TEX_ITEM_PAUSE, TEX_ITEM_BOMB, TEX_ITEM_THUNDER, TEX_ITEM_STONES,
		TEX_ITEM_ROUND, TEX_ITEM_COIN, TEX_ITEM_BACK, TEX_ITEM_SHUFFLE, TEX_STONE, TEX_LEVEL_PROGRESS, TEX_SMOKE
	};

	/** Id and tile count of each tiled texture. */
	private static final int[][] TILED_TEXTURES = {
		{ TEX_LEVEL_STATUS, 3 },		// open, lock, coin
		{ TEX_STAR_BIG, 2 },			// gold, gray
		{ TEX_COIN, 4 },
		{ TEX_RUNNING_CLOCK, 3 },		// face, minute hand, hour hand
		{ TEX_BT_GAME_STATUS, 3 },		// game status 0, 1, 2
		{ TEX_BT_SOUND_ICON, 2 },		// on, off
		{ TEX_BT_MUSIC_ICON, 2 },		// on, off
		{ TEX_STAR_SMALL, 2 },			// gold, gray
		{ TEX_THUNDER_FLAME, 4 },
		{ TEX_BOMB_EFFECTS, 5 },
		{ TEX_STONE_FIRE, 7 },
		{ TEX_MARBLE_BLUE, 4 },
		{ TEX_MARBLE_GREEN, 4 },
		{ TEX_MARBLE_RED, 4 },
		{ TEX_MARBLE_YELLOW, 4 },
		{ TEX_MARBLE_PURPLE, 4 },
		{ TEX_MARBLE_ROUND, 4 },
		{ TEX_MARBLE_BOMB, 4 }
	};

	/**
	 * Filled only by load, so lookups before it give null.
	 */
	private final HashMap<Integer, TextureRegion> mTextureRegions = new HashMap<Integer, TextureRegion>();
	private final HashMap<Integer, TiledTextureRegion> mTiledTextureRegions = new HashMap<Integer, TiledTextureRegion>();
	/** Sprites of one size share one vertex buffer. */
	private final HashMap<String, RectangleVertexBuffer> mVertexBuffers = new HashMap<String, RectangleVertexBuffer>();

	public void load(final Context pContext, final TextureManager pTextureManager, final String pBasePath) {
		for (final int id : TEXTURE_IDS) {
			// Source, texture and region come first; loadTexture then hands the texture to the
			// manager for loading.
			final AssetTextureSource source = createSource(pContext, pBasePath, id);
			final Texture texture = createTexture(source);
			mTextureRegions.put(id, TextureRegionFactory.createFromSource(texture, source, 0, 0));
			pTextureManager.loadTexture(texture);
		}
		for (final int[] tiled : TILED_TEXTURES) {
			final AssetTextureSource source = createSource(pContext, pBasePath, tiled[0]);
			final Texture texture = createTexture(source);
			// tiled[1] columns in one row: with 4 columns a 256-pixel-wide image splits into four
			// 64-pixel tiles.
			mTiledTextureRegions.put(tiled[0], TextureRegionFactory.createTiledFromSource(texture, source, 0, 0, tiled[1], 1));
			pTextureManager.loadTexture(texture);
		}
	}

	public TextureRegion getTextureRegin(final int pID) {
		// HashMap.get, so an id absent from the table gives null rather than an error.
		return mTextureRegions.get(pID);
	}

	public TiledTextureRegion getTiledTextureRegin(final int pID) {
		return mTiledTextureRegions.get(pID);
	}

	public RectangleVertexBuffer getVertexBuffer(final float pWidth, final float pHeight) {
		// Key from both sizes as text, e.g. 120 by 80 gives "120.0x80.0"; the first request makes
		// and stores the buffer, later equal sizes get the same one.
		final String key = pWidth + "x" + pHeight;
		RectangleVertexBuffer vertexBuffer = mVertexBuffers.get(key);
		if (vertexBuffer == null) {
			// GL_STATIC_DRAW: the buffer's contents are set once and drawn many times.
			vertexBuffer = new RectangleVertexBuffer(GL11.GL_STATIC_DRAW, true);
			mVertexBuffers.put(key, vertexBuffer);
		}
		return vertexBuffer;
	}

	private AssetTextureSource createSource(final Context pContext, final String pBasePath, final int pID) {
		return new AssetTextureSource(pContext, pBasePath + "tex_" + pID + ".tex", mTexSourceTranslator);
	}

	/** Textures take power-of-two sizes. */
	private static Texture createTexture(final AssetTextureSource pSource) {
		// Bilinear filtering smooths the image when sprites are scaled.
		return new Texture(nextPowerOfTwo(pSource.getWidth()), nextPowerOfTwo(pSource.getHeight()), TextureOptions.BILINEAR);
	}

	private static int nextPowerOfTwo(final int pValue) {
		// Subtracting one keeps exact powers as they are: 100 gives highestOneBit(99) = 64,
		// shifted to 128; 128 gives 64 shifted to 128; 129 gives 256; 0 and 1 give 1.
		return pValue <= 1 ? 1 : Integer.highestOneBit(pValue - 1) << 1;
	}

	/**
	 * An instance field, so it exists once the singleton is constructed and before any load call
	 * uses it.
	 */
	private final ITextureSourceTranslator mTexSourceTranslator = new ITextureSourceTranslator() {
		@Override
		public InputStream translate(final InputStream pInputStream) {
			// Every texture asset passes through here, so each file has to be in
			// ZipTexCompressor's compressed form.
			return ZipTexCompressor.getDecompressedStream(pInputStream);
		}
	};
}
