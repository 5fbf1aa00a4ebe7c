/* Stand-in for AndEngine's ITextureBuilder: places a BuildableTexture's sources. */
package org.anddev.andengine.opengl.texture.builder;

import java.util.List;

import org.anddev.andengine.opengl.texture.BuildableTexture;
import org.anddev.andengine.opengl.texture.source.ITextureSource;

public interface ITextureBuilder {
	public void pack(final BuildableTexture pBuildableTexture, final List<ITextureSource> pTextureSources) throws TextureSourcePackingException;

	public static class TextureSourcePackingException extends Exception {
		private static final long serialVersionUID = 1L;

		public TextureSourcePackingException(final String pMessage) {
			super(pMessage);
		}
	}
}
