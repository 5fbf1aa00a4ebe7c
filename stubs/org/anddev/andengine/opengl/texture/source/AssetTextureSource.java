/* Stand-in for AndEngine's AssetTextureSource: an image asset, read through an optional translator; its size is decoded from the image bounds. */
package org.anddev.andengine.opengl.texture.source;

import android.content.Context;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

import org.anddev.andengine.util.Debug;

public class AssetTextureSource implements ITextureSource {
	private final Context mContext;
	private final String mAssetPath;
	private final ITextureSourceTranslator mTranslator;
	private final int mWidth;
	private final int mHeight;

	public AssetTextureSource(final Context pContext, final String pAssetPath) {
		this(pContext, pAssetPath, null);
	}

	/** A missing or unreadable asset is logged and gives size 0 x 0. */
	public AssetTextureSource(final Context pContext, final String pAssetPath, final ITextureSourceTranslator pTranslator) {
		this.mContext = pContext;
		this.mAssetPath = pAssetPath;
		this.mTranslator = pTranslator;

		final BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
		decodeOptions.inJustDecodeBounds = true;
		try (InputStream in = this.open()) {
			BitmapFactory.decodeStream(in, null, decodeOptions);
		} catch (final IOException e) {
			Debug.e("Failed loading Bitmap in AssetTextureSource. AssetPath: " + pAssetPath, e);
		}
		// BitmapFactory sets outWidth and outHeight to -1 when it cannot decode the image;
		// AndEngine keeps them, and this stub turns them into 0.
		this.mWidth = Math.max(0, decodeOptions.outWidth);
		this.mHeight = Math.max(0, decodeOptions.outHeight);
	}

	private InputStream open() throws IOException {
		final InputStream in = this.mContext.getAssets().open(this.mAssetPath);
		return this.mTranslator == null ? in : this.mTranslator.translate(in);
	}

	@Override
	public int getWidth() {
		return this.mWidth;
	}

	@Override
	public int getHeight() {
		return this.mHeight;
	}

	@Override
	public String toString() {
		return this.getClass().getSimpleName() + "(" + this.mAssetPath + ")";
	}
}
