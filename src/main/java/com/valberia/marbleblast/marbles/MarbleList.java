/*
 * Moves one chain of marbles along a PointPath and handles shots, matches and chain splits for it,
 * while its MarbleGroup holds the ordered set of chains. prepare fills the chain and active starts
 * it; each frame onUpdate first ramps mSpeed through updateAcceleration, then steps every marble
 * by speed times elapsed time. collisionCheck inserts a shot marble, insertMarbleToLink animates
 * the insertion, and then checkSameMarbleCollisions removes a run of matching colors and calls
 * split. split cuts the chain into two lists and makes one back up or pause. merge later joins a
 * following list onto this one, takes over its tail and queues a match check at the seam on the
 * update thread.
 */
package com.valberia.marbleblast.marbles;

import com.valberia.marbleblast.GameApp;
import com.valberia.marbleblast.map.MarbleMap;
import com.valberia.marbleblast.pngpath.PointPath;
import com.valberia.marbleblast.util.Preference;
import com.valberia.marbleblast.util.ResConst;
import com.valberia.marbleblast.util.ResLib;
import com.valberia.marbleblast.util.TexLib;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.util.MathUtils;

/**
 * Marble order in mMarbles runs from the head, the marble farthest along the path, back to the
 * rear; each following marble sits one mMarbleInterDist step behind the one before it.
 */
public class MarbleList implements ResConst {						
	/**
	 * Target speed factor for back(); a negative factor makes mSpeed negative, so updateMarbles
	 * moves every marble toward the start of the path.
	 */
	public static final float BACKWARD_SPEED_FACTOR  = -6f;
	/**
	 * Constant speed factor used by onItemBack, applied at once without a ramp.
	 */
	public static final float ITEM_BACKWARD_SPEED_FACTOR = -0.5f;
	public static final float BACKWARD_ACCELERATION_DURATION = 1f; // 1 sec.
	/**
	 * A run must reach this length in checkSameMarbleCollisions before it is removed.
	 */
	public static final int   MATCH_SAME_MARBLE_COUNT = 3;
	/**
	 * destroyMarble4ItemBomb removes up to this many marbles on each side of the hit marble.
	 */
	public static final int   BOMB_HALF_SCOPE = 2;
	/**
	 * Extra gap added to the diameter to form the spacing between neighbouring marble centers.
	 */
	private static final float MARBLE_INTERVAL		  = 1.0f;
	/**
	 * Seconds the insertion animation in insertMarbleToLink takes to open a slot and slide the
	 * shot marble into it.
	 */
	private static final float DURATION_MARBLE_INSERT = 0.12f;
	private static final float MOVE_TO_END_SPEED_FACTOR = 6f;
	
	/**
	 * INSERT_PREV puts the shot marble one step ahead of the hit marble, nearer the head, and
	 * INSERT_BACK one step behind it.
	 */
	private static final int INSERT_PREV = 0;
	private static final int INSERT_BACK = 1;
	
	/**
	 * mStatus values: READY after prepare, ACTIVE once active() is called, OVER when the chain
	 * reaches a dead path position or is emptied and removed from its group.
	 */
	public static final int STATUS_READY  = 0;
	public static final int STATUS_ACTIVE = 1;
	public static final int STATUS_OVER   = 2;
	
	/**
	 * mActiveStatus values describe how the chain currently moves; merge and split choose their
	 * course from them.
	 */
	private static final int ACTIVE_FORWARD  = 0;
	private static final int ACTIVE_PAUSE    = 1;
	private static final int ACTIVE_BACKWARD = 2;
	
	/**
	 * Shared by every list; only sortMarbleTypes draws from it.
	 */
	private static Random mRandom = new Random();
	private int mStatus = STATUS_READY;
	private int mActiveStatus = ACTIVE_FORWARD;
	/**
	 * mSpeed is kept equal to mCircumference times mSpeedFactor, so a factor of 1 moves marbles
	 * one circumference of path per second.
	 */
	private float mSpeedFactor = 1f;
	private float mSpeed = 100f;
	/**
	 * Both run from 0 to 100 percent of the path's point count and are recomputed by
	 * updatePathPercent.
	 */
	private float mHeadPathPercent = 0;
	private float mTailPathPercent = 0;
	/**
	 * Change of mSpeed per second, applied by updateAcceleration while mAcceDuration is above
	 * zero; mTargetSpeedFactor is the factor reached when the ramp ends.
	 */
	private float mAcceleration = 0;
	private float mAcceDuration = 0;
	private float mTargetSpeedFactor = 0;
	private LinkedList<Marble> mMarbles = new LinkedList<Marble>();
	private final PointPath mPath;
	private final MarbleGroup mParentGroup;
	private final float mMarbleDiameter;
	private final float mCircumference;
	/**
	 * Negative, so getNextPos with this distance steps from a marble to the slot of the marble
	 * behind it.
	 */
	private final float mMarbleInterDist;
	
	/**
	 * Drawn and moved one slot behind the last marble; moveTailToList hands it to another list
	 * only when that list has none.
	 */
	private Tail mTail = null;
	/**
	 * Position of the last marble taken just before marbles are removed, so a VirtualMarble can
	 * later be placed there to keep the tail anchored.
	 */
	private PointPath.Position mLastMarblePos = null;	
	/**
	 * Counts and presence flags per colored type, rebuilt by updateMarbleTypeCount; types at or
	 * above MARBLE_TYPE_COUNT are not counted.
	 */
	private int[] mMarbleTypeCount = new int[MARBLE_TYPE_COUNT];
	private boolean[] mMarbleTypeFlag = new boolean[MARBLE_TYPE_COUNT];
	/**
	 * Number of matches in a row cleared at the seam after split-caused merges; reset whenever a
	 * seam check ends the sequence.
	 */
	private int mCompoundCount = 0;
	/**
	 * Set by back() and read by merge to tell whether the closing gap came from a match split.
	 */
	private boolean mIsBackCausedBySplit = false;
	/**
	 * Where a combo item appears, set by updateItemPosition to the middle of the last cleared run;
	 * item-driven removals set it to null so no combo item is made.
	 */
	private PointPath.Point mGenItemPosition = null;
	
	/**
	 * Sizes come from the blue marble tile width; with a width of 32 the circumference is about
	 * 100.5, the starting speed is the same at factor 1, and mMarbleInterDist is -33.
	 */
	public MarbleList(PointPath path, MarbleGroup parentGroup) {
		mPath = path;
		mParentGroup = parentGroup;
		TiledTextureRegion texMarble = TexLib.instance.getTiledTextureRegin(TEX_MARBLE_BLUE);
		mMarbleDiameter = texMarble.getTileWidth();
		mCircumference = (float)(mMarbleDiameter * Math.PI);
		mSpeed = mCircumference * mSpeedFactor;
		mMarbleInterDist = -(mMarbleDiameter + MARBLE_INTERVAL);
	}
	
	public final int getStatus() { return mStatus; }
	public final boolean isReady() { return mStatus == STATUS_READY; }
	public final boolean isActive() { return mStatus == STATUS_ACTIVE; }
	public final boolean isOver()  { return mStatus == STATUS_OVER; }
	public final float getHeadPathPercent() { return mHeadPathPercent; }
	public final float getTailPathPercent() { return mTailPathPercent; }
	public final boolean isEmpty() { return mMarbles.isEmpty(); }
	public final boolean hasTail() { return mTail != null; }
	public final LinkedList<Marble> getMarbles() { return mMarbles; }
		
