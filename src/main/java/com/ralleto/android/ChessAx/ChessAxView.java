/*
 * Game view whose engine is a ChessGameEngine created on the first request, set running, and then
 * returned unchanged on every later call.
 */
package com.ralleto.android.ChessAx;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

public class ChessAxView extends GameView {
	protected ChessGameEngine mStateManager;
	public Activity mActivity;
	
	public ChessAxView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mActivity=null;
	}

	@Override
	public GameEngine getGameEngine() {
		if(mStateManager==null){
			mStateManager=new ChessGameEngine();
			mStateManager.setRunning(true);
		}
		return mStateManager;
	}

}
