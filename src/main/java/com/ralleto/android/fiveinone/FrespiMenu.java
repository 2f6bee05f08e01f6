/*
 * A fullscreen game menu with four image buttons: play, settings, help and back. The layout is
 * picked from the shared MaiMenu.SCREEM value. Play and settings both open Solitaire, and settings
 * first raises the static setting flag. Help opens Help, and back closes the menu. Each click
 * first swaps the button to its pressed image, and onRestart puts all four normal images back when
 * the user returns.
 */
package com.ralleto.android.fiveinone;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

public class FrespiMenu extends Activity {
	/**
	 * Class-wide flag raised only by the set button before Solitaire opens; nothing in this class
	 * lowers it again, so it stays true for the rest of the process.
	 */
	public static boolean setting = false;          // 要不要进入设置界面
	private Button start;
	private Button set;
	private Button help;
	private Button back;
	
	// 开始游戏
	private View.OnClickListener startListener;

	    
	// 进入设置界面
	private View.OnClickListener setListener;

		    
	// 进入帮助界面
	private View.OnClickListener helpListener;

		    
	// 返回主菜单
	private View.OnClickListener backListener;

	
	
    
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {

    	// The no-title feature must be requested before any content is set, so both window calls
    	// come before setContentView.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN );
    	super.onCreate(savedInstanceState);
    	
    	// Exactly 1 selects fsmenu and any other value selects fsmenu2. Both layouts need all four
    	// button ids, or setting a listener on a null button throws.
    	if (MaiMenu.SCREEM == 1) {
    	    setContentView(R.layout.fsmenu);
    	}
    	else
    		setContentView(R.layout.fsmenu2);
    
        
        // 四个按钮赋初值
	    start = (Button)findViewById(R.id.start);
	    
	    set = (Button)findViewById(R.id.set);

	    help = (Button)findViewById(R.id.help);

	    back = (Button) findViewById(R.id.back);
	    
	    startListener = new View.OnClickListener() 
	    {
	    	
			@Override
			public void onClick(View v) {
				
				// The pressed image stays until onRestart resets it.
				start.setBackgroundResource(R.drawable.start_1);
				Intent intent = new Intent(FrespiMenu.this, Solitaire.class);
				startActivity(intent);

			}
	    };
 	    
	    setListener = new View.OnClickListener() 
	    {
	    	
			@Override
			public void onClick(View v) {
				
				set.setBackgroundResource(R.drawable.set_1);
                
				// 设置setting
				setting = true;
								
				// Same target as the start button; only the raised setting flag tells the two
				// apart.
				Intent intent = new Intent(FrespiMenu.this, Solitaire.class);
				startActivity(intent);

			}
	    };
 	    
	    helpListener = new View.OnClickListener() 
	    {
	    	
			@Override
			public void onClick(View v) {
				
				help.setBackgroundResource(R.drawable.help_1);
                
				Intent intent = new Intent(FrespiMenu.this, Help.class);
				startActivity(intent);

			}
	    };
 	    
 	    backListener = new View.OnClickListener() 
	    {
	    	
			@Override
			public void onClick(View v) {
				
				back.setBackgroundResource(R.drawable.back_1);
                
				// Closing returns to whatever activity opened this menu.
				finish();
			}
	    };
 	    
	    start.setOnClickListener(startListener);
	    set.setOnClickListener(setListener);
	    help.setOnClickListener(helpListener);
	    back.setOnClickListener(backListener);

    }
    
    // 从后台切回复位按键背景
    @Override
    protected void onRestart() {

        // Runs when the user comes back from Solitaire or Help, undoing the pressed images set by
        // the click listeners.
        super.onRestart();
        
        start.setBackgroundResource(R.drawable.start);
	    
	    set.setBackgroundResource(R.drawable.set);

	    help.setBackgroundResource(R.drawable.help);

	    back.setBackgroundResource(R.drawable.back);
    }
}
