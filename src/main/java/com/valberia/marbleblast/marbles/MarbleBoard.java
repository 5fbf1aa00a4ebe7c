/*
 * Runs the marble-shooting play field: it builds one or two marble groups along the map's paths
 * plus a fort from a MarbleMap in load(), then advances and draws them each frame together with
 * shot marbles, pickup items and short-lived effect entities. Status moves from BEGINNING (track
 * effects playing) to RUNNING, then to FAILING/FAILED once enough marbles reach the hole, or to
 * PASSING/PASSED once every group is finished. A tap goes through shoot() to the fort, whose
 * callback puts the marble in the shooting list; onUpdateContents then moves it and tests it
 * against the groups and ready items. Items call back into the onItem* methods, which fan the
 * effect out to both groups and clear their busy flags when timers or effect callbacks finish.
 * load() must run before the first update, because several paths use mMarbleGroup1 without a null
 * check.
 */
package com.valberia.marbleblast.marbles;

import com.valberia.appext.font.TexText;
import com.valberia.appext.ui.EntityContainer;
import com.valberia.appext.ui.PoolEntity;
import com.valberia.marbleblast.effects.TrackBeginEffect;
import com.valberia.marbleblast.elements.BombFlame;
import com.valberia.marbleblast.elements.Coin;
import com.valberia.marbleblast.elements.PraiseText;
import com.valberia.marbleblast.elements.ProgressBar;
import com.valberia.marbleblast.elements.Stones;
import com.valberia.marbleblast.elements.ThunderFlames;
import com.valberia.marbleblast.item.ItemBack;
import com.valberia.marbleblast.item.ItemBase;
import com.valberia.marbleblast.item.ItemBomb;
import com.valberia.marbleblast.item.ItemCoin;
import com.valberia.marbleblast.item.ItemPause;
import com.valberia.marbleblast.item.ItemRound;
import com.valberia.marbleblast.item.ItemShuffle;
import com.valberia.marbleblast.item.ItemStones;
import com.valberia.marbleblast.item.ItemThunder;
import com.valberia.marbleblast.map.LevelTextures;
import com.valberia.marbleblast.map.MarbleMap;
import com.valberia.marbleblast.pngpath.PointPath;
import com.valberia.marbleblast.pngpath.PointPathSet;
import com.valberia.marbleblast.util.ResConst;
import com.valberia.marbleblast.util.ResLib;
import com.valberia.marbleblast.util.TexLib;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.shape.modifier.DelayModifier;
import org.anddev.andengine.entity.shape.modifier.FadeInModifier;
import org.anddev.andengine.entity.shape.modifier.FadeOutModifier;
import org.anddev.andengine.entity.shape.modifier.IShapeModifier;
import org.anddev.andengine.entity.shape.modifier.MoveModifier;
import org.anddev.andengine.entity.shape.modifier.MoveYModifier;
import org.anddev.andengine.entity.shape.modifier.ParallelShapeModifier;
import org.anddev.andengine.entity.shape.modifier.ScaleAtModifier;
import org.anddev.andengine.entity.shape.modifier.ScaleModifier;
import org.anddev.andengine.entity.shape.modifier.SequenceShapeModifier;
import org.anddev.andengine.entity.sprite.BaseSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.util.MathUtils;
import org.anddev.andengine.util.modifier.IModifier;
import org.anddev.andengine.util.pool.Pool;

/**
 * Extends EntityContainer so entities added with addEntity (score texts, bonus texts, coins,
 * flames, track effects) are drawn and updated alongside the board's own layers; ResConst provides
 * the texture, sound, item and marble constants used unqualified below.
 */
public class MarbleBoard extends EntityContainer implements ResConst {
	/**
	 * Each constructor call overwrites this static reference with the newest board.
	 */
	public static MarbleBoard instance = null;

	/**
	 * Seconds between all groups finishing while RUNNING and the status becoming PASSED.
	 */
	private static final float PASS_LEVEL_DELAY = 1.0F;
	/**
	 * Seconds before pause mode is cancelled by the DelayModifier hung on mBgPath.
	 */
	private static final float ITEM_PAUSE_DURATION = 5.0F;
	private static final float ITEM_BACK_DURATION = 5.0F;
	
	// marble count to lead to game over
	private static final int MAX_IN_HOLE_MARBLE_COUNT = 5;

	/**
	 * Multiplied by the chain count in addScore, e.g. a chain of 3 scores +30.
	 */
	private static final int SCORE_BASE = 10;

	    // Animation when marble is destroyed-begin------------------------------------
		private static final float CHAIN_BONUS_FONT_SCALE_FACTOR = 0.8f;

	    /**
	     * Resting scale of a score text; its pop animation goes 0.225 → 0.675 → 0.45, i.e. half,
	     * one and a half times, then exactly this value.
	     */
	    private static final float SCORE_FONT_SCALE_FACTOR = 0.45f;
	    /**
	     * Fade-in time before the score text starts rising and popping.
	     */
	    private static final float ANIMATION_SCORE_SHOW_DELAY = 0.1f;
	    /**
	     * Length of the rise; each scale step and the final fade-out take one eighth of it (0.125
	     * s).
	     */
	    private static final float ANIMATION_SCORE_SHOW_TIME = 1.0f;

	    /**
	     * Coin flight seconds per item height of distance, e.g. 400 px with a 40 px item gives 10
	     * × 0.15 = 1.5 s.
	     */
	    private static final float ANIMATION_COIN_MOVE_PACE = 0.15F;
	    // Animation when marble is destroyed-end--------------------------------------

