/*
 * Runs one player-versus-computer game on an eight-by-eight board as a game state. It draws the
 * board, pieces, cursor and status panel, turns key and touch input into moves, and hands the
 * computer's side to a background search thread. The UI thread calls onInputEvent, onLoop and
 * onDraw, while run loops on its own thread, and both share mPosition, mTurns and the volatile
 * mComputerTurn flag. Whose turn it is follows the parity of mTurns: when the parity differs from
 * PLAYER_SIDE and mComputerTurn is set, the thread searches and moves, then clears the flag, and
 * onLoop picks up the move and calls flipTurn. reset must run before play, because the constructor
 * leaves mTurns at -1, which keeps the search thread idle.
 */
package com.ralleto.android.ChessAx;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.ralleto.android.fiveinone.R;

public class Chessboard extends GameStateAdapter implements Runnable {
    /**
     * Indexed by mLevel when the level label is drawn. Its entries cover indices 0 to 4.
     */
    public final static String[] LEVEL_STR = new String[] {
        "Level 1",
        "Level 2",
        "Level 3",
        "Level 4",
        "Level 5"
    };

	/**
	 * Column letters drawn under the board from left to right. The constructor sets
	 * horz_names_height from the tallest of these glyphs.
	 */
	public final static String[] HORZ_NAMES = new String[] {
        "A", "B", "C", "D", "E", "F", "G", "H"
    };

	/**
	 * Row numbers drawn to the left of the board, with "1" on the bottom row. The constructor sets
	 * vert_names_width from the widest glyph, and that width shifts the whole board to the right.
	 */
	public final static String[] VERT_NAMES = new String[] {
    	"1", "2", "3", "4", "5", "6", "7", "8"
    };

	/**
	 * Piece type codes as found in the low three bits of a piece value (pc & 7). pieceToImage
	 * switches on them, so types 6 and 7 map to no image.
	 */
	public final static int PAWN = 5;
	public final static int KNIGHT = 4;
	public final static int WARRIOR = 2;
	public final static int SCHOLAR = 3;
	public final static int KING = 0;
	public final static int QUEEN = 1;
	
	/**
	 * Compared with the low bit of mTurns. The player moves whenever (mTurns & 1) equals
	 * PLAYER_SIDE, so a black player moves on even turns and a white player on odd ones.
	 */
	public final static int BLACK_SIDE = 0;
	public final static int WHITE_SIDE = 1;
	
	/**
	 * Indices into mOrgImgs. Each one must match the order in which the constructor loads the
	 * drawables.
	 */
	public final static int BLACK_PAWN_IMAGE = 1;
	public final static int BLACK_WARRIOR_IMAGE = 3;
	public final static int BLACK_SCHOLAR_IMAGE = 7;
	public final static int BLACK_KNIGHT_IMAGE = 5;
	public final static int BLACK_KING_IMAGE = 11;
	public final static int BLACK_QUEEN_IMAGE = 9;
	
	public final static int WHITE_PAWN_IMAGE = 0;
	public final static int WHITE_WARRIOR_IMAGE = 2;   
	public final static int WHITE_SCHOLAR_IMAGE = 6;
	public final static int WHITE_KNIGHT_IMAGE = 4;
	public final static int WHITE_KING_IMAGE = 10;
	public final static int WHITE_QUEEN_IMAGE = 8;
	
	public final static int CHESS_IMAGE_COUNT = 12;
	/**
	 * Marker images stored after the twelve piece images. Index 12 marks the selected cell, 13 the
	 * cursor on the player's own piece, and 14 the cursor on any other cell.
	 */
	public final static int CHOOSED_BLOCK_YELLOW = 12;
	public final static int CHOOSED_BLOCK_DARKYELLOW = 13;
	public final static int CHOOSED_BLOCK_WHITE = 14;
	
	public final static int TOTAL_IMAGE_COUNT = 15;
	public final static int NULL_IMAGE = -1;
    public final static int HEIGHT = 8;
    public final static int WIDTH = 8;
    
    /**
     * Cell size in unscaled pixels. Every on-screen position multiplies it by mScale.
     */
    protected final static int grid_width = 50;
    protected final static int grid_height = 50;
    protected final static int start_x_pos = 0;
    protected final static int start_y_pos = 0;
    /**
     * Minimum gap in milliseconds between two cursor steps while a direction key is held down.
     */
    protected final static int INPUT_CHECK_DELAY = 100;
    /**
     * Highest level that reset accepts.
     */
    public final static int MAX_LEVEL = 5;
    
	Context con;
    protected Position mPosition;
    protected Search mSearch; 
    /**
     * The search thread also reads this, through isPlayerTurn and in run.
     */
    protected int PLAYER_SIDE = BLACK_SIDE;
    
    /**
     * Piece codes indexed [x][y] in screen cells, already colour-swapped by translatePiece. A
     * value of zero or less means nothing is drawn in that cell.
     */
    protected int[][] mDrawBoard;
    protected Point mStartPoint;
    /**
     * The selected cell, or (-1, -1) when nothing is selected. The range checks before each
     * playerMove call depend on this value.
     */
    protected Point mSelPoint;
    protected Rect mGiveupButtonPos;
    /**
     * Counts half-moves. It stays -1 until the first reset so the search thread remains idle;
     * after that its low bit decides whose turn it is.
     */
    protected int mTurns;
    protected boolean mAutoQuitEnable;
    protected long mAutoQuitTime;
    
    protected boolean mAutoContinueEnable = false;
    protected long mAutoContinueStartTime;
    protected Rect mContinueButtonRect = new Rect();
    /**
     * The UI thread sets this when the computer must move, and the search thread clears it once
     * its move is made. onLoop treats a cleared flag during the computer's turn as a finished
     * move.
     */
    protected volatile boolean mComputerTurn;
    protected Point mHotPoint;
    /**
     * Cursor step applied on each repeat in onLoop. A direction key press sets it, and a key
     * release or the passing of the turn zeroes it.
     */
    protected int mDely, mDelx;
    protected long mLastInputCheckTime;
    
    protected long mStartTime;
    
	protected Paint snPaint;
	protected Paint mControlPaint;
    protected int vert_names_width;
    protected int horz_names_height;
    protected float mScale;
    
    protected Drawable mOrgBoardImg;
    protected Drawable[] mOrgImgs;
    protected Resources mRes;
    
    protected boolean mWhiteLose;
    protected boolean mBlackLose;
    protected boolean mComputerChecked;
    protected boolean mPlayerChecked;
    
    protected int mLevel;

    protected Thread mThinkThread;
    protected volatile boolean mThinkRunning;
    protected int mComputerLastMove;
    protected int mPlayerLastMove;
    
    public final int MAX_TURNS = 50;
    /**
     * Frame counter that drives the blinking effects and the finish animation. mGameOverFrames
     * holds its value from when the game ended.
     */
    protected int mFrames = 0;
    protected int mGameOverFrames;

