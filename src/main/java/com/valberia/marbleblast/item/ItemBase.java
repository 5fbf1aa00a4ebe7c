package com.valberia.marbleblast.item;

import com.valberia.appext.partical.BaseParticleEffect;
import com.valberia.marbleblast.GameApp;
import com.valberia.marbleblast.effects.ItemBgEffect;
import com.valberia.marbleblast.effects.ItemDestroyingEffect;
import com.valberia.marbleblast.marbles.MarbleBoard;
import com.valberia.marbleblast.util.ResConst;
import com.valberia.marbleblast.util.ResLib;
import com.valberia.marbleblast.util.TexLib;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.shape.modifier.DelayModifier;
import org.anddev.andengine.entity.shape.modifier.FadeOutModifier;
import org.anddev.andengine.entity.shape.modifier.IShapeModifier;
import org.anddev.andengine.entity.shape.modifier.LoopShapeModifier;
import org.anddev.andengine.entity.shape.modifier.MoveYModifier;
import org.anddev.andengine.entity.shape.modifier.SequenceShapeModifier;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.util.modifier.IModifier;

/**
 * Floating pick-up sprite with three states: NORMAL, then DESTROYING (shot) or DESTROYED (timed
 * out), then removed from the board.
 */
public abstract class ItemBase extends Sprite implements ResConst {
    /** The animation duration of fade out. */
    private static final float ANIMATION_DESTROYING_DURATION = 0.3f;
    /**
     * Duration of one leg of the bob, so a full down-and-back cycle lasts 1.0 s.
     */
    private static final float ANIMATION_FLOATING_DURATION = 0.5f;

    /** The maximum floating time of the item after it's created. */
    private static final float FLOATING_TIME_MAX = 15.0f;

    /** Status flag indicating the item is available. */
    private static final int STATUS_NORMAL = 0;
    /** Status flag indicating the item is being removed. */
    private static final int STATUS_DESTROYING = 1;
    /** Status flag indicating the item is removed. */
    private static final int STATUS_DESTROYED = 2;

    /** The item status. */
    private int mStatus = STATUS_NORMAL;

    private final BaseParticleEffect mBgEffect;
    private final BaseParticleEffect mDestroyingEffect;

    public ItemBase(final float pX, final float pY, final int pTexID, final int pColorID) {
        super(pX, pY, TexLib.instance.getTextureRegin(pTexID),
                TexLib.instance.getVertexBuffer(TexLib.instance.getTextureRegin(pTexID)
                        .getWidth(), TexLib.instance.getTextureRegin(pTexID).getHeight()));

        // Both effects are placed a quarter of the sprite size in from its origin, in the sprite's
        // own transformed space.
        mBgEffect = new ItemBgEffect(getWidth() / 4.0f, getHeight() / 4.0f, getWidth() / 2.0f,
                pColorID);
        mDestroyingEffect = new ItemDestroyingEffect(getWidth() / 4.0f, getHeight() / 4.0f,
                getWidth());

        // Standard alpha blending, so the fade-out modifiers visibly affect the sprite.
        setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

        // Animation: floating.
        addShapeModifier(new LoopShapeModifier(new SequenceShapeModifier(new MoveYModifier(
                ANIMATION_FLOATING_DURATION, getY(), getY() + getHeight() * 0.15f),
                new MoveYModifier(ANIMATION_FLOATING_DURATION, getY() + getHeight() * 0.15f,
                        getY()))));
        // Animation: When floating time's up, remove the item.
        addShapeModifier(new DelayModifier(FLOATING_TIME_MAX,
                new IShapeModifier.IShapeModifierListener() {
                    @Override
                    public void onModifierFinished(final IModifier<IShape> pShapeModifier,
                            final IShape pShape) {
                        // Only takes effect if the item is still NORMAL. An item already shot
                        // keeps its fade and still fires.
                        remove();
                    }
                }));
    }