	/**
	 * Needs marbleCount of at least one, because updatePathPercent reads the first and last
	 * marble. Marbles are laid from path position 0 backward one slot apart, so the first
	 * generated type becomes the head.
	 */
	public final void prepare(int marbleCount, MarbleMap map) {
		PointPath.Position firstPos = mPath.getNextPos(0, 0);
		PointPath.Position p = firstPos;
		
		int i;
		int[] marbleTypes = new int[marbleCount];
		for (i = 0; i < marbleCount; ++i) {
			marbleTypes[i] = map.generateColor();
		}		
		
		// Reorders the colors so equal ones cluster more often on easier maps; see
		// sortMarbleTypes.
		sortMarbleTypes(marbleTypes, map.getColorDifficulty());
		
		for (i = 0; i < marbleCount; ++i) {
			final int marbleType = marbleTypes[i];
			Marble marble = new Marble(marbleType);
			marble.setPos(p);		
			marble.setMarbleList(this);
			p = mPath.getNextPos(p.pos, mMarbleInterDist);
			mMarbles.add(marble);
		}	
		
		// p now holds the slot one step behind the last marble, where the tail sprite is centered.
		mTail = new Tail();
		mTail.setPosition(p.x - mTail.getWidth() / 2, p.y - mTail.getHeight() / 2);
				
		updatePathPercent();
		updateMarbleTypeCount();
		mStatus = STATUS_READY;
	}
	
	/**
	 * Until this is called onDraw and onUpdate do nothing; the chain then moves forward with
	 * whatever speed the constructor or move last set.
	 */
	public void active() {
		mStatus = STATUS_ACTIVE;
		mActiveStatus = ACTIVE_FORWARD;
	}
		
	public void onDraw(GL10 pGL, Camera pCamera) {
		if (mStatus == STATUS_ACTIVE) {
			final Iterator<Marble> iterator = mMarbles.iterator();
			while (iterator.hasNext()) {
				iterator.next().onDraw(pGL, pCamera);
			}
			
			if (mTail != null) {
				mTail.onDraw(pGL, pCamera);
			}
		}
	}
	
	/**
	 * The acceleration step runs before the position step, so the distance moved this frame
	 * already uses the updated speed.
	 */
	public void onUpdate(float pSecondsElapsed) {
		if (mStatus == STATUS_ACTIVE && !mMarbles.isEmpty()) {
			updateAcceleration(pSecondsElapsed);
			updateMarbles(pSecondsElapsed);
	
			if (mTail != null) {
				mTail.onUpdate(pSecondsElapsed);
			}
		}
	}
		
	/**
	 * The bonus shown is one less than the count, so the first compound after a merge shows 0.
	 */
	public void onCompound(int count, final Marble marlbe) {		
		MarbleBoard.instance.showChainBonus(count - 1);
	}
	
	/**
	 * Sets a linear ramp: with duration 1, an initial factor of 1 and a target of -6,
	 * mAcceleration is -7 circumferences per second, and after one second of updates mSpeed
	 * reaches -6 circumferences per second.
	 */
	public void move(float duration, float initSpeedFactor, float targetSpeedFactor) {
		mAcceDuration = duration;
		mSpeedFactor  = initSpeedFactor;
		mSpeed        = mCircumference * initSpeedFactor;
		mTargetSpeedFactor = targetSpeedFactor;		
		mAcceleration = (mTargetSpeedFactor - initSpeedFactor) * mCircumference / duration;
	}
		
	/**
	 * Runs the chain forward at a fixed factor of 6 with no ramp, and gives each marble a
	 * round-move factor of 2 independent of the chain speed.
	 */
	public void moveToEnd() {
		mActiveStatus = ACTIVE_FORWARD;
		mAcceDuration = 0;
		mSpeedFactor  = MOVE_TO_END_SPEED_FACTOR;
		mSpeed        = mCircumference * MOVE_TO_END_SPEED_FACTOR;
		mTargetSpeedFactor = MOVE_TO_END_SPEED_FACTOR;
		mAcceleration = 0;
		
		Iterator<Marble> itr = mMarbles.iterator();
		while (itr.hasNext()) {
			itr.next().setRoundMoveSpeedFactor(2f);
		}
	}

	/**
	 * Returns true only when a run was removed. For a colored marble it scans the list from the
	 * head, resetting the count at every break before the marble is reached and stopping at the
	 * first break after it; a marble directly after a MARBLE_TYPE_ROUND marble counts whatever its
	 * color. When nothing is removed and the marble sits at either end of the list, it may start a
	 * backward move so neighbouring lists with equal colors at the seam close up.
	 */
	private boolean checkSameMarbleCollisions(Marble marble, boolean isMerge, boolean isBackforward4Split) {					
		boolean isFound = false;
		int firstMarbleIndex = -1;
		int sameMarbleCount = 0;
		
		if (marble.getType() < MARBLE_TYPE_COUNT) {
			Marble prevMarble = null;
			Marble nextMarble = null;
			int fromPos = mMarbles.indexOf(marble);
			
			if (fromPos < 0) {
				return false; // maybe errors here.
			}
			
			// The iterator starts just before the marble; stepping to the previous marble and
			// forward again leaves the cursor there, so the following next() returns the marble
			// itself.
			ListIterator<Marble> iterator = mMarbles.listIterator(fromPos);
			if (iterator.hasPrevious()) {
				prevMarble = iterator.previous();
				iterator.next();
			}
			
			iterator.next(); // the marble itself
			if (iterator.hasNext()) {
				nextMarble = iterator.next();
			}
						
			// When the marble before or after it is type 5, the run is measured around that marble
			// by the type-5 branch below.
			if (prevMarble != null && prevMarble.getType() == MARBLE_TYPE_ROUND) {
				marble = prevMarble;
			}
			else if (nextMarble != null && nextMarble.getType() == MARBLE_TYPE_ROUND) {
				marble = nextMarble;
			}
		}

		if (marble.getType() < MARBLE_TYPE_COUNT) {
			ListIterator<Marble> iterator = mMarbles.listIterator();
			int prevType = -1;
			while (iterator.hasNext()) {
				Marble m = iterator.next();	
				if (m == marble) {
					isFound = true;
				}
				
				if (m.isEqual(marble) || prevType == MARBLE_TYPE_ROUND) {
					if (firstMarbleIndex == -1) {
						firstMarbleIndex = iterator.previousIndex();
					}
					++sameMarbleCount;					
				}
				else {
					// A break after the marble ends the run; a break before it means the run seen
					// so far did not contain the marble and is discarded.
					if (isFound) {
						break; // we have enough information.
					}
					else {
						firstMarbleIndex = -1;
						sameMarbleCount = 0;
					}
				}
				prevType = m.getType();
			}
		}
		else if (marble.getType() == MARBLE_TYPE_ROUND) {
			// A round marble joins two runs: toward the head it takes adjacent round marbles plus
			// one color and more of that color, and toward the rear it does the same with its own
			// color, so the two sides may differ. For head-side B, B, the round marble, then B, Y
			// behind it, the backward pass counts 3, the forward pass adds one B and stops at Y,
			// giving 4 marbles from index 0.
			isFound = true;
			sameMarbleCount = 1;
			int fromPos = mMarbles.indexOf(marble);
			if (fromPos < 0) {
				return false; // maybe errors here.
			}
			
			ListIterator<Marble> iterator = mMarbles.listIterator(fromPos);							
			int prevType = -1;
			while (iterator.hasPrevious()) {
				Marble m = iterator.previous();				
				if (m.getType() == MARBLE_TYPE_ROUND) {
					++sameMarbleCount;
					firstMarbleIndex = iterator.nextIndex();
				}
				else if (prevType == -1) {
					prevType = m.getType();
					++sameMarbleCount;
					firstMarbleIndex = iterator.nextIndex();
				}
				else if (m.getType() == prevType) {
					++sameMarbleCount;
					firstMarbleIndex = iterator.nextIndex();
				}
				else {
					break;
				}
			}
			
			// When the round marble is the head the backward loop never runs, and the run starts
			// at the round marble itself.
			if (firstMarbleIndex == -1) {
				firstMarbleIndex = 0;
			}
			
			// listIterator(fromPos) followed by next() returns the round marble, so the forward
			// pass begins with the marble behind it.
			iterator = mMarbles.listIterator(fromPos); //Reset iterator position.			
			iterator.next();
			int nextType = -1;
			while (iterator.hasNext()) {
				Marble m = iterator.next();				
				if (m.getType() == MARBLE_TYPE_ROUND) {
					++sameMarbleCount;					
				}
				else if (nextType == -1) {
					nextType = m.getType();
					++ sameMarbleCount;					
				}
				else if (m.getType() == nextType) {
					++sameMarbleCount;					
				}
				else {
					break;
				}
			}
		}

		// In a merge check the removal is skipped when the run starts exactly at the checked
		// marble.
		if (isFound && sameMarbleCount >= MATCH_SAME_MARBLE_COUNT) {
			if (!isMerge || firstMarbleIndex != mMarbles.indexOf(marble)) { /* No need to split in same mMarbles in merge situation. */
				// Saved before removal so split can place a VirtualMarble at the old rear position
				// if the tail is left without marbles.
				mLastMarblePos = mMarbles.getLast().getPos();
				
				List<Marble> marblesRemoved = new ArrayList<Marble>();
				ListIterator<Marble> iterator = mMarbles.listIterator(firstMarbleIndex);			
				
				// Removal runs from firstMarbleIndex, so afterwards that index holds the first
				// marble behind the cleared gap, which is where split cuts.
				for (int i = 0; i < sameMarbleCount; i++) {
					Marble m = iterator.next();
					marblesRemoved.add(m);
					iterator.remove();
				}
				
				updateItemPosition(marblesRemoved);		
				destroyMarbles(marblesRemoved);
				split(firstMarbleIndex, isBackforward4Split);
				return true;
			}
		}
		
		/*Check if we needed to merge? */
		if (mMarbles.getFirst() == marble) {
			// The checked marble is the head: if the list ahead ends in the same color and has no
			// tail, that list backs up to meet this one.
			MarbleList prevListInGroup = mParentGroup.getPrevMarbleList(this);
			if (prevListInGroup != null && prevListInGroup.mTail == null) {
				if (isMarbleListsCanMerge(prevListInGroup, this)) {
					//We can make prev mMarbles list move back.
					prevListInGroup.back(false);
				}
			}
		}
		else if (mTail == null && mMarbles.getLast() == marble) {
			// The checked marble is the rear and this list carries no tail: this list backs up
			// when the list behind starts with its own last color.
			MarbleList nextListInGroup = mParentGroup.getNextMarbleList(this);			
			if (nextListInGroup != null && isMarbleListsCanMerge(this, nextListInGroup)) {
				back(false);
			}
		}
		
		return false;
	}
	
