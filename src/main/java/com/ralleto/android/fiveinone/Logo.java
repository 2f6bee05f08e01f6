/*
 * Shows a splash screen, then moves on to Logo2 unless an error dialog is up. onCreate starts a
 * thread that sleeps sleepTime milliseconds and posts MSG_OK; the handler clears running so the
 * loop stops, then starts Logo2 and finishes when showdialog is false. runService binds
 * IArmService; on connection executeArm runs with AID, and any result other than 1 shows a dialog
 * with text from errorString. onCreateDialog sets showdialog, which keeps the handler from
 * navigating, and its OK button ends the process.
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
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.Window;

import com.skt.arm.aidl.IArmService;

public class Logo extends Activity {
	
	private String AID = "YOUR_T_STORE_AID"; //本程序的应用ID
	private IArmService service;
	private ArmServiceConnection armCon;
	private String resMsg;
	Thread t;
	/**
	 * Cleared by the handler and by onDestroy to stop the timer loop.
	 */
	boolean running=true;
	int sleepTime=3000;  //休眠时间
	final int MSG_OK=1;
	int result=0;
	boolean showdialog=false;
	/* Handler */
	Handler handler=new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case MSG_OK:
				running=false;
				Intent intent2=new Intent(Logo.this,Logo2.class);
				// With a dialog up the loop still stops, but this screen stays for the dialog's OK
				// button.
				if(!showdialog) {
					startActivity(intent2);
					// Wakes the thread if it is sleeping; with running false it then leaves its
					// loop.
					t.interrupt();
					finish();
				}
				break;
			}
			super.handleMessage(msg);
		}
	};
	
    @Override //进入程序
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        /* Remove TitleText Bar */
        requestWindowFeature(Window.FEATURE_NO_TITLE); 
        /* Set View */
        setContentView(R.layout.logo);
        
        Runnable runnable=new Runnable() {
    		public void run() {
    			// The interrupted sleep is caught, and the loop then re-checks running.
    			while(running) {          
    				try
    				{
    					Thread.sleep(sleepTime);
    					Message message=new Message();
    					message.what=MSG_OK;
    					handler.sendMessage(message);
    				}
    				catch(Exception e){
    					e.printStackTrace();
    				}
    			}
    		}
    	};
    	if(result==0)
    	{
    		t=new Thread(runnable);
    		t.start();
    	}
	}

	@Override
	protected void onDestroy() {
		// Leaving before the timer ends stops it, so no later screen opens.
		running=false;
		// The interrupt cuts the sleep short, and removing a queued MSG_OK keeps it from starting
		// Logo2 after this activity is gone.
		t.interrupt();
		handler.removeMessages(MSG_OK);
		super.onDestroy();
	}

	private boolean runService()
	{
		boolean result = false;
		
		try
		{
			if(armCon == null)
			{
				armCon = new ArmServiceConnection();
				// Binds with an Intent whose action is the interface's class name; a false return
				// or an exception leads to releaseService.
				boolean conRes = bindService(new Intent(IArmService.class.getName()),armCon,Context.BIND_AUTO_CREATE);
				if(conRes)
				{
					result = true;
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		if(result == false)
		{
			releaseService();
		}
		
		return result;
	}
	
	private void releaseService()
	{
		// Does nothing when not bound; otherwise unbinds and drops both references so runService
		// can bind again.
		if(armCon != null)
		{
			unbindService(armCon);
			armCon = null;
			service = null;
		}
	}
	
	private String errorString(int res)
	{
		String sErrorString = new String();
		
		// Maps each result code from executeArm to the text shown in the dialog; unlisted codes
		// get the default text.
		switch(res)
		{
		case -268435446:
			//Tstore 미가입 단말.
			sErrorString = new String(" Tstore 미가입된 단말입니다. 가입 후 이용을 해주시기 바랍니다.(0A) ");
			break;
		case -268435444:
			sErrorString = new String(" 일시적인 장애로 라이선스 발급에 실패하였습니다.잠시후에 다시 시도해 주십시요.(0C ) ");
			break;
		case -268435436:
			//Tstore 전용프로그램이 설치 되어 있지 않습니다.Tstore 전용프로그램을 설치하신 후 재 실행을 해 주십시요.(14)
			sErrorString = new String(" Tstore 전용프로그램이 설치 되어 있지 않습니다.Tstore 전용프로그램을 설치하신 후 재 실행을 해 주십시요.(14) ");
			break;
		case -268435437:
			//핸드폰에서 데이타통신(3G, WIFI)이 되고 있지 않습니다.핸드폰의 데이터 통신 설정부분을 확인 후 재 실행을 해 주십시요.(13)
			sErrorString = new String(" 핸드폰에서 데이타통신(3G, WIFI)이 되고 있지 않습니다.핸드폰의 데이터 통신 설정부분을 확인 후 재 실행을 해 주십시요.(13) ");
			break;
		case -268435438:
			sErrorString = new String(" 어플리케이션의 정보 확인이 불가능합니다.자세한 사항은 고객센터로 문의 바랍니다.(12) ");
			break;
		case -268435439:
			sErrorString = new String(" 핸드폰 번호를 확인할 수 없습니다. USIM 장착여부 확인 및 USIM 잠금이 된 경우 해제를 해주시기 바랍니다.(11) ");
			break;
		case -268435443:
			sErrorString = new String(" 어플리케이션의 라이선스 정보 확인이 불가능합니다.자세한 사항은 고객센터로 문의 바랍니다.(0D) ");
			break;
		case -268435442:
			sErrorString = new String(" 일시적인 장애로 라이선스 발급에 실패하였습니다.잠시후에 다시 시도해 주십시요.(0E) ");
			break;
		case -268435447:
			sErrorString = new String(" 상품 구매내역 확인에 실패하였습니다.자세한 사항은 고객센터로 문의 바랍니다.(09) \t");
			break;
		case -268435448:
			sErrorString = new String(" 일시적인 장애로 라이선스 발급에 실패하였습니다.잠시후에 다시 시도해 주십시요.(08) ");
			break;
		case -268435452:
			sErrorString = new String(" 일시적인 장애로 라이선스 발급에 실패하였습니다.잠시후에 다시 시도해 주십시요.(04) ");
			break;
		default:
			sErrorString = new String(" UNKNOW ERROR");
			break;
		}
		
		return sErrorString;
	}
	
	@Override
	protected Dialog onCreateDialog(int id)
	{
		// Set before the dialog exists so that a MSG_OK handled meanwhile does not leave the
		// screen.
		showdialog = true;
		return new AlertDialog.Builder(this)
		.setCancelable(false)
        .setIcon(R.drawable.alert_dialog_icon)
        .setTitle("Error")
        .setMessage(resMsg)
        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton)
            {
            	// OK ends this app's process, the only way out since the dialog cannot be
            	// cancelled.
            	int pid = android.os.Process.myPid();
            	android.os.Process.killProcess(pid);
            	finish();
            }
        })
        .create();	
	}
	
	class ArmServiceConnection implements ServiceConnection
	{
		 
		public void onServiceConnected(ComponentName name, IBinder boundService)
		{
			if(service == null)
				service = IArmService.Stub.asInterface(boundService);
			
			try {
				
			// Runs on the main thread, where ServiceConnection callbacks are delivered.
			int res = service.executeArm(AID);
					
			resMsg = "" + errorString(res);
			
			switch(res)
			{
			// 1 is the only result that lets the splash go on to Logo2.
			case 1:
				break;
			default:
				showDialog(0);
				break;
			}
			
		    } catch (Exception e) {
		    e.printStackTrace();
		    releaseService();		  
		    resMsg = "error";
		    // On an exception the dialog shows the text "error" and this activity finishes.
		    showDialog(0);
		    finish();
		    return;
		}
		
		// The binding is released after each check, whatever its result.
		releaseService();
	}

	public void onServiceDisconnected(ComponentName name)
	{
		service = null;
	}
	}		
}
