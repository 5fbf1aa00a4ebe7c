/* Part of the replacement for the maker's library (com.valberia.appext.update): a texture source over image bytes
 * downloaded by GameUpdate (PNG or any format BitmapFactory reads). */
package com.valberia.appext.update;

import android.graphics.BitmapFactory;

import org.anddev.andengine.opengl.texture.source.ITextureSource;

class ByteArrayTextureSource implements ITextureSource {
	private final int mWidth;
	private final int mHeight;

	ByteArrayTextureSource(final byte[] pBytes) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(pBytes, 0, pBytes.length, options);
		mWidth = options.outWidth;
		mHeight = options.outHeight;
	}

	@Override
	public int getWidth() {
		return mWidth;
	}

	@Override
	public int getHeight() {
		return mHeight;
	}
}