	/**
	 * splitIndex is where the cleared run began. Above zero, the marbles from there to the rear
	 * move into a new list that copies this list's motion; at zero the run was at the head and the
	 * list ahead may be pulled back instead. Backing or pausing decides whether the gap closes:
	 * with equal colors across the gap the head part backs with the split flag set, otherwise it
	 * pauses and a combo item is generated.
	 */
	private void split(int splitIndex, boolean isBackforward4Split) {		
		if (splitIndex != 0) {
			MarbleList nextList = new MarbleList(mPath, mParentGroup);
			nextList.mAcceDuration = mAcceDuration;
			nextList.mSpeedFactor = mSpeedFactor;
			nextList.mSpeed       = mSpeed;
			nextList.mTargetSpeedFactor = mTargetSpeedFactor;
			nextList.mAcceleration = mAcceleration;
			nextList.mStatus = STATUS_ACTIVE;
			nextList.mActiveStatus = mActiveStatus;
			
			ListIterator<Marble> iterator = mMarbles.listIterator(splitIndex);
			while (iterator.hasNext()) {
				Marble marble = iterator.next();
				iterator.remove();						
				marble.setMarbleList(nextList);
				nextList.mMarbles.add(marble);
			}
		
			updateMarbleTypeCount();
			nextList.updateMarbleTypeCount();			
			
			// The run ended inside the list: the tail, if this list has one, goes to the rear
			// part, and the group learns of the new list.
			if (!nextList.mMarbles.isEmpty()) {
				updatePathPercent();
				nextList.updatePathPercent();
				
				if (isMarbleListsCanMerge(this, nextList)) {
					back(true);
				}
				else {
					pause();
					if (mGenItemPosition != null) {
						MarbleBoard.instance.generateItemOnCombo(mGenItemPosition.x, 
								                                 mGenItemPosition.y, 
								                                 isBackforward4Split);
					}
				}
				
				moveTailToList(nextList);				
				mParentGroup.split(this, nextList);
			}
			else if (mTail == null && !mMarbles.isEmpty()) {
				//No next mMarbles list exist.	
				updatePathPercent();
				
				// The run was at the rear and no tail is here: this list backs when the next list
				// in the group starts with its last color.
				MarbleList nextListInGroup = mParentGroup.getNextMarbleList(this);				
				if (nextListInGroup != null && isMarbleListsCanMerge(this, nextListInGroup)) {
					back(true);					
				}
			}
			else if (mTail != null && !mMarbles.isEmpty()) {
				// Create a virtual marble.												
				VirtualMarble vMarble = new VirtualMarble();
				// The run reached the rear of a list with a tail: a VirtualMarble at the old last
				// position holds the tail in the new list, and the head part always backs to close
				// up with it.
				vMarble.setPos(mLastMarblePos);
				vMarble.setMarbleList(nextList);
				nextList.mMarbles.add(vMarble);
				
				// Move tail to the next mMarbles list.				
				moveTailToList(nextList);
				
				// Update path percent.
				updatePathPercent();				
				nextList.updatePathPercent();
				
				// Move back.
				back(true);
				mParentGroup.split(this, nextList);				
				
				if (mGenItemPosition != null) {
					MarbleBoard.instance.generateItemOnCombo(mGenItemPosition.x, 
							                                 mGenItemPosition.y, 
							                                 isBackforward4Split);
				}				
			}
			else if ((mTail == null && mMarbles.isEmpty()) || mTail == null) {
				
			}
			else if (mTail != null && mMarbles.isEmpty()) {
				
			}
		}
		else {
			// From here splitIndex is zero, so the head of this list was cleared.
			updateMarbleTypeCount();
			
			// The whole list was cleared and has no tail: the list ahead backs when its last color
			// matches the list behind this one, or when the list behind holds only a tail, and
			// this list ends.
			if (mMarbles.isEmpty() && mTail == null) {
				MarbleList prevListInGroup = mParentGroup.getPrevMarbleList(this);
				MarbleList nextListInGroup = mParentGroup.getNextMarbleList(this);
								
				if (prevListInGroup != null && prevListInGroup.mTail == null &&
					nextListInGroup != null && (isMarbleListsCanMerge(prevListInGroup, nextListInGroup) ||
				                              nextListInGroup.onlyHasTail())) {
					//We can make prev mMarbles list move back.
					prevListInGroup.back(true);				
				}				
				mStatus = MarbleList.STATUS_OVER;
				mParentGroup.removeMarbleList(this);
			}
			else {
				MarbleList prevListInGroup = mParentGroup.getPrevMarbleList(this);
				
				if (prevListInGroup != null && prevListInGroup.mTail == null) {
					if (!mMarbles.isEmpty() && isMarbleListsCanMerge(prevListInGroup, this)) {
						updatePathPercent();
						// The combo item position and compound count pass to the list ahead,
						// because that list backs toward this one and these are the fields merge
						// reads; returning early leaves item generation to that merge.
						prevListInGroup.mGenItemPosition = mGenItemPosition;
						prevListInGroup.mCompoundCount = mCompoundCount;
						prevListInGroup.back(true);
						return; // don't go to generate item here.
					}
					else if (mMarbles.isEmpty()) {
						// Only the tail is left: a VirtualMarble at the old rear keeps it on the
						// path so the list ahead can back into it.
						VirtualMarble vMarble = new VirtualMarble();
						vMarble.setPos(mLastMarblePos);
						mMarbles.add(vMarble);
						
						updatePathPercent();
						
						prevListInGroup.mGenItemPosition = mGenItemPosition;
						prevListInGroup.mCompoundCount = mCompoundCount;
						prevListInGroup.back(true);
						return; // don't go to generate item here.
					}
				}
				else if (mMarbles.isEmpty() && prevListInGroup == null) {
					// No list ahead, or the one ahead has its own tail: the emptied list ends and
					// its tail goes to the group for destruction.
					mStatus = MarbleList.STATUS_OVER;					
					mParentGroup.addOnDestroyingTail(mTail);
					mParentGroup.removeMarbleList(this);
				}				
				else if (mMarbles.isEmpty() && prevListInGroup != null && 
					     prevListInGroup.mTail != null) {
					mStatus = MarbleList.STATUS_OVER;					
					mParentGroup.addOnDestroyingTail(mTail);
					mParentGroup.removeMarbleList(this);
				}
			}
			
			// Reached in every zero-index case except the two early returns above.
			if (mGenItemPosition != null) {
				MarbleBoard.instance.generateItemOnCombo(mGenItemPosition.x,
						                                 mGenItemPosition.y,
						                                 isBackforward4Split);
			}
		}
	}
	
