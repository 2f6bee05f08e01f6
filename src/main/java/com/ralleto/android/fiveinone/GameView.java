/*
 * Plays minesweeper in a View: init sizes the grid and mine count from the static Map and the
 * screen height, reset lays the mines, and onDraw paints each cell from two grids that both index
 * icons. mapMine holds what a cell is (12 a mine, 1 to 8 adjacent mines, 9 none), and map holds
 * what covers it (0 covered, -1 opened, 10 flag, 11 next flag step, 13 opened mine, 14 safe cell
 * flagged at a loss). Taps become cell indexes and go to open or to the flag cycle, which update
 * map and Maint.gameState before a redraw. While the state is STATE_START, RefreshHandler re-posts
 * every 100 ms to advance the seconds counter.
 */
package com.ralleto.android.fiveinone;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.util.Random;

/**
 * 
 * Extends View for drawing the tiles.
 */
public class GameView extends View {
	private static final String TAG = "GameView";
	
	// State
	private static final int STATE_NORMAL = 0;
	private static final int STATE_MARCHED = 1;
	private static final int STATE_LINK = 2;
	/**
	 * onTouchEvent acts on touches only while this is STATE_NORMAL, which init sets.
	 */
	private int drawState;
	
	/**
	 * Board size choice read by init: 0, 1 and 2 select fixed pixel sizes, and any other value
	 * keeps the measured layout size. It is static, so every GameView shares it.
	 */
	public static int Map = 0;
	//标识地图
	private static final Random random = new Random(); //生成随机数
	/**
	 * Tick period for RefreshHandler; the seconds counter is recomputed from startTime at this
	 * rate, not counted up by it.
	 */
	private static final int MILLIS_PER_TICK = 100; //游戏循环时间
	// Resources
	//定义一个RefreshHandler类重绘控件
	private RefreshHandler mRedrawHandler = new RefreshHandler();
	private Typeface mFace;
	private int iconWidth = 32; //地图图标宽度
	private int iconHeight = 32;//地图图标高度
	private int offsetX; //起始点
	private int offsetY; //起始点
	/**
	 * Evaluates to 32 with the sizes above; init leaves this border on each side before counting
	 * cells.
	 */
	private int margin = iconWidth > iconHeight ? iconWidth : iconHeight;
	private int mapX; //点击的地图列
	private int mapY; //点击的地图行
	boolean debug = false;
	private int[][] mapMine; //地图配置数字种类
	private int[][] map; //图标的显示
	private static final int iconsCount = 19; //图标种类19
	/**
	 * Filled by loadTiles; indexes come from the codes in map and mapMine, plus the toolbar icons
	 * 15 to 18.
	 */
	private Bitmap[] icons = new Bitmap[iconsCount]; //图标的图片，种类19
	private int countX; //横方向格子数
	private int countY; //纵方向格子数
	private final Paint paint = new Paint(); //画笔paint类
	private final Paint pFont = new Paint(); //画笔pFont类
	boolean flagMode = false; //是否为标记模式
	// Mines
	
	
	private boolean deadcheck;//判断是否为死亡标记
	int mineCount; //地图中炸弹个数
	long startTime; //游戏开始时间
	long time; //时间
	long lastTime; //上一次时间
	/**
	 * Safe cells still covered; open counts it down and declares a win at 0.
	 */
	int safeCount; //安全点个数
	/**
	 * Mine count minus flags placed; it goes negative when more cells are flagged than there are
	 * mines.
	 */
	long remain; //剩余扫雷点
        /**
         * Cast from the constructor's context, so a context that is not a Maint makes the
         * constructor throw ClassCastException.
         */
        Maint app;
	private String message;
    public GameView(Context context, Maint maint,int screenHeight) {
        super(context);
        this.maint = maint;
        app = (Maint) context;
        setFocusable(true); //可获得焦点
        loadTiles(); //加载图片文件
        paint.setARGB(255, 60, 60, 200); //设置画笔
        paint.setStyle(Paint.Style.STROKE); 
        paint.setStrokeWidth(2.0F);
        
        pFont.setARGB(255, 60, 60, 200); //设置画笔
        pFont.setTextSize(10);
	// init matches only 480 and 320; any other height leaves mineCount and the offsets as they
	// were.
	height = screenHeight;
	// 这是画面的背景
	background = BitmapFactory.decodeResource(context.getResources(), R.drawable.image);
	// 这是设置和退出的单击按钮背景
	backButton = BitmapFactory.decodeResource(context.getResources(), R.drawable.fanhui);
    }
    
