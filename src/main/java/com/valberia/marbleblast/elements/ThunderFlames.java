/*
 * Lightning flames over up to twenty visible marbles, each of which is destroyed once its flame
 * fades. The constructor takes the visible marbles of every list in list order and adds one flame
 * per target through createThunderFlame. Each flame stays centred on its marble every frame, with
 * starts staggered by order. The last flame to finish posts the handle given to setOnfinishHandle,
 * which should be set just after construction. getThunderCount reports how many flames were made.
 */
package com.valberia.marbleblast.elements;

import com.valberia.appext.ui.EntityContainer;
import com.valberia.marbleblast.GameApp;
import com.valberia.marbleblast.marbles.Marble;
import com.valberia.marbleblast.marbles.MarbleBoard;
import com.valberia.marbleblast.marbles.MarbleList;
import com.valberia.marbleblast.util.ResConst;
import com.valberia.marbleblast.util.TexLib;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.shape.modifier.DelayModifier;
import org.anddev.andengine.entity.shape.modifier.FadeInModifier;
import org.anddev.andengine.entity.shape.modifier.FadeOutModifier;
import org.anddev.andengine.entity.shape.modifier.IShapeModifier;
import org.anddev.andengine.entity.shape.modifier.LoopShapeModifier;
import org.anddev.andengine.entity.shape.modifier.ScaleModifier;
import org.anddev.andengine.entity.shape.modifier.SequenceShapeModifier;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.opengl.vertex.RectangleVertexBuffer;
import org.anddev.andengine.util.MathUtils;
import org.anddev.andengine.util.modifier.IModifier;

public class ThunderFlames extends EntityContainer implements ResConst {
	private static final int MIN_MARBLE_DESTROYED = 6;
	private static final int MAX_MARBLE_DESTROYED = 20;
	public static final float ANIMATION_PACE = 0.05f;
	public static final float ANIMATION_SHOW = 0.2f;
	
	/**
	 * The number of flames created; it stays 0 when there were no visible marbles.
	 */
	private int mThunderCount = 0;
	private Runnable mOnFinishHandle = null;
	
	public ThunderFlames(List<MarbleList> marbleLists){
		super(0,0);
		
		List<Marble> marbles = new ArrayList<Marble>();
		for (int i = 0; i < marbleLists.size(); i++) {
			MarbleList marbleList = marbleLists.get(i);
			
			Iterator<Marble> iterator = marbleList.getMarbles().iterator();
			while (iterator.hasNext()) {
				Marble marble = iterator.next();
				if(MarbleBoard.instance.isMarbleVisible(marble)){
					marbles.add(marble);
				}
			}
		}
		
		//计算要消掉的卵
		int destoryCount = MathUtils.bringToBounds(
				Math.min(MIN_MARBLE_DESTROYED, Math.min(MAX_MARBLE_DESTROYED, marbles.size())), 
				Math.max(MIN_MARBLE_DESTROYED, Math.min(MAX_MARBLE_DESTROYED, marbles.size())), 
				marbles.size());

		// destoryCount clamps the visible count n into [min(6, n), max(6, min(20, n))], which
		// comes to min(n, 20). For example, 25 gives 20, 4 gives 4, and 0 goes to the
		// deferred-finish branch.
		if(destoryCount <= 0){
			// Nothing to destroy: finish on the next update, once the board has set the handle.
			GameApp.instance.runOnUpdateThread(new Runnable() {
				@Override
				public void run() {
					if(mOnFinishHandle != null){
						mOnFinishHandle.run();
					}
				}
			});
		}else{
			// No shuffle happens here, so the targets are the first destoryCount visible marbles
			// in list order.
			for (int i = 0; i < marbles.size() && i < destoryCount; i++) {
				Marble marble = marbles.get(i);
				this.addEntity(createThunderFlame(marble, i, i==destoryCount-1));
			}
			mThunderCount = destoryCount;
		}
	}
	