	/**
	 * For an odd count the middle removed marble marks the spot; for an even count it is marble
	 * count/2 moved half a slot backward. Three removed marbles use index 1 exactly; four use
	 * index 2 shifted half a slot toward the rear. The removed marbles still report their last
	 * path position, so this works after removal.
	 */
	private void updateItemPosition(List<Marble> marblesRemoved) {
		int count = marblesRemoved.size();		
		Marble marble = marblesRemoved.get(count / 2);
		PointPath.Position position = marble.getPos();
		if (count % 2 == 0) {			
			position = mPath.getNextPos(position.pos, mMarbleInterDist / 2);
		}
		mGenItemPosition = new PointPath.Point(position.x, position.y);
	}
	
	/**
	 * Scores use 1-based order within the run, so a run of three scores orders 1, 2 and 3; the
	 * destroy item appears at the center of the middle marble, treating getX and getY as its
	 * corner.
	 */
	private void destroyMarbles(List<Marble> marblesRemoved) {		
		for (int i=0; i<marblesRemoved.size(); ++i) {			
			Marble marble = marblesRemoved.get(i);
			mParentGroup.addOnDestroyingMarble(marble);
			MarbleBoard.instance.addScore(i + 1, marble);
		}
		
		Marble marble = marblesRemoved.get(marblesRemoved.size() / 2);
		MarbleBoard.instance.generateItemOnDestroy(marble.getX() + marble.getWidth() / 2,
				                                   marble.getY() + marble.getHeight() /2);
		
		ResLib.instance.playSound(SOUND_MARBLE_DESTROYED);
		// Records the run length as a longest-chain candidate.
		Preference.setLongestChain(marblesRemoved.size());
		Preference.addMatchesMade();
	}
			
	/**
	 * Cuts the list at splitIndex without checking colors across the gap; each part that does not
	 * carry the tail is paused, so neither part moves to close the gap. At zero it only keeps a
	 * tail-only list anchored with a VirtualMarble and refreshes its data.
	 */
	private void simpleSplit(int splitIndex) {
		if (splitIndex != 0) {
			MarbleList nextList = new MarbleList(mPath, mParentGroup);
			nextList.mAcceDuration = mAcceDuration;
			nextList.mSpeedFactor = mSpeedFactor;
			nextList.mSpeed       = mSpeed;
			nextList.mTargetSpeedFactor = mTargetSpeedFactor;
			nextList.mAcceleration = mAcceleration;
			nextList.mStatus = STATUS_ACTIVE;
			nextList.mActiveStatus = mActiveStatus;
			
			ListIterator<Marble> iterator = mMarbles.listIterator(splitIndex);
			while (iterator.hasNext()) {
				Marble marble = iterator.next();
				iterator.remove();						
				marble.setMarbleList(nextList);
				nextList.mMarbles.add(marble);
			}
					
			updateMarbleTypeCount();
			nextList.updateMarbleTypeCount();
			
			if (!nextList.isEmpty()) {
				moveTailToList(nextList);
			}
			else {
				if (hasTail()) {
					// Create a virtual marble.												
					VirtualMarble vMarble = new VirtualMarble();
					vMarble.setPos(mLastMarblePos);
					vMarble.setMarbleList(nextList);
					nextList.mMarbles.add(vMarble);
					
					// Move tail to the next mMarbles list.				
					moveTailToList(nextList);
				}
			}			
			// This list keeps splitIndex marbles, which is above zero, so updatePathPercent has a
			// first and last marble to read.
			updatePathPercent();
			
			if (!hasTail()) {
				pause();
			}
			
			if (!nextList.hasTail()) {
				nextList.pause();
			}
			
			// The group registers the new list only when it holds marbles.
			if (!nextList.isEmpty()) {
				nextList.updatePathPercent();
				mParentGroup.split(this, nextList);
			}
		}
		else {			
			if (mMarbles.isEmpty() && hasTail()) {
				// Create a virtual marble.												
				VirtualMarble vMarble = new VirtualMarble();
				vMarble.setPos(mLastMarblePos);
				mMarbles.add(vMarble);
			}
			
			if (!mMarbles.isEmpty()) {
				updatePathPercent();
			}
			updateMarbleTypeCount();
		}		
	}
	
	/**
	 * Lays every marble out one mMarbleInterDist step behind the one before it, starting from the
	 * head's current position. Positions are left alone while any marble is still being inserted,
	 * because the insertion animation is moving the marbles ahead of it.
	 */
	private void reArrangeMarbleList() {
		if (!mMarbles.isEmpty()) {
			ListIterator<Marble> iterator = mMarbles.listIterator();
			while (iterator.hasNext()) {
				Marble marble = iterator.next();
				if (marble.isShooting()) {
					// Keep positions while a marble is still being inserted.
					return;
				}
			}
			
			PointPath.Position p = mMarbles.getFirst().getPos();			
			iterator = mMarbles.listIterator();
			
			while (iterator.hasNext()) {
				Marble m = iterator.next();
				m.setPos(p);
				p = mPath.getNextPos(p.pos, mMarbleInterDist);
			}
		}
	}
	
