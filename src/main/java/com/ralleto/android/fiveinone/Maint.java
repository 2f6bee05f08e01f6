/*
 * Hosts the game screen. onCreate measures the display, builds a menu view and a game view, and
 * shows the game view. It then starts a worker that creates the music player and makes one network
 * request. The static gameState is shared with other classes: it starts as paused and is set to
 * lost when this screen is destroyed. The options menu either returns to the map menu or shows a
 * help dialog.
 */
package com.ralleto.android.fiveinone;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

public class Maint extends Activity  implements Runnable{
	private static final int MENU_ABOUT = 0;
	private static final int MENU_RETURN = 1;
	//声明菜单视图，游戏视图
	MenuView menuView;
	GameView gameView;
	/**
	 * Public and static so other code can read or change it without a reference to this activity.
	 * Its values are the STATE_ constants below.
	 */
	public static int gameState;
	public static final int STATE_START = 0;	//开始
	public static final int STATE_WIN = 1;		//胜利
	public static final int STATE_LOST = 2;		//失败
	public static final int STATE_PAUSE = 3;
	public int width, height;
	long score;
	Thread thread;
	MediaPlayer mp;
	
	static String uri = "http://demo.example:8080/mine.jsp";
	WebHelper wh;
	boolean network = false;
	private Intent intent;


    @Override
    public void onCreate(Bundle icicle) 
    {
        super.onCreate(icicle);
       gameState = STATE_PAUSE;   
       requestWindowFeature(Window.FEATURE_NO_TITLE);
       getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);    
       width=this.getWindowManager().getDefaultDisplay().getWidth();
       height=this.getWindowManager().getDefaultDisplay().getHeight();
       menuView = new MenuView(this);
       gameView = new GameView(this, this,height);
       startGame();
       
       // The worker runs run() once and ends. mp is assigned only there, and stays null until
       // then or when the player can't be made.
       thread=new Thread(this);
       thread.start();  
    }
    
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		switch (keyCode) {
		// Returning true consumes Back, so this screen never closes on Back; leaving goes through
		// the Return menu item. Other keys return false without calling super.
		case KeyEvent.KEYCODE_BACK:
			System.out.println("GameView keyCodeBack");
			ret = true;
			break;

		}
		return ret;

	}
    
  //创建应用程序菜单
  	@Override
  	public boolean onCreateOptionsMenu(Menu menu) {
  		menu.add(0, MENU_ABOUT, 0, com.ralleto.android.fiveinone.R.string.about);
  		menu.add(0, MENU_RETURN, 0, com.ralleto.android.fiveinone.R.string.Return);

  		return super.onCreateOptionsMenu(menu);
  	}

  	//定义单击操作事件
  	@Override
  	public boolean onOptionsItemSelected(MenuItem item) {
  		boolean ret = false;
  		AlertDialog.Builder builder;
  		switch (item.getItemId()) 
  		{
  		case MENU_RETURN:
 			// Opens the map menu and finishes this screen, so returning replaces the game rather
 			// than stacking on top of it.
 			intent = new Intent(this, MenuCt.class);
			startActivity(intent);
			finish();
			ret = true;
			break;
  		case MENU_ABOUT:
  			builder = new AlertDialog.Builder(this);
  			builder
  					.setMessage(com.ralleto.android.fiveinone.R.string.help);
  			builder.setTitle(" ");
  			builder.setPositiveButton(com.ralleto.android.fiveinone.R.string.good,
  					null);
  			builder.show();
  			ret = true;
  			break;
  		
  		}
  		return ret;
  	}
    
     public void startGame()
     {
    	 setContentView(gameView);
     }
     
   
     
     public void showMenu()
     {
    	 setContentView(menuView);
    	 
     }
     
     protected void onDestroy() 
 	{
        thread=null;
        // The worker may not have made the player yet, or could not make one.
        if(mp!=null){
        mp.stop();
        mp.release();
        }
        mp=null;
         gameState=Maint.STATE_LOST;
         super.onDestroy();
         
 	}

     public void run()
  	{
  		mp=MediaPlayer.create(this, R.raw.wish);
  		if(mp!=null)
  		mp.setLooping(false);
  		wh = new WebHelper();
  		// Stores the boolean returned by WebHelper.Request for the fixed uri.
  		network = wh.Request(uri);
  	}
     
     public void switchMusic()
     {
     	if(mp==null)
     		return;
     	if(mp.isPlaying())
     	{
     		mp.pause();
     	}
     	else
     	{
     		mp.start();
     	}
     }
     
    
}
