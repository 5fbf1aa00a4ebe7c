/*
 * Stone strikes on up to twenty randomly chosen visible marbles, finishing with a fire burst on
 * each. The constructor gathers the visible marbles of every list, picks the targets, and builds
 * one stone sprite per target through createStone. Each stone waits for its slot, flies in from a
 * fixed offset while tracking the marble, then removes the marble and calls showFireAnimation. The
 * flame of the last stone runs the handle passed to setOnfinishHandle. That handle must be set
 * right after construction, because every finish path is deferred through
 * GameApp.runOnUpdateThread.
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
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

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
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.vertex.RectangleVertexBuffer;
import org.anddev.andengine.util.MathUtils;
import org.anddev.andengine.util.modifier.IModifier;

public class Stones extends EntityContainer implements ResConst {
	private static final Random sRandom = new Random();
	private static final int MIN_PERCENT = 50;
	private static final int MAX_PERCENT = 70;
	private static final int MIN_MARBLE_DESTROYED = 6;
	private static final int MAX_MARBLE_DESTROYED = 20;
	
	private static final float ANIMATION_PACE = 0.1f;
	private static final float ANIMATION_SHOW = 0.3f;
	private static final float ANIMATION_DROP_DIST = 600f;
	private static final float ANIMATION_FIRE_DURATION = 0.35f;
	
	/**
	 * Run once when the whole effect is over: after the last flame, or on the next update when
	 * there was nothing to hit. It is read only inside deferred runnables, so a handle set after
	 * construction is still seen.
	 */
	private Runnable mOnFinishHandle = null;
	
	public Stones(List<MarbleList> marbleLists){
		super(0,0);
		
		List<Marble> marbles = new ArrayList<Marble>();
		List<Marble> marblesToDestroy = new ArrayList<Marble>();
		
		// nextInt(20) yields 0..19, so percent falls in 0.50..0.69; for example, a draw of 7 gives
		// 0.57.
		float percent = (sRandom.nextInt(MAX_PERCENT-MIN_PERCENT)+MIN_PERCENT)/100.0f;
		
		// Only marbles that MarbleBoard reports as visible can be targets.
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
				(int)(marbles.size() * percent));

		// The shuffle makes the first destoryCount entries a random sample of the visible marbles.
		Collections.shuffle(marbles, sRandom);
		
		// destoryCount is percent of the visible count, clamped into [min(6, n), max(6, min(20,
		// n))]. With n = 30 and percent 0.6 it is 18; with n = 100 it is capped at 20; with n = 8
		// and percent 0.5 it is raised from 4 to 6; with n = 4 it is 4 (all of them); with n = 0
		// it is 0.
		if(destoryCount>0){
			for (int i = 0; i < destoryCount; i++) {
				marblesToDestroy.add(marbles.get(i));
			}
		
			for (int i = 0; i < marblesToDestroy.size(); i++) {
				Marble marble = marblesToDestroy.get(i);
				// The order index staggers each stone's start, so the last one created also starts
				// last.
				createStone(marble, i, i==marblesToDestroy.size()-1);
			}
		}else{
			// Nothing to destroy: finish on the next update, once the board has set the handle.
			GameApp.instance.runOnUpdateThread(new Runnable() {
				@Override
				public void run() {
					if(mOnFinishHandle != null){
						mOnFinishHandle.run();
					}
				}
			});
		}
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
	 * One stone per target. The sprite moves itself in onManagedUpdate, while its modifiers drive
	 * fading and pulsing; the end of the fade sequence triggers the marble's destruction and the
	 * flame.
	 */
	private void createStone(final Marble marble, final int order, final boolean isLast){
		TextureRegion texStone = 
			TexLib.instance.getTextureRegin(TEX_STONE);
		RectangleVertexBuffer bufStone = TexLib.instance.getVertexBuffer(
				texStone.getWidth(), texStone.getHeight());
		
		// The start point is 600 px along -45°: x + about 424 and y - about 424, which is up and
		// to the right of the marble in screen coordinates.
		final float fromY = (float) (marble.getY() + 
				ANIMATION_DROP_DIST*Math.sin(-Math.PI/4));
		final float fromX = (float) (marble.getX() + 
				ANIMATION_DROP_DIST*Math.cos(-Math.PI/4));
		
		Sprite stone = new Sprite(
				fromX, fromY, 
				texStone, bufStone){
			// The stone starts at ANIMATION_PACE * order, and its flight lasts 0.4 s, the same as
			// the fade-in + show + fade-out span below.
			private final float mDurationDelay = ANIMATION_PACE*order;
			private final float mDurationAction = ANIMATION_SHOW+ANIMATION_PACE;
			private float mSecondsElapsed = 0;
			@Override
			protected void onManagedUpdate(float pSecondsElapsed) {
				super.onManagedUpdate(pSecondsElapsed);
				mSecondsElapsed += pSecondsElapsed;
				
				// Before the delay the stone stays put while its alpha is still 0; after delay +
				// action it keeps its last interpolated position.
				if(mSecondsElapsed < mDurationDelay){
					//do nothing
				}else if(mSecondsElapsed < mDurationDelay + mDurationAction){
					// The fraction of the flight done, from 0 to 1. The target is re-read every
					// frame, so the stone follows a moving marble.
					float percent = (mSecondsElapsed-mDurationDelay)/(mDurationAction);

					float targetX = marble.getX();
					float targetY = marble.getY();
					
					float dX = targetX - fromX;
					float dY = targetY - fromY;
					
					float len = (float)Math.sqrt(dX*dX+dY*dY);
					
					float nextX = fromX + dX * percent;
					float nextY = fromY + dY * percent;
					
					// The heading in degrees comes from acos of the normalised dX; when dY is
					// negative it is mirrored to 360 - angle, which gives a full 0..360 direction.
					// The sprite art needs the extra -90.
					float rotation = (float) (Math.acos((targetX-fromX)/len)/Math.PI*180);
					if(targetY-fromY < 0){
						rotation = 360 - rotation;
					}
					
					this.setPosition(nextX, nextY);
					this.setRotation(rotation-90);
				}
			}
		};
		
		stone.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		stone.setAlpha(0f);
		
		// The timeline is delay 0.1·order, then fade in 0.05, show 0.3, fade out 0.05. For order 3
		// the stone appears at 0.3 s and the listener fires at 0.7 s.
		stone.addShapeModifier(new SequenceShapeModifier(
				new IShapeModifier.IShapeModifierListener(){
					@Override
					public void onModifierFinished(IModifier<IShape> pModifier, IShape pItem) {
						//destroy the marble after flying down
						GameApp.instance.runOnUpdateThread(new Runnable(){
							@Override
							public void run() {
								// The marble is destroyed only if its list still exists, still has
								// marbles, is active, and the marble is in normal status; the
								// flame is shown either way.
								MarbleList marbleList = marble.getMarbleList();
								if(marbleList != null 
										&& !marbleList.getMarbles().isEmpty()
										&& marbleList.isActive()
										&& marble.isStatusNormal()){
									//maybe the list has been destroyed
									marbleList.destroyMarble4ItemStone(marble, order+1);
								}
								
								//play animation
								showFireAnimation(marble, isLast);
							}
						});
					}
				},
				new DelayModifier(ANIMATION_PACE*order),
				new FadeInModifier(ANIMATION_PACE/2),
				
				new DelayModifier(ANIMATION_SHOW),
				new FadeOutModifier(ANIMATION_PACE/2)
		));
		
		// Pulses the horizontal scale from 1 to 1.2 and back every 0.2 s, for as long as the
		// sprite lives; the vertical scale stays at 1.
		stone.addShapeModifier(new LoopShapeModifier(
				new SequenceShapeModifier(
						new ScaleModifier(ANIMATION_PACE, 1f, 1.2f, 1f, 1f),
						new ScaleModifier(ANIMATION_PACE, 1.2f, 1f, 1f, 1f)
				)
		));

		// This start rotation matches the marble's path angle; onManagedUpdate replaces it once
		// the flight begins.
		stone.setRotation(marble.getPos().rotation-90);

		this.addEntity(stone);
	}
	
	/**
	 * Plays the fire strip once over the marble, then removes the flame; only the flame with
	 * isLast set ends the effect.
	 */
	private void showFireAnimation(final Marble marble, final boolean isLast){
		final AnimatedSprite flame = new AnimatedSprite(
				0, 0, 
				TexLib.instance.getTiledTextureRegin(TEX_STONE_FIRE),
				TexLib.instance.getVertexBuffer(
						TexLib.instance.getTiledTextureRegin(TEX_STONE_FIRE).getTileWidth(), 
						TexLib.instance.getTiledTextureRegin(TEX_STONE_FIRE).getTileHeight()
						));
		flame.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		flame.addShapeModifier(new DelayModifier(ANIMATION_FIRE_DURATION,
				new IShapeModifier.IShapeModifierListener(){
			@Override
			public void onModifierFinished(IModifier<IShape> pModifier, IShape pItem) {
				GameApp.instance.runOnUpdateThread(new Runnable(){
					@Override
					public void run() {
						//remove the sprite
						Stones.this.removeEntity(flame);
						
						// The last stone has the largest delay and the same durations as the rest,
						// so its flame ends after all the others.
						if(isLast && mOnFinishHandle!=null){
							mOnFinishHandle.run();
						}
					}
				});
			}
		}));
		// The flame is centred horizontally and its bottom is aligned with the marble's bottom.
		flame.setPosition(marble.getX()+(marble.getWidth()-flame.getWidth())/2,
				marble.getY()+marble.getHeight()-flame.getHeight());
		// Each frame lasts 350 ms divided by the tile count, so the whole strip plays in
		// ANIMATION_FIRE_DURATION without looping, ending together with the removal delay.
		flame.animate((int) ((ANIMATION_FIRE_DURATION*1000)/flame.getTextureRegion().getTileCount()), false);
		
		this.addEntity(flame);
	}
}