    /**
	 * 装载图像资源.
	 */
	private void loadTiles() {
		Resources r = this.getContext().getResources();
		for (int i = 0; i < iconsCount; i++) {
			// Relies on the 19 drawables from i00 on having consecutive resource ids, each a
			// BitmapDrawable.
			Drawable d = r.getDrawable(R.drawable.i00 + i);
			icons[i] = ((BitmapDrawable) d).getBitmap();
		}
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// A game in play keeps its board and clock through later layout passes.
		if (Maint.gameState == Maint.STATE_START) return;
		// The measured size is passed, but init replaces it when Map is 0, 1 or 2.
		init(right - left, bottom - top);
	
			startTime = System.currentTimeMillis();//游戏开始时间 
			updateView();//绘画界面
	
			
	}
	private int height;
	private void init(int w, int h) {
//------ 大、中、小地图大小 ------
	if(Map == 0)
	{
	w= 320;//注意这里跟随层界面原来的大小换
	h= 320;//注意这里跟随层界面原来的大小换

	}else if(Map == 1)
	{
	
	w= 384;//注意这里跟随层界面原来的大小换
	h= 322;//注意这里跟随层界面原来的大小换
	
	}
	else if(Map == 2)
	{	if(height == 480){
		w= 320;//注意这里跟随层界面原来的大小换
		h= 320;//注意这里跟随层界面原来的大小换
		}else if(height == 320){
		w= 448;//注意这里跟随层界面原来的大小换
		h= 322;//注意这里跟随层界面原来的大小换
		}
	
	}
	//------ 大、中、小地图大小 ------		
		
		countX = (int) Math.floor((w - margin * 2) / iconWidth);
		countY = (int) Math.floor((h - margin * 2) / iconHeight);

		//------ 大、中、小地图雷的多少 ------
		if(height == 480){
		// Example, 8 by 8 board: (int) sqrt(64) = 8, then 8 * 64 / 50 = 10 mines, the products
		// taken before the integer division.
		mineCount = (int)(Math.sqrt( countX * countY ) )* countX * countY /50;
		
				if(Map == 0) 
				{
      				// Example with 8 columns: (320 - 256) / 2 + 116 = 148 for offsetX, and 320 -
      				// 256 - 15 = 49 for offsetY.
      				offsetX = ((w - iconWidth * countX) / 2) + 84 + 32; // 雷的显示位置之间宽的宽距
      				offsetY = h - iconHeight * countY - 15;//雷的显示位置之间高的高距
				
				}
				else if(Map == 1) {
				
      				offsetX = ((w - iconWidth * countX) / 2) + 84; // 雷的显示位置之间宽的宽距
      				offsetY = h - iconHeight * countY - 15;//雷的显示位置之间高的高距
				
				}
				else {
				
      				offsetX = ((w - iconWidth * countX) / 2) + 10; // 雷的显示位置之间宽的宽距
      				offsetY = h - iconHeight * countY - 15;//雷的显示位置之间高的高距
				
				}
			}else if(height == 320){
			// Example, Map 1 at height 320: (int) sqrt(80) = 8, and 8 * 80 / 35 = 18 mines.
			mineCount = (int)(Math.sqrt( countX * countY) ) * countX * countY /35;
		
			if(Map == 0) 
				{
      				offsetX = ((w - iconWidth * countX) / 2) + 84; // 雷的显示位置之间宽的宽距
      				offsetY = h - iconHeight * countY - 15;//雷的显示位置之间高的高距
				
				}
				else if(Map == 1) {
				
      				offsetX = ((w - iconWidth * countX) / 2) + 50; // 雷的显示位置之间宽的宽距
      				offsetY = h - iconHeight * countY - 15;//雷的显示位置之间高的高距
				
				}
				else {
				
      				offsetX = ((w - iconWidth * countX) / 2) + 20; // 雷的显示位置之间宽的宽距
      				offsetY = h - iconHeight * countY - 15;//雷的显示位置之间高的高距
				
				}
			}
		//------ 大、中、小地图雷的多少 ------
		
	
		drawState = STATE_NORMAL;
		// Must follow the size and mineCount steps, since reset allocates and fills the arrays
		// from them.
		reset();
	}