	/**
	 * The low three bits give the piece type, and values below 16 use white images. For example,
	 * 13 (13 & 7 = 5) yields WHITE_PAWN_IMAGE and 21 yields BLACK_PAWN_IMAGE, while codes of type
	 * 6 or 7 return NULL_IMAGE.
	 */
	public int pieceToImage(int pc)
	{
		int img = NULL_IMAGE;
		
		switch (pc&7)
		{
		case PAWN:
			img = pc < 16 ? WHITE_PAWN_IMAGE : BLACK_PAWN_IMAGE;
			break;
		case KNIGHT:
			img = pc < 16 ? WHITE_KNIGHT_IMAGE : BLACK_KNIGHT_IMAGE;
			break;
		case WARRIOR:
			img = pc < 16 ? WHITE_WARRIOR_IMAGE : BLACK_WARRIOR_IMAGE;
			break;
		case SCHOLAR:
			img = pc < 16 ? WHITE_SCHOLAR_IMAGE : BLACK_SCHOLAR_IMAGE;
			break;
		case QUEEN:
			img = pc < 16 ? WHITE_QUEEN_IMAGE : BLACK_QUEEN_IMAGE;
			break;
		case KING:
			img = pc < 16 ? WHITE_KING_IMAGE : BLACK_KING_IMAGE;
			break;
		default:
			break;
		}
		
		return img;
	}
	
	// Maps a visible grid cell to an index in the 16-column square array of the position
	public int makeSquaresNum(int x, int y){
			// Array row 0 is the top screen row for a black player and the bottom row for a white
			// player, and columns start at 4. Cell (0, 0) gives 4 for a black player and (7 << 4)
			// + 4 = 116 for a white player.
			if(isPlayer(BLACK_SIDE)) 
		        return (((start_y_pos + y ) << 4) + start_x_pos + x + 4);
		    else
			    return (((start_y_pos + ((HEIGHT - 1) - y)) << 4) + start_x_pos + x + 4);
           
 }
     /**
      * Reverses the column part of makeSquaresNum: square 116 gives (116 & 15) - 4 = 0.
      */
     public int getSquaresX(int sqc){
    	 return (sqc & 0xf) - 4;
     }
     /**
      * Returns the raw array row without undoing the flip made for a white player.
      * movementToString handles the side itself.
      */
     public int getSquaresY(int sqc){
    	 return (sqc >> 4) - start_y_pos ;
     }
	
	/**
	 * Swaps the two colour ranges by 8: a value of 16 or more drops into 8..15, and a smaller
	 * positive value rises by 8. For example, 21 becomes 13 and 9 becomes 17; the low three bits,
	 * and so the piece type, stay the same, and zero stays empty.
	 */
	protected int translatePiece(int pc)
	{
		if (pc > 0)
		{
			if (pc >= 16)
			{
				pc -= 8;
			}
			else
			{
				pc += 8;
			}
		}
		return pc;
	}
	
	/**
	 * Rebuilds mDrawBoard from the position after each reset and each move, so onDraw and the
	 * input handlers only read this snapshot.
	 */
	protected void copyVisibleBoard()
	{
		int sq;
		
		for (int y = 0; y < HEIGHT; y++)
		for (int x = 0; x < WIDTH; x++)
		{
			sq = makeSquaresNum(x, y);
			mDrawBoard[x][y] =
		        translatePiece(
		        mPosition.squares[sq]);
		}
	}
	
	public boolean isPlayer(int sd)
	{
		return PLAYER_SIDE == sd;
	}
	
	/**
	 * Loads the images and measures the label text, then starts the search thread. The thread does
	 * nothing until reset sets mTurns to 0.
	 */
	public Chessboard(Context context, GameStateManager m) throws Exception
	{
		super(m, "Chessboard", null);
		this.con = context;
		mPosition = new Position(context);
	    
		mSearch = new Search(mPosition, 16);

		mDrawBoard = new int[WIDTH][HEIGHT];
		
		mStartPoint = new Point();
		mStartPoint.set(0, 0);
		
		mSelPoint = new Point();
		mSelPoint.set(-1, -1);
		
		mGiveupButtonPos = new Rect();
		mGiveupButtonPos.setEmpty();
		
		mTurns = 0;
		mAutoQuitEnable = false;
		mComputerTurn = false;
		
		mHotPoint = new Point();
		mHotPoint.set(0, 0);
		
		mDely = 0;
		mDelx = 0;
		
		mComputerTurn = false;
		
		snPaint = new Paint();
		
		// The label sizes measured below depend on this text size, so changing it also moves the
		// board offset.
		snPaint.setTextSize(10);
		snPaint.setLinearText(true);
		snPaint.setColor(Color.rgb(255, 255, 255)); 
		snPaint.setAntiAlias(true);
		
		mControlPaint = new Paint();
		mControlPaint.setTextSize(16);
		mControlPaint.setLinearText(true);
		mControlPaint.setFakeBoldText(true);
		
		mContinueButtonRect.setEmpty();
		
		Rect  rc = new Rect();
		
		horz_names_height = 0;
		
		for (int i = 0; i < HORZ_NAMES.length;i++)
		{
			snPaint.getTextBounds(HORZ_NAMES[i], 0, HORZ_NAMES[i].length(), rc);
			if (horz_names_height < rc.height())
				horz_names_height = rc.height();
		}
		vert_names_width = 0;
		for (int i = 0; i < VERT_NAMES.length;i++)
		{
			snPaint.getTextBounds(VERT_NAMES[i], 0, VERT_NAMES[i].length(), rc);
			
			if (vert_names_width < rc.width())
				vert_names_width = rc.width();
		}
		mScale = 1.0f;
		mRes = context.getResources();
		mOrgBoardImg =  mRes.getDrawable(R.drawable.chessboard);
		mOrgImgs = new Drawable[TOTAL_IMAGE_COUNT];
		mOrgImgs[0] = mRes.getDrawable(R.drawable.whitepawn);
		mOrgImgs[1] = mRes.getDrawable(R.drawable.blackpawn);
		mOrgImgs[2] = mRes.getDrawable(R.drawable.whitewarrior);
		mOrgImgs[3] = mRes.getDrawable(R.drawable.blackwarrior);
		mOrgImgs[4] = mRes.getDrawable(R.drawable.whiteknight);
		mOrgImgs[5] = mRes.getDrawable(R.drawable.blackbnight);
		mOrgImgs[6] = mRes.getDrawable(R.drawable.whitescholar);
		mOrgImgs[7] = mRes.getDrawable(R.drawable.blackscholar);
		mOrgImgs[8] = mRes.getDrawable(R.drawable.whitequeen);
		mOrgImgs[9] = mRes.getDrawable(R.drawable.blackqueen);
		mOrgImgs[10] = mRes.getDrawable(R.drawable.whiteking);
		mOrgImgs[11] = mRes.getDrawable(R.drawable.blackking);
		mOrgImgs[12] = mRes.getDrawable(R.drawable.choosed);
		mOrgImgs[13] = mRes.getDrawable(R.drawable.choosed2);
		mOrgImgs[14] = mRes.getDrawable(R.drawable.hot);
		
		// mTurns is set to -1 before the thread starts, so run cannot search a position that reset
		// has not yet loaded.
		mThinkThread = new Thread(this);
		mThinkRunning = true;
		mTurns = -1;
		mThinkThread.start();
	}
	
