/* Stand-in for AndEngine's TextureOptions (no renderer): the filtering a texture would use. */
package org.anddev.andengine.opengl.texture;

public class TextureOptions {
	public static final TextureOptions BILINEAR = new TextureOptions();

	private TextureOptions() {
	}
}
