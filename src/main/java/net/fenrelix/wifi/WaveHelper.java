/*
 * Wraps one ObjectAnimator that moves the WaveView's waveShiftRatio from 0 to 1 every second,
 * linearly and without end, so the wave scrolls at a steady speed. start and cancel are its only
 * controls.
 */
package net.fenrelix.wifi;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

import com.gelitenight.waveview.library.WaveView;

/**
 * Runs the wave's endless sideways motion between start() and cancel().
 */
public class WaveHelper {
    private final ObjectAnimator mWaveShiftAnimator;

    public WaveHelper(WaveView waveView) {
        // The property name is resolved by reflection to the view's setWaveShiftRatio.
        mWaveShiftAnimator = ObjectAnimator.ofFloat(waveView, "waveShiftRatio", 0f, 1f);
        mWaveShiftAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mWaveShiftAnimator.setDuration(1000);
        mWaveShiftAnimator.setInterpolator(new LinearInterpolator());
    }

    public void start() {
        mWaveShiftAnimator.start();
    }

    public void cancel() {
        // cancel stops the animation wherever the ratio is; a later start runs from 0 again.
        mWaveShiftAnimator.cancel();
    }
}
