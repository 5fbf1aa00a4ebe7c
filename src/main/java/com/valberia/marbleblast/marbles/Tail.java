/*
 * A sprite with the list-tail texture that can be destroyed with a fade-out and a particle burst.
 * Its status moves from normal to destroying to destroyed. While the status is destroying, the
 * particle system is updated and drawn inside the sprite's own transform, so it follows the
 * sprite. When the fade ends, the status becomes destroyed and the optional callback is posted to
 * the update thread.
 */
package com.valberia.marbleblast.marbles;

import com.valberia.marbleblast.GameApp;
import com.valberia.marbleblast.effects.MarbleDestroyingEffect;
import com.valberia.marbleblast.util.ResConst;
import com.valberia.marbleblast.util.TexLib;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.particle.ParticleSystem;
import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.shape.modifier.FadeOutModifier;
import org.anddev.andengine.entity.shape.modifier.IShapeModifier;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.util.modifier.IModifier;

public class Tail extends Sprite implements ResConst
{
    // ===========================================================
    // Constants
    // ===========================================================
    
	public static final float ANIMATION_DESTROY = 0.3f;
			
	/**
	 * Status values kept in mStatus; destroy moves the status forward and never back.
	 */
	protected static final int STATUS_NORMAL = 0;
    
	protected static final int STATUS_DESTROYING = 1;
	protected static final int STATUS_DESTROYED = 2;
    
    // ===========================================================
    // Fields
    // ===========================================================

	protected int mStatus = STATUS_NORMAL;
	
	/**
	 * The particle effect is placed in the sprite's local coordinates. Field initializers run
	 * after the superclass constructor, so getWidth and getHeight already give the texture size at
	 * this point.
	 */
	private final ParticleSystem mDestroyEffect = new MarbleDestroyingEffect(getWidth() / 4.0f, getHeight() * 0.1f, getWidth() / 2.0f, 3);

    // ===========================================================
    // Constructors
    // ===========================================================

	public Tail()
    {
		// Builds a vertex buffer sized to the tail texture region, so the sprite is drawn at the
		// texture's own size.
		super(0, 0, TexLib.instance.getTextureRegin(TEX_MARBLE_LIST_TAIL), 
        		TexLib.instance.getVertexBuffer(TexLib.instance.getTextureRegin(TEX_MARBLE_LIST_TAIL).getWidth(), TexLib.instance.getTextureRegin(TEX_MARBLE_LIST_TAIL).getHeight()));
    }

    // ===========================================================
    // Methods for/from SuperClass/Interfaces
    // ===========================================================
	
	@Override
	protected void onManagedDraw(GL10 pGL, Camera pCamera) 
    {
		super.onManagedDraw(pGL, pCamera);

        // Re-applies this sprite's transform in a new matrix so the particles are drawn in local
        // space and move with the sprite; the pop afterwards restores the caller's matrix.
        pGL.glPushMatrix();
        onApplyTransformations(pGL);
		
		if (mStatus == STATUS_DESTROYING)
		{
			mDestroyEffect.onDraw(pGL, pCamera);
		}
		
		pGL.glPopMatrix();
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) 
	{
		super.onManagedUpdate(pSecondsElapsed);
		
		if (mStatus == STATUS_DESTROYING)
		{
			// The particles advance only while the status is destroying; once it is destroyed they
			// are neither updated nor drawn.
			mDestroyEffect.onUpdate(pSecondsElapsed);
		}
	}

	
	// ===========================================================
    // Methods
    // ===========================================================

	public final boolean isOnDestroying()
	{
		return mStatus == STATUS_DESTROYING;
	}
	
	public final boolean isDestroyed()
	{
		return mStatus == STATUS_DESTROYED;
	}
	
	public void destroy(final Runnable onFinishedHandle)
	{
		// The status is set before the fade starts, so isOnDestroying reports true from this call
		// on.
		mStatus = STATUS_DESTROYING;
		
		addShapeModifier(new FadeOutModifier(ANIMATION_DESTROY, new IShapeModifier.IShapeModifierListener() {
			@Override
			public void onModifierFinished(IModifier<IShape> pShapeModifier, IShape pShape) 
			{
				mStatus = STATUS_DESTROYED;

				if (onFinishedHandle != null)
				{
					// The callback is posted to the update thread instead of running inside the
					// modifier listener.
					GameApp.instance.runOnUpdateThread(onFinishedHandle);
				}
			}
		}));
	}
}
