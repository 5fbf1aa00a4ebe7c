/* Stand-in for AndEngine's LevelLoader: SAX-parses an XML asset and hands each element to the loader registered for its name. */
package org.anddev.andengine.level;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.anddev.andengine.util.Debug;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class LevelLoader {
	private final HashMap<String, IEntityLoader> mEntityLoaders = new HashMap<String, IEntityLoader>();

	public void registerEntityLoader(final String pEntityName, final IEntityLoader pEntityLoader) {
		this.mEntityLoaders.put(pEntityName, pEntityLoader);
	}

	/** Elements without a loader are skipped; parse errors are logged. */
	public void loadLevelFromAsset(final Context pContext, final String pAssetPath) throws IOException {
		try (InputStream in = pContext.getAssets().open(pAssetPath)) {
			final SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			final XMLReader reader = factory.newSAXParser().getXMLReader();
			reader.setContentHandler(new DefaultHandler() {
				@Override
				public void startElement(final String pUri, final String pLocalName, final String pQualifiedName, final Attributes pAttributes) {
					final IEntityLoader entityLoader = LevelLoader.this.mEntityLoaders.get(pLocalName);
					// Unregistered elements are passed over here; AndEngine's level parser hands
					// them to a default loader if one is set and otherwise throws.
					if (entityLoader != null) {
						entityLoader.onLoadEntity(pLocalName, pAttributes);
					}
				}
			});
			reader.parse(new InputSource(new BufferedInputStream(in)));
		} catch (final SAXException | ParserConfigurationException e) {
			Debug.e(e);
		}
	}

	public static interface IEntityLoader {
		public void onLoadEntity(final String pEntityName, final Attributes pAttributes);
	}
}