	/**
	 * Appends nextList's real marbles behind this list's last marble and returns true; false means
	 * nothing was joined. While a marble in either list is still being inserted, it only snaps the
	 * other list against it and waits. When both lists move forward no join happens: this list
	 * drops its tail and backs instead.
	 */
	public final boolean merge(final MarbleList nextList) {
		ListIterator<Marble> iterator = mMarbles.listIterator();
		boolean isShootingInFirst = false;
		boolean isShootingInNext  = false;
		while (iterator.hasNext()) {
			Marble marble = iterator.next();
			if (marble.isShooting()) {
				isShootingInFirst = true;
				break;
			}
		}
		
		iterator = nextList.mMarbles.listIterator();		
		while (iterator.hasNext()) {
			Marble marble = iterator.next();
			if (marble.isShooting()) {
				isShootingInNext = true;
				break;
			}
		}
			
		// The following list is laid behind this list's last marble, slot by slot.
		if (isShootingInFirst) {
			iterator = nextList.mMarbles.listIterator();
			PointPath.Position p = mMarbles.getLast().getPos();			
			while (iterator.hasNext()) {
				Marble marble = iterator.next();
				p = mPath.getNextPos(p.pos, mMarbleInterDist);
				marble.setPos(p);
			}
			
			//We should not merge yet.
			return false;
		}
		else if (isShootingInNext) {
			// Going from the rear to the head, this list's marbles are laid ahead of the next
			// list's first marble with the positive slot step.
			PointPath.Position p = nextList.mMarbles.getFirst().getPos();
			for (int i=mMarbles.size()-1; i>=0; --i) {
				Marble marble = mMarbles.get(i);
				p = mPath.getNextPos(p.pos, -mMarbleInterDist);
				marble.setPos(p);
			}
			
			//We should not merge yet.
			return false;
		}			
		
		// Taken before the status branches below change mActiveStatus.
		final boolean isBackforward4Split = (mActiveStatus == ACTIVE_BACKWARD && mIsBackCausedBySplit);
		if (mActiveStatus == ACTIVE_FORWARD && nextList.mActiveStatus == ACTIVE_FORWARD) {
			mParentGroup.addOnDestroyingTail(mTail);
			mTail = null;
			updatePathPercent();
			back(false);
			return false;
		}
		else if ((mActiveStatus == ACTIVE_BACKWARD  && nextList.mActiveStatus == ACTIVE_FORWARD) ||
				 (mActiveStatus == ACTIVE_PAUSE && nextList.mActiveStatus == ACTIVE_FORWARD)) {						
			// The joined chain takes over the motion of the forward-moving list and so moves
			// forward.
			mTargetSpeedFactor = nextList.mTargetSpeedFactor;
			mSpeedFactor = nextList.mSpeedFactor;
			mAcceDuration = nextList.mAcceDuration;
			mAcceleration = nextList.mAcceleration;
			mSpeed = nextList.mSpeed;			
			mActiveStatus = ACTIVE_FORWARD;			
		}
		else if (mActiveStatus == ACTIVE_BACKWARD && nextList.mActiveStatus == ACTIVE_BACKWARD) {
			// When the list behind carries the tail its motion wins; otherwise the factors are
			// averaged by marble count. With 4 marbles at -6 and 2 at -3 the factor becomes (-24 -
			// 6) / 6 = -5, and the ramp uses the longer remaining duration.
			if (nextList.hasTail()) {
				mTargetSpeedFactor = nextList.mTargetSpeedFactor;
				mSpeedFactor = nextList.mSpeedFactor;
				mAcceDuration = nextList.mAcceDuration;
				mAcceleration = nextList.mAcceleration;
				mSpeed = nextList.mSpeed;				
			}
			else {
				mTargetSpeedFactor = (mTargetSpeedFactor * mMarbles.size() + nextList.mTargetSpeedFactor * nextList.mMarbles.size()) / (mMarbles.size() + nextList.mMarbles.size());
				mSpeedFactor = (mSpeedFactor * mMarbles.size() + nextList.mSpeedFactor * nextList.mMarbles.size()) / (mMarbles.size() + nextList.mMarbles.size());
				mAcceDuration = Math.max(mAcceDuration, nextList.mAcceDuration);
				mAcceleration = (mTargetSpeedFactor - mSpeedFactor) * mCircumference / mAcceDuration;
				mSpeed        =  mCircumference * mSpeedFactor;
			}
		}
		else if (mActiveStatus == ACTIVE_PAUSE && nextList.mActiveStatus == ACTIVE_BACKWARD) {
			// This list is paused and the one behind is backing. With a tail here, the tail is
			// offered to the list behind, that list takes this list's zero motion, this list
			// backs, and false is returned without joining.
			if (hasTail()) {
				moveTailToList(nextList);
				mParentGroup.addOnDestroyingTail(mTail);
				mTail = null;				
			
				updatePathPercent();
				nextList.updatePathPercent();
				
				nextList.mTargetSpeedFactor = mTargetSpeedFactor;
				nextList.mSpeedFactor = mSpeedFactor;
				nextList.mAcceDuration = mAcceDuration;
				nextList.mAcceleration = mAcceleration;
				nextList.mSpeed = mSpeed;
				
				back(false);				
				return false;
			}
			else {
				pause();
			}
		}
		
		iterator = nextList.mMarbles.listIterator();
		while (iterator.hasNext()) {
			Marble marble = iterator.next();
			// Virtual marbles are left out, so a list that held only a tail adds no marbles and
			// passes on just its tail.
			if (!marble.isVirtual()) {
				marble.setMarbleList(this);
				mMarbles.add(marble);
			}
		}

		reArrangeMarbleList();
		
		if (nextList.hasTail()) {
			nextList.moveTailToList(this);
		}

		updatePathPercent();
		updateMarbleTypeCount();

		// Only the paused-and-backing case arrives here still paused, because pause() keeps that
		// status; the joined chain then backs with the split flag of the list behind and skips the
		// seam check.
		if (mActiveStatus == ACTIVE_PAUSE && nextList.mActiveStatus == ACTIVE_BACKWARD) {
			back(nextList.mIsBackCausedBySplit);			
			return true;
		}
		else {
			iterator = mMarbles.listIterator();
			while (iterator.hasNext()) {
				iterator.next().setRoundMoveSpeedFactor(mSpeedFactor);
			}
		}	
		
		final boolean isSplit = isBackforward4Split; 				
		// The seam check runs later on the update thread. If nextList still holds a real first
		// marble, that marble is checked; a match after a split-caused back raises mCompoundCount
		// and shows a bonus, while a miss after such a back makes a combo item, records the combo
		// length and resets the count.
		GameApp.instance.runOnUpdateThread(new Runnable() {
			@Override
			public void run() {
				if (nextList.mMarbles.isEmpty() || nextList.mMarbles.getFirst().isVirtual()) {
					return;
				}
				
				boolean isSame = checkSameMarbleCollisions(nextList.mMarbles.getFirst(), true, isSplit);				
				if (isSame && isSplit) {
					++mCompoundCount;
					onCompound(mCompoundCount, nextList.mMarbles.getFirst());										
				}
				else if (!isSame && isSplit && mGenItemPosition != null){
					MarbleBoard.instance.generateItemOnCombo(mGenItemPosition.x, 
            		                                         mGenItemPosition.y, 
            		                                         mCompoundCount > 0);
					Preference.setLongestCombo(mCompoundCount);
					mCompoundCount = 0;
				}
				else {
					mCompoundCount = 0;					
				}				
			}								
		});
		
		return true;
	}
		