	/**
	 * Packs the source square into the low 7 bits and the destination square above them. For a
	 * black player, (0,0) to (0,1) uses squares 4 and 20 and gives 4 + (20 << 7) = 2564; seven
	 * bits are enough because the largest square is (7 << 4) + 11 = 123.
	 */
	public int makeMoveData(int x, int y, int dstX, int dstY)
	{
		return ((makeSquaresNum(x, y) & 127) + ((makeSquaresNum(dstX, dstY) & 127) << 7));
	}
	/**
	 * Moves the piece from the selected cell to the cursor cell. A move is recorded and the turn
	 * passed through flipTurn only when both legalMove and makeMove accept it; otherwise sound 7
	 * plays and the selection stays.
	 */
	protected void playerMove()
	{
		int mv = makeMoveData(mSelPoint.x, mSelPoint.y, mHotPoint.x, mHotPoint.y);
		
		if (!mPosition.legalMove(mv))
		{				
			playSound(7, false);
			return;
		}
		
		if (mPosition.makeMove(mv)==true)
		{
			mPlayerLastMove = mv;
			flipTurn();
			return;
		}
		
		playSound(7, false);
	}
	
	/**
	 * Throws for an unknown side or for a level outside 0..MAX_LEVEL, before any state is changed.
	 */
	public void reset(int side, int level) throws Exception
	{
		     if (side != BLACK_SIDE && side != WHITE_SIDE)
		     throw new Exception("Erro");
		     
		     
		     if ((level < 0) || (level > MAX_LEVEL))
		     throw new Exception("Erro\uff01");
		     PLAYER_SIDE = side;
		     mLevel = level;
		     
		     for (int y = 0; y < HEIGHT; y++)
		     for (int x = 0; x < WIDTH; x++)
		     mDrawBoard[x][y] = NULL_IMAGE;
		     
		     mAutoContinueEnable = false;
		     mAutoContinueStartTime = 0;
		     mContinueButtonRect.setEmpty();
		     mAutoQuitEnable = false;
		     mLastInputCheckTime = 0;
		     mWhiteLose = mBlackLose = mPlayerChecked = mComputerChecked = false;
		     
		     // The cursor starts at screen column 3, row 6.
		     mHotPoint.set(3, 6);        
		     mSelPoint.set(-1, -1);
		     
		     mPosition.fromFen(Position.STARTUP_FEN[0]);
		     
		     mStartTime = System.currentTimeMillis();
		     
		     copyVisibleBoard();
		     
		     mComputerLastMove = -1;
		     mPlayerLastMove = -1;
		     
		     // With a white player, mTurns = 0 is the computer's turn, so the computer moves
		     // first. With a black player, the player moves first.
		     if (isPlayer(BLACK_SIDE))
		     {
		     mComputerTurn = false;
		     }
		     else
		     {
		     mComputerTurn = true;
		     }
		     
		     // Set last because the search thread may act as soon as mTurns is non-negative, so
		     // all other state must be in place first.
		     mTurns = 0;
		  }

	/**
	 * Fits the board image into the view with a 4 pixel margin and never enlarges it. A 400 pixel
	 * board in a 324 by 600 view gives min(320/400, 596/400) = 0.8.
	 */
	@Override
	public void onSizeChange(GameStateManager m, Object para,
			int width, int height)
	{
		float xScale, yScale;
		
		xScale = (float)(width-4)/mOrgBoardImg.getIntrinsicWidth();
		yScale = (float)(height-4)/mOrgBoardImg.getIntrinsicHeight();
		
		if (xScale < yScale) yScale = xScale;
		if (yScale >= 1.0f) yScale = 1.0f;
		
		if (yScale != mScale)
		{
			mScale = yScale;
		}
	}

	public Drawable getImage(int imgId)
	{
		if (imgId < 0 || imgId >= TOTAL_IMAGE_COUNT)
			return null;

		return mOrgImgs[imgId];
	}
	/**
	 * Scaled and rounded to the nearest pixel. Ids out of range give 0.
	 */
	public int getImageWidth(int imgId)
	{
		if (imgId < 0 || imgId >= TOTAL_IMAGE_COUNT)
			return 0;
		
		return (int)(mScale * mOrgImgs[imgId].getIntrinsicWidth()+0.5f);
	}
	public int getImageHeight(int imgId)
	{
		if (imgId < 0 || imgId >= TOTAL_IMAGE_COUNT)
			return 0;
		
		return (int)(mScale * mOrgImgs[imgId].getIntrinsicHeight()+0.5f);
	}

	public void setPos(int x, int y)
	{
		mStartPoint.x = x;
		mStartPoint.y = y;
	}
	
	public Point getPos()
	{
		return mStartPoint;
	}
	
	/**
	 * Returns a new rectangle for cell (gx, gy). At scale 0.8, cell 1 spans 40 to 80 before the
	 * offset by mStartPoint, the label column width and a 2 pixel border.
	 */
	public Rect getGridPos(int gx, int gy)
	{
		Rect rc = new Rect();
		
		rc.left = (int)(((start_x_pos+gx)*grid_width)*mScale + 0.5f) ;
		rc.top = (int)(((start_y_pos+gy)*grid_height)*mScale + 0.5f) ;
		rc.right = (int)(((start_x_pos+1+gx)*grid_width)*mScale + 0.5f) ;
		rc.bottom = (int)(((start_y_pos+1+gy)*grid_height)*mScale + 0.5f) ;

		rc.offset(mStartPoint.x+vert_names_width+2, mStartPoint.y+2);
		return rc;
	}
	
	/**
	 * Hands control back to the menu state by showing it, unpausing it and raising it. It then
	 * stops the music and hides and pauses this board.
	 */
	protected void finish()
	{
		Menu menu = (Menu)getStateByName("menu");
		if (menu != null)
		{
			menu.show(true);
			mManager.pauseState(menu, false);
			mManager.bringStateToTop(menu);
		}
		
		stopMusic();
		
		this.show(false);
		mManager.pauseState(this, true);
		
	}
	
