/*
 * Runs the ordered chain of marble lists on one track path. It builds the lists at construction
 * from the track definition and starts them one at a time by timers and spacing rules. It merges
 * neighbouring active lists that touch, drops lists that are spent, and keeps removed marbles and
 * tails animating until they report destroyed. onUpdate fixes the per-frame order: prune, update
 * and merge, timed activation, spacing activation, then destroying objects and the smoke at the
 * path end. MarbleList instances call back for neighbours, splits and removals, and mMarbleLists
 * order is treated as front-to-back, since each list is compared with the one before it.
 */
package com.valberia.marbleblast.marbles;

import com.valberia.marbleblast.effects.SmokeEffect;
import com.valberia.marbleblast.map.MarbleMap;
import com.valberia.marbleblast.map.TrackDefine;
import com.valberia.marbleblast.pngpath.PointPath;
import com.valberia.marbleblast.util.Preference;
import com.valberia.marbleblast.util.ResConst;
import com.valberia.marbleblast.util.ResLib;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.camera.Camera;

public class MarbleGroup implements ResConst
{
	/**
	 * Passed, with INIT_SPEED, as the first two arguments of move() each time activeMarbleList
	 * starts a list.
	 */
	private static final float INIT_DURATION	= 4.0f;
	private static final float INIT_SPEED		= 2.5f;

	/**
	 * Used in updateMarbleListStatus: a list merges into the active list before it when that
	 * list's tail percent minus its own head percent is at most this value, so overlap (a negative
	 * gap) also qualifies; for example tail 40.0 and head 40.0 give 0, which merges.
	 */
	private static final float MERGE_INTERVAL_PERCENT	= 0.000001f;

	private static final Random sRandom					= new Random();

	private final MarbleMap mMarbleMap;
	private final PointPath mPath;
	private final TrackDefine mTrackDef;
	private LinkedList<MarbleList> mMarbleLists			= new LinkedList<MarbleList>();
	/**
	 * Marbles and tails already taken out of their lists but still playing their destruction; they
	 * are drawn and updated here until isDestroyed reports true.
	 */
	private List<Marble> mOnDestroyingMarbles			= new ArrayList<Marble>();
	private List<Tail> mOnDestroyingTails				= new ArrayList<Tail>();

	/**
	 * Both timestamps use -1 as "not yet set": the first is set on the first updateTimeStatus
	 * call, the second only inside activeMarbleList.
	 */
	private long mFirstActiveTimeStamp					= -1;
	private long mLastListActiveTimeStamp				= -1;

	/**
	 * One array reused by getCurrentMarbleTypeFlag, so every caller receives the same instance and
	 * its contents are overwritten on each call.
	 */
	private boolean[] mCurrentMarbleTypeFlag			= new boolean[MARBLE_TYPE_COUNT];
	
	private final SmokeEffect mSmokeEffect;
	
	public MarbleGroup(MarbleMap map, PointPath path, TrackDefine trackdef)
	{
		mMarbleMap = map;
		mPath = path;
		mTrackDef = trackdef;
		
		// The smoke sits at the last point of the path and stays off until checkIsShowSmokeEffect
		// enables spawning.
		PointPath.Point lastPoint = mPath.getPoint(mPath.getPointsCount() - 1);
		mSmokeEffect = new SmokeEffect(lastPoint.x, lastPoint.y);
		mSmokeEffect.setParticlesSpawnEnabled(false);

		// Must run after mPath and mTrackDef are assigned, because init builds the lists from
		// them.
		this.init();
	}

	/**
	 * Walks from the front, collects active lists and stops after including the first active list
	 * that has a tail; returns an empty list when none is active.
	 */
	public final List<MarbleList> getFirstActiveMarbleListLinks()
	{
		List<MarbleList> marbleLists = new ArrayList<MarbleList>();

		for (MarbleList marbleList : this.mMarbleLists)
		{
			if (!marbleList.isActive())
			{
				continue;
			}

			marbleLists.add(marbleList);

			if (marbleList.hasTail())
			{
				break;
			}
		}
		return marbleLists;
	}

	public final List<MarbleList> getActiveMarbleLists()
	{
		List<MarbleList> marbleLists = new ArrayList<MarbleList>();
		for (MarbleList marbleList : this.mMarbleLists)
		{
			if (marbleList.isActive())
			{
				marbleLists.add(marbleList);
			}
		}
		return marbleLists;
	}