	/**
	 * The shot marble is already in mMarbles next to targetMarble; this animates it into its slot.
	 * Each frame the marbles ahead of it in list order move forward by part of one slot, and the
	 * shot marble slides linearly from where it hit toward the slot, which is recomputed each
	 * frame because the target keeps moving.
	 */
	private void insertMarbleToLink(final Marble targetMarble, final Marble marble, final int insertDir) {
		marble.setRoundMoveSpeedFactor(mSpeedFactor);
		marble.setShootingOnPathPos(mPath.getNextPos(targetMarble.getPos().pos, 
                									 insertDir==INSERT_PREV ? -mMarbleInterDist : mMarbleInterDist));
		marble.setVelocity(0);
		marble.setUpdateHandle(new Marble.UpdateHandle() {	
			private final float mTotalDuration = DURATION_MARBLE_INSERT;
			private float mAnimationDuration = DURATION_MARBLE_INSERT;
			private float mX = marble.getX();
			private float mY = marble.getY();		
			private float mRotation = marble.getRotation();
			
			@Override
			public void onUpdate(float pSecondsElapsed) {
				float sec;
				// Clamping to the remaining time makes the shifts add up to exactly one slot; with
				// mMarbleInterDist -33, a 0.05 second frame moves the marbles ahead by 33 × 0.05 /
				// 0.12 = 13.75.
				if (pSecondsElapsed > mAnimationDuration) {
					sec = mAnimationDuration;
				}
				else {
					sec = pSecondsElapsed;
				}
				mAnimationDuration -= sec;				

				float shiftDist = -mMarbleInterDist * sec / mTotalDuration;
				Iterator<Marble> iterator = mMarbles.iterator();
				
				while (iterator.hasNext()) {
					Marble m = iterator.next();
					if (m == marble) { 
						break;						
					}											
					
					PointPath.Position p = mPath.getNextPos(m.getPos().pos, shiftDist);
					m.setPos(p);
					m.setAlpha(1 - p.dead);
				}
				
				PointPath.Position targetCenterPos = mPath.getNextPos(targetMarble.getPos().pos, 
                                                                      insertDir==INSERT_PREV ? -mMarbleInterDist : mMarbleInterDist);
				float percent =(mTotalDuration - mAnimationDuration) / mTotalDuration;
				float targetX = targetCenterPos.x - marble.getWidth() / 2;
				float targetY = targetCenterPos.y - marble.getHeight() / 2;
				float dx = targetX - mX;
				float dy = targetY - mY;				
				float x = mX + dx * percent;
				float y = mY + dy * percent;				
				marble.setPosition(x, y);
				marble.setShootingOnPathPos(targetCenterPos);			
				float rotation = mRotation + (targetCenterPos.rotation - mRotation) * percent;				
				marble.setRotation(rotation);		
				marble.setRoundMoveSpeedFactor(mSpeedFactor);
				
				if (mAnimationDuration <= 0) {
					// Finishing on the update thread clears the shooting flag, respaces the whole
					// chain now that no insertion holds it, and then checks for a match around the
					// new marble.
					GameApp.instance.runOnUpdateThread(new Runnable() {
						@Override
						public void run() {
							marble.setShootingStatus(false);
							marble.setUpdateHandle(null);	
							reArrangeMarbleList();
							checkSameMarbleCollisions(marble, false, false);
						}
					});
				}
			}
		});
	}	
	
	/**
	 * Tests the shot marble against each real marble whose position is not dead and acts on the
	 * first hit; returns false on a miss. A bomb is not inserted but triggers the bomb animation
	 * on the hit marble.
	 */
	public boolean collisionCheck(final Marble marble) {		
		ListIterator<Marble> iterator = mMarbles.listIterator();
		while (iterator.hasNext()) {
			Marble m = iterator.next();	
			
			if (m.isVirtual() || m.getPos().isDead()) {
				continue;
			}
			
			Marble.CollisionTestResult result = marble.collisionTest(m);										
			if (result.result) {		
				if (marble.getType() == MARBLE_TYPE_BOMB) {
					GameApp.instance.runOnUpdateThread(new Runnable() {
						@Override
						public void run() {
							MarbleBoard.instance.fireBombAnimation(MarbleList.this, m);
						}
					});
				}
				else {
					int insertDir = getInsertDir(m, result.centerX, result.centerY);
					// After next() the cursor is behind m, so add would place the shot marble
					// after it; stepping back once puts it before m, toward the head.
					if (insertDir == INSERT_PREV) {						
						iterator.previous(); // IMPORTANT: Move cursor to previous.
					}
					iterator.add(marble);					
					marble.setMarbleList(this);
					insertMarbleToLink(m, marble, insertDir);					
																												
					MarbleBoard.instance.addTotalMarbleCount();
				}
				return true;
			}
		}
		return false;
	}
		
	/**
	 * Stops the chain at once with no ramp and sets every marble's round-move factor to 0.
	 */
	public void pause() {		
		mActiveStatus    = ACTIVE_PAUSE;		
		mAcceDuration = 0;
		mAcceleration = 0;		
		mSpeedFactor  = 0;
		mSpeed        = 0;
		
		Iterator<Marble> itr = mMarbles.iterator();		
		while (itr.hasNext()) {
			itr.next().setRoundMoveSpeedFactor(0f);
		}
	}
	
	/**
	 * Ramps from the current factor to BACKWARD_SPEED_FACTOR over BACKWARD_ACCELERATION_DURATION
	 * seconds through move.
	 */
	public void back(boolean isSplit) {		
		mIsBackCausedBySplit = isSplit;
		mActiveStatus    = ACTIVE_BACKWARD;		
		move(BACKWARD_ACCELERATION_DURATION, mSpeedFactor, BACKWARD_SPEED_FACTOR);				
	}
		
	/**
	 * Does nothing when this list has no tail or the target already has one.
	 */
	public void moveTailToList(MarbleList nextList) {
		if (hasTail() && !nextList.hasTail()) {
			nextList.mTail = mTail;
			mTail = null;
		}
	}
	
	/**
	 * Removes one marble without match checks; order is the caller's scoring position.
	 * mLastMarblePos is saved first so simpleSplit can anchor a remaining tail, and the combo
	 * position is cleared so no combo item is made.
	 */
	public void destroyMarble4ItemStone(Marble marble, int order) {		
		int index = mMarbles.indexOf(marble);
		if (index >= 0) {
			mLastMarblePos = mMarbles.getLast().getPos();
		    mMarbles.remove(marble);
		    
		    mGenItemPosition = null;
		    simpleSplit(index);
		    
		    mParentGroup.addOnDestroyingMarble(marble);
			MarbleBoard.instance.addScore(order, marble);
			
			// A list with a tail is never empty here, because simpleSplit gives a tail-only list a
			// VirtualMarble.
			if (mMarbles.isEmpty()) {
				mStatus = MarbleList.STATUS_OVER;
				mParentGroup.removeMarbleList(this);
			}
		}
	}
	
	/**
	 * Removes the marble without cutting the chain; the list ends when it is empty, or when it is
	 * the group's first list and only a tail remains.
	 */
	public void destroyMarble4ItemThunder(Marble marble, int order) {
		mMarbles.remove(marble);		
		mParentGroup.addOnDestroyingMarble(marble);
		MarbleBoard.instance.addScore(order, marble);
		
		if (mMarbles.isEmpty() || (mParentGroup.isTheFirstMarbleList(this) && onlyHasTail())) {
			mStatus = MarbleList.STATUS_OVER;
			mParentGroup.removeMarbleList(this);
		}
	}
	
