/* Replacement for the maker's library class com.valberia.appext.util.ZipTexCompressor: the game's .tex textures and map
 * files are plain gzip streams (no header of their own); this unpacks them. */
package com.valberia.appext.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.zip.GZIPInputStream;

public class ZipTexCompressor {
	public static InputStream getDecompressedStream(final InputStream pInputStream) {
		try {
			return new GZIPInputStream(pInputStream);
		} catch (final IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
