/*
 * Holds one level's settings read from map properties and draws random values from them. The ids
 * select asset file names: the path file here and textures in LevelTextures. Colour and item
 * weights are kept per index along with running totals rebuilt on every set call, so generateColor
 * and generateItem pick an index with chance proportional to its weight. The combo and destroy
 * percentages decide whether an item is drawn at all. getPathSet stays null until loadPath is
 * called.
 */
package com.valberia.marbleblast.map;

import android.content.Context;

import com.valberia.marbleblast.pngpath.PointPathSet;
import com.valberia.marbleblast.util.ResConst;

import java.util.Random;

public class MarbleMap implements ResConst
{
	/**
	 * The same strings that BMParser compares against as literals.
	 */
	public final static String TAG_BG_ID = "bg_id";
	public final static String TAG_PATH_ID = "path_id";
	public final static String TAG_SUB_PATH_ID = "sub_path_id";
	public final static String TAG_ROOF_ID = "roof_id";
	public final static String TAG_SCORE_THRESHOLD = "StarThreshold";
	public final static String TAG_ITEM_PROBABILITY = "ItemProbability";
	public final static String TAG_ITEM_GENERATE = "ItemGenerate";
	public final static String TAG_COLOR_PROBABILITY = "ColorProbability";
	public final static String TAG_TRACK_SPEED = "TrackSpeed";
	public final static String TAG_COLOR_DIFFICULTY = "ColorDifficulty";
	public final static String TAG_TRACK_1 = "Track1";
	public final static String TAG_TRACK_2 = "Track2";
	
	/**
	 * Marks a sub path or roof id that was never set.
	 */
	private final static int UNDEFINED = -1;
	
	/**
	 * Used when the map file has no bg_id or path_id property.
	 */
	private int mBgID = 1;
	private int mPathID = 1;
	private int mSubPathID = UNDEFINED;
	private int mRoofID = UNDEFINED;

	private int mScoreThreshold1;
	private int mScoreThreshold2;
	private int mScoreThreshold3;
	
	/**
	 * Weights per colour plus their running totals; weights 5, 3, 2 give totals 5, 8, 10.
	 */
	private int[] mColorProbility = new int[MARBLE_TYPE_COUNT];
	private int[] mColorAccumulate = new int[MARBLE_TYPE_COUNT];
	private float mColorDifficulty = 1.0f;
	
	private int[] mItemProbility = new int[ITEM_TYPE_COUNT];
	private int[] mItemAccumulate = new int[ITEM_TYPE_COUNT];
	/**
	 * Percent chances compared against nextInt(100); the default of 0 means no item is ever drawn.
	 */
	private int mItemGenerateOnCombo = 0;
	private int mItemGenerateOnDestroy = 0;
	
	private float mTrackSpeed = 1.0f;
	
	private TrackDefine mTrackDefine1 = new TrackDefine();
	private TrackDefine mTrackDefine2 = new TrackDefine();

	private PointPathSet mPointPathSet = null;
	private Random mRandom = new Random();
	
	public MarbleMap()
	{
	}
	
	public void setBgID(int id)
	{
		this.mBgID = id;
	}
	
	public int getBgID()
	{
		return mBgID;
	}

	public void setPathID(int id)
	{
		this.mPathID = id;
	}
	
	public int getPathID()
	{
		return mPathID;
	}

	public void setSubPathID(int id)
	{
		this.mSubPathID = id;
	}
	
	public int getSubPathID()
	{
		return mSubPathID;
	}
	
	public void setRoofID(int id)
	{
		this.mRoofID = id;
	}
	
	public int getRoofID()
	{
		return mRoofID;
	}

	public void setScoreThreshold1(int scoreThreshold)
	{
		this.mScoreThreshold1 = scoreThreshold;
	}

	public int getScoreThreshold1()
	{
		return mScoreThreshold1;
	}

	public void setScoreThreshold2(int scoreThreshold)
	{
		this.mScoreThreshold2 = scoreThreshold;
	}

	public int getScoreThreshold2()
	{
		return mScoreThreshold2;
	}

	public void setScoreThreshold3(int scoreThreshold)
	{
		this.mScoreThreshold3 = scoreThreshold;
	}

	public int getScoreThreshold3()
	{
		return mScoreThreshold3;
	}

	public void setColorProbability(int typeColor, int probability)
	{
		this.mColorProbility[typeColor] = probability;
		
		// The whole running total is rebuilt on each call, so the order of set calls does not
		// matter and unset entries count as weight 0.
		this.mColorAccumulate[0] = this.mColorProbility[0];
		for (int i=1; i<mColorAccumulate.length; i++)
		{
			this.mColorAccumulate[i] = this.mColorAccumulate[i-1] + this.mColorProbility[i];
		}
	}
	