	/**
	 * Removes the hit marble plus up to BOMB_HALF_SCOPE on each side: at index 1 the count is 1 +
	 * 2 + 1 = 4 from index 0, one ahead and two behind; at index 5 it is 5 from index 3. Near the
	 * rear the hasNext check stops early. The cut then goes through split with the split flag off.
	 */
	public void destroyMarble4ItemBomb(Marble currentMarble) {
		int index = mMarbles.indexOf(currentMarble);
		if (index >= 0) {
			mLastMarblePos = mMarbles.getLast().getPos();
			mGenItemPosition = null;

			// Step 1: Remove marble from this mMarbles list.
			int count = Math.min(index, BOMB_HALF_SCOPE) + BOMB_HALF_SCOPE + 1;
			int firstIndex = Math.max(index - BOMB_HALF_SCOPE, 0);
			ListIterator<Marble> iterator = mMarbles.listIterator(firstIndex);
			List<Marble> removeMarbles = new ArrayList<Marble>();
			
			int i;
			for (i=0; i<count; i++) {
				if (iterator.hasNext()) {
					removeMarbles.add(iterator.next());
					iterator.remove();
				}
			}
		
			// Step 2: Add all marbles to be removed to parent group.
			for (i = 0; i < removeMarbles.size(); ++i) {			
				Marble marble = removeMarbles.get(i);
				mParentGroup.addOnDestroyingMarble(marble);
				MarbleBoard.instance.addScore(i+1, marble);
			}
			
			// Step 3: Use no matches split routine to split this mMarbles list.
			split(firstIndex, false);
		}
	}
		
	/**
	 * Pauses only a forward-moving list.
	 */
	public void onItemPause() {
		if (mActiveStatus == ACTIVE_FORWARD || mActiveStatus == ACTIVE_FORWARD) {
			pause();
		}
	}
	
	/**
	 * Switches straight to a slow reverse with no ramp; a list already backing keeps its motion.
	 */
	public void onItemBack() {
		if (mActiveStatus == ACTIVE_FORWARD || mActiveStatus == ACTIVE_PAUSE) {
			mIsBackCausedBySplit = false;
			mActiveStatus = ACTIVE_BACKWARD;		
			mSpeedFactor = ITEM_BACKWARD_SPEED_FACTOR;
			mSpeed = ITEM_BACKWARD_SPEED_FACTOR * mCircumference;
			mTargetSpeedFactor = ITEM_BACKWARD_SPEED_FACTOR;
			mAcceDuration = 0;
			mAcceleration = 0;
			
			Iterator<Marble> itr = mMarbles.iterator();		
			while (itr.hasNext()) {
				itr.next().setRoundMoveSpeedFactor(mSpeedFactor);
			}
		}
	}
	
	/**
	 * Only a list with a tail that is not already moving forward resumes, at the group's track
	 * speed and with no ramp.
	 */
	public void resetMoveForward() {
		if (hasTail() && mActiveStatus != ACTIVE_FORWARD) {
			mIsBackCausedBySplit = false;
			mActiveStatus = ACTIVE_FORWARD;		
			mSpeedFactor = mParentGroup.getMapTrackSpeed();
			mSpeed = mSpeedFactor * mCircumference;
			mTargetSpeedFactor = mSpeedFactor;
			mAcceDuration = 0;
			mAcceleration = 0;
			
			Iterator<Marble> itr = mMarbles.iterator();		
			while (itr.hasNext()) {
				itr.next().setRoundMoveSpeedFactor(mSpeedFactor);
			}
		}
	}
			
	/**
	 * Only the leading run of visible marbles is reordered; from the first invisible marble on,
	 * the order stays. Visible colored marbles are grouped in ascending type order, then round
	 * marbles, and they take the original visible positions from the head backward, so visible
	 * types 2, 0, 2 become 0, 2, 2.
	 */
	public void onItemShuffle() {
		if (mMarbles.isEmpty()) {
			return;
		}
		
		if (onlyHasTail()) {
			return;
		}
		
		List<Marble> visibleMarbles = new ArrayList<Marble>();
		List<Marble> inVisibleMarbles = new ArrayList<Marble>();
		ListIterator<Marble> iterator = mMarbles.listIterator();
		
		while (iterator.hasNext()) {
			Marble marble = iterator.next();			
			if (!MarbleBoard.instance.isMarbleVisible(marble)) {
				inVisibleMarbles.add(marble);
				break;
			}
			else {
				visibleMarbles.add(marble);
			}
		}
		
		while (iterator.hasNext()) {
			inVisibleMarbles.add(iterator.next());
		}
				
		int[] types = new int[MARBLE_TYPE_COUNT];
		for (int i=0; i<types.length; ++i) {
			types[i] = 0;
		}
		
		int roundMarbleCount = 0;		
		List<PointPath.Position> positonList = new ArrayList<PointPath.Position>();
		
		for (int i=0; i<visibleMarbles.size(); ++i) {
			Marble marble = visibleMarbles.get(i);
			int type = marble.getType();
			if (type < MARBLE_TYPE_COUNT) {
				types[type] += 1;
			}			
			else if (type == MARBLE_TYPE_ROUND) {
				roundMarbleCount++;
			}
			
			positonList.add(marble.getPos());
		}		
		
		int index = 0;
		List<Marble> resortMarbleList = new ArrayList<Marble>();		
		for (int i=0; i<types.length; ++i) {
			int count = types[i];
			while (count > 0) {
				for (int k=0; k<visibleMarbles.size(); ++k) {
					Marble marble = visibleMarbles.get(k);
					if (marble.getType() == i) {
						marble.setPos(positonList.get(index++));
						resortMarbleList.add(marble);
						--count;
					}
				}
			}
		}
		
		while (roundMarbleCount > 0) {
			for (int i=0; i<visibleMarbles.size(); ++i) {
				Marble marble = visibleMarbles.get(i);
				if (marble.getType() == MARBLE_TYPE_ROUND) {
					marble.setPos(positonList.get(index++));
					resortMarbleList.add(marble);
					--roundMarbleCount;
				}
			}
		}		
		
		mMarbles.clear();
		for (int i=0; i<resortMarbleList.size(); ++i) {
			mMarbles.add(resortMarbleList.get(i));
		}
		
		for (int i=0; i<inVisibleMarbles.size(); ++i) {
			mMarbles.add(inVisibleMarbles.get(i));
		}
	}
	
	/**
	 * The step is clamped to the remaining duration so the speed lands exactly on the target. With
	 * a circumference of 100 and back() from factor 1, mAcceleration is -700, so a 0.016 second
	 * frame lowers mSpeed by 11.2.
	 */
	private void updateAcceleration(float pSecondsElapsed) {
		if (mAcceDuration > 0) {
			float sec = Math.min(pSecondsElapsed, mAcceDuration);
			float acceSpeed = mAcceleration * sec;			
			mSpeed += acceSpeed;
			mSpeedFactor = mSpeed / mCircumference;
			
			Iterator<Marble> iterator = mMarbles.iterator();	
			while (iterator.hasNext()) {				
				iterator.next().setRoundMoveSpeedFactor(mSpeedFactor);
			}
									
			mAcceDuration -= sec;
		}
	}
	
	/**
	 * A negative speed gives a negative distance, moving marbles toward the path start. Type
	 * counts are rebuilt every frame after the positions change.
	 */
	private void updateMarbles(float pSecondsElapsed) {
		float dist = mSpeed * pSecondsElapsed;
		
		updateMarblesWithDist(dist);		
		Iterator<Marble> iterator = mMarbles.iterator();
		while (iterator.hasNext()) {
			iterator.next().onUpdate(pSecondsElapsed);			
		}
		
		updatePathPercent();
		updateMarbleTypeCount();
	}
	
