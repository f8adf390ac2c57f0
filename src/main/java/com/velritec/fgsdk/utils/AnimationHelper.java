/*
 * Builds a fade from opaque to transparent over the given milliseconds, so 300 fades out over 0.3
 * s. fillAfter isn't set, so the view reappears when the animation ends unless the caller hides
 * it.
 */
package com.velritec.fgsdk.utils;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

public class AnimationHelper {

    /**
     * 淡出动画，duration 毫秒
     */
    public static Animation createExitAnimation(long duration) {
        Animation animation = new AlphaAnimation(1f, 0f);
        animation.setDuration(duration);
        return animation;
    }
}
