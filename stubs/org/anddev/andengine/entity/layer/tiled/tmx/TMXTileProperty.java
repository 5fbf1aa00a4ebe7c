/* Stand-in for AndEngine's TMXTileProperty: only named by the game's ITMXTilePropertiesListener; maps are read by map/BMLoader. */
package org.anddev.andengine.entity.layer.tiled.tmx;

public class TMXTileProperty {
}