	@Override
	public void onLoop(GameStateManager m, Object para)
	{
		// After a give-up from the menu key or the button, the board waits 600 ms, which outlasts
		// the 300 ms flash in onDraw, and then returns to the menu.
		if (mAutoQuitEnable)
		{
			mFrames++;
			if (System.currentTimeMillis()-mAutoQuitTime >= 600) 
			{
				finish();
			}
		}
		else
        {
			if (isGameOver())
			{
				mFrames++;
				// Once the continue button has been tapped, the next level starts 600 ms later.
				if  (mAutoContinueEnable && System.currentTimeMillis()-mAutoContinueStartTime >= 600) 
				{
					nextLevel();
					return ;
				}
			}
			
			if (isPlayerTurn())
			{
				if (m.isFrameDrawed()) mFrames++;
				
				// A held direction key moves the cursor one cell per INPUT_CHECK_DELAY. A step
				// that would leave the board is dropped and plays no sound.
				if (System.currentTimeMillis()-mLastInputCheckTime >= INPUT_CHECK_DELAY)
				{
					mLastInputCheckTime = System.currentTimeMillis();
					if (mDelx != 0 || mDely !=0)
					{
						int x = mHotPoint.x + mDelx;
						int y = mHotPoint.y + mDely;
						
						if (x>=0 && x<WIDTH && y>=0 && y<HEIGHT)
						{
							mHotPoint.x = x;
							mHotPoint.y = y;
							playSound(11, false);
						}
					}
				}
					
			}
			else
				mDelx = mDely = 0;
			
			// During the computer's turn, a cleared mComputerTurn means run has made its move. The
			// move is read back from the position's move list (entry moveNum - 1) for the status
			// panel, and the turn passes back to the player.
			if (!isPlayerTurn() && !mComputerTurn)
			{
				mComputerLastMove = mPosition.mvList[mPosition.toIndex(mPosition.moveNum-1)]; 
				flipTurn();
			}
	    }
	}

    public Point getSelectedChessPos()
    {
    	return mSelPoint;
    }
    
    public Point getHotPoint()
    {
    	return mHotPoint;
    }
    
    /**
     * Works on the drawn, colour-swapped codes, where values below 16 are white. An empty cell (0)
     * also counts as white, so callers test for a positive code first.
     */
    public boolean isPlayerSide(int pc)
    {
    	return pc < 16 ? isPlayer(WHITE_SIDE):isPlayer(BLACK_SIDE);
    }
    
    /**
     * Draws an optional marker and then the piece, both centred in cell (px, py). The selected
     * cell always gets the yellow marker with a tint; the cursor cell on the player's own piece
     * gets the dark marker, tinted only during the light half of the blink cycle.
     */
    protected void drawPiece(Canvas canvas, int px, int py, int pc)
    {
    	Rect  rc = getGridPos(px, py);
    	int id = NULL_IMAGE;
    	int color = 0;
    	
    	if (mSelPoint.x == px && mSelPoint.y == py)
    	{
    		id = CHOOSED_BLOCK_YELLOW;
    		color = Color.argb(80, 255, 255, 0);
    	}
    	else if (mHotPoint.x == px && mHotPoint.y == py && isPlayerSide(pc))
    	{
    		id = CHOOSED_BLOCK_DARKYELLOW;
    		color = Color.argb(80,0xAC,0x93 , 0x2D);
    	}
    	
    	if (id>=0)
    	{
    		Drawable marker = getImage(id);
    	
    		if (marker != null)
    		{
    			int w = getImageWidth(id);
    			int h = getImageHeight(id);
    			int x, y;
    			
    			x = (rc.width()-w)/2+rc.left;
    			y = (rc.height()-h)/2+rc.top;
    			
    			marker.setBounds(x, y, x+w, y+h);
    			marker.draw(canvas);
    			
    			if (id == CHOOSED_BLOCK_YELLOW || isLight()) 
    			{
    				Paint paint = new Paint();
    				
        			paint.setColor(color);
        			canvas.drawRect(x, y, x+w, y+h, paint);
    			}
    		}
        }
    	
    	
    	int img = pieceToImage(pc);
    	
    	Drawable pieceImage = getImage(img);
    	
    	if (pieceImage != null)
		{
			int w = getImageWidth(img);
			int h = getImageHeight(img);
			int x, y;
			
			x = (rc.width()-w)/2+rc.left;
			y = (rc.height()-h)/2+rc.top;
			
			pieceImage.setBounds(x, y, x+w, y+h);
			pieceImage.draw(canvas);
		}
    }
    
    /**
     * Turning the shadow on gives radius 4 with offset (2, 2); turning it off sets a zero radius.
     */
    protected void enableControlShadow(boolean enable, int color)
    {
    	if (enable)
			mControlPaint.setShadowLayer(4, 2, 2, color);
		else
			mControlPaint.setShadowLayer(0, 0, 0, 0);
    }
    
    /**
     * Returns "" for a negative value, meaning no move yet, and otherwise "X# - X#". Screen row y
     * gets the label '1' + (7 - y) for both sides: a white player's cell (0,0) is square 116 and
     * shows as "A8", whose row was already flipped by makeSquaresNum, while a black player's row
     * is flipped here.
     */
    public String  movementToString(int mvResult)
    {
    	String strPos;
    	if (mvResult < 0)
    	{
    		strPos = "";
    	}
    	else
    	{
    		int src = Position.SRC(mvResult);
            int dst = Position.DST(mvResult);
            int srcx = getSquaresX(src);
            int srcy = getSquaresY(src);
            int dstx = getSquaresX(dst);
            int dsty = getSquaresY(dst);
            
            if (isPlayer(BLACK_SIDE))
            {
            	srcy = (HEIGHT-1) - srcy;
            	dsty = (HEIGHT-1) - dsty;
            }
            
    		strPos = Character.valueOf((char)('A'+srcx)).toString();
    		strPos = 
    			strPos.concat(Character.valueOf((char)('1'+srcy)).toString());
    		strPos = strPos.concat(" - ");
    		strPos = strPos.concat(Character.valueOf((char)('A'+dstx)).toString());
    		strPos = strPos.concat(Character.valueOf((char)('1'+dsty)).toString());
    	}
    	return strPos;
    }
    
