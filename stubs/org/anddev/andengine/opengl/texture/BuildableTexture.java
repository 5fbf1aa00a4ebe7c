/* Stand-in for AndEngine's BuildableTexture (no renderer): collects sources until a texture builder packs them. */
package org.anddev.andengine.opengl.texture;

import java.util.ArrayList;

import org.anddev.andengine.opengl.texture.builder.ITextureBuilder;
import org.anddev.andengine.opengl.texture.builder.ITextureBuilder.TextureSourcePackingException;
import org.anddev.andengine.opengl.texture.source.ITextureSource;

public class BuildableTexture extends Texture {
	private final ArrayList<ITextureSource> mTextureSourcesToPlace = new ArrayList<ITextureSource>();

	public BuildableTexture(final int pWidth, final int pHeight, final TextureOptions pTextureOptions) {
		super(pWidth, pHeight, pTextureOptions);
	}

	public void addTextureSource(final ITextureSource pTextureSource) {
		this.mTextureSourcesToPlace.add(pTextureSource);
	}

	/** Packs the sources added since the last build; throws if they do not fit. */
	public void build(final ITextureBuilder pTextureBuilder) throws TextureSourcePackingException {
		pTextureBuilder.pack(this, this.mTextureSourcesToPlace);
		this.mTextureSourcesToPlace.clear();
	}
}
