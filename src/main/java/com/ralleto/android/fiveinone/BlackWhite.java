/*
 * Runs a Reversi-style game on an 8x8 int grid, where the touch player places black stones and the
 * computer answers with white ones. A touch is mapped to a cell and applied through PutChessman
 * and GetKills on the UI thread. The board is then snapshotted into ChessTable.backup, and a
 * worker thread runs the depth-limited TryPut search, which applies the computer's move directly
 * to the shared mTable. The worker passes the computer's remaining move count to RefreshHandler,
 * which on the UI thread alternates the snapshot and the new board to flash the move, then updates
 * the score and turn or result text. mThinking blocks touches from the moment the worker starts
 * until the first redraw message arrives.
 */
package com.ralleto.android.fiveinone;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SubMenu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ralleto.android.engine.TileView;

public class BlackWhite extends Activity
 {
	 
	/**
	 * Cell values stored in ChessTable.table; 0 marks an empty cell.
	 */
	static final int cmWhite = 1;
	static final int cmBlack = (-1);
	static final int cmNone = 0;

	/**
	 * Side codes equal the cell codes (you play black, the computer white), so GetKills can
	 * compare cells against sel directly and -1*sel is always the opponent.
	 */
	static final int csYou = (-1);
	static final int csComputer = 1;

	/**
	 * Shared by the UI thread and the search thread; a new game replaces it with a fresh instance.
	 */
	ChessTable mTable;
	TileView mView;
	TextView mStatusText;
	
	/**
	 * The status line is built as strGoal + " " + strHint, where strGoal is black:white stone
	 * counts such as "5:3".
	 */
	CharSequence strHint = "";
	CharSequence strGoal = "";
	// Set while the computer's thread works on mTable; the first redraw after its move clears it.
	boolean mThinking;

	/**
	 * Created with the activity on the main thread, so messages the worker sends are handled on
	 * the UI thread.
	 */
	private RefreshHandler mRedrawHandler = new RefreshHandler();
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mainblackwhite);
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, 
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		Resources r = this.getResources();

        mView = (TileView) findViewById(R.id.View01);
        mStatusText = (TextView) findViewById(R.id.bbtext);

		// Tile indices 0, 1 and 2 must match the ones displayTable passes to setTile for empty,
		// black and white.
		mView.resetTiles(3);
		mView.loadTile(0, r.getDrawable(R.drawable.empty));
		mView.loadTile(1, r.getDrawable(R.drawable.black));
		mView.loadTile(2, r.getDrawable(R.drawable.white));

		mTable=new ChessTable();

        displayTable(mView, mTable.table);

		mView.setOnTouchListener(new View.OnTouchListener() 
		{
            public boolean onTouch(View v, MotionEvent event) 
            {
                int x = (int) event.getX();
                int y = (int) event.getY();

				// Cells are 40 pixels square, so a touch at (130, 95) gives col 3, row 2; touches
				// right of or below the board fall outside 0..7 and are ignored.
				int col = (int)Math.floor(x / 40);
				int row = (int)Math.floor(y / 40);

				if (row < 8 && col < 8 && !mThinking) 
				{
					// Row is the first board index and col the second, matching displayTable.
					int res = PutChessman(mTable, row, col, csYou);
					if (res > 0) 
					{
						displayTable((TileView) v, mTable.table);
						Resources resource = mView.getContext().getResources();
						strHint = resource.getText(R.string.my_turn);
					} 
					else 
					{
						// A rejected touch while legal moves exist only asks for another cell and
						// starts no computer move; with no legal move at all the player passes and
						// the computer plays.
						if (GetPos(mTable, csYou, null) != 0)
						{
							strHint = getString(R.string.cantput);
							mStatusText.setText(strGoal + " " + strHint);
							return false;
						} 
						else 
						{
							strHint = getString(R.string.your_turn);
						}
					}
					int[] goal = new int[3];
					mTable.GetGoal(goal);
					strGoal = (String.valueOf(goal[0]) + ":"+goal[1]);
					
					mStatusText.setText(strGoal + " " + strHint);
					
					// Snapshot of the board after the player's move and before the computer's;
					// RefreshHandler shows it on odd steps to flash the computer's move.
					mTable.backup(null);  
					
					mThinking = true;
					Thread thread = new Thread()  
	         	      {  
	         	          @Override  
	         	          public void run() 
	         	          {     
	         	              // The coordinates are ignored for the computer side; res is the
	         	              // number of moves the computer has left after its own move.
	         	              int res = PutChessman(mTable, 0, 0, csComputer);
	         				  // First redraw after 200 ms, with a countdown of 5 further steps.
	         				  mRedrawHandler.sleep(200, res, 5);
						  
	         	          }  
	         	      };  
	         	      thread.start();
				}
				return false;
			}
            
		});
		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		super.onCreateOptionsMenu(menu);

		// Item ids drive onOptionsItemSelected: 0 new game, 10 quit, 11 about, 1 to 5 difficulty.
		menu.add(Menu.NONE, 0, Menu.NONE, getString(R.string.new_game));
		menu.add(3, 10, Menu.FIRST+1, getString(R.string.quit));

        SubMenu sub = menu.addSubMenu(1, 12, Menu.FIRST, getString(R.string.dificulty));

        sub.add(1, 1, Menu.FIRST, 
        		getString(R.string.dificulty)+" 1");
        sub.add(1, 2, Menu.FIRST+1, 
        		getString(R.string.dificulty)+" 2");        
        sub.add(1, 3, Menu.FIRST+2, 
        		getString(R.string.dificulty)+" 3");
        sub.add(1, 4, Menu.FIRST+3, 
        		getString(R.string.dificulty)+" 4");
        sub.add(1, 5, Menu.FIRST+4, 
        		getString(R.string.dificulty)+" 5");

		menu.add(4, 11, Menu.FIRST+1, getString(R.string.about));
		
		
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		switch (item.getItemId()) 
		{
		case 0:
			// A fresh table resets both the board and the level to 3.
			mTable = new ChessTable();

			displayTable(mView, mTable.table);		
			
			mStatusText.setText("");

			return true;
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
			// The item id becomes the search depth in plies, so level 5 looks five moves ahead.
			mTable.level = item.getItemId();
			return true;
		case 9:
			// Copies back the snapshot taken before the last computer move.
			mTable.restore(null);
			displayTable(mView, mTable.table);
			return true;
		case 10:
			finish();
			return true;
		case 11:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("\n\n" + getResources().getString(R.string.app_name) + " 3.5 \n"+" Visit http://www.gamestudio.example\n");
			builder.setTitle(" ");
			builder.setPositiveButton("ok", null);
			builder.show();
			
			return true;
		}
		return false;
	}
		
    /**
     * table[i][j] is row i, column j, while setTile takes x before y, hence (j, i); invalidate
     * schedules the redraw.
     */
    void displayTable(TileView view, int[][] table) 
	{
    	for (int j = 0; j < 8; j++) 
    	{
    		for (int i = 0; i < 8; i++) 
    		{
    			if (table[i][j]==cmBlack)
    				view.setTile(1, j, i);
    			else if (table[i][j]==cmWhite)
    				view.setTile(2, j, i);
    			else 
    				view.setTile(0, j, i);
    		}
    	}
    	view.invalidate();
	}
 
	
	
    /**
     * Rows and Cols are both 8, and the copy methods use Rows as the row length, so they rely on a
     * square board.
     */
    class ChessTable 
	{
		public final int Rows = 8;
		public final int Cols = 8;

	    public int[][] table = new int[Rows][Cols];

	    public int[][] backup = new int[Rows][Cols];

		public int level;

		public ChessTable() 
		{
			for (int i = 0; i < Rows; i++) 
			{
				for (int j = 0; j < Cols; j++) 
				{
					table[i][j] = 0;
				}
	        }
	        // Diagonal start position: black on (3,3) and (4,4), white on (3,4) and (4,3).
	        table[3][3] = cmBlack;
	        table[3][4] = cmWhite;
	        table[4][3] = cmWhite;
	        table[4][4] = cmBlack;
	        
	        level = 3;
	    }

	    /**
	     * goal needs at least three slots; the return value is always 0.
	     */
	    public int GetGoal(int[] goal) 
	    {
	    	goal[0] = 0;// black stones (player)
	    	goal[1] = 0;// white stones (computer)
	    	goal[2] = 0;// empty cells
	    	for (int i = 0; i < Rows; i++) 
	    	{
		        for (int j = 0; j < Cols; j++) 
		        {
		        	if (table[i][j]==cmBlack)
		        		goal[0]++;
		        	else if (table[i][j] == cmWhite) 
		        	{
		        		goal[1]++;
					}	            
		        	else 
		        	{
		        		goal[2]++;
					}
		        }
			}
	    	return 0;
	    }
	    
	    /**
	     * With null, copies into this table's own backup array; otherwise into the caller's 8x8
	     * array, as TryPut does to keep one snapshot per search level.
	     */
	    public void backup(int[][] table_backup) 
	    {
	    	for (int i = 0; i < Rows; i++) 
	    	{
	    		if (table_backup==null) 
	    		{
	    			System.arraycopy(table[i], 0, backup[i], 0, Rows);
				}
	    		else
	    		{
	    			System.arraycopy(table[i], 0, table_backup[i], 0, Rows);
				}
			}  		
	    }
	     
	    /**
	     * Reverse of backup: null restores from the own backup array, otherwise from the given
	     * array.
	     */
	    public void restore(int[][] table_backup) 
	    {
	    	for (int i = 0; i < Rows; i++) 
	    	{
	    		if (table_backup==null) 
	    		{
	    			System.arraycopy(backup[i], 0, table[i], 0, Rows);
				}
	    		else
	    		{
	    			System.arraycopy(table_backup[i], 0, table[i], 0, Rows);
				}
			}  		
	
	    }
	}

	/**
	 * Counts the stones sel would flip by playing (x, y); with set true it also flips them and
	 * places the stone. A result of 0 means an illegal move (off board, occupied or no line
	 * closed), and the board is then left unchanged.
	 */
	int GetKills(ChessTable pBoard, int x, int y, int sel, boolean set) 
	{
	    if (pBoard==null||
	    		x<0 || x >= pBoard.Rows || y<0||y>=pBoard.Cols)
	    	return 0;

	    if (pBoard.table[x][y] != cmNone)
	    	return 0;
	    
	    int totalKill = 0;
	    // j and i step through the eight neighbour directions; (0,0) is skipped.
	    for (int j = -1; j < 2; j++)
	    {
	        for (int i = -1; i < 2; i++)
	        {
	            if (j != 0 || i != 0) 
	            {
	                // temp counts the run of opponent stones in this direction and only reaches
	                // totalKill if an own stone ends the run, so runs ending at an empty cell or
	                // the edge add nothing.
	                int temp = 0;
	                if ((x+j >= 0 && x+j < pBoard.Rows) && (y+i >= 0 && y+i < pBoard.Cols)
	                		&& pBoard.table[x+j][y+i] == (-1*sel))
	                {
	                    temp++;	               
	                    int cx = x+j*2;
	                    int cy = y+i*2;
	                    // walk along this direction until a stone of our own closes the line
	                    while (cx >= 0 && cy >= 0 && cx < pBoard.Rows && cy < pBoard.Cols) 
	                    {
	                        if (pBoard.table[cx][cy] == -1*sel)
	                        {
	                            temp++;
	                            cx += j;
	                            cy += i;
	                        }
	                        else if (pBoard.table[cx][cy] == sel)
	                        {
	                            totalKill += temp;
	                            if (set)
	                            {
	                                int x2 = x + j;
	                                int y2 = y + i;
	                                // Flips exactly temp cells, because the box x-temp..x+temp,
	                                // y-temp..y+temp holds steps 1..temp and the next step leaves
	                                // it. For example, playing (2,3) with an opponent stone on
	                                // (3,3) and an own stone on (4,3) gives temp 1: (3,3) flips,
	                                // then x2 = 4 exceeds 3.
	                                while ((x2 <= x+temp && y2 <= y+temp) && (x2 >= x-temp && y2>= y-temp))
	                                {
	                                    pBoard.table[x2][y2] = sel;
	                                    x2 += j; y2 += i;
	                                }
	                            }
	                            break;
	                        }
                            else
                            	break;
	                    }
	                    
	                }	                	
	           

	            }

	        }
	    }
	
	    // The stone is placed only when something flipped, so an illegal move changes nothing.
	    if (set && totalKill > 0)
	    	pBoard.table[x][y] = sel;
	    
	    return totalKill;
	}
	
	/**
	 * Counts legal moves for sel by trial GetKills calls without set; point, if given, receives
	 * their coordinates in row-major order and needs a row for each move (64 covers the board).
	 */
	int GetPos(ChessTable pBoard, int sel, int[][] point) 
	{
	    int totalPut = 0;
	    
	    for (int x = 0; x < pBoard.Rows; x++)
	    {
	        for (int y = 0; y < pBoard.Cols; y++)
	        {
	            
	            if (GetKills(pBoard,x,y,sel,false) > 0)
	            {
	                if (point!=null)
	                {
	                	point[totalPut][0] = x;
	                	point[totalPut][1] = y;

	                }
	                totalPut++;
	            }
	        }
	    }
	    
	    return totalPut;
	}
	
	/**
	 * The player's move is applied at (x, y) and returns its flip count, with 0 meaning rejected.
	 * The computer side ignores x and y, lets TryPut choose and apply a move, and returns how many
	 * moves the computer would have next, which RefreshHandler reads as msg.what.
	 */
	int PutChessman(ChessTable pBoard, int x, int y, int sel) 
	{
	    if (sel == csYou)
	        return GetKills(pBoard, x, y, sel, true);          
	    else 
		{
            TryPut(pBoard, csComputer, pBoard.level);
	    	return GetPos(pBoard, csComputer, null);
		}
	    
	}

	/**
	 * Negamax search: each candidate scores its flip count minus the opponent's best score at deep
	 * - 1, plus 15 on a corner (10 + 5 edge) and 5 on other edges. For example, a move flipping 2
	 * on an edge whose best reply scores 3 gets 2 - 3 + 5 = 4. Only the top call (deep == level)
	 * plays its best move; deeper calls leave the board as they found it.
	 */
	int TryPut(ChessTable pBoard, int sel, int deep) 
	{
	    int bestIndex = 0;
	    
	    int[] scores = new int[64];

	    int[][] table_backup = new int[8][8];
	    
        int[][] point = new int[64][2];

	    int score,x,y;
	    	    
	    // Depth 0, or no legal move (scores[0] stays 0), yields 0, so a side that must pass scores
	    // nothing.
	    if (deep == 0) 
	    	return 0;

	    // Local snapshot, since recursive calls overwrite the board; each candidate is restored
	    // from it before the next one.
	    pBoard.backup(table_backup);
	    int n = GetPos(pBoard, sel, point);
	    for (int i = 0; i < n; i++) 
	    {
	        x = point[i][0];
	        y = point[i][1];
	        score = GetKills(pBoard, x, y, sel, true) - TryPut(pBoard, -1*sel, deep - 1);
	        scores[i] = score;
	        
	        // corners and edges are worth extra
	        if (x==0&&y==0||x==7&&y==7||x==7&&y==0||x==0&&y==7)
	        {
	        	scores[i] += 10;
	        }
	        if (x==0||y==0||x==7||y==7)
	        {
	            scores[i] += 5;
	        }
	                    
            pBoard.restore(table_backup);     
	    }

	    bestIndex = 0;
	    // Strict > keeps the earliest of equal scores, i.e. the first in row-major order.
	    for (int i = 1; i < n; i++) 
	    {
	        if (scores[i] > scores[bestIndex])
	            bestIndex = i;
	    }	    
	    
	    // With no legal move the board is left unchanged.
	    if (deep == pBoard.level && n > 0) 
	    {
	        x = point[bestIndex][0];
	        y = point[bestIndex][1];
	        GetKills(pBoard, x, y, sel, true);
	    }

	    return scores[bestIndex];
	}
	
	/**
	 * Each message redraws once and, while arg1 > 0, reschedules itself 500 ms later with arg1 one
	 * smaller.
	 */
	class RefreshHandler extends Handler 
	 {
	     @Override
	     public void handleMessage(Message msg) 
	     {
	    	 mThinking = false;
	    	 // Odd counts show the snapshot and even ones the new board: 5, 3 and 1 show the board
	    	 // before the computer's move, 4, 2 and 0 after it, so it flashes three times and ends
	    	 // on the current board.
	    	 if (msg.arg1 % 2 == 1) 
	    	 {
	    		 displayTable(mView, mTable.backup);
			 }
	    	 else
			 {
	    		 displayTable(mView, mTable.table);
			 }
	    	 
	    	 int[] goal = new int[3];
	    	 mTable.GetGoal(goal);
	    	 strGoal = (String.valueOf(goal[0]) + ":"+goal[1]);
	    	 
	    	 // what holds the computer's remaining move count; when that is zero and the player
	    	 // has none either, the game ends and the stone counts decide the result.
	    	 if (msg.what > 0) 
	    	 {
	    		 strHint = getString(R.string.your_turn);
			 }
	    	 else 
	    	 {
	    		 if (GetPos(mTable, csYou, null)<=0) 
	    		 {
	    			 if (goal[0] > goal[1])
	    			 {
	    				 strHint = "You win!";
					 }else if (goal[0] < goal[1])
					 {
						 strHint = getString(R.string.cherlos);
					 }else 
					 {
						 strHint = getString(R.string.wasame);
					 }
					}
				else
				{
	        	 strHint = getString(R.string.your_turn);
				}
			}
	    	mStatusText.setText(strGoal + " " + strHint);
	    	 
	    	 // The pre-decrement passes arg1 - 1, so the message arriving with 0 is the last.
	    	 if (msg.arg1 > 0) 
	    			 sleep(500, msg.what, --msg.arg1);	
	     }
	 
	     /**
	      * Starts the same countdown immediately rather than after a delay.
	      */
	     public void start(int res) 
	     {
	         removeCallbacksAndMessages(null);
	         sendMessage(Message.obtain(mRedrawHandler, res, 5, 0));
	     }
	 
	     public void sleep(long delayMillis, int res, int count) 
	     {
	    	 // Every message uses what = res, so all pending steps are cleared whatever their res.
	    	 removeCallbacksAndMessages(null);
	    	 sendMessageDelayed(Message.obtain(mRedrawHandler, res,count ,0),
	     delayMillis);
	     }
	 }
}