    /**
     * Draws from back to front: board image, labels, pieces and cursor, status panel, then the
     * finish overlay. It also records mGiveupButtonPos, which touch input reads, so the button
     * cannot be hit until a frame has been drawn.
     */
    @Override
	public void onDraw(GameStateManager m, Object para, Canvas c)
	{
		if (mOrgBoardImg != null)
		{
			mOrgBoardImg.setBounds(mStartPoint.x+2+vert_names_width, mStartPoint.y+2, 
					(int)(mOrgBoardImg.getIntrinsicWidth()*mScale)+mStartPoint.x+2+vert_names_width, 
					(int)(mOrgBoardImg.getIntrinsicHeight()*mScale)+mStartPoint.y+2);
			mOrgBoardImg.draw(c);
			
			snPaint.setTextAlign(Paint.Align.CENTER);
			int dx,dy,i;
			
		    // The column letters sit just under the board; getHeight here is this class's scaled
		    // board height.
		    dy = mStartPoint.y +getHeight()+horz_names_height+1;
			
			for (i = 0;i < HORZ_NAMES.length; i++)
			{
				
				// Centres each letter in its column. At scale 1, column 0 sits 25 pixels and
				// column 7 sits 375 pixels past the board's left edge.
				dx = mStartPoint.x+2+vert_names_width+(int)(grid_width*mScale*(i+0.5f)+0.5f);

				c.drawText(HORZ_NAMES[i], dx, dy, snPaint);
			}
			
			snPaint.setTextAlign(Paint.Align.RIGHT);
			dx = mStartPoint.x+vert_names_width+1;
			for (i=0;i<VERT_NAMES.length; i++)
			{
				// Counts upward from the bottom edge, so "1" labels the lowest row.
				dy = mStartPoint.y+2+getHeight()-(int)(grid_height*mScale*(i+0.5f)+0.5f);
				c.drawText(VERT_NAMES[i], dx, dy, snPaint);
            }
			
			int px, py;
			
			for (py=0; py<HEIGHT; py++)
			for (px=0; px<WIDTH; px++)
			{
				if (mDrawBoard[px][py] > 0)		{	drawPiece(c, px, py, mDrawBoard[px][py]);	}
			
				// The white cursor marker is drawn on an empty cell or an opponent's piece;
				// drawPiece already draws the cursor marker for the player's own piece.
				if (px == mHotPoint.x && py == mHotPoint.y && (mDrawBoard[px][py] <= 0 || !isPlayerSide(mDrawBoard[px][py])))
				{
				   	Drawable marker = getImage(CHOOSED_BLOCK_WHITE);
	    	
		    		if (marker != null)
		    		{
		    			Rect  rc = getGridPos(px, py);
		    			int w = getImageWidth(CHOOSED_BLOCK_WHITE);
		    			int h = getImageHeight(CHOOSED_BLOCK_WHITE);
		    			int x, y;
		    			
		    			x = (rc.width()-w)/2+rc.left;
		    			y = (rc.height()-h)/2+rc.top;
		    			
		    			marker.setBounds(x, y, x+w, y+h);
		    			marker.draw(c);
		    			
		    			if (isLight())
		    			{
		    				Paint paint = new Paint();
		    				
		    				paint.setARGB(50, 0, 0, 0);
		        			c.drawRect(x, y, x+w, y+h, paint);
		    			}
		    		}
				}
			}
			
			// The panel fills the canvas from 10 pixels below the column labels down to the bottom
			// edge.
			int topOfBoard = mStartPoint.y + 10 + horz_names_height + getHeight();
			int bottomOfBoard = c.getHeight() - 1;
			Rect rc = new Rect();
			RectF rcf = new RectF();

			String strText = "Player\uff1a"+movementToString(mPlayerLastMove);
			
			enableControlShadow(true, Color.argb(200, 190, 190, 190));
			mControlPaint.setColor(Color.rgb(50, 50, 50));
			rcf.set(mStartPoint.x, topOfBoard, c.getWidth()-2, bottomOfBoard-2);
			c.drawRoundRect(rcf, 4, 4, mControlPaint);
			
			// Highlights the side to move: its line is drawn without shadow and gets a translucent
			// blue box, while the other line keeps its shadow.
			if (isPlayerTurn())  mControlPaint.setColor(Color.WHITE);
			else mControlPaint.setColor(Color.YELLOW);
			
			dx = mStartPoint.x+16;
			mControlPaint.getTextBounds(strText, 0, strText.length(), rc);
			dy = topOfBoard + 6 + rc.height();
			
			if (isPlayerTurn())
			{
				enableControlShadow(false, 0);
				c.drawText(strText, dx, dy, mControlPaint);
				rc.set(dx - 8, dy - rc.height() - 2, dx + rc.width()+10, dy + 4);
				
				mControlPaint.setColor(Color.argb(100, 0, 0, 255));
				enableControlShadow(true, Color.argb(200, 190, 190, 190));
				c.drawRect(rc, mControlPaint);
				mControlPaint.setColor(Color.YELLOW);
			}
			else
			{
				c.drawText(strText, dx, dy, mControlPaint);
				mControlPaint.setColor(Color.WHITE);
			}
			
			strText = "Computer\uff1a"+movementToString(mComputerLastMove);
			mControlPaint.getTextBounds(strText, 0, strText.length(), rc);
			
			dy += (rc.height()+4);
			
			if (!isPlayerTurn())
			{
				enableControlShadow(false, 0);
				c.drawText(strText, dx, dy, mControlPaint);
				rc.set(dx - 8, dy - rc.height() - 2, dx + rc.width()+10, dy + 4);
				
				mControlPaint.setColor(Color.argb(100, 0, 0, 255));
				enableControlShadow(true, Color.argb(200, 190, 190, 190));
				c.drawRect(rc, mControlPaint);
			}
			else
			{
				c.drawText(strText, dx, dy, mControlPaint);
			}
			
			// Time elapsed since reset. For example, 3,725,000 ms gives 1 hour, 2 minutes and 5
			// seconds, shown as "01 : 02 : 05".
			long time = System.currentTimeMillis() - mStartTime;
			
			int hour = (int)(time/3600000);
			int minute = (int)(time % 3600000 / 60000);
			int second = (int)(time % 60000 / 1000);
			
			strText = Integer.toString(hour);
			
			if (strText.length() < 2)
				strText = "0"+strText;
			
			String tmp = Integer.toString(minute);
			if (tmp.length() < 2)
				tmp = "0"+tmp;
			
			strText = strText + " : " + tmp;

			tmp = Integer.toString(second);
			if (tmp.length() < 2)
				tmp = "0"+tmp;
			
			strText = strText + " : " + tmp;
		
			// The timer uses a smaller, non-linear text setting; the earlier size and flags are
			// restored afterwards.
			float fSize = mControlPaint.getTextSize();
			mControlPaint.setTextSize(12);
			mControlPaint.setLinearText(false);
			mControlPaint.setFakeBoldText(true);

			mControlPaint.setTextAlign(Paint.Align.LEFT);
			mControlPaint.getTextBounds(strText, 0, strText.length(), rc);
			dx = dx -4;
			dy = bottomOfBoard-8;
			mControlPaint.setColor(Color.argb(100, 0, 128, 255));
			c.drawText(strText, dx, dy, mControlPaint);

			mControlPaint.setTextSize(fSize);
			mControlPaint.setLinearText(true);
			mControlPaint.setFakeBoldText(false);
            
			
			// The round number covers two half-moves: mTurns 0 or 1 is round 1, and mTurns 3 is
			// round 2.
			strText = con.getString(R.string.the)+Integer.toString(mTurns/2+1)+con.getString(R.string.round);
			mControlPaint.getTextBounds(strText, 0, strText.length(), rc);

			dx = c.getWidth()-18-rc.width();
			dy = topOfBoard + 6 + rc.height();
			mControlPaint.setColor(Color.RED);
			
			c.drawText(strText, dx, dy, mControlPaint);
			// The paint switches to outline only for the round box and back to fill right after,
			// because later drawing shares this paint.
			mControlPaint.setStyle(Paint.Style.STROKE);
			enableControlShadow(false, 0);
			rc.set(dx - 8, dy - rc.height() - 2, dx + rc.width()+8, dy + 4);
			mControlPaint.setColor(Color.argb(190, 255, 255, 255));
			c.drawRect(rc, mControlPaint);
			mControlPaint.setStyle(Paint.Style.FILL);
			enableControlShadow(true, Color.argb(200, 190, 190, 190));	
			
			dy = bottomOfBoard-10;
			strText = con.getString(R.string.touxiang);
			mControlPaint.getTextBounds(strText, 0, strText.length(), rc);
			dx =  c.getWidth()-22-rc.width();
			
			// The give-up text flashes cyan for the first 300 ms after a give-up starts.
			if (mAutoQuitEnable && System.currentTimeMillis()-mAutoQuitTime < 300L)	
			{
				mControlPaint.setColor(Color.CYAN);
				c.drawText(strText, dx, dy, mControlPaint);
				enableControlShadow(false, 0);
				mControlPaint.setColor(Color.argb(80, 190, 190, 190));
				c.drawRect(dx-5, dy-rc.height()-5,dx+rc.width()+5, dy+5, mControlPaint);
				mControlPaint.setColor(Color.WHITE);
				enableControlShadow(true, Color.argb(200, 190, 190, 190));
			}
			else
			{
				mControlPaint.setColor(Color.WHITE);
			    c.drawText(strText, dx, dy, mControlPaint);
			}
		    // Stored for the hit test in onInputEvent, with 5 pixels of padding around the text.
		    mGiveupButtonPos.set(dx-5, dy-rc.height()-5,dx+rc.width()+5, dy+5);

	        strText = LEVEL_STR[mLevel];
			
			mControlPaint.setTextAlign(Paint.Align.CENTER);
			mControlPaint.setColor(Color.MAGENTA);
			mControlPaint.setAlpha(180);
			mControlPaint.setFakeBoldText(true);
			mControlPaint.getTextBounds(strText, 0, strText.length(), rc);
			c.drawText(strText, c.getWidth()/2, (topOfBoard+bottomOfBoard+rc.height())/2, mControlPaint);
            
			mControlPaint.setTextAlign(Paint.Align.LEFT);
			mControlPaint.setColor(Color.WHITE);
			mControlPaint.setFakeBoldText(false);

			// The finish overlay is skipped while quitting, so it does not cover the exit.
			if (isGameOver())
			{
				if (!mAutoQuitEnable)
				{
		            drawFinishAnimation(c);
				}
			}
		}
	}
	
