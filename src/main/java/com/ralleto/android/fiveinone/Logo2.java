/*
 * Shows a full-screen splash layout, then a worker thread waits 3000 ms and posts MSG_OK to a
 * handler on the main thread. The handler opens MaiMenu and closes this screen. Both threads share
 * the running flag, which is what ends the worker's loop.
 */
package com.ralleto.android.fiveinone;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;

public class Logo2 extends Activity
{
	Thread t;
	boolean running=true;
	int sleepTime=3000;
	final int MSG_OK=12;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.logo2);
		Runnable r=new Runnable()
		{
			public void run() 
			{
				while(running)
				{
				
					try {
						Thread.sleep(sleepTime);
						Message msg=new Message();
						msg.what=MSG_OK;
						handler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}
				
				}

			}
		};
		t=new Thread(r);
		t.start();
	}
	
	Handler handler=new Handler()
	{
		public void handleMessage(Message msg) 
		{
			switch(msg.what)
			{
			case MSG_OK:
				running=false;
				Intent intent=new Intent(Logo2.this,MaiMenu.class);
				Logo2.this.startActivity(intent);
				// After sending, the worker may already be sleeping again, because running was
				// still true when it looped. Interrupting wakes it so it sees false and exits.
				t.interrupt();
				Logo2.this.finish();
			break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onDestroy() 
	{
		// Leaving before the timer ends stops it, so no later screen opens.
		running=false;
		t.interrupt();
		handler.removeMessages(MSG_OK);
		super.onDestroy();
	}
	
}
