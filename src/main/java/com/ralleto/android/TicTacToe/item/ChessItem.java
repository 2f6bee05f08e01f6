/*
 * Pairs one board ImageButton with an int type telling who holds that cell; CHESS_EMPTY is 0, the
 * default for a new int field.
 */
package com.ralleto.android.TicTacToe.item;

import android.widget.ImageButton;

public class ChessItem
{
   public static final int CHESS_EMPTY = 0; 
   public static final int CHESS_ME = 1; 
   public static final int CHESS_COMPUTER = 2; 
   public static final int CHESS_OTHER = 3; 
   public ImageButton imageButton;
   public int type;
}
