/*
 * A Marble with type MARBLE_TYPE_VIRTUAL that draws nothing, updates nothing and ignores destroy,
 * so it can take part wherever a Marble is used without showing or changing anything.
 */
package com.valberia.marbleblast.marbles;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.camera.Camera;

public class VirtualMarble extends Marble
{
    // ===========================================================
    // Constructors
    // ===========================================================
    
    public VirtualMarble() 
    {
		super(0, false);
		mType = MARBLE_TYPE_VIRTUAL;
	}
    
    // ===========================================================
    // Methods for/from SuperClass/Interfaces
    // ===========================================================

    @Override
	protected void onManagedDraw(GL10 pGL, Camera pCamera) {
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
	}

	/**
	 * The finish handler passed to destroy is never run.
	 */
	@Override
	public void destroy(Runnable onFinishHandle) {
	}
}
