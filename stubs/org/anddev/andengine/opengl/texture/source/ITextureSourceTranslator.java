/* Stand-in for the engine's ITextureSourceTranslator: turns an asset's stream into the image stream to decode (e.g. unzips it). */
package org.anddev.andengine.opengl.texture.source;

import java.io.InputStream;

public interface ITextureSourceTranslator {
	public InputStream translate(final InputStream pInputStream);
}