	/**
	 * Animates the win or loss text, counting from the frame after the game ended. During the
	 * first 8 frames the text grows from 0.1 and turns 45 degrees per frame, so frame 4 gives
	 * scale 0.575 at 180 degrees; from frame 8 it stays full size and unrotated, and the continue
	 * button appears.
	 */
	protected void drawFinishAnimation(Canvas c)
	{
		int frames = mFrames - mGameOverFrames;
		// mGameOverFrames is one more than the frame count at game end, so the difference is
		// clamped to zero until the next frame is counted.
		if (frames < 0) frames = 0;
		
		float scale = 1.0f;
		float degrees = 0.0f;
		
		c.save();
		
		if (frames < 8)
		{
			scale = 0.1f + frames * 0.95f / 8;
			if (scale > 1.0f) scale = 1.0f;
			
			degrees = frames * 360.0f / 8;
			if (degrees > 360.0f) degrees = 0;
		}
		// Scaling and rotation pivot on the text's anchor point, 40 percent of the way down the
		// canvas.
		c.translate(c.getWidth()*0.5f, c.getHeight()*0.4f);
		c.scale(scale, scale);
		c.rotate(degrees);
		c.translate(-c.getWidth()*0.5f, -c.getHeight()*0.4f);

		Paint paint = new Paint();
		
		paint.setAntiAlias(true);
		paint.setColor(Color.argb(200, 250, 0, 0));
		paint.setFakeBoldText(true);
		paint.setTextSize(32);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setShadowLayer(8, 10, 10, Color.argb(200, 120, 120, 120));
		
		String strText;
		
		if (isPlayerWin())
			strText = con.getString(R.string.youwin);
		else
			strText = con.getString(R.string.youlose);
		
		Rect rc = new Rect();
		
	    c.drawText(strText, c.getWidth()*0.5f, c.getHeight()*0.4f, paint);
	    
	    c.restore();
	    
		paint.setTextSize(16);
		strText = con.getString(R.string.jixu);
		paint.getTextBounds(strText, 0, strText.length(), rc);
		
		paint.setColor(Color.argb(150, 80, 80, 80));
		c.drawRect(c.getWidth()*0.5f-rc.centerX()-5, c.getHeight()*0.5f+20, c.getWidth()*0.5f+rc.centerX()+5, c.getHeight()*0.5f+25+rc.height(), paint);
		
		// The prompt switches colour every 4 frames.
		if (((mFrames)&7)<4)
			paint.setColor(Color.argb(200, 0, 0, 255));
		else
			paint.setColor(Color.argb(200, 255, 255, 255));
		
		c.drawText(strText, c.getWidth()*0.5f, c.getHeight()*0.5f+rc.height()+20, paint);
		
		if (frames >= 8)
		{
		   strText = con.getString(R.string.jixu2);
			
		   paint.setTextSize(20);
	       float x = c.getWidth()*0.5f;
		   float y = c.getHeight()*0.5f-rc.height()+15;
			
		   paint.getTextBounds(strText, 0, strText.length(), rc);
			
		   // The continue hit area is only set from frame 8 onward. Until then it stays empty from
		   // reset, so taps miss it.
		   mContinueButtonRect.left = (int)(x-rc.centerX()-1);
		   mContinueButtonRect.top = (int)(y-rc.height()-1);
		   mContinueButtonRect.right = mContinueButtonRect.left + rc.width()+2;
		   mContinueButtonRect.bottom = mContinueButtonRect.top + rc.height()+2;
			
			
		   // After the button is tapped it flashes with a 100 ms period, lit for the first 51 ms
		   // of each period.
		   if (mAutoContinueEnable && (System.currentTimeMillis()-mAutoContinueStartTime) %100 <= 50)
		   {
			   paint.setColor(Color.argb(50, 0, 255, 0));
			   c.drawRect(mContinueButtonRect, paint);
			   paint.setShadowLayer(0, 0, 0, 0);
			   paint.setColor(Color.argb(200, 255, 255, 255));
			   c.drawText(strText, x, y, paint);
			   paint.setShadowLayer(4, 3, 3, Color.argb(200, 190, 190, 190));
			   paint.setColor(Color.WHITE);
		   }
		   else
		   {
			   paint.setShadowLayer(4, 3, 3, Color.argb(200, 190, 190, 190));
			   paint.setColor(Color.argb(255, 0, 128, 0));
			   c.drawText(strText, x, y, paint);
			   paint.setColor(Color.WHITE);
			}
		}
	}
	
	/**
	 * True for frames 0 to 7 of every 16, which gives the markers their blink.
	 */
	public boolean isLight()
	{
		return ((mFrames)&15) < 8;
	}
	
	/**
	 * Scaled board size rounded to the nearest pixel, or 0 when there is no board image.
	 */
	public int getWidth()
	{
		return mOrgBoardImg != null ? (int)(mOrgBoardImg.getIntrinsicWidth()*mScale+0.5f) : 0;
	}
	public int getHeight()
	{
		return mOrgBoardImg != null ? (int)(mOrgBoardImg.getIntrinsicHeight()*mScale+0.5f) : 0;
	}

	public int getLevel()
	{
		return mLevel;
	}
	