	    private static final int GAME_STATUS_BEGINNING = 0;  // show passing track animation
	    /**
	     * RUNNING, FAILING and PASSING move the groups; FAILED and PASSED are terminal
	     * (isGameOver); BEGINNING only runs the fort and the track effects.
	     */
	    private static final int GAME_STATUS_RUNNING = 1;
	    private static final int GAME_STATUS_FAILING = 2;
	    private static final int GAME_STATUS_FAILED = 3;
	    private static final int GAME_STATUS_PASSING = 4;
	    private static final int GAME_STATUS_PASSED = 5;

	    /**
	     * Shared source for item placement direction, thunder group choice and track effect
	     * colour.
	     */
	    private static final Random sRandom = new Random();

	    /**
	     * The map of the current level; set by load and read for the path set, fort position and
	     * item types.
	     */
	    private MarbleMap mMarbleMap = null;

	    private MarbleGroup mMarbleGroup1 = null;
	    /**
	     * Set only when the path set has more than one path and the second track define has lists;
	     * every use is null-guarded.
	     */
	    private MarbleGroup mMarbleGroup2 = null; //if have
	    private int mStatus = GAME_STATUS_BEGINNING;
	    /**
	     * Incremented through addInHoleMarble and added to the groups' held count; a total of
	     * MAX_IN_HOLE_MARBLE_COUNT starts failing.
	     */
	    private int mInHoleMarbleCount = 0; //count of marbles that flowed into the hole

	    /**
	     * mBgPath is drawn below every content and also carries the pause/back timers, because it
	     * is updated in every status.
	     */
	    private Sprite mBgPath = null;
	    /**
	     * Drawn after the contents so marbles pass underneath it; null when the level has no roof
	     * texture.
	     */
	    private Sprite mBgRoof = null;

	    private Fort mFort = null;

	    /**
	     * Removal happens through the iterator while updating, which the linked list handles
	     * cheaply.
	     */
	    private List<Marble> mShootingMarbles = new LinkedList<Marble>();  // list of all the marbles which is shooting on screen
	    private List<ItemBase> mItems = new ArrayList<ItemBase>();  // list of active items.

	    /**
	     * One text per bonus level, with texture ids taken consecutively from
	     * TEX_TEXT_CHAIN_BONUS_X2.
	     */
	    private final PraiseText[] mTextChainBonus = new PraiseText[4];  // chain bonus texts

	    /**
	     * Set to the path count and decremented as each effect finishes; reaching zero switches
	     * the status to RUNNING.
	     */
	    private int mTrackEffectsRemain = 0;  // just to show TrackBeginEffect for all the paths in the beginning of a game.

	    /**
	     * This flag and mIsOnItemThunder make isDestroyingMarbles true, which blocks shooting
	     * until the effect's finish handler clears them.
	     */
	    private boolean mIsOnItemStone = false;
	    private boolean mIsOnItemThunder = false;
	    /**
	     * Prevents a pause and a back from overlapping, and keeps createItem from spawning another
	     * pause or back item while one is active.
	     */
	    private boolean mIsOnItemPauseOrBack = false;

	    private ProgressBar mProgressBar = null;

	    // for progress bar
	    private int mMarbleCount = 0;
	    /**
	     * Incremented once per addScore call; divided by mMarbleCount for the progress bar.
	     */
	    private int mMarbleDestroyedCount = 0;

	    /**
	     * Reused on every call to getCurrentMarbleTypeFlag so no array is allocated per query.
	     */
	    private boolean[] mCurrentMarbleTypeFlag = new boolean[MARBLE_TYPE_COUNT]; //cached value of marble type
	    
		/**
		 * Counts down from PASS_LEVEL_DELAY while PASSING.
		 */
		private float mPassLevelDelay = 0.0F;
		
		private LevelTextures mLevelTextures = new LevelTextures();

	/**
	 * Pool of score texts with 10 as its initial size; a recycled text still carries the previous
	 * animation's blend, modifiers, alpha and scale, so onHandleObtainItem resets each one before
	 * reuse.
	 */
	private final Pool<PoolEntity> mScoreTextPool = new Pool<PoolEntity>(10) {
		@Override
		protected PoolEntity onAllocatePoolItem() {
			return new PoolEntity(new TexText(ResLib.instance.getFont(FONT_GOLD_SCORE), "100"));
		}
		
		@Override
		protected void onHandleObtainItem(PoolEntity pPoolItem) {
			TexText mCachedScorseText = ((TexText)pPoolItem.getEntity());
			mCachedScorseText.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
			// Drops any modifiers left from the previous use, so they don't act on the reused
			// text.
			mCachedScorseText.clearShapeModifiers();
			mCachedScorseText.setAlpha(1);
			mCachedScorseText.setScale(SCORE_FONT_SCALE_FACTOR);
			super.onHandleObtainItem(pPoolItem);
		}
	};

	/**
	 * Sets the static instance, prepares the four chain bonus texts and the progress bar;
	 * positioning the bar at -pY puts it at y 0 in the parent's space when the board is drawn
	 * unscaled, because it is drawn with the board's transformation.
	 */
	public MarbleBoard(final float pX, final float pY) {
		super(pX, pY);
		instance = this;

		for (int i = 0; i < mTextChainBonus.length; i++) {
			mTextChainBonus[i] = new PraiseText(0, 0, TexLib.instance.getTextureRegin(i + TEX_TEXT_CHAIN_BONUS_X2));
		}

		mProgressBar = new ProgressBar();
		mProgressBar.setPosition(0, -pY);
		mProgressBar.setProgressPercent(0);
	}

