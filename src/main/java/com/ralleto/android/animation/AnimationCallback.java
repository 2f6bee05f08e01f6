/*
 * Callback that receives the Animation instance once that animation finishes.
 */
package com.ralleto.android.animation;

public interface AnimationCallback
{
    void onAnimationFinished(Animation animation);
}
