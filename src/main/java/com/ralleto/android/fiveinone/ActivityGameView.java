/*
 * Runs a 3x3 tic-tac-toe board on nine ImageButtons, each paired with a ChessItem whose type
 * records who holds the cell. Every click goes through handleClick, which marks the cell, stores
 * its type through tagButton and calls isWin; isWin scans the eight index triples in intArrayList
 * and opens the win or lose dialog itself. In one-player mode, after a move that does not win, the
 * computer answers through computerClickChess, which chooses a cell with canWin and fixed corner
 * rules. In two-player mode turns alternate between CHESS_ME and CHESS_OTHER. resetGame clears the
 * views and rebuilds chessItemArray to start over.
 */
package com.ralleto.android.fiveinone;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ralleto.android.TicTacToe.item.ChessItem;
import com.ralleto.android.TicTacToe.util.LogUtil;

import java.util.ArrayList;

/**
 * 游戏主程序
 */

public class ActivityGameView extends Activity
{
	ImageButton imageButton0;
	ImageButton imageButton1;
	ImageButton imageButton2;
	ImageButton imageButton3;
	ImageButton imageButton4;
	ImageButton imageButton5;
	ImageButton imageButton6;
	ImageButton imageButton7;
	ImageButton imageButton8;
	
	/**
	 * Index i holds cell i in row-major order (0 1 2 / 3 4 5 / 6 7 8); initUI replaces the whole
	 * array, so every call to it, including the one in resetGame, yields fresh empty items.
	 */
	ChessItem[] chessItemArray ;
	/**
	 * One shared listener for all nine cells; it forwards the clicked view to handleClick.
	 */
	View.OnClickListener listener = null;
	
	//Used to determin wheather has some line  has all the same items 
	int [] lineTop = new int[3]; {lineTop[0] = 0; lineTop[1] = 1; lineTop[2] = 2;}
	/**
	 * Each triple lists the cell indices of one row, column or diagonal in the row-major layout;
	 * for example {3,4,5} is the middle row and {2,4,6} the anti-diagonal.
	 */
	int [] lineMiddle= new int[3]; {lineMiddle[0] = 3; lineMiddle[1] = 4; lineMiddle[2] = 5;}
	int [] lineBottom= new int[3]; {lineBottom[0] = 6; lineBottom[1] = 7; lineBottom[2] = 8;}
	int [] lineLeft= new int[3]; {lineLeft[0] = 0; lineLeft[1] = 3; lineLeft[2] = 6;}
	int [] lineCenter= new int[3]; {lineCenter[0] = 1; lineCenter[1] = 4; lineCenter[2] = 7;}
	int [] lineRight= new int[3]; {lineRight[0] = 2; lineRight[1] = 5; lineRight[2] = 8;}
	int [] lineDiagonalMain= new int[3]; {lineDiagonalMain[0] = 0; lineDiagonalMain[1] = 4; lineDiagonalMain[2] = 8;}
	int [] lineDiagonalAnti = new int[3]; {lineDiagonalAnti[0] =2 ; lineDiagonalAnti[1] = 4; lineDiagonalAnti[2] = 6;}
	
	/**
	 * Filled once by initArrayList in onCreate; isWin and canWin walk it in insertion order (rows,
	 * columns, diagonals), so canWin returns the earliest matching line, and adding the lines
	 * again would duplicate entries.
	 */
	ArrayList<int[]>  intArrayList = new ArrayList<int[]>(8);
	
	// 表示当前是下子的人，USER_ME表示使用者，可以是人或者电脑
	int mCurrentUser = USER_ME;
	
	/**
	 * Set to true only in onCreate when the launch intent carries ACTION_ONE_PLAYER; resetGame
	 * leaves it unchanged.
	 */
	boolean mWithComputer = false;
	
	private static final int MENU_RESTART = Menu.FIRST;
    private static final int MENU_BACK = Menu.FIRST + 1;