	/**
	 * FAILING and PASSING are not yet over; only the two terminal states count.
	 */
	public final boolean isGameOver() {
		return mStatus == GAME_STATUS_FAILED || mStatus == GAME_STATUS_PASSED;
	}

	public final boolean isPassed() {
		return mStatus == GAME_STATUS_PASSED;
	}

	public final boolean isFailed() {
		return mStatus == GAME_STATUS_FAILED;
	}

	public final boolean isRunning() {
		return mStatus == GAME_STATUS_RUNNING;
	}

	/**
	 * Returns the union of both groups' flags, e.g. group 1 holding only red and group 2 only blue
	 * yields both true. The same array is returned every call, so its contents change with the
	 * next call.
	 */
	public boolean[] getCurrentMarbleTypeFlag() {
		boolean[] flag1 = mMarbleGroup1.getCurrentMarbleTypeFlag();
		for (int i = 0; i < MARBLE_TYPE_COUNT; i++) {
			mCurrentMarbleTypeFlag[i] = flag1[i];  // keep the array always one instance to avoid gc.
		}

		if (mMarbleGroup2 != null) {
			boolean[] flag2 = mMarbleGroup2.getCurrentMarbleTypeFlag();
			for (int i = 0; i < MARBLE_TYPE_COUNT; i++) {
				if (flag2[i]) {
					mCurrentMarbleTypeFlag[i] = true;
				}
			}
		}

		return mCurrentMarbleTypeFlag;
	}

	/**
	 * Draw order is background and fort, then super's contents, then the roof over the marbles,
	 * then the progress bar on top; each extra layer is wrapped in its own push/pop so the board's
	 * transformation does not accumulate.
	 */
	@Override
	protected void onManagedDraw(final GL10 pGL, final Camera pCamera) {
		pGL.glPushMatrix();
		{
			super.onApplyTransformations(pGL);
			
	        if (mBgPath != null) mBgPath.onDraw(pGL, pCamera);  // draw the background
	        if (mFort != null) mFort.onDraw(pGL, pCamera);  // draw the fort

		}
		pGL.glPopMatrix();

		super.onManagedDraw(pGL, pCamera);  // draw contents
		
        // Drawn after the contents so the roof covers marbles travelling under it.
        if (mBgRoof != null) { // draw the roof if need
    		pGL.glPushMatrix();
    		{
    			super.onApplyTransformations(pGL);
    			
    	        mBgRoof.onDraw(pGL, pCamera);
    		}
    		pGL.glPopMatrix();
        }
        
		// Drawn last so no marble, item or roof covers the progress bar.
		pGL.glPushMatrix();
		{
			super.onApplyTransformations(pGL);
			
			mProgressBar.onDraw(pGL, pCamera);
		}
		pGL.glPopMatrix();
	}

	@Override
	protected void onDrawContents(final GL10 pGL, final Camera pCamera) {
        if (mMarbleGroup1 != null) mMarbleGroup1.onDraw(pGL, pCamera);
        if (mMarbleGroup2 != null) mMarbleGroup2.onDraw(pGL, pCamera);

        if (!mShootingMarbles.isEmpty()) {
            for (Marble marble: mShootingMarbles) {
                marble.onDraw(pGL, pCamera);
            }
        }

        for (int i = 0; i < mItems.size(); i++) {
            ItemBase item = mItems.get(i);
            item.onDraw(pGL, pCamera);
        }
	}
	
	@Override
    protected void onUpdateContents(final float pSecondsElapsed) {		
        if (mBgPath != null) mBgPath.onUpdate(pSecondsElapsed);

        if (mStatus == GAME_STATUS_RUNNING || mStatus == GAME_STATUS_FAILING || mStatus == GAME_STATUS_PASSING) {
            if (mMarbleGroup1 != null) mMarbleGroup1.onUpdate(pSecondsElapsed);
            if (mMarbleGroup2 != null) mMarbleGroup2.onUpdate(pSecondsElapsed);
        }

        if ((mStatus == GAME_STATUS_BEGINNING || mStatus == GAME_STATUS_RUNNING ||
             mStatus == GAME_STATUS_PASSING || mStatus == GAME_STATUS_FAILING) && mFort != null) {
            mFort.onUpdate(pSecondsElapsed);
        }

        // With PASS_LEVEL_DELAY of 1 s, PASSED is reached on the first frame at which the
        // accumulated elapsed time reaches 1 s.
        if (mStatus == GAME_STATUS_PASSING) {
        	mPassLevelDelay -= pSecondsElapsed;
        	if (mPassLevelDelay <= 0) {
        		mStatus = GAME_STATUS_PASSED;
        	}
        }
        
        mProgressBar.setProgressPercent(getProgressPercent());
        mProgressBar.onUpdate(pSecondsElapsed);

        // Each shot marble is removed after its update when it leaves the board, hits a group, or
        // hits a ready item, which then receives onShot.
        if (!mShootingMarbles.isEmpty()){
           	Iterator<Marble> mi = mShootingMarbles.iterator();
            while (mi.hasNext()) {
            	// check whether to remove the marble if it's not in camera.
            	Marble marble = mi.next();
            	marble.onUpdate(pSecondsElapsed);
            	if (!isMarbleVisible(marble)) {
            		mi.remove();
            		continue;
            	}
            	// check collision
            	if (collisionCheck(marble)) {
            		mi.remove();
            		continue;
            	}
            	// Check collision with items
            	for (int i = 0; i < mItems.size(); i++) {
            		ItemBase item = mItems.get(i);
            		if (item.isReady()) {
            			Marble.CollisionTestResult result = marble.collisionTest(item);
            			if (result.result) {
            				item.onShot();
            				mi.remove();
            				// Stops after the first item hit so the iterator never removes the
            				// same marble twice.
            				break;
            			}
            		}
            	}
            }
        }

        for (int i = 0; i < mItems.size(); i++) {
            ItemBase item = mItems.get(i);
            item.onUpdate(pSecondsElapsed);
        }

        // check if it is fail or game pass
        checkInHoleMarbleCount();
        // Runs after checkInHoleMarbleCount, so a FAILING set in this frame can become FAILED in
        // the same frame if the groups are already finished.
        checkIsFinished();      
    }
	