	public final int getThunderCount() {
		return this.mThunderCount;
	}
	
	public final void setOnfinishHandle(Runnable onFinishHandle) {
		this.mOnFinishHandle = onFinishHandle;
	}
	
	@Override
	protected void onDrawContents(GL10 pGL, Camera pCamera) {
		
	}

	@Override
	protected void onUpdateContents(float pSecondsElapsed) {
		
	}

	/**
	 * One flame per target, with its order used for the stagger and isLast marking the flame that
	 * ends the effect.
	 */
	private final AnimatedSprite createThunderFlame(final Marble marble, final int order, final boolean isLast){
		TiledTextureRegion texThunderFlame = 
			TexLib.instance.getTiledTextureRegin(TEX_THUNDER_FLAME);
		RectangleVertexBuffer bufThunderFlame = TexLib.instance.getVertexBuffer(
				texThunderFlame.getTileWidth(), texThunderFlame.getTileHeight());
		AnimatedSprite thunder = new AnimatedSprite(
				0, 0, 
				texThunderFlame, bufThunderFlame){
			@Override
			protected void onManagedUpdate(float pSecondsElapsed) {
				super.onManagedUpdate(pSecondsElapsed);
				
				// The position and rotation are re-applied on every update, so the flame stays
				// centred on the marble and aligned with its path as the marble moves.
				this.setPosition(
						marble.getX()+(marble.getWidth()-this.getWidth())/2,
						marble.getY()+(marble.getHeight()-this.getHeight())/2);
				this.setRotation(marble.getPos().rotation-90);
			}
		};
		
		thunder.setPosition(
				marble.getX() + (marble.getWidth() - thunder.getWidth()) / 2,
				marble.getY() + (marble.getHeight() - thunder.getHeight()) / 2);
		thunder.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		thunder.setAlpha(0f);
		
		// The timeline is delay 0.05·order, then fade in 0.025, show 0.2, fade out 0.025. The last
		// of 20 flames (order 19) starts at 0.95 s and finishes at 1.2 s.
		thunder.addShapeModifier(new SequenceShapeModifier(
				new IShapeModifier.IShapeModifierListener(){
					@Override
					public void onModifierFinished(IModifier<IShape> pModifier, IShape pItem) {
						//destroy the marble once the flame has faded out
						GameApp.instance.runOnUpdateThread(new Runnable(){
							@Override
							public void run() {
								// The marble is destroyed only if its list still exists, is
								// non-empty, and is active, and the marble is in normal status.
								MarbleList marbleList = marble.getMarbleList();
								if(marbleList != null 
										&& !marbleList.getMarbles().isEmpty()
										&& marbleList.isActive() 
										&& marble.isStatusNormal()){
									//maybe the list has been destroyed
									marbleList.destroyMarble4ItemThunder(marble, order+1);
								}
							}
						});
						
						// The finish handle is posted right after the destroy runnable, rather
						// than after any further animation.
						if(isLast && mOnFinishHandle!=null){
							GameApp.instance.runOnUpdateThread(mOnFinishHandle);
						}
					}
				},
				new DelayModifier(ANIMATION_PACE*order),
				new FadeInModifier(ANIMATION_PACE/2),
				
				new DelayModifier(ANIMATION_SHOW),
				new FadeOutModifier(ANIMATION_PACE/2)
		));
		
		// Pulses the horizontal scale from 1 to 1.2 and back every 0.1 s while the flame exists;
		// the vertical scale stays at 1.
		thunder.addShapeModifier(new LoopShapeModifier(
				new SequenceShapeModifier(
						new ScaleModifier(ANIMATION_PACE, 1f, 1.2f, 1f, 1f),
						new ScaleModifier(ANIMATION_PACE, 1.2f, 1f, 1f, 1f)
				)
		));

		thunder.setRotation(marble.getPos().rotation-90);
		
		// Each tile of the flame strip is shown for 200 ms.
		thunder.animate(200);
		
		return thunder;
	}
}
