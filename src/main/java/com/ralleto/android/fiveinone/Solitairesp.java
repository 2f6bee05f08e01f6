/*
 * Hosts the solitaire board in a landscape screen with no title bar. onCreate inflates the layout
 * and gives the SolitaireViewsp its status TextView. onStart either reloads a saved game once,
 * guarded by a preference flag, or deals the last played type. onStop saves unless a quit item
 * cleared mDoSavesp. Options and stats screens stop the game clock and come back through
 * CancelOptions, NewOptions or RefreshOptions, which restore mMainView. An IArmService call maps
 * its result code to a message, and any result other than 1 shows an error dialog.
 */
package com.ralleto.android.fiveinone;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.skt.arm.aidl.IArmService;
import com.ralleto.android.threeinonesp.Host;
import com.ralleto.android.threeinonesp.Optionssp;
import com.ralleto.android.threeinonesp.SolitaireViewsp;
import com.ralleto.android.threeinonesp.Statssp;

public class Solitairesp extends Activity implements Host {
	
	/**
	 * Root of the inflated layout, kept so CancelOptions, NewOptions and RefreshOptions can make
	 * it the content view again.
	 */
	private View mMainView;
	private SolitaireViewsp mSolitaireView;
	private SharedPreferences mSettingss;
	/**
	 * True while onStop should save the game; only the two quit menu items clear it, right before
	 * finish().
	 */
	private boolean mDoSavesp;

	Intent intent;
 	
	private String AID ="OA00030444";
	/**
	 * Binder proxy for the bound service, set in onServiceConnected and cleared together with
	 * armCon by releaseService.
	 */
	private IArmService service;
	private ArmServiceConnection armCon;
	/**
	 * Text for the error dialog; it must be set before every showDialog(0), because onCreateDialog
	 * reads it while building the dialog.
	 */
	private String resMsg;
	
	/**
	 * Ids chain upward from 1, so MENU_RESTART is 2 and MENU_DEAL ends at 13;
	 * onOptionsItemSelected switches on them, so they must stay distinct.
	 */
	private static final int MENU_NEW_GAME = 1;
    private static final int MENU_RESTART  = MENU_NEW_GAME  + 1;
    private static final int MENU_OPTIONS  = MENU_RESTART   + 1;
    private static final int MENU_SAVE_QUIT= MENU_OPTIONS   + 1;
    private static final int MENU_QUIT     = MENU_SAVE_QUIT + 1;
    private static final int MENU_SOLITAIRE= MENU_QUIT      + 1;
    private static final int MENU_SPIDER   = MENU_SOLITAIRE + 1;
    private static final int MENU_FREECELL = MENU_SPIDER    + 1;
    private static final int MENU_FORTYTHIEVES= MENU_FREECELL+1;
    private static final int MENU_STATS    = MENU_FORTYTHIEVES + 1;
    private static final int MENU_HELP     = MENU_STATS     + 1;
    private static final int MENU_MINESWEEPER= MENU_HELP      + 1;
    private static final int MENU_DEAL     =MENU_MINESWEEPER +1;
    
	public SharedPreferences GetSettings() { return mSettingss; }
	
	/** Called when the activity is first created. */

	@Override
	/************************onCreate************************/
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mDoSavesp = true;

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		// The no-title feature has to be requested before setContentView, which is why it comes
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		//Restore preferences
		mSettingss = getSharedPreferences("SolitairePreferencessp", MODE_PRIVATE);
		
		setContentView(R.layout.main1sp);

		mMainView = findViewById(R.id.main_viewsp);

		// Both ids must exist in the layout; findViewById returns null otherwise, and the
		// SetTextView call would throw.
		mSolitaireView = (SolitaireViewsp) findViewById(R.id.solitairesp);
	
