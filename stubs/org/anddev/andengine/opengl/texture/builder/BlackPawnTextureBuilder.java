/* Stand-in for AndEngine's BlackPawnTextureBuilder: the binary-tree packing, kept only to tell whether the sources fit. */
package org.anddev.andengine.opengl.texture.builder;

import java.util.ArrayList;
import java.util.List;

import org.anddev.andengine.opengl.texture.BuildableTexture;
import org.anddev.andengine.opengl.texture.source.ITextureSource;

public class BlackPawnTextureBuilder implements ITextureBuilder {
	private final int mTextureSourceSpacing;

	public BlackPawnTextureBuilder(final int pTextureSourceSpacing) {
		this.mTextureSourceSpacing = pTextureSourceSpacing;
	}

	/** Largest sources first, each into the first free node of the tree that is big enough. */
	@Override
	public void pack(final BuildableTexture pBuildableTexture, final List<ITextureSource> pTextureSources) throws TextureSourcePackingException {
		final ArrayList<ITextureSource> sources = new ArrayList<ITextureSource>(pTextureSources);
		sources.sort((a, b) -> Integer.compare(b.getWidth() * b.getHeight(), a.getWidth() * a.getHeight()));
		final Node root = new Node(pBuildableTexture.getWidth(), pBuildableTexture.getHeight());
		for (final ITextureSource source : sources) {
			// Only fit is tested here. Node keeps no coordinates, so this stub places nothing on
			// the BuildableTexture. AndEngine's builder, unlike it, adds each packed source to the
			// texture at the position it found.
			if (!root.insert(source.getWidth() + this.mTextureSourceSpacing, source.getHeight() + this.mTextureSourceSpacing)) {
				throw new TextureSourcePackingException("Could not pack: " + source);
			}
		}
	}

	private static class Node {
		private final int mWidth;
		private final int mHeight;
		private Node mChildA;
		private Node mChildB;
		private boolean mOccupied;

		Node(final int pWidth, final int pHeight) {
			this.mWidth = pWidth;
			this.mHeight = pHeight;
		}

		boolean insert(final int pWidth, final int pHeight) {
			if (this.mChildA != null) {
				return this.mChildA.insert(pWidth, pHeight) || this.mChildB.insert(pWidth, pHeight);
			}
			if (this.mOccupied || pWidth > this.mWidth || pHeight > this.mHeight) {
				return false;
			}
			if (pWidth == this.mWidth && pHeight == this.mHeight) {
				this.mOccupied = true;
				return true;
			}
			if (this.mWidth - pWidth > this.mHeight - pHeight) {
				this.mChildA = new Node(pWidth, this.mHeight);
				this.mChildB = new Node(this.mWidth - pWidth, this.mHeight);
			} else {
				this.mChildA = new Node(this.mWidth, pHeight);
				this.mChildB = new Node(this.mWidth, this.mHeight - pHeight);
			}
			return this.mChildA.insert(pWidth, pHeight);
		}
	}
}
