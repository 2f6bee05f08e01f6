/*
 * Menu that starts DivideAndConquerActivity, a Preferences screen or HelpC, or closes itself. It
 * also holds a license check. runService binds a remote service, and once it connects,
 * ArmServiceConnection calls executeArm with AID. Any result other than 1 is turned into a message
 * by errorString and shown in an error dialog whose OK button finishes the activity.
 * releaseService unbinds and clears both the connection and the service, so a later runService can
 * bind again.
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
import android.os.IBinder;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.skt.arm.aidl.IArmService;

public class MenuC extends Activity implements View.OnClickListener
{ 
	 	/**
	 	 * Assigned when the service connects and cleared on disconnect or release.
	 	 */
	 	private IArmService service;
	    private ArmServiceConnection armCon;
	    private String AID = "YOUR_TSTORE_AID";
	    /**
	     * Text for the error dialog. It is filled in before showDialog because onCreateDialog
	     * reads it.
	     */
	    private String resMsg;
		private Intent in;

		@Override
		protected void onCreate(Bundle savedInstanceState) 
		{
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   WindowManager.LayoutParams.FLAG_FULLSCREEN);
			setContentView(R.layout.menustopger);
			((Button) findViewById(R.id.Primary)).setOnClickListener(this);
			((Button) findViewById(R.id.Secondary)).setOnClickListener(this);
			((Button) findViewById(R.id.Advanced)).setOnClickListener(this);
			((Button) findViewById(R.id.Exit)).setOnClickListener(this);
		}
		  
		    public void onClick(View v) 
			{
				switch (v.getId()) 
				{
				case R.id.Primary:
					in = new Intent(this, DivideAndConquerActivity.class);
					startActivity(in);
					finish();
					break;
				case R.id.Secondary:
					Intent intent = new Intent();
					intent.setClass(this, Preferences.class);
					startActivity(intent);
					break;
				case R.id.Advanced:
					in = new Intent(this, HelpC.class);
					startActivity(in);
					break;
				case R.id.Exit:
					finish();
					break;
				}
			}
		    
		    /**
		     * Maps a result code from executeArm to a fixed user-facing message, each ending in a
		     * short code in parentheses. Any code not listed falls to the default message.
		     */
		    private String errorString(int res)
		    {
		        // Overwritten in every branch, including default, so the returned string is never
		        // empty.
		        String sErrorString = new String();

		        switch (res) {
		            case -268435448:
		                sErrorString = new String(" 일시적인 장애로 라이선스 발급에 실패하였습니다.잠시후에 다시 시도해 주십시요.(08) ");
		                break;

		            case -268435447:
		                sErrorString = new String(" 상품 구매내역 확인에 실패하였습니다.자세한 사항은 고객센터로 문의 바랍니다.(09) \t");
		                break;

		            case -268435446:
		                sErrorString = new String(" Tstore 미가입된 단말입니다. 가입 후 이용을 해주시기 바랍니다.(0A) ");
		                break;

		            case -268435444:
		                sErrorString = new String(" 일시적인 장애로 라이선스 발급에 실패하였습니다.잠시후에 다시 시도해 주십시요.(0C ) ");
		                break;

		            case -268435443:
		                sErrorString = new String(" 어플리케이션의 라이선스 정보 확인이 불가능합니다.자세한 사항은 고객센터로 문의 바랍니다.(0D) ");
		                break;

		            case -268435442:
		                sErrorString = new String(" 일시적인 장애로 라이선스 발급에 실패하였습니다.잠시후에 다시 시도해 주십시요.(0E) ");
		                break;

		            case -268435452:
		                sErrorString = new String(" 일시적인 장애로 라이선스 발급에 실패하였습니다.잠시후에 다시 시도해 주십시요.(04) ");
		                break;

		            case -268435439:
		                sErrorString = new String(" 핸드폰 번호를 확인할 수 없습니다. USIM 장착여부 확인 및 USIM 잠금이 된 경우 해제를 해주시기 바랍니다.(11) ");
		                break;

		            case -268435438:
		                sErrorString = new String(" 어플리케이션의 정보 확인이 불가능합니다.자세한 사항은 고객센터로 문의 바랍니다.(12) ");
		                break;

		            case -268435437:
		                sErrorString = new String(" 핸드폰에서 데이타통신(3G, WIFI)이 되고 있지 않습니다.핸드폰의 데이터 통신 설정부분을 확인 후 재 실행을 해 주십시요.(13) ");
		                break;

		            case -268435436:
		                sErrorString = new String(" Tstore 전용프로그램이 설치 되어 있지 않습니다.Tstore 전용프로그램을 설치하신 후 재 실행을 해 주십시요.(14) ");
		                break;

		            default:
		                sErrorString = new String(" UNKNOW ERROR");
		                break;
		        }

		        return sErrorString;
		    }
		   
		    
		 /**
		  * Binds only when no connection is held, and returns true when bindService accepts the
		  * request. If a connection already exists, bindService returns false, or it throws,
		  * releaseService runs and false is returned. In the first case that unbinds the existing
		  * connection.
		  */
		 private boolean runService(){
		        try
		        {
		            if(armCon == null){
		                    armCon = new ArmServiceConnection();
		                    boolean conRes = bindService(new Intent(IArmService.class.getName()), armCon, Context.BIND_AUTO_CREATE);
		                    if(conRes)
		                    {
		                        return true;
		                    }
		            }
		        }
		        catch(Exception e){
		            e.printStackTrace();
		        }
		        
		        releaseService();
		        return false;
		    }
		 
		 /**
		  * Does nothing when no connection is held, so calling it again after a release has no
		  * further effect.
		  */
		 private void releaseService()
		    {
		        if(armCon != null)
		        {
		            unbindService(armCon);
		            armCon = null;
		            service = null;
		        }
		    }
		  
		    @Override
		    protected Dialog onCreateDialog(int id) {
		         
		        // The id is ignored. Android builds this dialog once per id, so its message is
		        // whatever resMsg held at the first showDialog call, and later calls show that
		        // same text.
		        return new AlertDialog.Builder(MenuC.this)
		            .setIcon(R.drawable.alert_dialog_icon)
		            .setTitle("Error")
		            .setMessage(resMsg)
		            .setPositiveButton("OK",new DialogInterface.OnClickListener() {
		                
		                public void onClick(DialogInterface dialog, int whichButton) {
		                    finish();
		                }
		            })
		            .create();
		    }
		    
		    class ArmServiceConnection implements ServiceConnection{
		    	
		        public void onServiceConnected(ComponentName name, IBinder boundService)
		        {
		            	
		            // Keeps an existing stub if one is already held from an earlier connect.
		            if(service == null)
		            {
		                    service = IArmService.Stub.asInterface((IBinder)boundService);
		            }
		            
		            try
		            {
		                    // A result of 1 passes silently. Any other value shows the error
		                    // dialog with the mapped text; for example, -268435446 selects the
		                    // message ending in (0A).
		                    int res = service.executeArm(AID);
		                    resMsg = " "+errorString(res);
		                    
		                    switch (res) 
		                    {
		                    case 1: //정상 라이선스 구매
		                        
		                        break;

		                    default:
		                            showDialog(0);
		                        break;
		                    }
		            }
		            catch (Exception e)
		            {
		                    e.printStackTrace();
		                    // On an exception it unbinds first, shows a generic error and
		                    // finishes. The return skips the releaseService call below, which
		                    // would otherwise do nothing.
		                    releaseService();
		                    resMsg = "error";
		                    
		                    showDialog(0);
		                    finish();
		                    return;
		            }
		        
		            // Unbinds once the check has completed, whether it passed or failed.
		            releaseService();
		            
		        }//End of OnServiceConnected

		        public void onServiceDisconnected(ComponentName name)
		        {
		            // Only the stub is dropped; armCon stays set, so releaseService can still
		            // unbind it.
		            service = null;
		        }
		    }
		    
		    
}
