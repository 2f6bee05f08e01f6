/*
 * Main menu that wires five buttons to start the sub-game screens, then adds a text ad view to the
 * content area. Two buttons pass a bundle of ints and set the static SCREEM before starting their
 * activity, so the started screen can tell which entry opened it. The other three start their
 * activity with no extras.
 */
package com.ralleto.android.fiveinone;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.ads.AdSenseSpec;
import com.google.ads.GoogleAdView;

public class MaiMenu extends Activity 
{
	/**
	 * Set to 1 by listener1 and to 2 by listener2. The other buttons leave the last value in
	 * place, so it keeps whatever was set before.
	 */
	public static int SCREEM;
	private GoogleAdView adView;
	private LinearLayout.LayoutParams madLayoutParams;
	private static final String APP_NAME = "Five in One";
	private static final String CHANNEL_ID = "YOUR_CHANNEL_ID";
	private static final String COMPANY_NAME = "Example Games, Inc";
	private static final String KEYWORDS = "Five in One,Disney,Kids,accident,lawyer";
	private static final String CLIENT_ID = "YOUR_CLIENT_ID";
	Button  freecell,spider,sameGame,chess,stopGerm;		
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		// The no-title request must come before content is set, which is why it precedes
		// setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mainmenu2);
		  freecell=(Button)this.findViewById(R.id.Button01);
	    	spider=(Button)this.findViewById(R.id.Button02);
	    	sameGame=(Button)this.findViewById(R.id.Button04);
	    	chess=(Button)this.findViewById(R.id.Button08);
	    	stopGerm=(Button)this.findViewById(R.id.Button09);
	    	freecell.setOnClickListener(listener1);
	    	spider.setOnClickListener(listener2);
	    	sameGame.setOnClickListener(listener4);
	    	chess.setOnClickListener(listener8);
	    	stopGerm.setOnClickListener(listener9);
	    	
	    	adView = new GoogleAdView(this);
			madLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT);
			// addContentView adds the ad view to the window's content area beside the inflated
			// layout instead of replacing it. It fills the parent in both directions.
			addContentView(adView, madLayoutParams);

			adView.setPadding(0, 0, 0, 0);
			// Builds the ad request from the constant fields, asking for text ads with test mode
			// off.
			AdSenseSpec adSenseSpec = new AdSenseSpec(CLIENT_ID)
			.setCompanyName(COMPANY_NAME).setAppName(APP_NAME)
			.setKeywords(KEYWORDS).setChannel(CHANNEL_ID).setAdType(
					AdSenseSpec.AdType.TEXT).setAdTestEnabled(false);

			adView.showAds(adSenseSpec);
		 
	}
	
	
	
	
  View.OnClickListener listener1=new View.OnClickListener() 
    {
        public void onClick(View v) 
        {
        	Intent intent =new Intent(MaiMenu.this,FrespiMenu.class);
        	Bundle bundle=new Bundle();
        	// Fixed values 0 and 1 are sent under these exact key names, which the started screen
        	// is handed as extras.
        	bundle.putInt("button1",0);
        	bundle.putInt("isSpider1",1);
        	intent.putExtras(bundle);
        	SCREEM=1;
        	MaiMenu.this.startActivity(intent);
        }
    };
    
    
    View.OnClickListener listener2=new View.OnClickListener() 
    {
        public void onClick(View v)
        {
        	Intent intent =new Intent(MaiMenu.this,FrespiMenu2.class);
        	Bundle bundle=new Bundle();
        	bundle.putInt("button2",0);
        	bundle.putInt("isSpider2",1);
        	intent.putExtras(bundle);
        	SCREEM=2;
        	MaiMenu.this.startActivity(intent);
        }
    };

   
   /**
    * Starts the difficulty menu with no extras and without changing SCREEM.
    */
   View.OnClickListener listener4=new View.OnClickListener() 
   {
       public void onClick(View v) 
       {
    	   Intent intent =new Intent(MaiMenu.this,MenuActivity.class);
           MaiMenu.this.startActivity(intent);
       }
   };
       
       View.OnClickListener listener8=new View.OnClickListener() 
   {
       public void onClick(View v) 
       {
           Intent intent =new Intent(MaiMenu.this,ChessAx.class);
           MaiMenu.this.startActivity(intent);
       }
   };
   
   View.OnClickListener listener9=new View.OnClickListener() 
   {
       public void onClick(View v) 
       {
           Intent intent =new Intent(MaiMenu.this,MenuC.class);
           MaiMenu.this.startActivity(intent);
       }
   };
}