	 /**
	  * Resets every per-level counter and flag, builds the layers, groups and fort for the map,
	  * then starts the track effects in BEGINNING; always returns true.
	  */
	 public final boolean load(final MarbleMap map, final int levelID) {
	        // Drops entities left from the previous level, such as score texts and effects.
	        this.clearManagedEntities();
	        mItems.clear();
	        mShootingMarbles.clear();
	        mInHoleMarbleCount = 0;
	        mMarbleCount = 0;
	        mMarbleDestroyedCount = 0;
	        mProgressBar.reset();
	        mIsOnItemStone = false;
	        mIsOnItemThunder = false;
	        mIsOnItemPauseOrBack = false;
	        
	        mLevelTextures.load(map);

	        final TextureRegion pathTex = mLevelTextures.getPathTex();
	        mBgPath = new Sprite(0, 0, pathTex, TexLib.instance.getVertexBuffer(pathTex.getWidth(), pathTex.getHeight()));
	        // The path texture size becomes the board size, which isMarbleVisible and
	        // showChainBonus use.
	        mWidth = mBgPath.getWidth();
	        mHeight = mBgPath.getHeight();

	        if (mLevelTextures.getRoofTex() != null) { // if exist roof
	            final TextureRegion roofTex = mLevelTextures.getRoofTex();
	            mBgRoof = new Sprite(0, 0, roofTex, TexLib.instance.getVertexBuffer(roofTex.getWidth(), roofTex.getHeight()));
	        } else {
	            mBgRoof = null;
	        }

	        mMarbleMap = map;
	        PointPathSet pathSet = mMarbleMap.getPathSet();
	        mMarbleGroup1 = new MarbleGroup(mMarbleMap, pathSet.getPath(0), mMarbleMap.getTrackDefine1());
	        // Initial total for progress; addTotalMarbleCount raises it when marbles are added
	        // later.
	        mMarbleCount = mMarbleGroup1.getMarbleCount();
	        if ((pathSet.getPathCount() > 1) && (mMarbleMap.getTrackDefine2().listCount > 0)) {
	            mMarbleGroup2 = new MarbleGroup(mMarbleMap, pathSet.getPath(1), mMarbleMap.getTrackDefine2());
	            mMarbleCount += mMarbleGroup2.getMarbleCount();
	        } else {
	            mMarbleGroup2 = null;
	        }

	        mFort = new Fort(pathSet.getFortX(), pathSet.getFortY(), mMarbleMap);

	        mStatus = GAME_STATUS_BEGINNING;
	        
	        // Show track begin effect.
			showTrackBeginEffects();

	        return true;
	    }
	 
	/**
	 * Only acts while RUNNING: a tap on the fort swaps its marble, while any other tap fires
	 * toward the tap unless stones or thunder is still running.
	 */
	public final void shoot(final float pX, final float pY) {
		if ((mFort != null) && (mStatus == GAME_STATUS_RUNNING)) {
			if (mFort.contains(pX, pY)) {
				mFort.changeMarble();
			} else {
				if (!isDestroyingMarbles()) {
					PointPathSet pathSet = mMarbleMap.getPathSet();
					final float fortX = pathSet.getFortX();
					final float fortY = pathSet.getFortY();
					final float offsetX = pX - fortX;
					final float offsetY = pY - fortY;
					final double len = Math.sqrt(offsetX * offsetX + offsetY * offsetY);
					// acos yields 0..180 degrees, so taps with negative offsetY are mirrored:
					// offset (0,-10) gives 90, becoming 270; offset (-10,0) gives 180 unchanged.
					float angle = (float) (Math.acos(offsetX / len) / Math.PI * 180.0);
					if (offsetY < 0) {
						angle = 360 - angle;
					}
					// The marble joins the shooting list only when the fort runs this callback,
					// not at tap time.
					mFort.rotateAndShoot(angle, new Runnable() {

						@Override
						public void run() {
	                        mShootingMarbles.add(mFort.getShootingMarble());
						}
					});
				}
			}
		}
	}

