/* Stand-in for AndEngine's TMXConstants: the TMX tag and attribute names the map parser uses. */
package org.anddev.andengine.entity.layer.tiled.tmx.util.constants;

/**
 * Only these tag names and the property name and value attributes; AndEngine's TMXConstants also
 * names the other TMX attributes.
 */
public interface TMXConstants {
	public static final String TAG_MAP = "map";
	public static final String TAG_TILESET = "tileset";
	public static final String TAG_IMAGE = "image";
	public static final String TAG_TILE = "tile";
	public static final String TAG_PROPERTIES = "properties";
	public static final String TAG_PROPERTY = "property";
	public static final String TAG_PROPERTY_ATTRIBUTE_NAME = "name";
	public static final String TAG_PROPERTY_ATTRIBUTE_VALUE = "value";
	public static final String TAG_LAYER = "layer";
	public static final String TAG_DATA = "data";
	public static final String TAG_OBJECTGROUP = "objectgroup";
	public static final String TAG_OBJECT = "object";
}
