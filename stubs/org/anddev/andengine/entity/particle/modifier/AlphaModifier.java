/* Stand-in for AndEngine's particle AlphaModifier: the particle's alpha between two ages. */
package org.anddev.andengine.entity.particle.modifier;

import org.anddev.andengine.entity.particle.Particle;

public class AlphaModifier extends BaseSingleValueSpanModifier {
	public AlphaModifier(final float pFromValue, final float pToValue, final float pFromTime, final float pToTime) {
		super(pFromValue, pToValue, pFromTime, pToTime);
	}

	@Override
	protected void onSetValue(final Particle pParticle, final float pValue) {
		pParticle.setAlpha(pValue);
	}
}