    /**
     * Check if the item can be used.
     *
     * @return true if the item can be taken.
     */
    public final boolean isReady() {
        // False as soon as the item is shot or times out, even while it is still visible and
        // fading.
        return mStatus == STATUS_NORMAL;
    }

    @Override
    protected void onManagedDraw(final GL10 pGL, final Camera pCamera) {
        // The glow is drawn before the sprite so it appears underneath it, and only while the item
        // can still be taken.
        if (mStatus == STATUS_NORMAL) {
            // Draw 'glow light' over the item.
            pGL.glPushMatrix();
            {
                // The sprite's transformations are pushed and popped here so they do not stack
                // with the ones super.onManagedDraw applies itself.
                onApplyTransformations(pGL);
                mBgEffect.onDraw(pGL, pCamera);
            }
            pGL.glPopMatrix();
        }

        super.onManagedDraw(pGL, pCamera);

        // The destroying effect is drawn after the sprite, so it appears on top during the fade.
        if (mStatus == STATUS_DESTROYING) {
            // Draw the destroying effect over the item.
            pGL.glPushMatrix();
            {
                onApplyTransformations(pGL);
                mDestroyingEffect.onDraw(pGL, pCamera);
            }
            pGL.glPopMatrix();
        }
    }

    /**
     * Override for particle effect.
     *
     * @param pSecondsElapsed
     */
    @Override
    protected void onManagedUpdate(final float pSecondsElapsed) {
        super.onManagedUpdate(pSecondsElapsed);

        // Only the effect that is currently drawn is advanced. Once DESTROYED, neither effect
        // updates.
        if (mStatus == STATUS_NORMAL) {
            mBgEffect.onUpdate(pSecondsElapsed);
        } else if (mStatus == STATUS_DESTROYING) {
            mDestroyingEffect.onUpdate(pSecondsElapsed);
        }
    }

    /**
     * This method is called when the item is hit. It only takes effect while the item
     * is still available.
     */
    public final void onShot() {

        // Guards against double hits and against items already timing out, so onFire runs at most
        // once per item.
        if (mStatus == STATUS_NORMAL) {
            mStatus = STATUS_DESTROYING;
            // Animation: fade out.
            addShapeModifier(new FadeOutModifier(ANIMATION_DESTROYING_DURATION,
                    new IShapeModifier.IShapeModifierListener() {
                        @Override
                        public void onModifierFinished(final IModifier<IShape> pShapeModifier,
                                final IShape pShape) {
                            // The item is marked DESTROYED before being handed to the update
                            // thread, so isReady stays false.
                            mStatus = STATUS_DESTROYED;
                            // Remove from marble board.
                            GameApp.instance.runOnUpdateThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Removal happens before onFire. Board removal and the effect
                                    // are posted to the update thread, not run inside the modifier
                                    // callback.
                                    MarbleBoard.instance.removeItem(ItemBase.this);
                                    onFire();
                                }
                            });
                        }
                    }));

            ResLib.instance.playSound(SOUND_ITEM_GET);
        }
    }

    /**
     * Timeout path. It skips DESTROYING and never calls onFire, so an expired item gives no
     * effect.
     */
    private void remove() {
        if (mStatus == STATUS_NORMAL) {
            mStatus = STATUS_DESTROYED;
            // Animation: fade out.
            addShapeModifier(new FadeOutModifier(1.0f, new IShapeModifier.IShapeModifierListener() {
                @Override
                public void onModifierFinished(final IModifier<IShape> pShapeModifier,
                        final IShape pShape) {
                    // Remove from marble board.
                    GameApp.instance.runOnUpdateThread(new Runnable() {
                        @Override
                        public void run() {
                            MarbleBoard.instance.removeItem(ItemBase.this);
                        }
                    });
                }
            }));
        }
    }

    /**
     * This method is called when the item's effect is triggered.
     */
    public abstract void onFire();
}
