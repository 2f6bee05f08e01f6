/*
 * Getters for animation speed, skin, colour count, cell size and X/Y size.
 */
package com.ralleto.android.configuration;

public interface Configuration
{
    public boolean isFastAnimation();

    public int getSkin();

    public int getColorsCount();

    public int getCellSize();

    public int getSizeX();

    public int getSizeY();
}