	/**
	 * True when no list is active or ready, which includes an empty chain.
	 */
	public final boolean isFinished()
	{
		boolean finished = true;

		for (ListIterator<MarbleList> iterator = mMarbleLists.listIterator(); iterator.hasNext();)
		{
			MarbleList marbleList = iterator.next();

			if (marbleList.isActive() || marbleList.isReady())
			{
				finished = false;
				break;
			}
		}

		return finished;
	}

	/**
	 * Counts marbles in every list, whatever its state.
	 */
	public final int getMarbleCount()
	{
		int count = 0;
		Iterator<MarbleList> it = mMarbleLists.iterator();

		while (it.hasNext())
		{
			MarbleList marbleList = it.next();
			count += marbleList.getMarbles().size();
		}

		return count;
	}
	
	/**
	 * Draw order: active lists, then destroying marbles, then destroying tails, with the smoke
	 * drawn last on top.
	 */
	public void onDraw(final GL10 pGL, final Camera pCamera)
	{
		Iterator<MarbleList> it = mMarbleLists.iterator();
		while (it.hasNext())
		{
			MarbleList marbleList = it.next();
			if (marbleList.isActive())
			{
				marbleList.onDraw(pGL, pCamera);
			}
		}

		for (int i = 0; i < mOnDestroyingMarbles.size(); i++)
		{
			Marble marble = this.mOnDestroyingMarbles.get(i);

			if (marble.isOnDestroying())
			{
				marble.onDraw(pGL, pCamera);
			}
		}

		for (int i = 0; i < this.mOnDestroyingTails.size(); i++)
		{
			Tail tail = mOnDestroyingTails.get(i);

			if (tail.isOnDestroying())
			{
				tail.onDraw(pGL, pCamera);
			}
		}
		
		mSmokeEffect.onDraw(pGL, pCamera);
	}

	public void onUpdate(final float pSecondsElapsed)
	{
		// Spent lists are pruned first so that the update, merge and activation steps below do not
		// act on them.
		this.removeOverMarbleList();
		
		this.updateMarbleListStatus(pSecondsElapsed);
		this.updateTimeStatus();
		this.updateListStatus();

		for (int i = 0; i < mOnDestroyingMarbles.size(); i++)
		{
			Marble marble = mOnDestroyingMarbles.get(i);
			if (marble.isOnDestroying())
			{
				marble.onUpdate(pSecondsElapsed);
			}
		}

		// Walks backwards so that removing an entry does not shift the indices still to be
		// checked.
		for (int i = mOnDestroyingMarbles.size() - 1; i >= 0; i--)
		{
			Marble marble = mOnDestroyingMarbles.get(i);
			if (marble.isDestroyed())
			{
				mOnDestroyingMarbles.remove(i);
			}
		}

		for (int i = 0; i < mOnDestroyingTails.size(); i++)
		{
			Tail tail = mOnDestroyingTails.get(i);
			if (tail.isOnDestroying())
			{
				tail.onUpdate(pSecondsElapsed);
			}
		}

		for (int i = mOnDestroyingTails.size() - 1; i >= 0; i--)
		{
			Tail tail = mOnDestroyingTails.get(i);
			if (tail.isDestroyed())
			{
				mOnDestroyingTails.remove(i);
			}
		}
		
		this.checkIsShowSmokeEffect();
		mSmokeEffect.onUpdate(pSecondsElapsed);
	}

	/**
	 * Stops at the first active list that reports a hit, plays the collision sound once and
	 * returns true.
	 */
	public boolean collisionCheck(final Marble marble)
	{
		for (ListIterator<MarbleList> iterator = mMarbleLists.listIterator(); iterator.hasNext();)
		{
			MarbleList marbleList = iterator.next();

			if (!marbleList.isActive())
			{
				continue;
			}

			if (marbleList.collisionCheck(marble))
			{
				ResLib.instance.playSound(SOUND_COLLISION);
				return true;
			}
		}
		return false;
	}

	public final void split(final MarbleList prevList, final MarbleList nextMarbleList)
	{
		for (ListIterator<MarbleList> iterator = mMarbleLists.listIterator(); iterator.hasNext();)
		{
			MarbleList marbleList = iterator.next();
			if (marbleList != prevList)
			{
				continue;
			}

			// ListIterator.add inserts right after the element just returned, so the new list
			// follows prevList; if prevList is not in the chain nothing is added.
			iterator.add(nextMarbleList);
			break;
		}
	}