	private void reset() {
		map = new int[countX][countY];
		mapMine	= new int[countX][countY];
		
		for (int i = 0; i < mineCount; i++) {
			int x, y;
			// Redraws until it finds a cell that is not yet a mine, so mineCount must not exceed
			// countX * countY or the loop never ends.
			do {
				 x = random.nextInt(countX);
				 y = random.nextInt(countY);
			} while (mapMine[x][y] == 12);
			// The mine is marked before its neighbours are bumped, and increase skips mines, so 12
			// stays 12.
			mapMine[x][y] = 12;
			increase(x - 1, y - 1);//左上角
			increase(x - 1, y);//左
			increase(x - 1, y + 1); //左下角
			increase(x, y + 1); //下
			increase(x + 1, y + 1);//右下角					
	  	        increase(x + 1, y); //右
			increase(x + 1, y - 1); //右上角
			increase(x, y - 1); //上
		}
		// Cells still at 0 have no adjacent mine and become 9, the value open uses to start a
		// flood fill.
		for (int x = 0; x < countX; x++) {
			for (int y = 0; y < countY; y++) {
				if (mapMine[x][y] == 0) {
				mapMine[x][y] = 9;
				}
			}
		}
		safeCount = countX * countY - mineCount; //安全个数初始化
		
		time = 0;//实际用时为0
		remain = mineCount;//剩余雷的个数
		
		flagMode = false;
	}
	//周围非雷格子的雷数加一
	private void increase(int x, int y) {
		// Skips off-board and mine cells, so a mine on an edge can bump all eight neighbours
		// without checks.
		if ((x > -1 && x < countX) && (y > -1 && y < countY)&& (mapMine[x][y] != 12)){
			mapMine[x][y]++;}
	}
	
	//图形绘制
    public void onDraw(Canvas canvas) {
      
	//绘制背景
	canvas.drawBitmap(background,0,0, paint);
        super.onDraw(canvas);
	
	//判断方向控制
	if (flagMode) {
		canvas.drawARGB(255, 128, 128, 0);
		// 显示有方向键背景
		canvas.drawBitmap(icons[17], 82, 7, paint);
		} else {
		// 显示无方向键背景
		canvas.drawBitmap(icons[16], 82, 7, paint);
		}

		// 显示开始键或难过键
		if (Maint.gameState != Maint.STATE_LOST) {
			// 显示竖笑笑
			canvas.drawBitmap(icons[18], 30, 7, paint);
			} else {
			// 显示难过
			canvas.drawBitmap(icons[15], 30, 7, paint);
			}
		// 显示返回键
		canvas.drawBitmap(backButton, 130, 7, paint);

	
	message = "Mines Remain： " + remain + "  Spent： " + time+ " seconds";	
	
	pFont.setTextSize(12);
	pFont.setFakeBoldText(true);
	pFont.setARGB(255, 251, 255, 140);
	                        
	canvas.drawText(message, 0, message.length(), 180, 25, pFont);
	        
	
	for (int x = 0; x < countX; x++) {
		for (int y = 0; y < countY; y++) {
			Rect rDst = new Rect(
			offsetX + x * iconWidth,
			offsetY + y * iconHeight,
			offsetX + (x + 1) * iconWidth,
			offsetY + (y + 1) * iconHeight);
					
			// Draws what the cell is first; an overlay from map then hides it unless the cell is
			// opened.
			canvas.drawBitmap(icons[mapMine[x][y]], null, rDst, paint);

			
		// While not lost, any code of 0 or more covers the cell, and -1 leaves the number or blank
		// visible.
		if(Maint.gameState != Maint.STATE_LOST){
			if(map[x][y] > -1){
			canvas.drawBitmap(icons[map[x][y]], null, rDst, paint);
                       
	      		}
	    	}else{		
			// At a loss, a flag on a safe cell is rewritten to 14 during drawing, so map keeps the
			// change.
			if (mapMine[x][y] != 12 && map[x][y] == 10) {
				map[x][y] = 14;
			}
			
			// Covered mines without a flag are skipped, so their mine icon from mapMine shows; the
			// opened mine (13) and flags left on mines (10) stay drawn.
			if ((map[x][y] > -1 && mapMine[x][y] != 12)|| map[x][y] == 13 || map[x][y] == 10) {
				canvas.drawBitmap(icons[map[x][y]],null,rDst, paint); 
                         		}
		}
	   }
	}
    }
    class RefreshHandler extends Handler {
	public void handleMessage(Message msg) {
	    updateView();
	    invalidate();
	}
	