	/**
	 * A win advances the level, stopping at the last of LEVEL_STR; a loss or draw returns to the menu.
	 */
	public void nextLevel()
	{
		// The music restarts because flipTurn stopped it when the game ended. If reset throws, the
		// exception is ignored and the finished game stays on screen.
		if (isPlayerWin())
		{
			try {
				playMusic();
				reset(PLAYER_SIDE, mLevel+1 >= MAX_LEVEL ? MAX_LEVEL-1 : mLevel+1);
			} catch (Exception e) {
			}
		}
		else
			finish();
	}
	
	/**
	 * Routes input by game state. After game over, only the centre key and the continue button do
	 * anything; during the computer's turn nothing is consumed; otherwise keys and touches move
	 * the cursor, change the selection and make moves.
	 */
	@Override
	public boolean onInputEvent(GameStateManager m, Object para,
			int event, KeyEvent ke, MotionEvent me)
	{
		boolean bProcess = false;
		
		if (isGameOver())
		{
			
			// The centre key is consumed on both press and release but acts only on release, so
			// one press calls nextLevel once.
			if ((event == GameView.FLAG_INPUT_KEY_DOWN || event == GameView.FLAG_INPUT_KEY_UP) && ke.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER)
			{
				if (event == GameView.FLAG_INPUT_KEY_UP)
				{
					nextLevel();
				}
				return true;
			}
			
			if (event == GameView.FLAG_INPUT_TOUCH_EVENT)
			{
				int action = me.getAction();
				if (action == MotionEvent.ACTION_DOWN)
				{
				    int x = (int) me.getX();
				    int y = (int) me.getY();
				    
				    // Only the first tap starts auto-continue; onLoop completes the switch to the
				    // next level.
				    if (mContinueButtonRect.contains(x, y) && !mAutoContinueEnable)
				    {
				    	playSound(12, false);
				    	mAutoContinueEnable = true;
				    	mAutoContinueStartTime = System.currentTimeMillis();
				    	return true;
				    }
				}
			}
		}
		else if (!isPlayerTurn())
		{
			return false;
		}
		else if (event == GameView.FLAG_INPUT_KEY_DOWN || event == GameView.FLAG_INPUT_KEY_UP)
		{
			int sound = -1;
			
		    // The old deltas let the code detect a direction key pressed while the cursor was at
		    // rest.
		    int oldDelx, oldDely;
			bProcess = true;
			oldDelx = mDelx;
			oldDely = mDely;
			
			switch (ke.getKeyCode())
			{
			case KeyEvent.KEYCODE_DPAD_LEFT:
				if (event == GameView.FLAG_INPUT_KEY_DOWN)
				{
					mDelx = -1;
					mDely = 0;
				}
				else
					mDelx = mDely = 0;
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				if (event == GameView.FLAG_INPUT_KEY_DOWN)
				{
				  mDelx = 1;
				  mDely = 0;
				}
				else
					mDelx = mDely = 0;
				break;
			case KeyEvent.KEYCODE_DPAD_UP:
				if (event == GameView.FLAG_INPUT_KEY_DOWN)
				{
			     mDelx = 0;
				  mDely = -1;
				}
				else
					mDelx = mDely = 0;
				break;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				if (event == GameView.FLAG_INPUT_KEY_DOWN)
				{
				  mDelx = 0;
				  mDely = 1;
			  }
				else
					mDelx = mDely = 0;
				break;
			case KeyEvent.KEYCODE_DPAD_CENTER:
				if (event == GameView.FLAG_INPUT_KEY_UP)
				{
					// Releasing the centre key on the player's own piece toggles its selection. On
					// any other cell it tries to move the selected piece there, and sound 5 plays
					// when there is no valid selection.
					if  (mDrawBoard[mHotPoint.x][mHotPoint.y] > 0 && isPlayerSide(mDrawBoard[mHotPoint.x][mHotPoint.y]))
					{
						if (mSelPoint.equals(mHotPoint))
							mSelPoint.set(-1, -1);
						else
						{
							mSelPoint.set(mHotPoint.x, mHotPoint.y);
						}
					}
					else if (mSelPoint.x >= 0 && mSelPoint.y >= 0 && mSelPoint.x < WIDTH && mSelPoint.y < HEIGHT)
					{
						if (isPlayerSide(mDrawBoard[mSelPoint.x][mSelPoint.y]))
							playerMove();
						else
							sound = 5;
					}
					else
						sound = 5;
				}
				break;
			// The menu key starts the same give-up countdown as the on-screen button; pressing it
			// again while the countdown runs does nothing.
			case KeyEvent.KEYCODE_MENU:
				if (event == GameView.FLAG_INPUT_KEY_UP)
				{
					if (!mAutoQuitEnable)
					{
					   mAutoQuitEnable = true;
					   mAutoQuitTime = System.currentTimeMillis();
					   sound = 12;
				   }
				}
				break;
			default:
				bProcess = false;
				break;
			}
			
			// The first step from rest comes after half the delay (50 ms) instead of the full 100
			// ms.
			if (oldDelx == oldDely && oldDelx == 0 && (mDelx !=0 || mDely != 0))
				mLastInputCheckTime = System.currentTimeMillis()-INPUT_CHECK_DELAY/2;

			if (sound >= 0)
				playSound(sound, false);
		}
		else
		{
			if (event != GameView.FLAG_INPUT_TOUCH_EVENT)
			{
				return false;
			}
			int action = me.getAction();
			if (action == MotionEvent.ACTION_DOWN)
			{
				int x, y;
				// Converts the touch point to a cell by removing the board offset and dividing by
				// the scaled cell size. At scale 0.8 with a 6 pixel label column, x = 95 gives (95
				// - 8) / 40 = 2.
				x = (int)((me.getX()-mStartPoint.x-2-vert_names_width)/(grid_width*mScale));
				y = (int)((me.getY()-mStartPoint.y-2)/(grid_height*mScale));
				
				int sound = 5;
				
				if (x >= 0 && x < WIDTH && y >= 0 && y < HEIGHT)
				{
					// Tapping the cursor cell deselects it if it is selected, selects the player's
					// own piece, or otherwise tries a move there. After a deselect the selection
					// checks fail, so no move is tried and sound 5 plays.
					if (mHotPoint.x == x && mHotPoint.y == y)
					{
						if (mSelPoint.x == x && mSelPoint.y == y)
							mSelPoint.set(-1, -1);
						else if  (mDrawBoard[x][y] > 0 && isPlayerSide(mDrawBoard[x][y]))
						{
							mSelPoint.set(x, y);
							playSound(sound, false);
							return true;
						}
						
						if (mSelPoint.x >= 0 && mSelPoint.y >= 0 && mSelPoint.x < WIDTH && mSelPoint.y < HEIGHT &&
							mDrawBoard[mSelPoint.x][mSelPoint.y] > 0)
						{
							sound = -1;
							playerMove();
						}
					}
					else
					{
						// Tapping another cell first moves the cursor there and then selects an
						// own piece or tries the move, so a single tap can both aim and move.
						mHotPoint.x = x;
					    mHotPoint.y = y;
					    sound = 11;
					    
					    if (mDrawBoard[x][y] > 0 && isPlayerSide(mDrawBoard[x][y]))
					    {
					    	mSelPoint.set(x, y);
					    	playSound(sound, false);
					    	return true;
					    }
						
					    if (mSelPoint.x >= 0 && mSelPoint.y >= 0 && mSelPoint.x < WIDTH && mSelPoint.y < HEIGHT &&
								mDrawBoard[mSelPoint.x][mSelPoint.y] > 0)
						{
							sound = -1;
							playerMove();
						}
					    
					}
				}
				else if (mGiveupButtonPos.contains((int)me.getX(), (int)me.getY()))
				{
				   if (!mAutoQuitEnable)  
				   {
					  mAutoQuitEnable = true;
					  mAutoQuitTime = System.currentTimeMillis();
					  sound = 12;
				   }
				   else
					  sound = -1;
				}
				else
				{
					sound = -1;
				}
				
				if (sound >= 0)
					playSound(sound, false);
				return true;
			}
		}
		return bProcess;
	}
	