	/**
	 * Each call shows a floating "+score" at the marble, adds the score to GameBoard and counts
	 * one destroyed marble for progress.
	 */
	public final void addScore(final int chainCount, final Marble marble) {
	    final int score = chainCount * SCORE_BASE; // 'chainCount' is chain combo, so multiplying 'SCORE_BASE' will make more high score.

		final PoolEntity poolEntity = mScoreTextPool.obtainPoolItem();
		final TexText scoreText = (TexText) poolEntity.getEntity();
		scoreText.setText(String.format("+%d", score));
	    // Centres the text on the marble's bounding box.
	    scoreText.setPosition(marble.getX() + (marble.getWidth() - scoreText.getWidth()) / 2.0F, marble.getY() + (marble.getHeight() - scoreText.getHeight()) / 2.0F);
	    scoreText.setAlpha(0);
	    scoreText.setScale(SCORE_FONT_SCALE_FACTOR * 0.5F);
	    // Fade in for 0.1 s, then over 1 s rise by half a marble height while popping in scale
	    // during the first quarter and fading out in the last eighth; the listener then removes
	    // the text and returns it to the pool.
	    scoreText.addShapeModifier(
	        new SequenceShapeModifier(
	            new IShapeModifier.IShapeModifierListener() {
	                    @Override
	                    public void onModifierFinished(final IModifier<IShape> pShapeModifier, final IShape pShape) {
	                        // Remove this simple particle immediately after its animation!
	                    	MarbleBoard.this.removeEntity(scoreText);
	                    	// Recycled only after removal, so a pooled text is never drawn while
	                    	// it is being reused.
	                    	poolEntity.recycle();
	                    }
	                },
	            new FadeInModifier(ANIMATION_SCORE_SHOW_DELAY),
	            new ParallelShapeModifier(
	                new MoveYModifier(ANIMATION_SCORE_SHOW_TIME, scoreText.getY(), scoreText.getY() - marble.getHeight() / 2.0F),
	                new SequenceShapeModifier(
	                    new ScaleAtModifier(ANIMATION_SCORE_SHOW_TIME / 8, SCORE_FONT_SCALE_FACTOR * 0.5F, SCORE_FONT_SCALE_FACTOR * 1.5F,
	                        scoreText.getWidth() / 2.0F, scoreText.getHeight() / 2.0F),
	                    new ScaleAtModifier(ANIMATION_SCORE_SHOW_TIME / 8, SCORE_FONT_SCALE_FACTOR * 1.5F, SCORE_FONT_SCALE_FACTOR * 1.0F,
	                        scoreText.getWidth() / 2.0F, scoreText.getHeight() / 2.0F)
	                    ),
	                new SequenceShapeModifier(
	                    new DelayModifier(ANIMATION_SCORE_SHOW_TIME * 7.0F / 8.0F),
	                    new FadeOutModifier(ANIMATION_SCORE_SHOW_TIME / 8.0F))
	                )
	            )
	        );
        this.addEntity(scoreText);
	    GameBoard.instance.addScore(score);

        addDestroyedMarbleCount();
	}

	public final void addItem(final ItemBase item) {
	    mItems.add(item);
	}

	public final void removeItem(final ItemBase item) {
	    mItems.remove(item);
	}
	
	public void showChainBonus(final int textIdx) {
		// The bonuses are 200, 500, 1000 and 2000; every chain from the fourth on shows the last
		// text and scores 2000.
		final PraiseText text = mTextChainBonus[Math.min(textIdx, mTextChainBonus.length - 1)];
		int score;
		switch (textIdx) {
		case 0:
			score  = 200;
			break;
		case 1:
			score  = 500;
			break;
		case 2:
			score  = 1000;
			break;
		default:
			score  = 2000;
			break;
		}
		// The scale is set first so the scaled size used for centering matches what is drawn; x
		// centres horizontally, y sits at 60% of the free vertical space.
		text.setScale(CHAIN_BONUS_FONT_SCALE_FACTOR);
		final float x = (getWidth() - text.getWidthScaled()) / 2;
		final float y = (getHeight() - text.getHeightScaled()) * 0.6f;
		text.init(x, y, CHAIN_BONUS_FONT_SCALE_FACTOR);
		// Each bonus text is removed 2.5 s after being shown.
		text.addShapeModifier(new DelayModifier(2.5F, new IShapeModifier.IShapeModifierListener() {
			@Override
			public void onModifierFinished(IModifier<IShape> pModifier, IShape pShape) {
				removeEntity(text);
			}
		}));
	    this.addEntity(text);
	    GameBoard.instance.addScore(score);
	    
	    ResLib.instance.playSound(SOUND_CHAIN_BONUS);
	}

	/**
	 * Only compound combos spawn an item, and only while the board has no item; placement follows
	 * the same rule as generateItemOnDestroy.
	 */
	public void generateItemOnCombo(float x, float y, boolean isCompound) {
	    if (isCompound && isItemEmpty()) {
	        // place the item near the combo position, usually towards the fort.
	        PointPathSet pathset = mMarbleMap.getPathSet();
	        float fortCenterX = pathset.getFortX();
	        float fortCenterY = pathset.getFortY();
	        float dx = fortCenterX - x;
	        float dy = fortCenterY - y;
	        float len = (float) Math.sqrt(dx * dx + dy * dy);
	        float MARBLE_LEN = TexLib.instance.getTiledTextureRegin(TEX_MARBLE_BLUE).getTileWidth();
	        float HALF_ITEM = TexLib.instance.getTextureRegin(TEX_ITEM_ROUND).getWidth() / 2;
	        // Each axis independently moves one marble width toward the fort with probability 2/3
	        // (nextInt values 0 and 1) and away otherwise, then the half item width turns the
	        // centre into a top-left corner. E.g. point (100,100), fort (100,300), marble 32, item
	        // 40: unit (0,1), so targetY is 100+32-20 = 112 or 100-32-20 = 48.
	        float targetX = dx / len * MARBLE_LEN * ((sRandom.nextInt(3) < 2) ? 1 : -1) + x - HALF_ITEM;
	        float targetY = dy / len * MARBLE_LEN * ((sRandom.nextInt(3) < 2) ? 1 : -1) + y - HALF_ITEM;

	        int itemType = mMarbleMap.generateItemOnCombo();
	        createItem(targetX, targetY, itemType);
	    }
	}

