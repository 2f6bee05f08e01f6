package com.ralleto.android.animation;

import android.graphics.Canvas;

import com.ralleto.android.samegame.SameGameBoard;
import com.ralleto.android.samegame.SameGameGraphicDataHolder;

/**
 * Shrinks the selected group of the board, frame by frame, until it is gone.
 */
public class RemoveAnimation extends SameGameAnimation
{
    private final int frames;

    private int frame;

    public RemoveAnimation(AnimationCallback animationCallback, SameGameGraphicDataHolder dataHolder, int frames)
    {
        super(animationCallback, dataHolder);
        this.frames = frames;
    }

    /**
     * Moves to the next frame; after the last one the animation is finished.
     */
    public void nextFrame()
    {
        frame++;
        if (frame >= frames)
        {
            finish();
        }
    }

    @Override
    public void draw(Canvas c)
    {
        SameGameBoard board = getDataHolder().getBoard();
        float scale = 1f - (float) frame / frames;
        for (int[] cell : board.getSelection())
        {
            getDataHolder().drawCell(c, cell[0], cell[1], scale);
        }
    }
}
