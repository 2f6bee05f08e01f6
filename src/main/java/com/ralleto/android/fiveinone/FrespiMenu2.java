/*
 * A fullscreen menu with four image buttons, like FrespiMenu, but it always uses the fsmenu2sp
 * layout and opens Solitairesp instead of Solitaire. Play finishes this menu before launching the
 * game. Settings raises this class's own setting flag and keeps the menu open. Help opens Help,
 * and back closes the menu. Clicks swap each button to its pressed image, and onRestart restores
 * the normal images.
 */
package com.ralleto.android.fiveinone;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

public class FrespiMenu2 extends Activity {
	/**
	 * Separate from FrespiMenu.setting; only this menu's set button raises it, and nothing here
	 * lowers it.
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
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN );
		
		super.onCreate(savedInstanceState);
		
		// There is no screen check here; this single layout must hold the four sp-suffixed ids
		// used below.
		setContentView(R.layout.fsmenu2sp);
	    
		
		
		
	    start = (Button)findViewById(R.id.startsp);
	    
	    set = (Button)findViewById(R.id.setsp);

	    help = (Button)findViewById(R.id.helpsp);

	    back = (Button) findViewById(R.id.backsp);
	    
	    startListener = new View.OnClickListener() 
	    {
	    	
			@Override
			public void onClick(View v) {
				
				start.setBackgroundResource(R.drawable.start_1);
				Intent intent = new Intent(FrespiMenu2.this, Solitairesp.class);
			    // Finishing first removes this menu from the back stack, so leaving Solitairesp
			    // does not come back here, and onRestart never runs after this path.
			    finish();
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
								
				// Unlike start, this path keeps the menu alive, so returning lands here and
				// onRestart clears the pressed image.
				Intent intent = new Intent(FrespiMenu2.this, Solitairesp.class);

				startActivity(intent);

			}
	    };
 	    
	    helpListener = new View.OnClickListener() 
	    {
	    	
			@Override
			public void onClick(View v) {
				
				help.setBackgroundResource(R.drawable.help_1);
                
				// The menu stays open beneath Help.
				Intent intent = new Intent(FrespiMenu2.this, Help.class);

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

        // Resets all four buttons, since any one of them may have been left in its pressed image.
        super.onRestart();
        
        start.setBackgroundResource(R.drawable.start);
	    
	    set.setBackgroundResource(R.drawable.set);

	    help.setBackgroundResource(R.drawable.help);

	    back.setBackgroundResource(R.drawable.back);
    }

}