	public void sleep(long delayMillis) {
	    // Dropping any pending tick first keeps only one scheduled at a time, however often
	    // updateView runs.
	    removeMessages(0);
	    sendMessageDelayed(obtainMessage(0), delayMillis);
	}
 	
     };
    private void updateView() {
	//游戏运行时，不停调整时间
	if (Maint.gameState == Maint.STATE_START) {
	    // Whole seconds since startTime; e.g. 2,750 ms elapsed shows 2.
	    time = (System.currentTimeMillis() - startTime) / 1000;
	    mRedrawHandler.sleep(MILLIS_PER_TICK);
	    Log.v(TAG, "updateView");
	}
    }
     // 获取手指点击事件方法  
    	public boolean onTouchEvent(MotionEvent event) {
	int action= event.getAction();
	int x = (int)event.getX();
	int y = (int)event.getY();
	
	if(action == MotionEvent.ACTION_DOWN) {//判断是不是点在地图上
	if (drawState == STATE_NORMAL) {
	// Each is -1 when the touch lies outside the board.
	mapX = screenX2mapX(x);
	mapY = screenY2mapY(y);
		
		// Board taps count only while the game is not lost; other taps fall to the toolbar checks
		// below.
		if(Maint.gameState != Maint.STATE_LOST && mapX > -1 && mapY > -1){
					// The first board tap after a reset starts the game and its clock.
					if (Maint.gameState == Maint.STATE_PAUSE)
					{					
					Maint.gameState = Maint.STATE_START;
					startTime = System.currentTimeMillis();							
					updateView();	
					}
		if (flagMode) {
                             
                        // Flag mode cycles a covered cell from 0 to 10 to 11 and back to 0; only
                        // entering and leaving 10 change remain.
                        if(map[mapX][mapY] == 0)
			{
				map[mapX][mapY] = 10;
				remain--;
			}else if(map[mapX][mapY] == 10)
			{
			
				remain++;
				map[mapX][mapY] = 11;		
					
			}else if(map[mapX][mapY] == 11)
			{
				map[mapX][mapY] = 0;	
			}else if(map[mapX][mapY] == -1)
			{// 如果已经翻开，数字与标记雷相同，则打开此格周围未点开
			 // 的位置
				int flags = flag(mapX - 1, mapY - 1) // 左上角
				+ flag(mapX - 1, mapY) // 左
				+ flag(mapX - 1, mapY + 1) // 左下角
				+ flag(mapX, mapY + 1) // 下
				+ flag(mapX + 1, mapY + 1) // 右下角
				+ flag(mapX + 1, mapY) // 右
				+ flag(mapX + 1, mapY - 1) // 右上角
				+ flag(mapX, mapY - 1) // 上
					;// 统计周围为旗子的坐标数
				// Example: an opened 2 with two flagged neighbours opens the other six, since open
				// skips flags and opened cells. A 9 never matches, as at most eight flags can
				// surround a cell.
				if (flags == mapMine[mapX][mapY]) 
				{
					Log.v(TAG, "flags:" + flags);
					open(mapX - 1, mapY - 1); // 左上角
					open(mapX - 1, mapY); // 左
					open(mapX - 1, mapY + 1); // 左下角
					open(mapX, mapY + 1); // 下
					open(mapX + 1, mapY + 1); // 右下角
					open(mapX + 1, mapY); // 右
					open(mapX + 1, mapY - 1); // 右上角
					open(mapX, mapY - 1); // 上
					
				}
                        }
			
		}else{
		open(mapX,mapY);
		}
	       
	        invalidate();
		
		// Checked after every board tap, so the menu appears on the tap that wins or loses.
		if (Maint.gameState == Maint.STATE_WIN || Maint.gameState == Maint.STATE_LOST) app.showMenu();
		}else{
		      		// These hit boxes sit over the icons onDraw places at x 30, 82 and 130.
		      		if(x<56 && y<26)//左上角的开始按钮
               					{
							// Back to STATE_PAUSE, so the next board tap restarts the clock.
							Maint.gameState = Maint.STATE_PAUSE;
	             				 reset();
							 invalidate();
     						}
					//判断方向按钮
					if ((x>82 && x<(82 + 32) && y>7 && y<40))								
					{	
						flagMode = !flagMode;
						invalidate();
						}// 判断是否为返回
					if ((x>130 && x<(130+32) && y>7 && y<40))								
						{ // 返回主菜单
							maint.finish();
						}
		}
	}
	} 
	return true;
	}
	
