/*
 * Abstract Animation subclass that carries a SameGameGraphicDataHolder alongside the optional
 * callback it passes up to Animation. Four constructors cover each mix of callback and data
 * holder, and the holder can also be set later through setDataHolder. Subclasses supply the
 * drawing by implementing draw(Canvas).
 */
package com.ralleto.android.animation;

import android.graphics.Canvas;

import com.ralleto.android.samegame.SameGameGraphicDataHolder;

public abstract class SameGameAnimation extends Animation
{
    private SameGameGraphicDataHolder dataHolder;

    protected SameGameAnimation()
    {
        super();
    }

    protected SameGameAnimation(AnimationCallback animationCallBack)
    {
        super(animationCallBack);
    }

    protected SameGameAnimation(SameGameGraphicDataHolder dataHolder)
    {
        super();
        this.dataHolder = dataHolder;
    }

    protected SameGameAnimation(AnimationCallback animationCallback, SameGameGraphicDataHolder dataHolder)
    {
        super(animationCallback);
        this.dataHolder = dataHolder;
    }

    public SameGameGraphicDataHolder getDataHolder()
    {
        return dataHolder;
    }

    public void setDataHolder(SameGameGraphicDataHolder dataHolder)
    {
        this.dataHolder = dataHolder;
    }

    /**
     * The data holder stays null unless a holder-taking constructor or setDataHolder supplied one.
     */
    public abstract void draw(Canvas c);

}
