package com.ralleto.android.animation;

/**
 * Base of all animations: remembers whether it has finished and tells its callback, if any, once.
 */
public abstract class Animation
{
    private AnimationCallback animationCallback;

    private boolean finished;

    protected Animation()
    {
    }

    protected Animation(AnimationCallback animationCallback)
    {
        this.animationCallback = animationCallback;
    }

    public boolean isFinished()
    {
        return finished;
    }

    /**
     * Ends the animation and tells the callback.
     */
    protected void finish()
    {
        if (finished)
        {
            return;
        }
        finished = true;
        if (animationCallback != null)
        {
            animationCallback.onAnimationFinished(this);
        }
    }
}