	/**
	 * Called right after a move and before mTurns changes, so isPlayerTurn still names the side
	 * that just moved. It refreshes mDrawBoard and checks whether the side now to move is mated,
	 * or whether the game is drawn by isRep(2) or by more than 100 moves, in which case both lose
	 * flags are set. Only when play continues does it advance mTurns and choose a move sound; at
	 * game end mTurns stays as it is, so neither side can move.
	 */
	protected void flipTurn()
	{
		boolean bWasGameOver;
		
		bWasGameOver = isGameOver();
		copyVisibleBoard();
		
		if (isPlayerTurn())
		{
			mComputerChecked = mPosition.inCheck();
			
			// The mated side here is the player's opponent, so a black player's win sets
			// mWhiteLose.
			if (mComputerChecked && mPosition.isMate())
			{
				if (isPlayer(BLACK_SIDE))
				  mWhiteLose = true;
				else
				  mBlackLose = true;
			}
			else if (mPosition.isRep(2) || mPosition.moveNum > 100)
			{
				mBlackLose = mWhiteLose = true;
			}
			
			// Set before the mTurns++ below, because run needs both this flag and the new parity
			// before it searches.
			if (!isGameOver())
			  mComputerTurn = true;
	    }
		else
		{
			mPlayerChecked = mPosition.inCheck();
			
			if (mPlayerChecked && mPosition.isMate())
			{
				if (isPlayer(BLACK_SIDE))
					  mBlackLose = true;
					else
					  mWhiteLose = true;
			}
			else if (mPosition.isRep(2) || mPosition.moveNum > 100)
			{
				mBlackLose = mWhiteLose = true;
			}
		}
		
		if (isGameOver())
		{
			// The game-end sound and animation start only when the game first ends, not on later
			// calls.
			if (!bWasGameOver)
			{
				stopMusic();
				
				if (mWhiteLose == mBlackLose)
				    playSound(6,false);
				else
					playSound(isPlayerWin()?15:8,false);
				
				mGameOverFrames = mFrames+1;
			}
		}
		else
		{
			int sound = -1;
			
			if (isPlayerTurn())
			{
				if (mComputerChecked)
				  sound = 3;
				else if (mPosition.specialMove())
				  sound = 13;
				else
				{
					if (mPosition.captured())
						sound = 1;
					else
						sound = 9;
				}
				
				
			}
			else
			{
				if (mPlayerChecked)
				  sound = 4;
				else if (mPosition.specialMove())
				  sound = 14;
				else
				{
					if (mPosition.captured())
						sound = 2;
					else
						sound = 10;
				}
			}
			
			mTurns++;
			
			
			if (sound >= 0)
			    playSound(sound, false);
		}
	}

	@Override
	public void run()
	{
		// Polls until onDestroy clears mThinkRunning. It searches only when reset has set mTurns,
		// the parity belongs to the computer, the game is not over and mComputerTurn is set. The
		// search argument grows fourfold per level: 100 at level 0, 400 at level 1 and 25,600 at
		// level 4.
		while (mThinkRunning)
		{
			if (mTurns >= 0  && 
				(mTurns&1) != PLAYER_SIDE && !isGameOver() && mComputerTurn)
			{
				int mvResult = mSearch.searchMain(100<<(mLevel<<1));
				
				mPosition.makeMove(mvResult);
				// Clearing the flag after makeMove is the signal onLoop waits for; it then reads
				// the move list, which by then already holds this move.
				mComputerTurn = false;
			}
			// Between checks the thread only yields and never sleeps, so it keeps polling.
			java.lang.Thread.yield();
		}
	}

	@Override
	public void onDestroy(GameStateManager m, Object para)
	{
		// Repeats the join after each interrupt, so the method returns only once run has exited.
		boolean retry = true;
		mThinkRunning = false;
		while (retry)
		{
			try
			{
				mThinkThread.join();
				retry = false;
			}
			catch (InterruptedException e) { }
		}
		mThinkThread = null;
		
		SoundLayer sound = (SoundLayer)getStateByName("soundlayer");
		if (sound != null) sound.stop(0);
	}
	
	public void playSound(int sound, boolean bLooping)
	{
		SoundLayer snd = (SoundLayer)getStateByName("soundlayer");
		if (snd != null) 
		{
			snd.play(sound, bLooping);
		}	
	}
	
	public boolean isPlayerTurn()
	{
		// With BLACK_SIDE = 0, a black player moves on turns 0, 2, 4 and so on, and a white player
		// on turns 1, 3, 5 and so on.
		return ((mTurns&1) == PLAYER_SIDE);
	}
	public boolean isGameOver()
	{
		return mWhiteLose || mBlackLose;
	}
	public boolean isPlayerWin()
	{
		// The player wins when only the opposite colour's lose flag is set; in a draw both are set.
		return PLAYER_SIDE == BLACK_SIDE ? mWhiteLose && !mBlackLose : mBlackLose && !mWhiteLose;
	}
	/**
	 * Also true for a draw, because a draw sets both lose flags.
	 */
	public boolean isPlayerLose()
	{
		return PLAYER_SIDE == BLACK_SIDE ? mBlackLose : mWhiteLose;
	}
	public int getTurn()
	{
		return mTurns;
	}
	public boolean isPlayerChecked()
	{
		return mPlayerChecked;
	}
	public boolean isComputerChecked()
	{
		return mComputerChecked;
	}
	@Override
	public void onActive(GameStateManager m, Object para, boolean bActive)
	{
		
		// Sets the background to black whenever this state becomes active.
		if (bActive)
		{
			Background state = (Background)m.findStateByName("background");
			if (state != null)
			{
				state.set(Color.BLACK);
			}

		}
	}
	
	/**
	 * Sound 0, played in a loop, serves as the music; stopMusic stops that same sound id.
	 */
	public void playMusic()
	{
		playSound(0, true);
	}
	
	public void stopMusic()
	{
		SoundLayer snd = (SoundLayer)getStateByName("soundlayer");
		if (snd != null)
		{
			snd.stop(0);
		}
	}
	
}