	/**
	 * Turn markers for mCurrentUser, separate from the ChessItem types: USER_ME is 0 while
	 * CHESS_ME is 1, so the two sets must not be compared with each other.
	 */
	private static final int USER_ME = 0;
	private static final int USER_COMPUTER = 1;
	private static final int USER_OTHER = 2;
	
	
    @Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);	
		//设置主界面
		setContentView(R.layout.tic_tac_toe);
		// Order matters: initListener reads the buttons that initUI stores in chessItemArray, and
		// isWin and canWin need the lines added by initArrayList.
		initUI();
		initListener();
		initArrayList();
		
		//获取According action start
		Intent intent = getIntent();
		// Any other action, including ACTION_TWO_PLAYER, leaves mWithComputer false and runs the
		// two-player game.
		if(intent.getAction().equals(ActivityMain.ACTION_ONE_PLAYER))
		{
			LogUtil.i(this,"Action=com.eoeandroid.eoeTicTacToe.one");
			//表示进行人机对战
			mWithComputer = true;
		}
		
		showToast(Toast.LENGTH_LONG);
	}
	
	/**
	 * Looks up the nine buttons, creates new ChessItems whose type starts at CHESS_EMPTY, and
	 * links each item to its button by index.
	 */
	private void initUI()
	{
		imageButton0 =(ImageButton)findViewById(R.id.button0);
		imageButton1 =(ImageButton)findViewById(R.id.button1);
		imageButton2 =(ImageButton)findViewById(R.id.button2);
		imageButton3 =(ImageButton)findViewById(R.id.button3);
		imageButton4 =(ImageButton)findViewById(R.id.button4);
		imageButton5 =(ImageButton)findViewById(R.id.button5);
		imageButton6 =(ImageButton)findViewById(R.id.button6);
		imageButton7 =(ImageButton)findViewById(R.id.button7);
		imageButton8 =(ImageButton)findViewById(R.id.button8);
		
		chessItemArray = new ChessItem[9];
		
		//为每一个ImageButton创建一个chooseItem;
		for(int i=0;i<9;i++)
		{
			chessItemArray[i] = new ChessItem();
		}
		//把ImageButton与ChessItem 对应来，使之可以通过ChessItem直接获取ImageButton的属性
		chessItemArray[0].imageButton = imageButton0;
		chessItemArray[1].imageButton = imageButton1;
		chessItemArray[2].imageButton = imageButton2;
		chessItemArray[3].imageButton = imageButton3;
		chessItemArray[4].imageButton = imageButton4;
		chessItemArray[5].imageButton = imageButton5;
		chessItemArray[6].imageButton = imageButton6;
		chessItemArray[7].imageButton = imageButton7;
		chessItemArray[8].imageButton = imageButton8;
		
		for(int i=0;i<9;i++)
		{
			chessItemArray[i].imageButton.setBackgroundResource(R.drawable.bg_item);
		}
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(0, MENU_RESTART, 0, R.string.menu_restart)
				.setIcon(R.drawable.restart)
				.setAlphabeticShortcut('U');
		menu.add(0, MENU_BACK, 0, R.string.menu_back)
		.setIcon(R.drawable.backt);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// 处Item选中事件
	    Intent intent = new Intent();		
		// MENU_RESTART clears the board in place; MENU_BACK starts ActivityMain without finishing
		// this activity.
		switch (item.getItemId()) {
		case MENU_RESTART:
            this.resetGame();
			break;
		case MENU_BACK:
		    intent.setClass(ActivityGameView.this ,ActivityMain.class);
		    startActivity(intent);
			break;

		}
		return true;
	}
	/**
	 * Attaches the single listener to each button in chessItemArray, so initUI must already have
	 * filled the array.
	 */
	private void initListener()
	{
		listener = new View.OnClickListener()
		{
			public void onClick(View v)
			{
				handleClick((ImageButton) v);
			}
		};
		
		for(int i=0;i<9;i++)
		{
			chessItemArray[i].imageButton.setOnClickListener(listener);
		}
	}
	
	/**
	 * Adds rows, then columns, then the main and anti diagonal; this order sets which line canWin
	 * reports first.
	 */
	private void initArrayList()
	{
		intArrayList.add(lineTop); 
	    intArrayList.add(lineMiddle); 
		intArrayList.add(lineBottom);
		intArrayList.add(lineLeft);  
		intArrayList.add(lineCenter); 
		intArrayList.add(lineRight);
		intArrayList.add(lineDiagonalMain); 
		intArrayList.add(lineDiagonalAnti);
	}
	
	//处理点击事件
	private void handleClick(ImageButton imageButton)
	{
	    LogUtil.i(this,"handleClick");
		
		
		// Computer mode: the player's o is recorded; only when isWin returns -1 does the tie check
		// run and the computer reply, and then the turn goes back to USER_ME. If the player wins,
		// mCurrentUser stays USER_COMPUTER, so later clicks draw nothing until resetGame sets
		// USER_ME.
		if(mWithComputer)
		{
		    if(mCurrentUser == USER_ME)
		    {
				imageButton.setImageResource(R.drawable.o);
				imageButton.setBackgroundResource(R.drawable.bg_item_clicked);
				tagButton(imageButton,ChessItem.CHESS_ME);
				mCurrentUser = USER_COMPUTER;
				if(isWin() < 0)
				{
					// With a full board the tie dialog opens and computerClickChess finds no empty
					// cell, so it places nothing.
					isGameFinished();
					//电脑下子时
					computerClickChess();
					mCurrentUser = USER_ME;
				}
	    	}
		}
		else
		{
	    	// Two-player mode: CHESS_ME gets the o image and CHESS_OTHER the x image; the tie
	    	// check runs only after a CHESS_ME move that did not win, since -1 is the only isWin
	    	// result below 1.
	    	if(mCurrentUser == USER_ME)
	    	{
				imageButton.setBackgroundResource(R.drawable.bg_item_clicked);
				imageButton.setImageResource(R.drawable.o);
				tagButton(imageButton,ChessItem.CHESS_ME);
				mCurrentUser = USER_OTHER;
				if( isWin() < 1 ) isGameFinished();
		    }
		    else
			{
				imageButton.setBackgroundResource(R.drawable.bg_item_clicked);
				imageButton.setImageResource(R.drawable.x);
				tagButton(imageButton,ChessItem.CHESS_OTHER);
				mCurrentUser = USER_ME;
				isWin();
			}
	    }
		// Disables the clicked cell so it can't be taken twice; this runs even when the click
		// placed no mark.
		imageButton.setClickable(false);
	}

	//判断游戏是否获胜，返回赢家的棋子类型，-1表示两者都没有赢
	private int isWin()
	{
		LogUtil.i(this,"isWin-begin");
		int winer = -1; 
		
		// A line wins only when all three cells are non-empty and equal the first cell's type.
		// Example: cells 2, 4 and 6 all CHESS_ME give winer=1, while cells 0, 1 and 2 holding 1,
		// 1, 2 fail at k=2 and produce no winner.
		for(int i=0;i<8;i++)
		{
			// Stops the scan after the first winning line is found.
			if(winer != -1 ) break;
			int [] line = intArrayList.get(i);
			int type = chessItemArray[line[0]].type;
			for(int k=0;k<3;k++)
			{
				ChessItem chessItem = chessItemArray[line[k]];
				if(chessItem.type == ChessItem.CHESS_EMPTY) // if is empty ,just break
				{
					break;
				}
				if(k == 1)
				{
					if(chessItem.type != type) // if second 
					{
						break;
					}
				}
				else
				{
					if(chessItem.type == type && k == 2)
					{ 
						winer = type;
					}						
				}
			}
			
		}
		
		if(winer != -1 )
		{
			LogUtil.i(this,"isWin->winer="+winer);	
			// Because the dialog opens here, every call to isWin that finds a winner also shows
			// its dialog.
			popDialog(winer);
		}
		else
			LogUtil.i(this,"no winners");
		LogUtil.i(this,"isWin-end");	
		return winer;	
	}
	
	//根据赢利情况弹出对话框
	private void popDialog(int winer)
	{
		LogUtil.i(this,"popDialog->winner="+winer);
		// CHESS_ME and CHESS_OTHER both get the win dialog and CHESS_COMPUTER the lose dialog; any
		// other value shows nothing.
		switch(winer)
		{
		case ChessItem.CHESS_COMPUTER:
			this.showLoseDialog();
			break;
		case ChessItem.CHESS_ME:
			this.showWinDialog();
			break;
		case ChessItem.CHESS_OTHER:
			this.showWinDialog();
			break;
		default:
			break;
		}
	}
	
	private void showWinDialog()
	{
		// OK locks every cell and then resets the board; cancelling the dialog only resets.
		final AlertDialog alert = new AlertDialog.Builder(this).create();
		alert.setTitle(getString(R.string.tihaha));
		alert.setIcon(R.drawable.icon_win);
		alert.setMessage(getString(R.string.ticongratulation));
		alert.setButton("OK¨",new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog,int whichButton){
	  		    alert.dismiss();
	  		    setAllButtonUnclickable();
	  		    resetGame();
	        }
        });
		alert.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			public void onCancel(DialogInterface dialog)
			{
				resetGame();
			}
		});
		alert.show();
	}
	
	/**
	 * Also called directly by computerClickChess when the computer completes a line, because isWin
	 * is not run after the computer's move.
	 */
	private void showLoseDialog()
	{
		final AlertDialog alert = new AlertDialog.Builder(this).create();
		alert.setTitle(getString(R.string.tiai));
		alert.setIcon(R.drawable.icon_lose);
		alert.setMessage(getString(R.string.tibuhao));
		alert.setButton("OK",new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog,int whichButton){
            	alert.dismiss();
            	setAllButtonUnclickable();
            	resetGame();
	        }
        });
		alert.show();
		alert.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			public void onCancel(DialogInterface dialog)
			{
				resetGame();
			}
		});
	}
	
	//打平情况的对话框
	private void showTieDialog()
	{
		// Unlike the win and lose dialogs, OK only locks the cells and does not reset; the board
		// then stays locked until MENU_RESTART, while cancelling resets it.
		final AlertDialog alert = new AlertDialog.Builder(this).create();
		alert.setTitle(getString(R.string.tiping));
		alert.setIcon(R.drawable.dialog_icon_he);
		alert.setMessage(getString(R.string.tidaping));
		alert.setButton("Ok¨",new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog,int whichButton){
            	alert.dismiss();
            	setAllButtonUnclickable();
	        }
        });
		alert.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			public void onCancel(DialogInterface dialog)
			{
				resetGame();
			}
		});
		alert.show();
	}
	
	// 给button打上tag，使之与chooseItem相对应
	private void tagButton(ImageButton imageButton,int tag)
	{
		// Finds the item by reference equality with the button and sets its type; a button not in
		// the array changes nothing.
		for(int i=0;i<9;i++)
		{
			if(chessItemArray[i].imageButton == imageButton)
			{
			    LogUtil.i(this,"tagButton->tag ="+tag);
				chessItemArray[i].type = tag;
				break;
			}
		}
	}
	
	//把所以Button点击效果去除，警告对话框弹出时使用
	private void setAllButtonUnclickable()
	{
		// Also paints every cell with the clicked background, so empty cells look taken as well.
		for(int i=0;i<9;i++)
		{
			ImageButton image = chessItemArray[i].imageButton;
			image.setClickable(false);
			image.setBackgroundResource(R.drawable.bg_item_clicked);
		}
	}
	
	//重新开始游戏
	private void resetGame()
	{
        // Puts the turn back to USER_ME and clears each button's image and background; initUI then
        // builds new ChessItems, so every type returns to CHESS_EMPTY, and it looks up the same
        // button views, so the listener stays attached.
        LogUtil.i(this,"resetGame");
		mCurrentUser = USER_ME;
		for(int i =0 ;i<9;i++)
		{
			ImageButton image = chessItemArray[i].imageButton;
			image.setClickable(true);
			image.setBackgroundResource(R.drawable.bg_item);
			image.setImageDrawable(null);
		}
		initListener();
		initUI();
	}
	
	//电脑落子
	private void computerClickChess()
	{
		LogUtil.i(this,"computerClickChess");
		
		// Counts occupied cells; exactly one means the player has just made the opening move.
		int canClickNum = 0;
		for(int i=0;i<9;i++)
		{
			ChessItem item = chessItemArray[i];
			if(item.type != ChessItem.CHESS_EMPTY)
			{
				canClickNum++;
			}
		}
		
		// Opening reply: the centre if it is free, otherwise cell 0. Example: the player takes 4,
		// so the computer takes 0; the player takes 7, so it takes 4.
		if(canClickNum == 1)
		{
			// 如果刚开始的话，那么就点击中心
			if(chessItemArray[4].type == ChessItem.CHESS_EMPTY)
			   computerClick(this.chessItemArray[4]);
			else
			   computerClick(this.chessItemArray[0]);
			return;
		}
		
		// 判断电脑本身能不能赢
		int canWinNum = canWin(ChessItem.CHESS_COMPUTER);
		// Completing its own line comes first, and here the lose dialog opens directly.
		if( canWinNum >= 0)
		{
		    LogUtil.i(this,"computer win canWinNum="+canWinNum);
			computerClick(chessItemArray[canWinNum]);
			this.showLoseDialog();
		}
		else
		{
			// 判断人本身能不能赢
			canWinNum = canWin(ChessItem.CHESS_ME);
			// Otherwise it blocks a line where the player has two marks and one blank.
			if(canWinNum > 0)
			{
				computerClick(chessItemArray[canWinNum]);
				return;
			}
			else
			{
				//如果没有选中上面则检测四个角
				// 规则为优先选中四个角，如果角用完了则选择其它的
				int [] corners = new int[4];
				// Corners are tried in the order 0, 2, 6, 8, and the first empty one is chosen.
				corners[0] = 0;
				corners[1] = 2;
				corners[2] = 6;
				corners[3] = 8;
				canClickNum = -1;
				for(int i=0;i<4;i++)
				{
					if(chessItemArray[corners[i]].type == ChessItem.CHESS_EMPTY)
					{
						canClickNum = corners[i];
						break;
					}
				}
				
				//判断四个角是否用完
				if(canClickNum > 0 )
				{
					computerClick(chessItemArray[canClickNum]);
					return;
				}
				else
				{
					// 开始检测剩下的
					for(int i=0;i<9;i++)
					{
						if(chessItemArray[i].type == ChessItem.CHESS_EMPTY)
						{
							computerClick(chessItemArray[i]);
							return;
						}
					}
				}
			}
		}
	}

	//电脑更新控件状况	
	private void computerClick(ChessItem chessItem)
	{
		// Sets the computer's type directly on the item instead of going through tagButton, shows
		// the x image and disables the cell.
		chessItem.type = ChessItem.CHESS_COMPUTER;
		chessItem.imageButton.setImageResource(R.drawable.x);
		chessItem.imageButton.setBackgroundResource(R.drawable.bg_item_clicked);
		chessItem.imageButton.setClickable(false);
	}
	
	//判断赢家可以放子的位置
	private int canWin(int type)
	{
		// Returns the blank index of the first line that has no anotherType mark and exactly one
		// blank, or -1 if no line fits. Example: for CHESS_COMPUTER with the computer on 0 and 1
		// and cell 2 empty, line {0,1,2} returns 2; a line with a mark from the other side, or
		// with zero or two blanks, resets indexNum to -1.
		int anotherType = ChessItem.CHESS_EMPTY;
		
		// Any type other than CHESS_COMPUTER treats the computer as the side to avoid, so CHESS_ME
		// and CHESS_OTHER behave alike.
		if(type == ChessItem.CHESS_COMPUTER )
			anotherType = ChessItem.CHESS_ME;
		else
			anotherType = ChessItem.CHESS_COMPUTER;
		
		int indexNum = -1;
		for(int i=0;i<8;i++)
		{
			if( indexNum != -1 ) break;
			
			int [] line = intArrayList.get(i);
			int blankNum = 0;
				
			for(int k=0;k<3;k++)
			{
				ChessItem chessItem =chessItemArray[line[k]]; 
				if(chessItem.type == anotherType)
				{
					indexNum = -1;
					break;
				}
				
				if(chessItem.type == ChessItem.CHESS_EMPTY)
				{
					blankNum++;
					indexNum = line[k];
				}
				
				if(k==2)
				{
					if(blankNum == 1)
					{
						// Returns at once, so lines that come earlier in intArrayList take
						// precedence.
						return indexNum;
					}
					else
					{
						indexNum = -1;
					}
				}
			}
		}
		return indexNum;
	}
	
	//判断是否游戏结束了
	private void isGameFinished()
	{
		// Detects only a full board; both callers run it after isWin found no winner, so a full
		// board here means a draw.
		boolean boardFull = true;
		for(int i=0;i<9;i++)
		{
			ChessItem chessItem = chessItemArray[i];
			if(chessItem.type == ChessItem.CHESS_EMPTY)
			{
				boardFull = false;
			}
		}
		if(boardFull)
			showTieDialog();
	}
	
	/**
	 * Shows the intro text in a custom toast layout; onCreate passes LENGTH_LONG.
	 */
	protected void showToast(int length) {
		View toastView = inflateView(R.layout.toast);
		TextView text = ((TextView) toastView.findViewById(R.id.content));
		text.setText(R.string.toast_intro);
		Toast toastStart = new Toast(this);
		toastStart.setView(toastView);
		toastStart.setDuration(length);
		toastStart.show();
	}

	private View inflateView(int resource) {
		LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflates with no parent view, so the root element's layout params are not applied.
		return vi.inflate(resource, null);
	}
}