	private void updateMarblesWithDist(float dist) {		
		Iterator<Marble> iterator = mMarbles.iterator();		
		PointPath.Position p;
		PointPath.Position firstPos = null;
		while (iterator.hasNext()) {
			Marble marble = iterator.next();
			// Marbles being inserted are moved by their own update handle instead.
			if (marble.isShooting()) { continue; }
			
			p = mPath.getNextPos(marble.getPos().pos, dist);
			marble.setPos(p);				
			marble.setAlpha(1 - p.dead);
			
			if (firstPos == null) {
				firstPos = p;
			}
		}	
		
		// Place the tail behind the last marble.
		if (mTail != null && !mMarbles.isEmpty()) {			 
			// The tail sits one slot behind the last marble, drawn in by a tenth of its width.
			p = mPath.getNextPos(mMarbles.getLast().getPos().pos, mMarbleInterDist - mTail.getWidth() * 0.1f);
			mTail.setPosition(p.x - mTail.getWidth() / 2, p.y - mTail.getHeight() / 2);
			mTail.setRotation(p.rotation - 92);			
		}			 
	}
		
	/**
	 * Requires at least one marble. The head percent comes from the first marble, or one slot
	 * behind it when the head is virtual; the rear percent comes from one slot behind the last
	 * marble, further back by the tail's size when there is a tail. Positions are clamped to the
	 * point count and scaled, so with 2000 points position 500 gives 25.
	 */
	private void updatePathPercent() {
		float firstPos = mMarbles.getFirst().getPos().pos;
		float lastPos = mPath.getNextPos(mMarbles.getLast().getPos().pos, mMarbleInterDist).pos;
		PointPath.Position realLastPos = mPath.getNextPos(mMarbles.getLast().getPos().pos, mMarbleInterDist / 2);
		
		if (mTail != null) {
			lastPos = mPath.getNextPos(mMarbles.getLast().getPos().pos, mMarbleInterDist - mTail.getWidth() * 0.1f - mTail.getHeight()).pos;
		}
	
		if (mMarbles.getFirst().isVirtual()) {
			firstPos = mPath.getNextPos(mMarbles.getFirst().getPos().pos, mMarbleInterDist).pos;
		}
		
		mHeadPathPercent = MathUtils.bringToBounds(0, mPath.getPointsCount(), firstPos) * 100 / mPath.getPointsCount();	
		mTailPathPercent = MathUtils.bringToBounds(0, mPath.getPointsCount(), lastPos) * 100 / mPath.getPointsCount();	
		
		// The chain is over once the point half a slot behind the last marble is dead.
		if (realLastPos.isDead()) {
			mStatus = STATUS_OVER;
		}
	}
	
	/**
	 * Round marbles and any other type at or above MARBLE_TYPE_COUNT are left out of the counts.
	 */
	private void updateMarbleTypeCount() {
		for (int i=0; i<MARBLE_TYPE_COUNT; ++i) {
			mMarbleTypeCount[i] = 0;
			mMarbleTypeFlag[i]  = false;
		}
		
		ListIterator<Marble> iterator = mMarbles.listIterator();
		while (iterator.hasNext()) {
			int type = iterator.next().getType();
			if (type < MARBLE_TYPE_COUNT) {
				mMarbleTypeCount[type] += 1;
				mMarbleTypeFlag[type]   = true;
			}
		}
	}
	
	public boolean canMergeWithPrevMarbleList(MarbleList prevList) {
		return isMarbleListsCanMerge(prevList, this);
	}
	
	/**
	 * Measures the angle from the target marble's center to the shot marble's center in degrees, 0
	 * to 360, flipping it for negative disY, and compares it with the path rotation at the target.
	 * A difference under 90 or over 270 gives INSERT_PREV, otherwise INSERT_BACK: 45 inserts
	 * ahead, 180 behind, 300 ahead. If the centers coincide the angle is NaN, both comparisons
	 * fail and INSERT_BACK is chosen.
	 */
	private int getInsertDir(final Marble targetMarble, float shootMarbleCenterX, float shootMarbleCenterY) {
		PointPath.Position p = targetMarble.getPos();
		
		float disX = shootMarbleCenterX - p.x;
		float disY = shootMarbleCenterY - p.y;
		double distance = Math.sqrt(disX * disX + disY * disY);
		float rotation = (float)(Math.acos(disX / distance) / Math.PI * 180);
		
		if (disY < 0 ) {
			rotation = 360 - rotation;
		}
		
		float diffAngle = Math.abs(rotation - p.rotation);
		
		if (!(diffAngle < 90) && !(diffAngle > 270)) {
			return INSERT_BACK;
		}
		else {
			return INSERT_PREV;
		}			
	}	
	
	/**
	 * Two lists can join when the last marble of the front list isEqual the first marble of the
	 * one behind; either list being empty gives false.
	 */
	private boolean isMarbleListsCanMerge(MarbleList firstList, MarbleList nextList) {
		if (firstList.mMarbles.isEmpty() || nextList.mMarbles.isEmpty()) {
			return false;
		}
		else {
			return firstList.mMarbles.getLast().isEqual(nextList.mMarbles.getFirst());
		}
	}
	
	/**
	 * A tail-only list keeps a VirtualMarble at its head; with a tail present this expects at
	 * least one marble.
	 */
	public boolean onlyHasTail() {
		return hasTail() && mMarbles.getFirst().isVirtual();
	}
	
	public final Tail getTail() {
		return mTail;
	}
	
	public boolean[] getMarbleTypeFlag() { return mMarbleTypeFlag; }
	
	/**
	 * Uses the same rear-end point as updatePathPercent and compares it with a fixed path
	 * position.
	 */
	public final boolean isTailOutofScreen() {
		float lastPos = mPath.getNextPos(mMarbles.getLast().getPos().pos, mMarbleInterDist).pos;		
		if (mTail != null) {
			lastPos = mPath.getNextPos(mMarbles.getLast().getPos().pos, mMarbleInterDist - mTail.getWidth() * 0.1f - mTail.getHeight()).pos;
		}
		return (lastPos > 30);
	}
	
    /**
     * At each color change between i and i+1, with a sameProb percent chance, the next later run
     * of color i is swapped forward to follow position i, so colors only trade places and every
     * count is kept. A difficulty of 0.7 gives sameProb 30. For A, B, C, A, A at i 0, the run at
     * index 3 moves up and the array becomes A, A, A, B, C.
     */
    private void sortMarbleTypes(int[] marbleTypes, float difficulty) {       	
    	int sameProb = Math.round((1.0f - difficulty) * 100f);          			
    	
    	for (int i=0; i<marbleTypes.length-1; ++i) {
    		if (marbleTypes[i] != marbleTypes[i+1]) {
    			int prob = mRandom.nextInt(100) + 1;
    			if (prob <= sameProb) {
	    			for (int j=i+2; j<marbleTypes.length; ++j) {
	    				if (marbleTypes[j] == marbleTypes[i]) {
	    					int index = 1;
	    					do {
	    						marbleTypes[j] = marbleTypes[i+index];
	    						marbleTypes[i+index] = marbleTypes[i];
	    						++j;
	    						++index;    						
	    					} while(j < marbleTypes.length && marbleTypes[j] == marbleTypes[i]);	    					
	    					break;
	    				}
	    			}
    			}
    		}
    	}
    }
}
