/* Stand-in for AndEngine's TextureManager (no renderer): counts the loaded textures. */
package org.anddev.andengine.opengl.texture;

import java.util.ArrayList;

public class TextureManager {
	private final ArrayList<Texture> mLoadedTextures = new ArrayList<Texture>();

	/**
	 * Counted as loaded at once, where AndEngine queues textures for the GL thread.
	 */
	public synchronized boolean loadTexture(final Texture pTexture) {
		if (this.mLoadedTextures.contains(pTexture)) {
			return false;
		}
		return this.mLoadedTextures.add(pTexture);
	}

	public synchronized void loadTextures(final Texture... pTextures) {
		for (final Texture texture : pTextures) {
			this.loadTexture(texture);
		}
	}

	public synchronized boolean unloadTexture(final Texture pTexture) {
		return this.mLoadedTextures.remove(pTexture);
	}

	public synchronized void unloadTextures(final Texture... pTextures) {
		for (final Texture texture : pTextures) {
			this.unloadTexture(texture);
		}
	}

	public synchronized int getLoadedTextureCount() {
		return this.mLoadedTextures.size();
	}
}