	/**
	 * Spawns an item of the map's destroy type near a destroyed marble, and only while no item is
	 * on the board.
	 */
	public void generateItemOnDestroy(float x, float y) {
	    if (isItemEmpty()) {
	        // place the item near the destroyed marble, usually towards the fort.

	        PointPathSet pathset = mMarbleMap.getPathSet();
	        float fortCenterX = pathset.getFortX();
	        float fortCenterY = pathset.getFortY();
	        float dx = fortCenterX - x;
	        float dy = fortCenterY - y;
	        float len = (float) Math.sqrt(dx * dx + dy * dy);
	        float MARBLE_LEN = TexLib.instance.getTiledTextureRegin(TEX_MARBLE_BLUE).getTileWidth();
	        float HALF_ITEM = TexLib.instance.getTextureRegin(TEX_ITEM_ROUND).getWidth() / 2;
	        float targetX = dx / len * MARBLE_LEN * ((sRandom.nextInt(3) < 2) ? 1 : -1) + x - HALF_ITEM;
	        float targetY = dy / len * MARBLE_LEN * ((sRandom.nextInt(3) < 2) ? 1 : -1) + y - HALF_ITEM;

	        int itemType = mMarbleMap.generateItemOnDestroy();
	        createItem(targetX, targetY, itemType);
	    }
	}

	/* Item Action-Begin-- all the items' action are done by MarbleBoard and MarbleGroup */

	public void onItemRound() {
	    if (mFort != null) {
	        mFort.setRoundMarbles();
	    }
	}

	/**
	 * Schedules coinCount coins 0.1 s apart through DelayModifiers on the board; each flies from
	 * the item's centre to the score board's coin slot, shrinks to 0.8, fades for 0.2 s at the
	 * end, then is removed and credited with a sound.
	 */
	public final void onItemCoin(final BaseSprite itemCoin, final int coinCount) {
		final ScoreBoard scoreBoard = GameBoard.instance.getScoreBoard();
		for (int i = 0; i < coinCount; i++) {
			addShapeModifier(new DelayModifier(0.1F * (float) i, new IShapeModifier.IShapeModifierListener() {
				@Override
				public void onModifierFinished(IModifier<IShape> pModifier, IShape pShape) {					
					final Coin coin = new Coin();

					final float fromX = itemCoin.getX() + (itemCoin.getWidth() - coin.getWidth()) / 2.0F;
					final float fromY = itemCoin.getY() + (itemCoin.getHeight() - coin.getHeight()) / 2.0F;

					// The score board position is in the parent's space; subtracting the board's
					// position converts it to this board's local coordinates.
					final float toX = scoreBoard.getCoinPosX() - mX;
					final float toY = scoreBoard.getCoinPosY() - mY;

					final float distance = (float) Math.sqrt((fromX - toX) * (fromX - toX) + (fromY - toY) * (fromY - toY));
					// Duration grows with distance, measured in item heights, so coins travel at a
					// similar speed from any spot.
					final float duration = distance / itemCoin.getHeight() * ANIMATION_COIN_MOVE_PACE;

					coin.setPosition(fromX, fromY);
					coin.addShapeModifier(
						new ParallelShapeModifier(
							new IShapeModifier.IShapeModifierListener(){
								@Override
								public void onModifierFinished(IModifier<IShape> modifier, IShape shape) {                                    
									MarbleBoard.this.removeEntity(coin);
									scoreBoard.addCoin();
									ResLib.instance.playSound(SOUND_COIN_ADDED);
								}
							},
							new SequenceShapeModifier(
									new MoveModifier(duration, fromX, toX, fromY, toY),
					                new FadeOutModifier(0.2F)
					        ),
					        new ScaleModifier(duration, coin.getScaleX(), 0.8F)
				    ));
					addEntity(coin);
				}
			}));
		}
	}

	/**
	 * Only one pause or back may run at once; the groups pause, and after 5 s the timer on mBgPath
	 * restores their lists and clears the flag. load resets the flag and replaces mBgPath, so a
	 * pending timer is dropped with it.
	 */
	public final void onItemPause() {
	    if (!mIsOnItemPauseOrBack) {
	        mIsOnItemPauseOrBack = true;
	        if (mMarbleGroup1 != null) mMarbleGroup1.onItemPause();
	        if (mMarbleGroup2 != null) mMarbleGroup2.onItemPause();

	        // To automatically cancel the pause mode after 5 seconds
	        mBgPath.addShapeModifier(new DelayModifier(ITEM_PAUSE_DURATION, new IShapeModifier.IShapeModifierListener(){
	            @Override
	            public void onModifierFinished(IModifier<IShape> pModifier, IShape pItem) {
	                if (mMarbleGroup1 != null) mMarbleGroup1.reactMarbleListsAfterItemPauseAndBack();
	                if (mMarbleGroup2 != null) mMarbleGroup2.reactMarbleListsAfterItemPauseAndBack();
	                mIsOnItemPauseOrBack = false;
	            }
	        }));
	    }
	}

