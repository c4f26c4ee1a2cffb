/*
 * An animation listener that ignores start and repeat and runs one stored action when an animation
 * ends.
 */
package com.norsazo.utils;

import android.view.animation.Animation;

/**
 * Runs the given action when an animation ends.
 */
public class AnimationEndListener implements Animation.AnimationListener {
    private final Runnable onEnd;

    public AnimationEndListener(Runnable onEnd) {
        this.onEnd = onEnd;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Runs the action again on each end of any animation this listener is attached to.
        onEnd.run();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
