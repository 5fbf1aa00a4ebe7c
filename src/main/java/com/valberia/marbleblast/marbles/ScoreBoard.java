/*
 * A heads-up panel that shows the score, the coin count, the level number and three small stars.
 * The score and coin texts are ScoreText subclasses: on every managed update they compare the
 * value they show with the last one seen, and on a change they call updatePosition, because the
 * text width changes and the groups are aligned by width. addScore passes the new total to
 * onUpdateScore, which tests it against the thresholds that initStar loads from the map. When a
 * threshold is met, onUpdateScore lights a star, plays a sound and shows particles for one second.
 * initStar has to run before addScore, because the thresholds start at zero.
 */
package com.valberia.marbleblast.marbles;

import com.valberia.appext.font.ScoreText;
import com.valberia.appext.ui.EntityContainer;
import com.valberia.marbleblast.effects.StarAchievedParticles;
import com.valberia.marbleblast.map.MarbleMap;
import com.valberia.marbleblast.util.ResConst;
import com.valberia.marbleblast.util.ResLib;
import com.valberia.marbleblast.util.TexLib;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.shape.modifier.DelayModifier;
import org.anddev.andengine.entity.shape.modifier.IShapeModifier;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.sprite.TiledSprite;
import org.anddev.andengine.util.modifier.IModifier;

public class ScoreBoard extends EntityContainer implements ResConst
{
    // ===========================================================
    // Constants
    // ===========================================================
    
	private static final int STAR_COUNT = 3;
	/**
	 * Tile indices into the small-star tiled texture: STAR_GOLD marks a star that has been
	 * reached, and STAR_GRAY marks one that has not.
	 */
	private static final int STAR_GOLD = 0;
	private static final int STAR_GRAY = 1;
    
    // ===========================================================
    // Fields
    // ===========================================================

	private final TiledSprite[] mStarts = new TiledSprite[STAR_COUNT];
	/**
	 * Score needed for each star, indexed by how many stars are already lit; initStar fills it
	 * from the map.
	 */
	private final int[] mScoreThresholds = new int[STAR_COUNT];
	/**
	 * Number of stars lit so far, which is also the index of the next threshold that onUpdateScore
	 * tests.
	 */
	private int mStartCount = 0;
	
    private final Sprite mScoreTitle = new Sprite(0, 0, TexLib.instance.getTextureRegin(TEX_TEXT_SCORE));
    /**
     * Shared top offset for the top row, set to 20% of the score title's texture height.
     */
    private final float mTopMargin;
    
    private final Sprite mCoinTitle;
    private final ScoreText mCoinCount;
    
    private final ScoreText mScoreCount;
    private final Sprite mLevelTitle;
    private final ScoreText mLevelNumber;
    
    /**
     * Particle effect centred on the middle star; it is added as a child each time a star is
     * gained and removed again one second later.
     */
    private StarAchievedParticles mStarAchievedParticles;
    
    // ===========================================================
    // Constructors
    // ===========================================================

