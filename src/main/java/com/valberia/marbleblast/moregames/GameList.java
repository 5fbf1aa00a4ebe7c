/*
 * A vertical list of GameNail rows, one per game item from AppCase, stacked from y=0. The list's
 * own Y acts as the scroll offset. Drawing and updating skip any row whose span lies outside the
 * camera height, so off-screen rows cost nothing. The first row sets the list's width and row
 * height, and an empty list has zero size. getSelectedLevel turns a touch y into a row index for
 * onLevelSelected and getLevelNail.
 */
package com.valberia.marbleblast.moregames;

import com.valberia.appext.update.AppCase;
import com.valberia.appext.update.GameItem;
import com.valberia.marbleblast.util.ResConst;

import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.shape.Shape;

public class GameList extends Shape implements ResConst
{
    // ===========================================================
    // Fields
    // ===========================================================

    private final Camera mCamera;
    
    /**
     * Holds one nail per game item, in the same order as the list returned by AppCase.
     */
    private final GameNail[] mGameNails;

    // cached variables
    private final float mWidth;
    private final float mNailHeight;   
    private final float mHeight;
    
    // ===========================================================
    // Constructors
    // ===========================================================

    public GameList(Camera pCamera, AppCase pAppCase)
    {
        super(0, 0);

        mCamera = pCamera;
        
        setScaleCenter(0, 0);

        final List<GameItem> games = AppCase.instance.getGameItems();
        
        mGameNails = new GameNail[games.size()];

        for (int i = 0; i < mGameNails.length; i++)
        {
        	GameItem gameItem = games.get(i);
            mGameNails[i] = new GameNail(0, 0, gameItem);
            
            // Row i sits at i times that nail's scaled height; the layout assumes all rows are the
            // same height.
            mGameNails[i].setPosition(0, i * mGameNails[i].getHeightScaled());
        }
        
        if (games.size() > 0)
        {
        	mWidth = mGameNails[0].getWidthScaled();
        	mNailHeight = mGameNails[0].getHeightScaled();
        	mHeight = mNailHeight * mGameNails.length;
        }
        else
        {
        	// With no games every size is zero, so contains returns false for every point.
        	mWidth = 0;
        	mNailHeight = 0;
        	mHeight = 0;
        }
    }
    
    // ===========================================================
    // Methods for/from SuperClass/Interfaces
    // ===========================================================

    @Override
    protected void onManagedDraw(GL10 pGL, Camera pCamera)
    {
        onInitDraw(pGL);

        pGL.glPushMatrix();
        onApplyTransformations(pGL);

        // The list Y is added to each nail's local Y to get the row's on-screen top.
        float curY = getY();

        GameNail nail;
        
        for (int i = 0; i < mGameNails.length; i++)
        {
            nail = mGameNails[i];
            // A row is drawn when its bottom is at or below 0 and its top is above the camera
            // height. For example, with a row height of 80 and a list Y of -200, the row at 80
            // spans -120 to -40 and is skipped, while the row at 160 spans -40 to 40 and is drawn.
            if (nail != null && 
            	nail.getY() + curY + mNailHeight >= 0 && 
            	nail.getY() + curY < mCamera.getHeight())
            {
                nail.onDraw(pGL, pCamera);
            }
        }
        
        pGL.glPopMatrix();
    }

    @Override
    protected void onManagedUpdate(float pSecondsElapsed)
    {
        super.onManagedUpdate(pSecondsElapsed);

        float curY = getY();

        GameNail nail;
        
        for (int i = 0; i < mGameNails.length; i++)
        {
            nail = mGameNails[i];
            // Uses the same visibility test as drawing, so off-screen rows stop animating.
            if (nail != null && 
            	nail.getY() + curY + mNailHeight >= 0 && 
            	nail.getY() + curY < mCamera.getHeight())
            {
                nail.onUpdate(pSecondsElapsed);
            }
        }
    }

    /**
     * Culling is turned off because the per-row test in the draw method already handles
     * visibility.
     */
    @Override
    protected boolean isCulled(Camera pCamera)
    {
        return false;
    }

    /**
     * The list has no vertices of its own; only its nails are drawn.
     */
    @Override
    protected void drawVertices(GL10 pGL, Camera pCamera)
    {
    }

    @Override
    protected void onApplyVertices(GL10 pGL)
    {
    }

    @Override
    public boolean collidesWith(IShape pOtherShape)
    {
        return false;
    }

    @Override
    public float getBaseHeight()
    {
        return mHeight;
    }

    @Override
    public float getBaseWidth()
    {
        return mWidth;
    }

    @Override
    public float getHeight()
    {
        return mHeight;
    }

    @Override
    public float[] getSceneCenterCoordinates()
    {
        return null;
    }

    @Override
    public float getWidth()
    {
        return mWidth;
    }
    
    @Override
    public boolean contains(float pX, float pY)
    {
        // Tests the point against the unscaled bounds, measured from the list position.
        return pX >= getX() && pX < getX() + mWidth &&
               pY >= getY() && pY < getY() + mHeight;
    }

    @Override
    public float[] convertLocalToSceneCoordinates(float pX, float pY)
    {
        return null;
    }

    @Override
    public float[] convertSceneToLocalCoordinates(float pX, float pY)
    {
        return null;
    }
    
    // ===========================================================
    // Methods
    // ===========================================================

    public int getSelectedLevel(float selY)
    {
        // Divides the distance from the list top by the row height and truncates. For example,
        // (250 - (-30)) / 80 = 3.5 gives 3. The result is not clamped to the number of rows, so
        // callers check its range before using it as an index.
        return (int)((selY - getY()) / mNailHeight);    
    }
    
    public float getLevelNailHeight()
    {
        return mNailHeight;
    }
    
    public final void onLevelSelected(int selectedLevel, Runnable handle)
    {
        mGameNails[selectedLevel].onSelected(handle);
    }
    
    public final GameNail getLevelNail(int index)
    {
    	return mGameNails[index];
    }
    
    public final void refreshGameStatus()
    {
    	GameNail nail;
    	// Asks every nail to refresh itself, including rows that are off-screen.
    	for (int i = 0; i < mGameNails.length; i++)
		{
    		nail = mGameNails[i];
    		nail.refreshGameStatus();
		}
    }
    
}
