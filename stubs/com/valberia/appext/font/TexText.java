/* Replacement for the maker's library class com.valberia.appext.font.TexText: one line of text in a TexFont. Its size
 * follows the text (characters x cell width, cell height; the rotation and scale centres start in the middle of the
 * first text). It draws one glyph sprite per character in its own transform, with its colour, alpha and blend function. */
package com.valberia.appext.font;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.shape.RectangularShape;
import org.anddev.andengine.entity.sprite.TiledSprite;

public class TexText extends RectangularShape {
	private final TexFont mFont;
	private final TiledSprite mGlyph;
	private String mText;

	private int mSourceBlendFunction = GL10.GL_ONE;
	private int mDestinationBlendFunction = GL10.GL_ONE_MINUS_SRC_ALPHA;

	public TexText(final TexFont pFont, final String pText) {
		super(0, 0, pText.length() * pFont.getCharWidth(), pFont.getLineHeight(), null);
		mFont = pFont;
		mGlyph = new TiledSprite(0, 0, pFont.getGlyphs());
		mText = pText;
	}

	public void setText(final String pText) {
		mText = pText;
		mBaseWidth = pText.length() * mFont.getCharWidth();
		mWidth = mBaseWidth;
	}

	@Override
	public void setBlendFunction(final int pSourceBlendFunction, final int pDestinationBlendFunction) {
		super.setBlendFunction(pSourceBlendFunction, pDestinationBlendFunction);
		mSourceBlendFunction = pSourceBlendFunction;
		mDestinationBlendFunction = pDestinationBlendFunction;
	}

	@Override
	protected void onManagedDraw(final GL10 pGL, final Camera pCamera) {
		mGlyph.setColor(mRed, mGreen, mBlue, mAlpha);
		mGlyph.setBlendFunction(mSourceBlendFunction, mDestinationBlendFunction);
		pGL.glPushMatrix();
		{
			onApplyTransformations(pGL);
			for (int i = 0; i < mText.length(); i++) {
				final int glyph = mFont.getGlyphIndex(mText.charAt(i));
				if (glyph >= 0) {
					mGlyph.setCurrentTileIndex(glyph);
					mGlyph.setPosition(i * mFont.getCharWidth(), 0);
					mGlyph.onDraw(pGL, pCamera);
				}
			}
		}
		pGL.glPopMatrix();
	}
}