	/**
	 * Returns the immediate successor whatever its state, or null when currentList is last or
	 * absent.
	 */
	public final MarbleList getNextMarbleList(final MarbleList currentList)
	{
		for (ListIterator<MarbleList> iterator = mMarbleLists.listIterator(); iterator.hasNext();)
		{
			MarbleList marbleList = iterator.next();
			if (marbleList != currentList)
			{
				continue;
			}

			if (!iterator.hasNext())
			{
				break;
			}

			return iterator.next();
		}
		return null;
	}

	/**
	 * Skips inactive successors and returns the nearest active one after currentList, or null.
	 */
	public final MarbleList getNextActiveMarbleList(final MarbleList currentList)
	{
		for (ListIterator<MarbleList> iterator = mMarbleLists.listIterator(); iterator.hasNext();)
		{
			MarbleList marbleList = iterator.next();
			if (marbleList != currentList)
			{
				continue;
			}

			while (iterator.hasNext())
			{
				MarbleList nextList = iterator.next();
				if (nextList.isActive())
				{
					return nextList;
				}
			}
		}
		return null;
	}

	/**
	 * Returns null for an empty chain, when currentList is first, or when it is absent.
	 */
	public final MarbleList getPrevMarbleList(final MarbleList currentList)
	{
		if (mMarbleLists.isEmpty())
		{
			return null;
		}

		if (mMarbleLists.getFirst() == currentList)
		{
			return null;
		}

		MarbleList prevList = null;
		for (ListIterator<MarbleList> iterator = mMarbleLists.listIterator(); iterator.hasNext();)
		{
			MarbleList marbleList = iterator.next();
			if (marbleList == currentList)
			{
				return prevList;
			}

			prevList = marbleList;
		}
		return null;
	}

	public final MarbleList getPrevActiveMarbleList(final MarbleList currentList)
	{
		if (mMarbleLists.isEmpty())
		{
			return null;
		}

		if (mMarbleLists.getFirst() == currentList)
		{
			return null;
		}

		for (ListIterator<MarbleList> iterator = mMarbleLists.listIterator(); iterator.hasNext();)
		{
			MarbleList marbleList = iterator.next();
			if (marbleList != currentList)
			{
				continue;
			}

			// previous() right after next() returns the same element, which moves the cursor in
			// front of currentList, so the loop below visits earlier lists from nearest to
			// farthest.
			iterator.previous(); // back to current
			while (iterator.hasPrevious())
			{
				MarbleList prevList = iterator.previous();
				if (prevList.isActive())
				{
					return prevList;
				}
			}

			return null;
		}

		return null;
	}

	/**
	 * Removes only the first entry that is identical to currentList.
	 */
	public final void removeMarbleList(final MarbleList currentList)
	{
		for (ListIterator<MarbleList> iterator = mMarbleLists.listIterator(); iterator.hasNext();)
		{
			MarbleList marbleList = iterator.next();
			if (marbleList != currentList)
			{
				continue;
			}

			iterator.remove();
			break;
		}
	}

	public final void reactMarbleListsAfterItemPauseAndBack()
	{
		// The stone cleanup runs first, then resetMoveForward is applied to every list, active or
		// not.
		this.reactMarbleListsAfterItemStone();
		for (ListIterator<MarbleList> iterator = mMarbleLists.listIterator(); iterator.hasNext();)
		{
			MarbleList marbleList = iterator.next();
			
			marbleList.resetMoveForward();
		}
	}
	
