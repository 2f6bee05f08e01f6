/*
 * Lists two orientations, vertical and horizontal, as enum constants.
 */
package com.ralleto.android.fiveinone;

public enum Direction { Vertical, Horizontal; }
