package com.valberia.marbleblast.effects;

import com.valberia.appext.partical.BaseParticleEffect;
import com.valberia.marbleblast.util.ResConst;
import com.valberia.marbleblast.util.TexLib;

import org.anddev.andengine.entity.particle.emitter.CircleParticleEmitter;
import org.anddev.andengine.entity.particle.modifier.ExpireModifier;
import org.anddev.andengine.entity.particle.modifier.RotationModifier;
import org.anddev.andengine.entity.particle.modifier.ScaleModifier;

public class MarbleDestroyingEffect extends BaseParticleEffect implements
		ResConst {
	private static final float ANIMATION_TIME_SPARK = 0.5f;

	public MarbleDestroyingEffect(float x, float y, float r, int type) {
		// Region is type + 1 below 6; e.g. type 0 uses region 1 and type 5 uses region 6. Any
		// larger type uses region 5.
		super(new CircleParticleEmitter(x, y, r), 60f, 60f, 30,
				TexLib.instance.getTextureRegin(type < 6 ? type + 1
						: 5));
		// Grow until 0.375 s, then shrink to zero by 0.5 s, exactly when particles expire.
		this.addParticleModifier(new ScaleModifier(0.5f, 1.0f, 0.00f,
				ANIMATION_TIME_SPARK * 0.75f));
		this.addParticleModifier(new ScaleModifier(1.0f, 0.0f,
				ANIMATION_TIME_SPARK * 0.75f, ANIMATION_TIME_SPARK));
		this.addParticleModifier(new RotationModifier(0.0f, 180.0f, 0,
				ANIMATION_TIME_SPARK));
		this.addParticleModifier(new ExpireModifier(ANIMATION_TIME_SPARK));
	}
}