	/**
	 * The first loop drops leading lists that are empty or hold only a tail, queuing that tail for
	 * destruction, and stops at the first list with content. If it removes everything, the second
	 * loop never runs.
	 */
	public final void reactMarbleListsAfterItemStone()
	{
		if (mMarbleLists.isEmpty())
		{
			return;
		}
		
		ListIterator<MarbleList> iterator = mMarbleLists.listIterator();
		MarbleList prevList = null;
		
		//Remove head tails
		while (iterator.hasNext())
		{
			prevList = iterator.next();

			if (prevList.onlyHasTail())
			{
				this.addOnDestroyingTail(prevList.getTail());
				iterator.remove();
			}
			else if (prevList.isEmpty())
			{
				iterator.remove();
			}
			else
			{
				break;
			}
		}

		while (iterator.hasNext())
		{
			MarbleList marbleList = iterator.next();

			if (marbleList.isEmpty())
			{
				iterator.remove();
			}
			else if (marbleList.onlyHasTail() && prevList.hasTail())
			{
				this.addOnDestroyingTail(marbleList.getTail());
				iterator.remove();
			}
			else
			{
				// back(false) is called on the earlier list only when both are active, the earlier
				// one has no tail, and the later one can merge with it or holds only a tail.
				if (prevList.isActive()
						&& marbleList.isActive()
						&& !prevList.hasTail()
						&& (marbleList.canMergeWithPrevMarbleList(prevList) || marbleList.onlyHasTail()))
				{
					prevList.back(false);
				}
			
				// prevList advances only past kept lists, so each comparison is between neighbours
				// that survive.
				prevList = marbleList;
			}
		}
	}

	/**
	 * Removes leading lists that are empty or hold only a tail and stops at the first list with
	 * marbles; the removed tails are not passed to addOnDestroyingTail here.
	 */
	public final void removeEmptyTailAfterItemThunder()
	{
		for (ListIterator<MarbleList> iterator = mMarbleLists.listIterator(); iterator.hasNext();)
		{
			MarbleList marbleList = iterator.next();

			if (!marbleList.onlyHasTail() && !marbleList.isEmpty())
			{
				break;
			}

			iterator.remove();
		}
	}

	public final void addOnDestroyingMarble(final Marble marble)
	{
		// destroy(null) starts the destruction, and the marble then lives in mOnDestroyingMarbles
		// until isDestroyed.
		marble.destroy(null);
		this.mOnDestroyingMarbles.add(marble);
	}

	public final void addOnDestroyingTail(final Tail tail)
	{
		// A null tail is ignored; each non-null one also adds to the orbs-popped count in
		// Preference.
		if (tail != null)
		{
			tail.destroy(null);
			this.mOnDestroyingTails.add(tail);
			Preference.addOrbsPopped();
		}
	}

	public final void onItemShuffle()
	{
		if (mMarbleLists.isEmpty())
		{
			return;
		}
		
		for (ListIterator<MarbleList> iterator = mMarbleLists.listIterator(); iterator.hasNext();)
		{
			MarbleList marblelist = iterator.next();
			if (marblelist.isActive())
			{
				marblelist.onItemShuffle();
			}
		}
		
		// The chain was checked non-empty above, so this first next() has an element. The pair
		// check that follows matches the stone case but without the tail-only condition.
		ListIterator<MarbleList> iterator = mMarbleLists.listIterator();
		MarbleList prevList = iterator.next();

		while (iterator.hasNext())
		{
			MarbleList marbleList = iterator.next();
			if (prevList.isActive()
					&& marbleList.isActive()
					&& !prevList.hasTail()
					&& marbleList.canMergeWithPrevMarbleList(prevList))
			{
				prevList.back(false);
			}
			
			prevList = marbleList;
		}
	}
	
	public final void onItemPause()
	{
		for (ListIterator<MarbleList> iterator = mMarbleLists.listIterator(); iterator.hasNext();)
		{
			MarbleList marblelist = iterator.next();
			if (marblelist.isActive())
			{
				marblelist.onItemPause();
			}
		}
	}
	
	public final void onItemBack()
	{
		for (ListIterator<MarbleList> iterator = mMarbleLists.listIterator(); iterator.hasNext();)
		{
			MarbleList marblelist = iterator.next();
			if (marblelist.isActive())
			{
				marblelist.onItemBack();
			}
		}
	}
	
	public float getMapTrackSpeed()
	{
		return this.mMarbleMap.getTrackSpeed();
	}

	/**
	 * Counts non-virtual marbles whose position isDead, in active lists only.
	 */
	public int getMarblesInHoldCount()
	{
		int count = 0;

		for (ListIterator<MarbleList> iterator = mMarbleLists.listIterator(); iterator.hasNext();)
		{
			MarbleList marbleList = iterator.next();

			if (marbleList.isActive())
			{
				for (Marble marble : marbleList.getMarbles())
				{
					if (!marble.isVirtual() && marble.getPos().isDead())
					{
						count++;
					}
				}
			}
		}

		return count;
	}

	public final boolean isTheFirstMarbleList(MarbleList currentList)
	{
		return mMarbleLists.isEmpty() ? false : (mMarbleLists.getFirst() == currentList);
	}

