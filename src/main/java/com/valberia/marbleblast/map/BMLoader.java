/*
 * Loads a level map from an app asset. The raw asset stream is wrapped in ZipTexCompressor's
 * stream, and the output is fed to a SAX parser whose content handler is a BMParser. The MarbleMap
 * that the handler builds is returned once parsing finishes. SAX and I/O failures are rethrown as
 * TMXLoadException, while a parser-configuration failure returns null. The nested listener
 * interface declares a callback for a tile created with properties.
 */
package com.valberia.marbleblast.map;

import android.content.Context;
import android.content.res.AssetManager;

import com.valberia.appext.util.ZipTexCompressor;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.anddev.andengine.entity.layer.tiled.tmx.TMXLayer;
import org.anddev.andengine.entity.layer.tiled.tmx.TMXProperties;
import org.anddev.andengine.entity.layer.tiled.tmx.TMXTile;
import org.anddev.andengine.entity.layer.tiled.tmx.TMXTileProperty;
import org.anddev.andengine.entity.layer.tiled.tmx.TMXTiledMap;
import org.anddev.andengine.entity.layer.tiled.tmx.util.exception.TMXLoadException;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class BMLoader
{
	public MarbleMap load(Context pContext, String assetPath) throws TMXLoadException
	{
		MarbleMap map = null;

		try
		{
			final AssetManager am = pContext.getAssets();
			InputStream stream = am.open(assetPath);
			// The parser reads only this wrapped stream, never the raw asset bytes.
			InputStream pInputStream = ZipTexCompressor.getDecompressedStream(stream);
			
			final SAXParserFactory spf = SAXParserFactory.newInstance();
			final SAXParser sp = spf.newSAXParser();

			final XMLReader xr = sp.getXMLReader();
			final BMParser tmxParser = new BMParser();
			// BMParser receives every start tag, end tag and text callback from this reader.
			xr.setContentHandler(tmxParser);

			// Parsing runs synchronously, so the handler's map is complete when this call returns.
			xr.parse(new InputSource(new BufferedInputStream(pInputStream)));
			// getMap returns null unless a map start tag was seen during parsing.
			map = tmxParser.getMap();
		}
		catch (final SAXException e)
		{
			throw new TMXLoadException(e);
		}
		catch (final ParserConfigurationException pe)
		{
			// Ignored; the map stays null.
		}
		catch (final IOException e)
		{
			throw new TMXLoadException(e);
		}
		return map;
	}
	
	// ===========================================================
	// Inner and Anonymous Classes
	// ===========================================================

	public static interface ITMXTilePropertiesListener
	{
		public void onTMXTileWithPropertiesCreated(final TMXTiledMap pTMXTiledMap, final TMXLayer pTMXLayer, final TMXTile pTMXTile, final TMXProperties<TMXTileProperty> pTMXTileProperties);
	}
}
