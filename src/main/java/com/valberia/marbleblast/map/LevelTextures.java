/*
 * Owns the GPU texture that holds the background path image and the optional roof image for the
 * current MarbleMap. load packs both regions into one 1024x1024 BuildableTexture, builds it and
 * hands it to the engine's TextureManager. A later load with a different map first releases the
 * previous regions and unloads that texture, and a load with the same map instance does nothing.
 * Asset streams pass through a translator that wraps them in ZipTexCompressor's stream.
 */
package com.valberia.marbleblast.map;

import com.valberia.appext.util.ZipTexCompressor;
import com.valberia.marbleblast.GameApp;

import java.io.InputStream;

import org.anddev.andengine.opengl.texture.BuildableTexture;
import org.anddev.andengine.opengl.texture.TextureManager;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.builder.BlackPawnTextureBuilder;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TextureRegionFactory;
import org.anddev.andengine.opengl.texture.source.AssetTextureSource;
import org.anddev.andengine.opengl.texture.source.ITextureSourceTranslator;
import org.anddev.andengine.util.Debug;

public class LevelTextures
{
	/**
	 * Same -1 sentinel that MarbleMap keeps for a map without a roof.
	 */
	private static final int UNDEFINED = -1;
	
	private MarbleMap mMarbleMap;
	private BuildableTexture mBgPathTexture;
	private TextureRegion mPathTex;
	private TextureRegion mRoofTex;
	
	public final TextureRegion getPathTex()
	{
		return mPathTex;
	}

	public final TextureRegion getRoofTex()
	{
		return mRoofTex;
	}

	public LevelTextures()
	{
		mMarbleMap = null;
		mBgPathTexture = null;
		mPathTex = null;
		mRoofTex = null;
	}
	
	public final boolean load(MarbleMap marbleMap)
	{
		// Identity comparison: the same instance returns true without rebuilding, and passing null
		// before any map is loaded also returns true with nothing loaded.
		if (mMarbleMap == marbleMap)
		{
			return true;
		}
		
		if (mMarbleMap != null && mMarbleMap != marbleMap)
		{
			releaseLastMap();
		}
		
		mMarbleMap = marbleMap;

		final GameApp activity = GameApp.instance;
		final TextureManager textureManager = activity.getEngine().getTextureManager();
		// Both regions must fit in this one texture; if packing fails, build throws and the catch
		// below handles it.
		mBgPathTexture = new BuildableTexture(1024, 1024, TextureOptions.BILINEAR);

		// A background id of 2 and a path id of 3 give "texes/bg_path_2_3.tex".
		String pathFile = String.format("texes/bg_path_%d_%d.tex", mMarbleMap.getBgID(), mMarbleMap.getPathID());
		mPathTex = TextureRegionFactory.createFromSource(mBgPathTexture, new AssetTextureSource(activity, pathFile, mTexSourceTranslator));

		// A roofless map leaves mRoofTex null, since the constructor and releaseLastMap both reset
		// it, so getRoofTex returns null then.
		if (mMarbleMap.getRoofID() != UNDEFINED)
		{
			String roofFile = String.format("texes/bg_roof_%d.tex", mMarbleMap.getRoofID());
			mRoofTex = TextureRegionFactory.createFromSource(mBgPathTexture, new AssetTextureSource(activity, roofFile, mTexSourceTranslator));
		}

		try
		{
			// Building assigns each region its place with zero spacing, and it must happen before
			// the texture is uploaded.
			this.mBgPathTexture.build(new BlackPawnTextureBuilder(0));
			textureManager.loadTexture(this.mBgPathTexture);
		}
		catch (Exception e)
		{
			Debug.e(e);
			// Packing or upload errors are logged and reported as false rather than thrown; the map
			// is forgotten, so the next load builds it again.
			releaseLastMap();
			mMarbleMap = null;
			return false;
		}
		
		return true;
	}
	
	/**
	 * Precondition: mPathTex must be non-null, which holds after any load that got past region
	 * creation.
	 */
	private void releaseLastMap()
	{
		final GameApp activity = GameApp.instance;
		final TextureManager textureManager = activity.getEngine().getTextureManager();
		
		mPathTex.release();
		
		if (mRoofTex != null)
		{
			mRoofTex.release();
		}
		
		textureManager.unloadTexture(mBgPathTexture);
		
		mBgPathTexture = null;		
		mPathTex = null;
		mRoofTex = null;
	}
	
	/**
	 * The translator is passed to every AssetTextureSource so texture files are read through the
	 * same stream wrapping as map files.
	 */
	private final ITextureSourceTranslator mTexSourceTranslator = new ITextureSourceTranslator()
	{
		@Override
		public InputStream translate(InputStream is)
		{
			return ZipTexCompressor.getDecompressedStream(is);
		}
	};
}
