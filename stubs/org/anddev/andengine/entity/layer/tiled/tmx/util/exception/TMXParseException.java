/* Stand-in for AndEngine's TMXParseException: a SAXException for unexpected TMX content. */
package org.anddev.andengine.entity.layer.tiled.tmx.util.exception;

import org.xml.sax.SAXException;

public class TMXParseException extends SAXException {
	private static final long serialVersionUID = 1L;

	public TMXParseException(final String pMessage) {
		super(pMessage);
	}
}