	/**
	 * Returns 1 for an in-bounds flagged cell and 0 otherwise, so a chord can sum eight calls
	 * without bounds checks.
	 */
	private int flag(int x, int y) 
	{
	int result = 0;
	if ((x > -1 && x < countX) && (y > -1 && y < countY)&& (map[x][y] == 10)) {
		result = 1;
	}
	return result;
	}
	
	public void open(int x, int y)
	{        
	     
	if((x > -1 && x < countX) && (y > -1 && y < countY) && (map[x][y] != -1))
	{
       		// Only covered (0) and 11 cells open; flags (10) are kept from both taps and flood
       		// fill.
       		if ((map[x][y] == 0 )|| (map[x][y] == 11))   { 
		
		if (mapMine[x][y] == 12) {
			map[x][y] = 13;
			Maint.gameState = Maint.STATE_LOST;
			
		} else {
			// Marked opened before recursing, so the flood fill never revisits this cell.
			map[x][y] = -1;
			safeCount--;
			if (safeCount == 0) {
				Maint.gameState = Maint.STATE_WIN;
		    		// The score is the seconds counter at the moment of the win.
		    		app.score = time;
		    		new AlertDialog.Builder(app).setMessage( "\n\nYou won!，Great Job "
			).setTitle(" ").setPositiveButton("OK" , null).show();
			}
			// A cell with no adjacent mine opens all eight neighbours; recursion depth grows with
			// the size of the empty region.
			if (mapMine[x][y] == 9) {//如果为空则打开周围
			open(x - 1, y - 1); // 左上角
			open(x - 1, y); // 左
			open(x - 1, y + 1); // 左下角
			open(x, y + 1); // 下
			open(x + 1, y + 1); // 右下角
			open(x + 1, y); // 右
			open(x + 1, y - 1); // 右上角
			open(x, y - 1); // 上
			}
		    }
		
	    }
	 }
	}
    	/**
    	 * Handled keys return true without calling super; the rest are reported unhandled.
    	 */
    	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    boolean handled = false;
	    switch (keyCode) {
			
			case KeyEvent.KEYCODE_BACK:
			invalidate();
				handled = true;
				break;
			// Flag mode lasts while Up is held; onKeyUp clears it on release.
			case KeyEvent.KEYCODE_DPAD_UP:
			flagMode = true;
			
			invalidate();
			handled = true;
			break;
			
			case KeyEvent.KEYCODE_DPAD_DOWN:
			app.switchMusic(); //切换音乐
			handled = true;
			break;
			case KeyEvent.KEYCODE_N:
			Maint.gameState = Maint.STATE_WIN;
			app.score = 28;		    
			handled = true;	
			break;
	    }
	    return handled;
	}	   
	    
	  //方向控制表
    	public boolean onKeyUp(int keyCode, KeyEvent event) {
	    boolean handled = false;
	    switch (keyCode) {
			    case KeyEvent.KEYCODE_DPAD_UP:
				if (flagMode) {
					flagMode = false;
				}
				invalidate();
				handled = true;
				break;
	   	   }
	    if (!handled) {
	        handled = super.onKeyUp(keyCode, event);
	    }
	    return handled;
	}
    
	private Maint maint;
	private Bitmap background;		
	Bitmap backButton;
	private int screenX2mapX(int screenX) {
	  	// Example with offsetX 148: x = 200 gives 52 / 32 = column 1, x = 100 gives -1, and x =
	  	// 404 gives 8, past the last column, so -1.
	  	int rtn = screenX - offsetX;
	    	if (rtn < 0) {
			rtn = -1;
	  	} else {
			rtn = rtn / iconWidth;
	    		if (rtn >= countX) {
		      		rtn = -1;
	    		}
	  	}
		return rtn;
	}

	private int screenY2mapY(int screenY) {
	    int rtn = screenY - offsetY;
	    if (rtn < 0) {
		rtn = -1;
	    } else {
		rtn = rtn / iconHeight;
	    	if (rtn >= countY) {
		     	 rtn = -1;
	    	}
	    }

	    return rtn;
    }
}
