/*
 * Full-screen help state that draws word-wrapped help text inside a clipped area, a hint line, and
 * a return button in the bottom-right corner. A menu-key release or a touch inside the button
 * starts leaving: it plays a sound and makes the button blink. onLoop then removes the state 600
 * ms later. Further input is ignored during that time. On activation the background state is set
 * to black.
 */
package com.ralleto.android.ChessAx;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.ralleto.android.fiveinone.R;

public class HelpPage extends GameStateAdapter {
	protected String 	mHelpText;
	/**
	 * Button bounds recomputed on every draw; touches are tested against the last drawn position.
	 */
	protected Rect 		mReturnButtonRect;
	/**
	 * Set when leaving starts; it blocks further input and makes onLoop remove the state after 600
	 * ms.
	 */
	protected boolean 	mLeaveEnable;
	protected long 		mLeaveTime;
	Context con;
	public HelpPage(GameStateManager m,String name, String help,Context context) throws Exception{
		super(m, name, null);
		con = context;
		mHelpText=help;
		mLeaveEnable=false;
		mReturnButtonRect=new Rect();
	}
	public void onDraw(GameStateManager m, Object gamepara, Canvas canvas) {
		int nRowHi;
		int x, y,i,j;
		Rect rc = new Rect();
		String strText;
		
		Paint textPaint=new Paint();
		textPaint.setTextSize(12);
		textPaint.setColor(Color.WHITE);
		
		textPaint.setShadowLayer(4, 3, 3, Color.argb(0x80, 0xbe, 0xbe, 0xbe));
		textPaint.setTextAlign(Align.LEFT);
		textPaint.setAntiAlias(true);
		
		// The clip leaves a 25 px strip at the bottom for the hint text and the return button.
		Rect rcClip=new Rect(5, 5, canvas.getWidth()-5, canvas.getHeight()-25);
		canvas.save();
		canvas.clipRect(rcClip);
		x=rcClip.left;
		y=rcClip.top;
		rc.setEmpty();
		i=0;
		while(i<mHelpText.length()){
			boolean bNextRow=false;
			
			// An empty line advances by the last measured row height, or the text size if nothing
			// has been measured yet, plus 5 px spacing.
			if(mHelpText.charAt(i)=='\n'){	
				if(rc.isEmpty())
					y += textPaint.getTextSize();
				else
					y += rc.height();
				y += 5;
				bNextRow = true;
				i++;
			}else{
				// Counts the characters that fit the width, then cuts the row at the first line
				// break inside it.
				nRowHi = getCharCountOfRow(rcClip.width(), mHelpText, i, textPaint);
				if(nRowHi>0){
					for(j=0;j<nRowHi;j++){
						if(mHelpText.charAt(i+j)=='\n'){
							nRowHi = j;
							bNextRow = true; 
							break;
						}
					}
					textPaint.getTextBounds(mHelpText, i, i+nRowHi, rc);
					// y is advanced before drawing because drawText places text on its baseline.
					y += rc.height();
					canvas.drawText(mHelpText.substring(i, i+nRowHi), x, y, textPaint);
					i = i+nRowHi;
					//skip the line break that ended this row
					if(bNextRow)
						i++;
					y = y + 5;
					if(y>=rcClip.bottom)
						break;
				}else
					break;
			}
		}
		
		canvas.restore();
		
		textPaint.setTextAlign(Align.CENTER);
		textPaint.setColor(Color.MAGENTA);
		
		textPaint.setFakeBoldText(true);
		strText=con.getString(R.string.fanhui2);
		// The hint is centred 5 px above the bottom edge.
		canvas.drawText(strText, canvas.getWidth()/2, canvas.getHeight()-5, textPaint);
		
		textPaint.setTextSize(16);
		strText=con.getString(R.string.fanhui);
		textPaint.getTextBounds(strText, 0, strText.length(), mReturnButtonRect);
		// offsetTo moves the measured text bounds so the button sits 5 px from the right and
		// bottom edges.
		mReturnButtonRect.offsetTo(canvas.getWidth()-5-mReturnButtonRect.width(), 
				canvas.getHeight()-5-mReturnButtonRect.height());
		x=mReturnButtonRect.left;
		y=mReturnButtonRect.top;
		textPaint.setTextAlign(Align.LEFT);
		// The blink phase flips every 150 ms: 320 ms elapsed gives 2 (normal), 460 ms gives 3
		// (highlighted).
		if(mLeaveEnable && (((System.currentTimeMillis()-mLeaveTime)/150) & 1 )!=0){
			textPaint.setColor(Color.argb(50, 0, 255, 0));
			canvas.drawRect(x-1, y-1, x+mReturnButtonRect.width()+1, y+mReturnButtonRect.height()+1, textPaint);
			textPaint.setShadowLayer(0, 0, 0, 0);
			textPaint.setColor(Color.argb(200, 255, 255, 255));
			canvas.drawText(strText, x, y+mReturnButtonRect.height(), textPaint);
			textPaint.setShadowLayer(4, 3, 3, Color.argb(200, 190, 190, 190));
			textPaint.setColor(Color.WHITE);
		}else{
			textPaint.setColor(Color.GREEN);
			canvas.drawText(strText, x, y+mReturnButtonRect.height(), textPaint);
			textPaint.setColor(Color.WHITE);
		}
	}
	/**
	 * Finds how many characters from iFirstCharIndex fit in iRowWidth, rounding each measured
	 * width up. It starts with the whole remainder and, if that is too wide, shrinks the end
	 * proportionally: 100 chars at 400 px in a 200 px row try iLow+50. Once a span fits, it
	 * extends one character at a time. It returns 0 for bad arguments or when nothing fits.
	 */
	protected int getCharCountOfRow(int iRowWidth, String str,int iFirstCharIndex,Paint paint){
		if(iRowWidth < 0 || str==null|| iFirstCharIndex<0 || iFirstCharIndex>=str.length()||paint==null)
			return 0;
		int iLow=iFirstCharIndex;
		int iHi=str.length();
		int iMid;
		int iWidth;
		do{
			iWidth = Math.round(paint.measureText(str, iLow, iHi)+0.5f);
			if(iWidth<=iRowWidth){
				//此时不能说一行已经可以放满，因为字宽度是float类型的 
				if(iHi<str.length()){
					while(Math.round(paint.measureText(str, iLow, iHi+1)+0.5f)<=iRowWidth){
						iHi++;
					}
				}
				return iHi-iLow;
			}
			iMid = iLow + (iHi-iLow) * iRowWidth/iWidth;
			if(iHi==iLow){//一个字都显示不下
				return Math.round(paint.measureText(str, iLow, iLow+1)+0.5f)<=iRowWidth?1:0;
			}
			// Forces progress when the proportional guess does not shorten the span.
			if(iMid==iHi)
				iHi--;
			else
				iHi = iMid;
		}while(iHi>iLow);
		return 0;
	}
	public boolean onInputEvent(GameStateManager m, Object gamepara,
			int nFlag, KeyEvent ke, MotionEvent me) {
		boolean bResult = false;
		// While leaving, every input is left unhandled.
		if(mLeaveEnable==true)
			return false;
		switch(nFlag){
		case GameView.FLAG_INPUT_KEY_DOWN:
		case GameView.FLAG_INPUT_KEY_UP:
			switch(ke.getKeyCode()){
	        case KeyEvent.KEYCODE_MENU:
	        	// Both presses of the menu key are consumed, but only the release starts leaving.
	        	if(nFlag==GameView.FLAG_INPUT_KEY_UP){
	        		playSound(12, false);
	        		mLeaveTime = System.currentTimeMillis();
	        		mLeaveEnable=true;
	        	}
	        	bResult = true;
	            break;
			}
			break;
		case GameView.FLAG_INPUT_TOUCH_EVENT:
			if(me.getAction()==MotionEvent.ACTION_DOWN){
				int x=(int)me.getX();
				int y=(int)me.getY();
				if(mReturnButtonRect.contains(x, y)){
            		playSound(12, false);
					mLeaveEnable=true;
	        		mLeaveTime = System.currentTimeMillis();
					bResult=true;
				}
			}
			break;
		}
		
		return bResult;
	}
	public void playSound(int sound,boolean loop){
		// Plays through the state named "soundlayer" and stays silent if none exists.
		SoundLayer snd = (SoundLayer)this.getStateByName("soundlayer");
		if(snd!=null)
			snd.play(sound,loop);
	}
	@Override
	public void onLoop(GameStateManager m, Object gamepara) {
		long cur;
		if(mLeaveEnable){
			cur = System.currentTimeMillis();
			if(cur - mLeaveTime>=600)
				remove();
		}
	}
	@Override
	public void onActive(GameStateManager m, Object gamepara, boolean bActive) {
		// Resets the leave flag, so a reactivated page accepts input again.
		if(bActive){
			mLeaveEnable=false;
			Background bkgrd = (Background)getStateByName("background");
			if(bkgrd!=null)
				bkgrd.set(Color.BLACK);
		}
	}

}
