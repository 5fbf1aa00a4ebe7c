/* Stand-in for the OpenFeint SDK's Achievement (no server): progress kept in memory for the run and logged. */
package com.openfeint.api.resource;

import java.util.HashMap;
import java.util.Map;

import android.util.Log;

public class Achievement {
	/** Percent complete per achievement id; unlock() stores 100. */
	public static final Map<String, Float> sProgress = new HashMap<String, Float>();

	public interface UnlockCB {
		void onSuccess(boolean pNewUnlock);
	}

	public interface UpdateProgressionCB {
		void onSuccess(boolean pComplete);
	}

	private final String mResourceID;

	public Achievement(final String pResourceID) {
		mResourceID = pResourceID;
	}

	public void unlock(final UnlockCB pCB) {
		final Float old = sProgress.put(mResourceID, 100f);
		Log.i("OpenFeint", "Achievement.unlock " + mResourceID);
		if (pCB != null) {
			pCB.onSuccess(old == null || old < 100f);
		}
	}

	public void updateProgression(final float pPercentComplete, final UpdateProgressionCB pCB) {
		sProgress.put(mResourceID, pPercentComplete);
		Log.i("OpenFeint", "Achievement.updateProgression " + mResourceID + " " + pPercentComplete);
		if (pCB != null) {
			pCB.onSuccess(pPercentComplete >= 100f);
		}
	}
}