	/**
	 * Active lists are sent to the end, ready lists that have not started are dropped, and others
	 * are left as they are.
	 */
	public void moveActiveListToEnd()
	{
		for (ListIterator<MarbleList> iterator = mMarbleLists.listIterator(); iterator.hasNext();)
		{
			MarbleList marbleList = iterator.next();

			if (marbleList.isActive())
			{
				marbleList.moveToEnd();
			}
			else if (marbleList.isReady())
			{
				iterator.remove();
			}
		}
	}

	public boolean[] getCurrentMarbleTypeFlag()
	{
		for (int i = 0; i < MARBLE_TYPE_COUNT; i++)
		{
				mCurrentMarbleTypeFlag[i] = false;
		}
		
		// Flags are cleared above and then ORed across all active lists.
		for (ListIterator<MarbleList> iterator = mMarbleLists.listIterator(); iterator.hasNext();)
		{
			MarbleList marbleList = iterator.next();

			if (marbleList.isActive())
			{
				boolean[] typeFlag = marbleList.getMarbleTypeFlag();
				for (int i = 0; i < MARBLE_TYPE_COUNT; i++)
				{
					if (typeFlag[i])
					{
						mCurrentMarbleTypeFlag[i] = true;
					}
				}
			}
		}
		return mCurrentMarbleTypeFlag;
	}
	
	private final void init()
	{
		for (int i = 0; i < mTrackDef.listCount; i++)
		{
			MarbleList marbleList = new MarbleList(mPath, this);
			// Marble count is min plus nextInt(max - min), so it ranges from min to max - 1; with
			// min 20 and max 30 it is 20 to 29. Random.nextInt throws IllegalArgumentException
			// when max is not greater than min.
			marbleList.prepare(mTrackDef.minMarbleCount
							   + sRandom.nextInt(mTrackDef.maxMarbleCount - mTrackDef.minMarbleCount), mMarbleMap);
			mMarbleLists.add(marbleList);
		}
	}
	
	private void updateListStatus()
	{
		MarbleList lastList = null;
		for (ListIterator<MarbleList> iterator = mMarbleLists.listIterator(); iterator.hasNext();)
		{
			MarbleList marblelist = iterator.next();

			// When a ready list follows a list that is over, or active with its tail past
			// nextListPathPercent, activeMarbleList starts the first ready list in the chain. This
			// can happen more than once in one pass.
			if (marblelist.isReady() && lastList != null)
			{
				if (lastList.isOver()
					|| (lastList.isActive()
						&& lastList.getTailPathPercent() > mTrackDef.nextListPathPercent))
				{
					this.activeMarbleList();
				}
			}

			lastList = marblelist;
		}
	}

	private void updateTimeStatus()
	{
		long now = System.nanoTime();

		// The first call only records the start time; the first-delay rule is checked from the
		// next frame on.
		if (mFirstActiveTimeStamp == -1)
		{
			mFirstActiveTimeStamp = now;
		}
		else
		{
			if (!mMarbleLists.isEmpty() && mMarbleLists.iterator().next().isReady())
			{
				// The delay is converted from seconds to nanoseconds; for example 3 seconds is
				// compared as 3,000,000,000.
				if (now - mFirstActiveTimeStamp > mTrackDef.firstDelaySeconds * 1000000000L)
				{
					this.activeMarbleList();
				}
			}
		}

		// Spacing-by-time rule: once nextListDelaySeconds have passed since the last activation
		// and the last list is still ready, a list starts. This needs at least one earlier
		// activation and needs the front run of active lists to have its tail off screen or to not
		// exist.
		if (now - mLastListActiveTimeStamp > mTrackDef.nextListDelaySeconds * 1000000000L
			&& !mMarbleLists.isEmpty()
			&& mMarbleLists.getLast().isReady())
		{
			if (mLastListActiveTimeStamp != -1)
			{
				MarbleList lastActiveList = this.getLastActiveMarbleList();
				if (lastActiveList == null || lastActiveList.isTailOutofScreen())
				{
					this.activeMarbleList();
				}
			}
		}
	}

	/**
	 * Starts only the first ready list, sets it moving and records when it started.
	 */
	private void activeMarbleList()
	{
		for (Iterator<MarbleList> iterator = mMarbleLists.iterator(); iterator.hasNext();)
		{
			MarbleList marblelist = iterator.next();
			
			if (marblelist.isReady())
			{
				marblelist.active();
				marblelist.move(INIT_DURATION, INIT_SPEED, mMarbleMap.getTrackSpeed());
				mLastListActiveTimeStamp = System.nanoTime();
				break;
			}
		}
	}

