/* Stand-in for AndEngine's ITextureSource: an image with a size. */
package org.anddev.andengine.opengl.texture.source;

public interface ITextureSource {
	public int getWidth();

	public int getHeight();
}