	public final float getColorDifficulty()
	{
		return mColorDifficulty;
	}
	
	public final void setColorDifficulty(float difficulty)
	{
		mColorDifficulty = difficulty;
	}
	
	public void setItemProbability(int index, int probability)
	{
		this.mItemProbility[index] = probability;
		
		this.mItemAccumulate[0] = this.mItemProbility[0];
		// Same running-total rebuild as for colours, over the item weights.
		for (int i=1; i<mItemProbility.length; i++)
		{
			this.mItemAccumulate[i] = this.mItemAccumulate[i-1] + this.mItemProbility[i];
		}
	}
	
	public void setTrackSpeed(float speedRate)
	{
		mTrackSpeed = speedRate;
	}

	public float getTrackSpeed()
	{
		return mTrackSpeed;
	}

	public final PointPathSet getPathSet()
	{
		return this.mPointPathSet;
	}

	public final void setTrackDefine1(int listCount, int minCount, int maxCount, int firstDelay, int nextListPercent, int nextListDelay)
	{
		mTrackDefine1.listCount = listCount;
		mTrackDefine1.minMarbleCount = minCount;
		mTrackDefine1.maxMarbleCount = maxCount;
		mTrackDefine1.firstDelaySeconds = firstDelay;
		mTrackDefine1.nextListPathPercent = nextListPercent;
		mTrackDefine1.nextListDelaySeconds = nextListDelay;
	}
	
	public final TrackDefine getTrackDefine1()
	{
		return mTrackDefine1;
	}

	public final void setTrackDefine2(int listCount, int minCount, int maxCount, int firstDelay, int nextListPercent, int nextListDelay)
	{
		mTrackDefine2.listCount = listCount;
		mTrackDefine2.minMarbleCount = minCount;
		mTrackDefine2.maxMarbleCount = maxCount;
		mTrackDefine2.firstDelaySeconds = firstDelay;
		mTrackDefine2.nextListPathPercent = nextListPercent;
		mTrackDefine2.nextListDelaySeconds = nextListDelay;
	}
	
	public final TrackDefine getTrackDefine2()
	{
		return mTrackDefine2;
	}

	public final void setItemOnCombo(int percent)
	{
		mItemGenerateOnCombo = percent;
	}

	public final void setItemOnDestroy(int percent)
	{
		mItemGenerateOnDestroy = percent;
	}
	
	public final boolean loadPath(Context context)
	{
		// A new PointPathSet replaces the old one on every call, even when loading fails.
		mPointPathSet = new PointPathSet(1);
		
		boolean isOK = false;
		
		// Background 2 and path 3 give "path/level_2_3.path", or "path/level_2_3_1.path" with sub
		// path id 1.
		if (mSubPathID == UNDEFINED)
		{
			isOK = mPointPathSet.load(context, String.format("path/level_%d_%d.path", this.getBgID(), this.getPathID()));
		}
		else
		{
			isOK = mPointPathSet.load(context, String.format("path/level_%d_%d_%d.path", this.getBgID(), this.getPathID(), mSubPathID));
		}
		
		return isOK;
	}
	
	public int generateItemOnCombo()
	{
		// The draw is 0 to 99, so a percent of 30 passes for draws 0 to 29; 100 or more always
		// passes, and 0 or less never does.
		int value = mRandom.nextInt(100);
		if(value >= mItemGenerateOnCombo)
		{
			return ITEM_TYPE_NULL;
		}
		
		return generateItem();
	}

	public int generateItemOnDestroy()
	{
		int value = mRandom.nextInt(100);
		if(value >= mItemGenerateOnDestroy)
		{
			return ITEM_TYPE_NULL;
		}
		
		return generateItem();
	}
	
	private int generateItem()
	{
		// Precondition: the total weight must be positive, or nextInt throws
		// IllegalArgumentException. With totals 5, 8, 10, a draw of 6 first falls below 8 and
		// picks index 1.
		int value = mRandom.nextInt(mItemAccumulate[mItemAccumulate.length-1]);
		
		for(int i=0; i<mItemAccumulate.length; i++)
		{
			if (value < mItemAccumulate[i])
			{
				return i;
			}
		}
		
		// Returned only if no running total exceeds the draw.
		return ITEM_TYPE_NULL;
	}

	public int generateColor()
	{
		// Same weighted draw as generateItem, over the colour totals.
		int value = mRandom.nextInt(mColorAccumulate[mColorAccumulate.length-1]);
		
		for(int i=0; i<mColorAccumulate.length; i++)
		{
			if (value < mColorAccumulate[i])
			{
				return i;
			}
		}
		
		// When no running total exceeds the draw, the last colour index is returned instead of
		// ITEM_TYPE_NULL.
		return mColorAccumulate.length-1;
	}

}