	private void updateMarbleListStatus(final float pSecondsElapsed)
	{
		ListIterator<MarbleList> iterator = mMarbleLists.listIterator();
		MarbleList lastActiveList = null;

		while (iterator.hasNext())
		{
			MarbleList marbleList = iterator.next();

			// Inactive lists are skipped without resetting lastActiveList, so the merge check
			// compares across them.
			if (marbleList.isActive())
			{
				marbleList.onUpdate(pSecondsElapsed);
			}
			else
			{
				continue;
			}

			if (lastActiveList != null && !lastActiveList.isEmpty())
			{
				if (lastActiveList.getTailPathPercent() - marbleList.getHeadPathPercent() <= MERGE_INTERVAL_PERCENT)
				{
					boolean ismerged = lastActiveList.merge(marbleList);
					if (ismerged)
					{
						// The absorbed list leaves the chain and lastActiveList stays on the list
						// that absorbed it, so that list can absorb further followers in the same
						// frame.
						iterator.remove();
						ResLib.instance.playSound(SOUND_COLLISION);
						continue;
					}
				}
			}

			lastActiveList = marbleList;
		}
	}


	/**
	 * First drops leading empty or tail-only lists, then tail-only lists that follow a kept list
	 * that has a tail. It then removes lists that are over or empty, counting each removed
	 * non-virtual dead marble as in the hole on MarbleBoard.
	 */
	private final void removeOverMarbleList()
	{
		ListIterator<MarbleList> iterator = mMarbleLists.listIterator();
		MarbleList prevList = null;

		//Remove head tails
		while (iterator.hasNext())
		{
			prevList = iterator.next();

			if (prevList.onlyHasTail())
			{
				this.addOnDestroyingTail(prevList.getTail());
				iterator.remove();
			}
			else if (prevList.isEmpty())
			{
				iterator.remove();
			}
			else
			{
				break;
			}
		}

		// Unlike the stone cleanup, this pass keeps empty lists; the final loop below removes
		// them.
		while (iterator.hasNext())
		{
			MarbleList marbleList = iterator.next();

			if (marbleList.onlyHasTail() && prevList.hasTail())
			{
				this.addOnDestroyingTail(marbleList.getTail());
				iterator.remove();
			}
			else
			{
				prevList = marbleList;
			}
		}

		//Remove over marble list
		for (iterator = this.mMarbleLists.listIterator(); iterator.hasNext();)
		{
			MarbleList marbleList = iterator.next();
			if (marbleList.isOver() || marbleList.isEmpty())
			{
				iterator.remove();
				if (!marbleList.isEmpty())
				{
					for (Marble marble : marbleList.getMarbles())
					{
						if (!marble.isVirtual() && marble.getPos().isDead())
						{
							MarbleBoard.instance.addInHoleMarble();
						}
					}
				}
			}
		}
	}

	/**
	 * Gets the last list of the leading run of active marble lists.
	 * 
	 * @return the last active marble list before the first inactive one, or null if there is no inactive one
	 */
	private MarbleList getLastActiveMarbleList()
	{
		MarbleList lastActiveMarbleList = null;
		for (ListIterator<MarbleList> iterator = mMarbleLists.listIterator(); iterator.hasNext();)
		{
			MarbleList marblelist = iterator.next();

			if (!marblelist.isActive())
			{
				// Also returns null when the very first list is inactive.
				return lastActiveMarbleList;
			}

			lastActiveMarbleList = marblelist;
		}
		return null;
	}
	
	private void checkIsShowSmokeEffect()
	{
		boolean isShow = false;
		// Only the first active list is checked: its head percent above 85 turns smoke spawning
		// on, otherwise it is turned off.
		for (ListIterator<MarbleList> iterator = mMarbleLists.listIterator(); iterator.hasNext();)
		{
			MarbleList marblelist = iterator.next();

			if (!marblelist.isActive())
			{
				continue;
			}
			
			if (marblelist.getHeadPathPercent() > 85)
			{
				isShow = true;
			}
			
			break;
		}
		mSmokeEffect.setParticlesSpawnEnabled(isShow);
	}
}
