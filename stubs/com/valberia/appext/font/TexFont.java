/* Replacement for the maker's library class com.valberia.appext.font.TexFont: a monospaced bitmap font cut from a texture region.
 *
 * Glyph layout (the font textures 102-104 are made to match):
 * the region is ONE row of EQUAL cells, left to right, without gaps, for the characters of CHARACTERS,
 * "0123456789x*+-:/ " (17 cells; the last one, a space, is blank). Cell width = region width / 17,
 * cell height = region height. Every character advances one cell; characters outside the set draw as a blank cell. */
package com.valberia.appext.font;

import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public class TexFont {
	public static final String CHARACTERS = "0123456789x*+-:/ ";

	private final TiledTextureRegion mGlyphs;

	public TexFont(final TextureRegion pTextureRegion) {
		mGlyphs = new TiledTextureRegion(pTextureRegion.getTexture(), pTextureRegion.getTexturePositionX(),
				pTextureRegion.getTexturePositionY(), pTextureRegion.getWidth(), pTextureRegion.getHeight(),
				CHARACTERS.length(), 1);
	}

	/** The glyph strip: tile i is the character CHARACTERS.charAt(i). */
	public TiledTextureRegion getGlyphs() {
		return mGlyphs;
	}

	/** Tile index of the character, -1 when the font has none (drawn blank). */
	public int getGlyphIndex(final char pCharacter) {
		final int index = CHARACTERS.indexOf(pCharacter);
		return index == CHARACTERS.length() - 1 ? -1 : index;
	}

	public float getCharWidth() {
		return mGlyphs.getTileWidth();
	}

	public float getLineHeight() {
		return mGlyphs.getTileHeight();
	}
}
