/* Stand-in for AndEngine's ITextureSource: an image with a size, loadable as a Bitmap. */
package org.anddev.andengine.opengl.texture.source;

import android.graphics.Bitmap;

public interface ITextureSource {
	public int getWidth();

	public int getHeight();

	public Bitmap onLoadBitmap();

	public ITextureSource clone();
}