	/**
	 * Same flow as onItemPause, but the groups move backward for ITEM_BACK_DURATION.
	 */
	public final void onItemBack() {
	    if (!mIsOnItemPauseOrBack) {
	        mIsOnItemPauseOrBack = true;
	        if (mMarbleGroup1 != null) mMarbleGroup1.onItemBack();
	        if (mMarbleGroup2 != null) mMarbleGroup2.onItemBack();

	        // To automatically cancel the back mode after 5 seconds
	        mBgPath.addShapeModifier(new DelayModifier(ITEM_BACK_DURATION, new IShapeModifier.IShapeModifierListener() {
	            @Override
	            public void onModifierFinished(IModifier<IShape> pModifier, IShape pItem) {
	                if (mMarbleGroup1 != null) mMarbleGroup1.reactMarbleListsAfterItemPauseAndBack();
	                if (mMarbleGroup2 != null) mMarbleGroup2.reactMarbleListsAfterItemPauseAndBack();
	                mIsOnItemPauseOrBack = false;
	            }
	        }));
	    }
	}

	public final void onItemShuffle() {
	    if (mMarbleGroup1 != null) mMarbleGroup1.onItemShuffle();
	    if (mMarbleGroup2 != null) mMarbleGroup2.onItemShuffle();
	}

	public final void onItemBomb() {
	    if (mFort != null) mFort.setBombMarble();
	}

	/**
	 * Sets the flag that blocks shooting, strikes the lists chosen by
	 * getFirstActiveMarbleListLinks, and when the flame finishes trims empty tails in both groups,
	 * removes the flame and clears the flag.
	 */
	public final void onItemThunder() {
	    mIsOnItemThunder = true;
	    List<MarbleList> marbleListList = getFirstActiveMarbleListLinks();
		final ThunderFlames flame = new ThunderFlames(marbleListList);
		flame.setOnfinishHandle(new Runnable() {
			@Override
			public void run() {
		        mMarbleGroup1.removeEmptyTailAfterItemThunder();
		        if (mMarbleGroup2 != null) {
		            mMarbleGroup2.removeEmptyTailAfterItemThunder();
		        }
		        
        		removeEntity(flame);
		        mIsOnItemThunder = false;
			}
		});
        addEntity(flame);
        
        ResLib.instance.playSound(SOUND_THUNDER_FLAME);
	}

	/**
	 * Same flow as onItemThunder, but the stones act on all active lists of both groups and the
	 * groups react afterwards.
	 */
	public final void onItemStones() {
	    mIsOnItemStone = true;
	    List<MarbleList> marbleListList = getActiveMarbleLists();
		final Stones stones = new Stones(marbleListList);
		stones.setOnfinishHandle(new Runnable() {
			@Override
			public void run() {
		        mMarbleGroup1.reactMarbleListsAfterItemStone();
		        if (mMarbleGroup2 != null) {
		            mMarbleGroup2.reactMarbleListsAfterItemStone();
		        }
		        
        		removeEntity(stones);
		        mIsOnItemStone = false;
			}
		});
        addEntity(stones);
        
        ResLib.instance.playSound(SOUND_ITEM_STONE);
	}

	/* Item Action-End-- */

	public final void fireBombAnimation(MarbleList marbleList, Marble bombMarble) {
	    // The marble is destroyed first; the flame then takes its place on screen and removes
	    // itself when finished.
	    marbleList.destroyMarble4ItemBomb(bombMarble);

	    // add a BombFlame to replace the bombMarble in position
		final BombFlame flame = new BombFlame(bombMarble);
		flame.setOnFinished(new Runnable() {
			@Override
			public void run() {
				removeEntity(flame);
			}
		});
        addEntity(flame);
        
        ResLib.instance.playSound(SOUND_BOMB_EXPLODE);
	}

	public final void addInHoleMarble() {
	    ++mInHoleMarbleCount;
	}

	public final boolean isDestroyingMarbles() {
	    return mIsOnItemStone || mIsOnItemThunder;
	}

	public final void addDestroyedMarbleCount() {
	    ++mMarbleDestroyedCount;
	}

	/**
	 * Keeps the progress denominator in step when marbles are added after load.
	 */
	public final void addTotalMarbleCount() {
	    ++mMarbleCount;
	}

	/**
	 * Visible when the bounding box overlaps [0, mWidth] × [0, mHeight]; a box touching an edge
	 * still counts as visible.
	 */
	public boolean isMarbleVisible(Marble marble) {
	    return !((marble.getX() + marble.getWidth() < 0)
	        || (marble.getX() > mWidth)
	        || (marble.getY() + marble.getHeight() < 0)
	        || (marble.getY() > mHeight));
	}

	/**
	 * Group 2 is tested only if group 1 missed, so a marble joins at most one group.
	 */
	private boolean collisionCheck(Marble marble) {
	    boolean result = mMarbleGroup1.collisionCheck(marble);
	    if (!result && mMarbleGroup2 != null) {
	        result = mMarbleGroup2.collisionCheck(marble);
	    }
	    return result;
	}

	/**
	 * Fails once hole plus held marbles reach 5, e.g. 3 in the hole and 2 held. It is checked
	 * every frame, so FAILING and moveActiveListToEnd are applied again on each later frame while
	 * the sum stays at 5 or more.
	 */
	private void checkInHoleMarbleCount() {
	    if (mInHoleMarbleCount + getMarblesInHoldCount() >= MAX_IN_HOLE_MARBLE_COUNT) {
	        mStatus = GAME_STATUS_FAILING;
	        mMarbleGroup1.moveActiveListToEnd();
	        if (mMarbleGroup2 != null) {
	            mMarbleGroup2.moveActiveListToEnd();
	        }
	    }
	}