		mSolitaireView.SetTextView((TextView) findViewById(R.id.textsp));
	}
	
	@Override
	protected void onRestart() 
	{
		super.onRestart();

	}

	protected void onStop() 
	{
		// finish() also leads here, so the quit items clear mDoSavesp first; Save & Quit has
		// already saved and must not save twice.
		super.onStop();

		// Save out state
		if (mDoSavesp)
			mSolitaireView.SaveGame ();
	}

	@Override
	/************************onStart********************************/
	public void onStart() 
	{
		super.onStart();

		// FrespiMenu2.setting is a static one-shot flag: when set, the options surface opens and
		// the flag is reset so later starts skip it.
		if (FrespiMenu2.setting) {
    		new Optionssp(this, mSolitaireView.GetDrawMaster());  
    		FrespiMenu2.setting = false;
    	}
		// Do we have a game state to load?
		intent = getIntent();
		//Periodic save
		if (mSettingss.getBoolean("SolitaireSaveValid", false)) {
		// The previous activity saved the state to a file, now we can load it
			SharedPreferences.Editor editor = GetSettings().edit();
			// The flag is cleared and committed before LoadSave runs, so a stored game is offered
			// only once rather than on every start.
			editor.putBoolean("SolitaireSaveValid", false);
			editor.commit();
			// A successful load returns early so the restored board is kept; otherwise the
			// LastType game is dealt, 2 if none is stored, the same type the Spider item uses.
			if (mSolitaireView.LoadSave())
			{
				HelpSplashScreen ();
				return;
			}
		}

		// Restore the display options from the main preferences
		mSolitaireView.InitGame(mSettingss.getInt("LastType", 2));

		HelpSplashScreen ();
	}
	
	/******************HelpSplashScreen*********************/
	private void HelpSplashScreen()
	{
		// Firstly check if we have played before
		if (mSettingss.getBoolean("PlayedBefore", false)) 
			return;
	}

	@Override
	/**********************onCreateOptionsMenu****************************/
	 public boolean onCreateOptionsMenu(Menu menu) {
		
		super.onCreateOptionsMenu(menu);
		SubMenu sub;

		// Sub menu
		sub = menu.addSubMenu(0, MENU_NEW_GAME, 0, R.string.menu_newgame);
		// The New Game submenu holds only Spider, which deals game type 2.
		sub.add(0, MENU_SPIDER, 0, R.string.menu_spider);
		
		menu.add(0, MENU_RESTART, 0, R.string.menu_restart);
		menu.add(0, MENU_DEAL, 0, R.string.menu_deal);
		menu.add(0, MENU_OPTIONS, 0, R.string.menu_options);
		
		menu.add(0, MENU_SAVE_QUIT, 0, R.string.menu_save_quit);
		menu.add(0, MENU_QUIT, 0, R.string.menu_quit);
		menu.add(0, MENU_STATS, 0, R.string.menu_stats);
		menu.add(0, MENU_HELP, 0, R.string.menu_help);
		
		return true;
	}

	@Override
	/*********************onOptionsItemSelected*************************/
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every branch works on the board view or ends the activity; the method always returns
		// false, handled or not.
		switch (item.getItemId()) {

			// Choosing the New Game entry itself only opens its submenu.
			case MENU_NEW_GAME:
				break;  
			case MENU_SOLITAIRE:
				break;
			case MENU_FREECELL:
				 mSolitaireView.InitGame(3);
				break;
			case MENU_SPIDER:
				mSolitaireView.InitGame(2);
				break;
			case MENU_RESTART:
				mSolitaireView.RestartGame ();
				break;
			case MENU_OPTIONS:
				DisplayOptions ();
				break;
			case MENU_SAVE_QUIT:
				// Saves now, then clears mDoSavesp so the onStop that follows finish() skips
				// SaveGame.
				mSolitaireView.SaveGame ();
				mDoSavesp = false;
				finish ();
				break;
			case MENU_QUIT:
				mDoSavesp = false;
				finish ();
				break;
			case MENU_STATS:
				DisplayStats ();
				break;
			case MENU_HELP:
				mSolitaireView.DisplayHelp();
				break;
			case MENU_DEAL:
				mSolitaireView.dealRow();
				break;
		}
		return false;
	}

	/**
	 * Forwarding these calls keeps the view's thread in step with the activity; onResume follows
	 * onStart, so a game is loaded or dealt before the thread restarts.
	 */
	@Override
	protected void onPause() 
	{
		super.onPause();
		
		// Pause the thread
		mSolitaireView.onPause();
	}

	@Override
	protected void onResume() 
	{
		super.onResume();

		// Restart the thread
		mSolitaireView.onResume();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) 
	{
		super.onSaveInstanceState(outState);
	}

	public void DisplayOptions()
	{
		// Inhibit time tracking while we are off the games screen
		mSolitaireView.SetTimePassing(false);

		// Display the options surface
		new Optionssp(this, mSolitaireView.GetDrawMaster());
	}

	/**
	 * The clock stays stopped here too; in this class only CancelOptions turns it back on.
	 */
	public void DisplayStats()
	{
		// Inhibit time tracking while we are off the games screen
		mSolitaireView.SetTimePassing(false);

		// Display the stats surface
		new Statssp(this, mSolitaireView);
	}

	
	public void CancelOptions()
	{
		// Display the games surface again
		setContentView(mMainView);
		// Focus returns to the board so it receives key input again.
		mSolitaireView.requestFocus();

		// Update game timer
		mSolitaireView.SetTimePassing(true);
	}

	/**
	 * After options that need a new deal; here LastType defaults to 1, not the 2 used in onStart.
	 */
	public void NewOptions()
	{
		// Display the games surface again
		setContentView(mMainView);
		mSolitaireView.InitGame(mSettingss.getInt("LastType", 1));

		
	}

	/**
	 * Keeps the current game and only has the view reapply its options.
	 */
	public void RefreshOptions()
	{
		// Display the games surface again
		setContentView(mMainView);
		mSolitaireView.RefreshOptions ();
	}
	
	// 连接arm服务
	private boolean runService() {

		try {
			// Binds only when no connection exists; true from bindService means the request was
			// accepted, and the real call happens later in onServiceConnected.
			if( armCon == null ) {
				//서비스 연결 커넥션 생성
				armCon = new ArmServiceConnection();

				//서비스 바인드를 위한 인텐트 생성
				Intent serviceIntent = new Intent(IArmService.class.getName());

				//서비스 바인드를 시도한다.
				boolean conRes = bindService(serviceIntent, armCon, Context.BIND_AUTO_CREATE);

				if( conRes == true ) {
					//서비스 바인드 성공 
					return true;
				}
			}
		} catch( Exception e ) {
			e.printStackTrace();
		}

		//
		// 시작에 실패한 경우 서비스 바인드를 해제한다.
		releaseService();

		// Reached after a refused bind, an exception, or a call while armCon was already set, in
		// which case the existing connection was just unbound.
		return false;
	}

	/**
	 * Nulling armCon lets runService bind again; the null check makes repeat calls do nothing.
	 */
	private void releaseService() {
		if( armCon != null ) {
			unbindService(armCon);
			armCon = null;
			service = null;
		}
	}

	/**
	 * Maps an executeArm result to a fixed message; any unlisted code, including the success value
	 * 1, gets the default text.
	 */
	private String errorString( int res ) {
		String sErrorString = new String();

		switch( res )
		{
			case -268435452: sErrorString = new String(" \uc77c\uc2dc\uc801\uc778 \uc7a5\uc560\ub85c \ub77c\uc774\uc120\uc2a4 \ubc1c\uae09\uc5d0 \uc2e4\ud328\ud558\uc600\uc2b5\ub2c8\ub2e4.\uc7a0\uc2dc\ud6c4\uc5d0 \ub2e4\uc2dc \uc2dc\ub3c4\ud574 \uc8fc\uc2ed\uc2dc\uc694.(04) "); break;
			case -268435448: sErrorString = new String(" \uc77c\uc2dc\uc801\uc778 \uc7a5\uc560\ub85c \ub77c\uc774\uc120\uc2a4 \ubc1c\uae09\uc5d0 \uc2e4\ud328\ud558\uc600\uc2b5\ub2c8\ub2e4.\uc7a0\uc2dc\ud6c4\uc5d0 \ub2e4\uc2dc \uc2dc\ub3c4\ud574 \uc8fc\uc2ed\uc2dc\uc694.(08) "); break;
			case -268435447: sErrorString = new String(" \uc0c1\ud488 \uad6c\ub9e4\ub0b4\uc5ed \ud655\uc778\uc5d0 \uc2e4\ud328\ud558\uc600\uc2b5\ub2c8\ub2e4.\uc790\uc138\ud55c \uc0ac\ud56d\uc740 \uace0\uac1d\uc13c\ud130\ub85c \ubb38\uc758 \ubc14\ub78d\ub2c8\ub2e4.(09) \t"); break;
			case -268435446: sErrorString = new String(" Tstore \ubbf8\uac00\uc785\ub41c \ub2e8\ub9d0\uc785\ub2c8\ub2e4. \uac00\uc785 \ud6c4 \uc774\uc6a9\uc744 \ud574\uc8fc\uc2dc\uae30 \ubc14\ub78d\ub2c8\ub2e4.(0A) "); break;
			case -268435444: sErrorString = new String(" \uc77c\uc2dc\uc801\uc778 \uc7a5\uc560\ub85c \ub77c\uc774\uc120\uc2a4 \ubc1c\uae09\uc5d0 \uc2e4\ud328\ud558\uc600\uc2b5\ub2c8\ub2e4.\uc7a0\uc2dc\ud6c4\uc5d0 \ub2e4\uc2dc \uc2dc\ub3c4\ud574 \uc8fc\uc2ed\uc2dc\uc694.(0C ) "); break;
			case -268435443: sErrorString = new String(" \uc5b4\ud50c\ub9ac\ucf00\uc774\uc158\uc758 \ub77c\uc774\uc120\uc2a4 \uc815\ubcf4 \ud655\uc778\uc774 \ubd88\uac00\ub2a5\ud569\ub2c8\ub2e4.\uc790\uc138\ud55c \uc0ac\ud56d\uc740 \uace0\uac1d\uc13c\ud130\ub85c \ubb38\uc758 \ubc14\ub78d\ub2c8\ub2e4.(0D) "); break;
			case -268435442: sErrorString = new String(" \uc77c\uc2dc\uc801\uc778 \uc7a5\uc560\ub85c \ub77c\uc774\uc120\uc2a4 \ubc1c\uae09\uc5d0 \uc2e4\ud328\ud558\uc600\uc2b5\ub2c8\ub2e4.\uc7a0\uc2dc\ud6c4\uc5d0 \ub2e4\uc2dc \uc2dc\ub3c4\ud574 \uc8fc\uc2ed\uc2dc\uc694.(0E) "); break;
			case -268435439: sErrorString = new String(" \ud578\ub4dc\ud3f0 \ubc88\ud638\ub97c \ud655\uc778\ud560 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4. USIM \uc7a5\ucc29\uc5ec\ubd80 \ud655\uc778 \ubc0f USIM \uc7a0\uae08\uc774 \ub41c \uacbd\uc6b0 \ud574\uc81c\ub97c \ud574\uc8fc\uc2dc\uae30 \ubc14\ub78d\ub2c8\ub2e4.(11) "); break;
			case -268435438: sErrorString = new String(" \uc5b4\ud50c\ub9ac\ucf00\uc774\uc158\uc758 \uc815\ubcf4 \ud655\uc778\uc774 \ubd88\uac00\ub2a5\ud569\ub2c8\ub2e4.\uc790\uc138\ud55c \uc0ac\ud56d\uc740 \uace0\uac1d\uc13c\ud130\ub85c \ubb38\uc758 \ubc14\ub78d\ub2c8\ub2e4.(12) "); break;
			case -268435437: sErrorString = new String(" \ud578\ub4dc\ud3f0\uc5d0\uc11c \ub370\uc774\ud0c0\ud1b5\uc2e0(3G, WIFI)\uc774 \ub418\uace0 \uc788\uc9c0 \uc54a\uc2b5\ub2c8\ub2e4.\ud578\ub4dc\ud3f0\uc758 \ub370\uc774\ud130 \ud1b5\uc2e0 \uc124\uc815\ubd80\ubd84\uc744 \ud655\uc778 \ud6c4 \uc7ac \uc2e4\ud589\uc744 \ud574 \uc8fc\uc2ed\uc2dc\uc694.(13) "); break;
			case -268435436: sErrorString = new String(" Tstore \uc804\uc6a9\ud504\ub85c\uadf8\ub7a8\uc774 \uc124\uce58 \ub418\uc5b4 \uc788\uc9c0 \uc54a\uc2b5\ub2c8\ub2e4.Tstore \uc804\uc6a9\ud504\ub85c\uadf8\ub7a8\uc744 \uc124\uce58\ud558\uc2e0 \ud6c4 \uc7ac \uc2e4\ud589\uc744 \ud574 \uc8fc\uc2ed\uc2dc\uc694.(14) "); break;
			default: sErrorString = new String(" UNKNOW ERROR"); break;
		}

		return sErrorString;

	}

	/**
	 * The id is ignored, so every showDialog call gets this dialog; cancelling it ends the process
	 * with System.exit(0), while OK only finishes this activity.
	 */
	protected Dialog onCreateDialog(int id) {
		return new AlertDialog.Builder(this)
		.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				System.exit(0);
			}
		})
		.setIcon(R.drawable.alert_dialog_icon)
		.setTitle("Error")
		.setMessage( resMsg )
		.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				Solitairesp.this.finish();
			}
		})
		.create();
	}

	
	class ArmServiceConnection implements ServiceConnection {

		@Override
		public void onServiceConnected(ComponentName name, IBinder boundService) {
			// Wraps the binder only once; onServiceDisconnected clears service, so a reconnect
			// wraps the new binder.
			if( service == null ) {
				service = IArmService.Stub.asInterface((IBinder)boundService);
			}

			int res = -1;
			try {
				// Only a result of 1 passes silently; any other value shows the dialog with the
				// mapped message.
				res = service.executeArm(AID);
				resMsg = "" + errorString( res );
				
				switch ( res )
				{
					case 1:
						break;
					default:

						showDialog(0);
						break;
				}
				
			} catch( Exception e ) {
				// A remote failure drops the binding, shows a generic message and finishes; return
				// skips the second releaseService below.
				e.printStackTrace();
				releaseService();
				
				resMsg = "error";
				showDialog(0);
				
				Solitairesp.this.finish();
				
				return;
			}

			// Success and reported errors both end here, so the binding lasts for a single call.
			releaseService();

		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			service = null;
		}
	}
}