    public ScoreBoard(float pWidth)
    {
        super(0, 0);

        mWidth = pWidth;
        // The panel is 2.6 score-title heights tall, and updatePosition aligns the coin row to the
        // bottom of this height.
        mHeight = mScoreTitle.getHeightScaled () * 2.6f;
        
        addEntity(mScoreTitle);
        mTopMargin = mScoreTitle.getHeight() * 0.2f;
        
        mCoinTitle = new Sprite(0, 0, TexLib.instance.getTextureRegin(TEX_COIN_COST));
        mCoinTitle.setScaleCenter(0, 0);
        mCoinTitle.setScale(0.8f);
        addEntity(mCoinTitle);
        
        // Re-lays the panel out only when the shown value changes, for example from 9 to 10 coins,
        // because the wider text must push the right-aligned coin row further left.
        mCoinCount = new ScoreText(ResLib.instance.getFont(FONT_GOLD_SCORE), "x")
        {
        	private int mLastScoreShown = 0;
            
            @Override
            protected void onManagedUpdate(float pSecondsElapsed) 
            {
                super.onManagedUpdate(pSecondsElapsed);
                
        		if (mLastScoreShown != getScoreShown())
        		{
        			mLastScoreShown = getScoreShown();
        			ScoreBoard.this.updatePosition();
        		}
        	}
        };
        mCoinCount.setScaleCenter(0, 0);
        mCoinCount.setScale(0.5f);
        // This position is temporary; updatePosition overwrites it at the end of the constructor.
        mCoinCount.setPosition(0, 0);
        addEntity(mCoinCount);
        
        mScoreCount = new ScoreText(ResLib.instance.getFont(FONT_GREEN_SCORE))
        {
            private int mLastScoreShown = 0;

            @Override
            protected void onManagedUpdate(float pSecondsElapsed)
            {
                super.onManagedUpdate(pSecondsElapsed);

                if (mLastScoreShown != getScoreShown())
                {
                    mLastScoreShown = getScoreShown();
                    ScoreBoard.this.updatePosition();
                }
            }
        };
        mScoreCount.setScaleCenter(0, 0);
        mScoreCount.setScale(0.5f);
        
        addEntity(mScoreCount);

        mLevelTitle = new Sprite(0, 0, TexLib.instance.getTextureRegin(TEX_TEXT_LEVEL));
        addEntity(mLevelTitle);

        mLevelNumber = new ScoreText(ResLib.instance.getFont(FONT_GOLD_SCORE));
        mLevelNumber.setScaleCenter(0, 0);
        mLevelNumber.setScale(0.5f);
        
        addEntity(mLevelNumber);
        
        // The stars begin past a gap of 1.5 pause-button widths and are spaced 1.15 star widths
        // apart. With a star width of 20, for example, they sit at left, left+23 and left+46.
        float startAreaLeft = TexLib.instance.getTextureRegin(TEX_BT_PAUSE).getWidth() * 1.5f;
        
        for (int i = 0; i < mStarts.length; i++)
		{
        	mStarts[i] = new TiledSprite(0, 0, TexLib.instance.getTiledTextureRegin(TEX_STAR_SMALL));
        	// Standard alpha blending, so the transparent parts of the star texture blend with
        	// what lies behind them.
        	mStarts[i].setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        	mStarts[i].setPosition(startAreaLeft + mStarts[i].getWidth() * 1.15f * i, mTopMargin);
        	
        	addEntity(mStarts[i]);
		}
        
        // Puts the particle origin at the centre of the middle star (index 1) and passes the panel
        // width as the third argument.
        mStarAchievedParticles = new StarAchievedParticles(mStarts[1].getX() + mStarts[1].getWidthScaled()/2, mStarts[1].getY() + mStarts[1].getHeightScaled()/2, getWidth());
        
        // Lays out every group once, before any value has changed.
        updatePosition();
    }

    // ===========================================================
    // Methods for/from SuperClass/Interfaces
    // ===========================================================

    @Override
    protected void onDrawContents(GL10 pGL, Camera pCamera)
    {
    }

    @Override
    protected void onUpdateContents(float pSecondsElapsed)
    {
    }
    
    // ===========================================================
    // Methods
    // ===========================================================

    public final void resetScore()
    {
        // Resetting does not go through onUpdateScore, so stars that are already lit stay lit and
        // mStartCount is unchanged; setScore behaves the same way.
        mScoreCount.setScore(0);
    }

    public final void addScore(int pScore)
    {
        mScoreCount.addScore(pScore);
        // addScore is the only path that checks the star thresholds.
        onUpdateScore(mScoreCount.getScore());
    }
    
    public final void setScore(int pScore)
    {
    	mScoreCount.setScore(pScore);
    }
    
    public final int getScore()
    {
    	return mScoreCount.getScore();
    }

    public final void addCoin()
    {
        mCoinCount.addScore(1);
    }
    
    public final void setCoin(int coins)
    {
    	mCoinCount.setScore(coins);
    }
    
    public final int getCoinCount()
    {
    	return mCoinCount.getScore();
    }
    
    public final float getCoinPosX()
    {
    	// Adds the panel position to the coin icon's local offset and ignores any scale or
    	// rotation on the panel.
    	return mX + mCoinTitle.getX();
    }
    