	/**
	 * Finished means every present group is finished; FAILING then becomes FAILED and RUNNING
	 * becomes PASSING with the pass delay, while other statuses are left unchanged.
	 */
	private void checkIsFinished() {
	    boolean finished = mMarbleGroup1.isFinished();
	    if (mMarbleGroup2 != null) {
	        finished = finished && mMarbleGroup2.isFinished();
	    }

	    if (finished) {
	        if (mStatus == GAME_STATUS_FAILING) {
	            mStatus = GAME_STATUS_FAILED;
	        } else if (mStatus == GAME_STATUS_RUNNING) {
	            mStatus = GAME_STATUS_PASSING;
				mPassLevelDelay = PASS_LEVEL_DELAY;

	            ScoreBoard scoreBoard = GameBoard.instance.getScoreBoard();
	            scoreBoard.setScore(scoreBoard.getScore());  // re-apply the current score
	        }
	    }
	}

	/**
	 * With two groups, one is chosen at random and the other is tried if the first has no active
	 * links; the result can still be empty.
	 */
	private List<MarbleList> getFirstActiveMarbleListLinks() {
	    MarbleGroup group = mMarbleGroup1;
	    boolean isGroup2 = false;
	    if (mMarbleGroup2 != null) {
	        isGroup2 = sRandom.nextBoolean();
	        if (isGroup2) {
	            group = mMarbleGroup2;
	        } else {
	            group = mMarbleGroup1;
	        }
	    }

	    List<MarbleList> marbleListList = group.getFirstActiveMarbleListLinks();
	    if (marbleListList.isEmpty() && (mMarbleGroup2 != null)) {
	        if (isGroup2) {
	            group = mMarbleGroup1;
	        } else {
	            group = mMarbleGroup2;
	        }
	        marbleListList = group.getFirstActiveMarbleListLinks();
	    }
	    return marbleListList;
	}

	/**
	 * Group 1's lists come first, followed by group 2's.
	 */
	private List<MarbleList> getActiveMarbleLists() {
	    List<MarbleList> marbleListList = mMarbleGroup1.getActiveMarbleLists();
	    if (mMarbleGroup2 != null) {
	        marbleListList.addAll(mMarbleGroup2.getActiveMarbleLists());
	    }
	    return marbleListList;
	}

	/**
	 * One effect per path; the counter is set before any effect is added, so RUNNING starts only
	 * when the last effect finishes. With zero paths no effect runs and the status stays
	 * BEGINNING.
	 */
	private void showTrackBeginEffects() {
		PointPathSet pathSet = mMarbleMap.getPathSet();
		// Show track begin effect.
		mTrackEffectsRemain = pathSet.getPathCount();
		for (int i = 0; i < pathSet.getPathCount(); i++) {
			final PointPath path = pathSet.getPath(i);
			// Colour index is uniform in [0, SPARK_COLOR_COUNT).
			final TrackBeginEffect effect = new TrackBeginEffect(path, sRandom.nextInt(SPARK_COLOR_COUNT)); // random effect type
			effect.setOnFinishedHandle(new Runnable() {

				@Override
				public void run() {
					removeEntity(effect);
					--mTrackEffectsRemain;
					if (mTrackEffectsRemain == 0) {
						onGameStarted();
					}
				}
			});
	        addEntity(effect);
		}
	}
	
	private void onGameStarted() {
		mStatus = GAME_STATUS_RUNNING;
	}

	/**
	 * Sum of getMarblesInHoldCount over the present groups.
	 */
	private int getMarblesInHoldCount() {
	    int count = mMarbleGroup1.getMarblesInHoldCount();
	    if (mMarbleGroup2 != null) {
	        count += mMarbleGroup2.getMarblesInHoldCount();
	    }
	    return count;
	}

	/**
	 * Destroyed over total, clamped to [0,1], e.g. 30 of 120 gives 0.25.
	 */
	private float getProgressPercent() {
		return MathUtils.bringToBounds(0, 1, ((float)mMarbleDestroyedCount) / mMarbleCount);
	}

	/**
	 * Pause and back items are skipped while one is active; unknown types create nothing.
	 */
	private void createItem(float x, float y, final int itemType) {
	    switch (itemType) {
	    	case ITEM_TYPE_PAUSE:
            	if (!mIsOnItemPauseOrBack) addItem(new ItemPause(x, y));
	            break;
	        case ITEM_TYPE_BACKWARD:
            	if (!mIsOnItemPauseOrBack) addItem(new ItemBack(x, y));
	            break;
	        case ITEM_TYPE_SHUFFLE:
	            addItem(new ItemShuffle(x, y));
	            break;
	        case ITEM_TYPE_ROUND:
	            addItem(new ItemRound(x, y));
	            break;
	        case ITEM_TYPE_BOMB:
	            addItem(new ItemBomb(x, y));
	            break;
	        case ITEM_TYPE_THUNDER:
	            addItem(new ItemThunder(x, y));
	            break;
	        case ITEM_TYPE_STONES:
	            addItem(new ItemStones(x, y));
	            break;
	        case ITEM_TYPE_COINS:
	            addItem(new ItemCoin(x, y));
	            break;
	        default:
	            break;
	    }
	}

	/**
	 * Item generation is gated on this, so at most one generated item exists at a time.
	 */
	private final boolean isItemEmpty() {
	    return mItems.isEmpty();
	}
}
