/*
 * SAX content handler that turns a map XML document into a MarbleMap. The map start tag creates
 * the MarbleMap. Each property element inside a properties block, while inside the map, has its
 * name and value attributes read, parsed and stored on it. Other TMX tags (tileset, image, tile,
 * layer, data, objectgroup, object) are accepted without action, and any other tag throws
 * TMXParseException at its start or end. The flags are set on start tags and cleared on the
 * matching end tags, so the handler depends on the reader's document order. getMap is read after
 * parsing ends.
 */
package com.valberia.marbleblast.map;

import com.valberia.marbleblast.util.ResConst;

import org.anddev.andengine.entity.layer.tiled.tmx.util.constants.TMXConstants;
import org.anddev.andengine.entity.layer.tiled.tmx.util.exception.TMXParseException;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class BMParser extends DefaultHandler implements TMXConstants, ResConst {
	// ===========================================================
	// Fields
	// ===========================================================

	private final StringBuilder mStringBuilder = new StringBuilder();

	/**
	 * True from the map start tag to the map end tag, and property values are only applied while
	 * it is set.
	 */
	private boolean mInMap;
	/**
	 * Null until the map start tag; a second map tag would replace it with a fresh MarbleMap.
	 */
	private MarbleMap mMap;

	private boolean mInProperties;
	private boolean mInProperty;
	private boolean mInImage;

	// ===========================================================
	// Getter & Setter
	// ===========================================================

	public MarbleMap getMap() {
		return this.mMap;
	}

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	public void startElement(final String pUri, final String pLocalName,
			final String pQualifiedName, final Attributes pAttributes)
			throws SAXException {
		if (pLocalName.equals(TAG_MAP)) {
			this.mInMap = true;
			// A new MarbleMap starts with its own defaults (background and path id 1, sub path and
			// roof id -1), so any property absent from the file keeps those values.
			mMap = new MarbleMap();
		} else if (pLocalName.equals(TAG_TILESET)) {

		} else if (pLocalName.equals(TAG_IMAGE)) {

		} else if (pLocalName.equals(TAG_TILE)) {

		} else if (pLocalName.equals(TAG_PROPERTIES)) {
			this.mInProperties = true;
		} else if (this.mInProperties && pLocalName.equals(TAG_PROPERTY)) {
			this.mInProperty = true;
			// mInMap stays true through the whole map element, so a property inside a nested
			// tile's properties block is applied too if its name matches one below.
			if (this.mInMap) {
				// The attribute is looked up with an empty namespace URI, and a name matching no
				// branch below is ignored.
				final String name = pAttributes.getValue("", TAG_PROPERTY_ATTRIBUTE_NAME);

				if (name.equals("bg_id")) {
					String value = pAttributes.getValue("", TAG_PROPERTY_ATTRIBUTE_VALUE);
					// Integer.parseInt throws NumberFormatException for a non-numeric value, and
					// that unchecked exception is not caught in this handler or by the catch
					// blocks in BMLoader.load.
					int id = Integer.parseInt(value);
					mMap.setBgID(id);					
				}
				else if (name.equals("path_id")) {
					String value = pAttributes.getValue("", TAG_PROPERTY_ATTRIBUTE_VALUE);
					int id = Integer.parseInt(value);
					mMap.setPathID(id);					
				}
				else if (name.equals("sub_path_id")) {
					String value = pAttributes.getValue("", TAG_PROPERTY_ATTRIBUTE_VALUE);
					int id = Integer.parseInt(value);
					mMap.setSubPathID(id);					
				}
				else if (name.equals("roof_id")) {
					String value = pAttributes.getValue("", TAG_PROPERTY_ATTRIBUTE_VALUE);
					int id = Integer.parseInt(value);
					mMap.setRoofID(id);					
				}
				else if (name.equals("StarThreshold")) {
					String value = pAttributes.getValue("", TAG_PROPERTY_ATTRIBUTE_VALUE);
					// Values are split on commas with no trimming, so "1000,2000,3000" gives
					// thresholds 1000, 2000 and 3000, while "1000, 2000, 3000" fails in parseInt
					// on " 2000".
					String[] values = value.split(",");
					
					// String.split drops trailing empty strings, so "1,2," yields two parts and is
					// rejected here like any other count but three.
					if (values.length != 3) {
						throw new TMXParseException("Unexpected property format!");
					}
					
					int threshold1 = Integer.parseInt(values[0]);  
					int threshold2 = Integer.parseInt(values[1]);
					int threshold3 = Integer.parseInt(values[2]);
					
					mMap.setScoreThreshold1(threshold1);
					mMap.setScoreThreshold2(threshold2);
					mMap.setScoreThreshold3(threshold3);
				}
				else if (name.equals("ItemProbability")) {
					String value = pAttributes.getValue("", TAG_PROPERTY_ATTRIBUTE_VALUE);
					String[] values = value.split(",");
					
					// The value must hold exactly ITEM_TYPE_COUNT numbers; each is stored by
					// index, and MarbleMap rebuilds its running totals on every call.
					if (values.length != ITEM_TYPE_COUNT) {
						throw new TMXParseException("Unexpected property format!");
					}
					
					for(int i=0; i<ITEM_TYPE_COUNT; i++) {
						int probility = Integer.parseInt(values[i]);  
						mMap.setItemProbability(i, probility);
					}
				}
				else if (name.equals("ItemGenerate")) {
					String value = pAttributes.getValue("", TAG_PROPERTY_ATTRIBUTE_VALUE);
					String[] values = value.split(",");
					
					if (values.length != 2) {
						throw new TMXParseException("Unexpected property format!");
					}
					
					// The two numbers are percent chances, so "30,10" lets MarbleMap draw an item
					// on 30 of 100 combo rolls and on 10 of 100 destroy rolls.
					int itemOnCombo = Integer.parseInt(values[0]);  
					int itemOnDestroy = Integer.parseInt(values[1]);
					
					mMap.setItemOnCombo(itemOnCombo);
					mMap.setItemOnDestroy(itemOnDestroy);
				}
				else if (name.equals("ColorProbability")) {
					String value = pAttributes.getValue("", TAG_PROPERTY_ATTRIBUTE_VALUE);
					String[] values = value.split(",");
					
					// One weight per marble colour, stored by index and summed by MarbleMap for
					// weighted colour picks.
					if (values.length != MARBLE_TYPE_COUNT) {
						throw new TMXParseException("Unexpected property format!");
					}
					
					for(int i=0; i<MARBLE_TYPE_COUNT; i++) {
						int probility = Integer.parseInt(values[i]);  
						mMap.setColorProbability(i, probility);
					}					
				}
				else if (name.equals("TrackSpeed")) {
					String value = pAttributes.getValue("", TAG_PROPERTY_ATTRIBUTE_VALUE);
					// Parsed as a float, so a value such as "1.25" is accepted.
					float fValue = Float.parseFloat(value);
					mMap.setTrackSpeed(fValue);
				}
				else if (name.equals("ColorDifficulty")) {
					String value = pAttributes.getValue("", TAG_PROPERTY_ATTRIBUTE_VALUE);
					float difficulty = Float.parseFloat(value);  
					mMap.setColorDifficulty(difficulty);
				}
				else if (name.equals("Track1")) {
					String value = pAttributes.getValue("", TAG_PROPERTY_ATTRIBUTE_VALUE);
					// Track1 holds six comma-separated integers in fixed order; "3,10,20,2,50,5"
					// gives listCount 3, marble counts 10 to 20, first delay 2, next-list path
					// percent 50 and next-list delay 5.
					String[] values = value.split(",");
					
					if (values.length != 6) {
						throw new TMXParseException("Unexpected property format!");
					}
					
					int listCount = Integer.parseInt(values[0]);  
					int minMarbleCount = Integer.parseInt(values[1]);
					int maxMarbleCount = Integer.parseInt(values[2]);
					int firstDelaySeconds = Integer.parseInt(values[3]);
					int nextListPathPercent = Integer.parseInt(values[4]);
					int nextListDelaySeconds = Integer.parseInt(values[5]);
					mMap.setTrackDefine1(
							listCount, 
							minMarbleCount, 
							maxMarbleCount,
							firstDelaySeconds,
							nextListPathPercent, 
							nextListDelaySeconds);					
				}
				else if (name.equals("Track2")) {
					String value = pAttributes.getValue("", TAG_PROPERTY_ATTRIBUTE_VALUE);
					// Same six-number layout as Track1, written to the second TrackDefine.
					String[] values = value.split(",");
					
					if (values.length != 6) {
						throw new TMXParseException("Unexpected property format!");
					}
					
					int listCount = Integer.parseInt(values[0]);  
					int minMarbleCount = Integer.parseInt(values[1]);
					int maxMarbleCount = Integer.parseInt(values[2]);
					int firstDelaySeconds = Integer.parseInt(values[3]);
					int nextListPathPercent = Integer.parseInt(values[4]);
					int nextListDelaySeconds = Integer.parseInt(values[5]);
					mMap.setTrackDefine2(
							listCount, 
							minMarbleCount, 
							maxMarbleCount,
							firstDelaySeconds,
							nextListPathPercent, 
							nextListDelaySeconds);					
				}
			}
		} else if (pLocalName.equals(TAG_LAYER)) {

		} else if (pLocalName.equals(TAG_DATA)) {

		} else if (pLocalName.equals(TAG_OBJECTGROUP)) {

		} else if (pLocalName.equals(TAG_OBJECT)) {

		} else {
			// Any tag outside the listed set aborts the whole parse.
			throw new TMXParseException("Unexpected start tag: '" + pLocalName + "'.");
		}
	}

	@Override
	public void characters(final char[] pCharacters, final int pStart,
			final int pLength) throws SAXException {
		// A single text node may arrive in several chunks, so each chunk is appended rather than
		// assigned.
		this.mStringBuilder.append(pCharacters, pStart, pLength);
	}

	@Override
	public void endElement(final String pUri, final String pLocalName,
			final String pQualifiedName) throws SAXException {
		if (pLocalName.equals(TAG_MAP)) {
			this.mInMap = false;
		} else if (pLocalName.equals(TAG_TILESET)) {

		} else if (pLocalName.equals(TAG_TILE)) {

		} else if (pLocalName.equals(TAG_IMAGE)) {

		} else if (pLocalName.equals(TAG_PROPERTIES)) {
			this.mInProperties = false;
		} else if (pLocalName.equals(TAG_PROPERTY)) {
			this.mInProperty = false;
		} else if (pLocalName.equals(TAG_LAYER)) {

		} else if (pLocalName.equals(TAG_DATA)) {

		} else if (pLocalName.equals(TAG_OBJECTGROUP)) {

		} else if (pLocalName.equals(TAG_OBJECT)) {

		} else {
			throw new TMXParseException("Unexpected end tag: '" + pLocalName + "'.");
		}
		// Cleared after every end tag, including the map's own.
		this.mStringBuilder.setLength(0);
	}
}