    public final float getCoinPosY()
    {
    	return mY + mCoinTitle.getY();
    }

    public final void setLevelNumber(int pLevelNumber)
    {
        mLevelNumber.setScore(pLevelNumber);
    }
    
    /**
     * Lights the first starCount stars and grays the others, then loads the three map thresholds.
     * A starCount of 3 or more lights every star and makes onUpdateScore return immediately.
     */
    public final void initStar(int starCount, MarbleMap map)
    {
    	for (int i = 0; i < STAR_COUNT; i++)
    	{
    		mStarts[i].setCurrentTileIndex((i < starCount) ? STAR_GOLD : STAR_GRAY);
    	}
    	
    	mStartCount = starCount;
    	
    	mScoreThresholds[0] = map.getScoreThreshold1();
    	mScoreThresholds[1] = map.getScoreThreshold2();
    	mScoreThresholds[2] = map.getScoreThreshold3();
    }

    // ===========================================================
    // Methods
    // ===========================================================

    private final void updatePosition()
    {
        // The score group is right-aligned on the top row, the coin group is right-aligned at the
        // panel bottom, and the level group is centred on the top row. For example, with a width
        // of 480, a title 100 wide and a number 40 wide, the score title goes at x=340 and its
        // number at x=440.
        float totalWidth = mScoreTitle.getWidthScaled()
                + mScoreCount.getWidthScaled();

        mScoreTitle.setPosition(mWidth - totalWidth, mTopMargin);

        // Aligns the score number's bottom edge with the bottom edge of its title.
        mScoreCount.setPosition(mScoreTitle.getX() + mScoreTitle.getWidthScaled(),
        		 mScoreTitle.getY() + mScoreTitle.getHeightScaled() - mScoreCount.getHeightScaled());

        totalWidth = mCoinTitle.getWidthScaled() + mCoinCount.getWidthScaled();

        mCoinTitle.setPosition(mWidth - totalWidth, mHeight - mCoinTitle.getHeightScaled());

        // Centres the coin number vertically against the coin icon.
        mCoinCount.setPosition(mCoinTitle.getX() + mCoinTitle.getWidthScaled(),
        		mCoinTitle.getY() + (mCoinTitle.getHeightScaled() - mCoinCount.getHeightScaled()) / 2);
        
        totalWidth = mLevelTitle.getWidthScaled() + mLevelNumber.getWidthScaled();
        
        mLevelTitle.setPosition((mWidth - totalWidth) / 2, mTopMargin);

        mLevelNumber.setPosition(mLevelTitle.getX() + mLevelTitle.getWidthScaled(),
        		mLevelTitle.getY() + mLevelTitle.getHeightScaled() - mLevelNumber.getHeightScaled());
    }
    
    private void onUpdateScore(int newScore)
    {
    	// Returns when all three stars are lit or the score is still below the next threshold, so
    	// at most one star is gained per call. For example, with thresholds 100/200/300 and a jump
    	// from 0 to 250, star 0 lights now and star 1 waits for the next addScore.
    	if (mStartCount >= STAR_COUNT || newScore < mScoreThresholds[mStartCount])
    	{
    		return;
    	}
    	
    	// Sets every star up to and including the new one to gold.
    	for (int i = 0; i <= mStartCount; i++)
		{
    		mStarts[i].setCurrentTileIndex(STAR_GOLD);
		}
    	
    	mStartCount++;

        ResLib.instance.playSound(SOUND_TARGET_ACHIEVED);
    	
    	addEntity(mStarAchievedParticles);
    	// The delay on the first star works only as a one-second timer; when it finishes, its
    	// listener detaches the particles.
    	mStarts[0].addShapeModifier(new DelayModifier(1.0f, new IShapeModifier.IShapeModifierListener() 
        {
            @Override
            public void onModifierFinished(IModifier<IShape> pModifier,
                    IShape pItem)
            {
            	ScoreBoard.this.removeEntity(mStarAchievedParticles);
            }
        }));
    }
}
