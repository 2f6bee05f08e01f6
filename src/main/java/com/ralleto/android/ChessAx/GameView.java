/*
 * Hosts a game engine on a dedicated thread that drives a SurfaceView, and routes input to that
 * engine through a message handler. Once an engine is available, the thread calls its onCreate and
 * onSizeChange. It then repeatedly calls onLoop, draws into the locked canvas, and paces frames to
 * mFPS by calling onLoop and yielding until the frame gap passes. Touch and key events are packed
 * into Bundles and posted to a Handler bound to the thread that built the view. That Handler
 * rebuilds the events and passes them to the engine. surfaceCreated starts the thread,
 * surfaceDestroyed stops and joins it, and window focus toggles pause. Subclasses supply the
 * engine by overriding getGameEngine, which returns null here.
 */
package com.ralleto.android.ChessAx;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class GameView extends SurfaceView implements SurfaceHolder.Callback {
	//use the interface to inherit the SurfaceView and use the game engine.
	public interface GameEngine {
		/**
		 * Called on the drawing thread the first time an engine is obtained, immediately followed
		 * by onSizeChange with the last known surface size.
		 */
		void onCreate(GameView view);
		/**
		 * Called on the drawing thread when the thread is stopped through setRunning(false), or
		 * after onLoop returns false.
		 */
		void onDestroy(GameView view);
		/**
		 * Called on every change of the pause flag in both directions, with no argument, so the
		 * engine must ask getThread().isPaused() for the new state.
		 */
		void onPause(GameView view);
		void onSizeChange(GameView view, int width, int height);
		/**
		 * Returning false ends the thread loop; it is called once per frame and again repeatedly
		 * while waiting out the frame gap.
		 */
		boolean onLoop(GameView view);
		void onDraw(Canvas canvas);
		void onMessage(Message msg);
		/**
		 * Runs on the view handler's thread; ke is set for the two key types and me for touch, and
		 * the return value is ignored.
		 */
		boolean onInputEvent(GameView view, int nEventType, 
							KeyEvent ke, MotionEvent me);
	}
	
	
	/**
	 * Target frames per second, read by the thread every iteration; setFPS keeps it within
	 * 10..100, so 1000/mFPS never divides by zero.
	 */
	protected long mFPS;
	/**
	 * Last surface size from surfaceChanged, 0 until the first call; handed to onSizeChange when
	 * the engine is created.
	 */
	protected int mWidth;
	protected int mHeight;
	/**
	 * True until surfaceCreated and again after surfaceDestroyed; runThread refuses to start while
	 * it is set.
	 */
	protected boolean mSurfaceLost;
	protected Handler mHandler;
	protected GameViewThread mThread;//draw thread 
	protected class GameViewThread extends Thread {
		protected SurfaceHolder mHolder;
		protected GameEngine mEngine;
		/**
		 * Written from the UI thread through setRunning and polled by run, hence volatile.
		 */
		private volatile boolean mRun;
		private boolean mPause;
		protected GameView mSuperView;
		/**
		 * Cleared at the top of each iteration and set after an unpaused iteration's loop-and-draw
		 * step, so it stays false through paused iterations.
		 */
		protected boolean mFrameDrawed;
		protected Handler mHandler;
		public GameViewThread(GameView view){
			mSuperView=view;
			mHolder = view.getHolder();
			mEngine = view.getGameEngine();
			mRun=false;
			mPause=false;
			mFrameDrawed=false;
			// The thread's own handler, fed by GameViewThread.sendMessage, passes each message to
			// the engine's onMessage.
			mHandler = new Handler(){
				public void handleMessage(Message msg){
					if(mEngine!=null){
						mEngine.onMessage(msg);
					}
				}
			};
		}
		public boolean isRunning(){
			return mRun;
		}
		public boolean isPaused(){
			return mPause;
		}
		public void pause(boolean bPaused){
			mPause=bPaused;
		}
		public void setRunning(boolean bRun){
			mRun=bRun;
		}
		public void sendMessage(Bundle extra){
			if(mHandler!=null){
				Message msg=mHandler.obtainMessage();
				msg.setData(extra);
				mHandler.sendMessage(msg);
			}
		}
		public GameView getView() {
			return mSuperView;
		}
		public boolean isFrameDrawed() {
			return mFrameDrawed;
		}
		@Override
		public void run(){
			Canvas c;
			long nTime;
			long nLastDrawTime=0;
			long nTimeGap;
			long nOldFPS;
			GameEngine oldEngine=null;
			boolean bLoop=true;
			nOldFPS=mFPS;
			// Milliseconds per frame, e.g. 50 fps gives 1000/50 = 20 ms.
			nTimeGap=1000L/nOldFPS;
			boolean bTmpPause;
			// Local copy of the pause flag, so onPause fires only when mPause differs from the
			// last state seen.
			boolean bPaused=mPause;
			while(bLoop){
				mFrameDrawed=false;
				//will load the engine if can't get.
				if(mEngine==null){
					// Retried every iteration, so an engine that appears later is still picked up.
					mEngine=mSuperView.getGameEngine();
				}
				//the first time an engine is available, create it.
				if(oldEngine==null&&mEngine!=null){
					oldEngine=mEngine;
					mEngine.onCreate(mSuperView);
					mEngine.onSizeChange(mSuperView, mSuperView.mWidth, mSuperView.mHeight);
				}
				// FPS changes take effect on the next iteration, e.g. setFPS(25) makes the gap 40
				// ms.
				if(nOldFPS!=mFPS){
					nOldFPS=mFPS;
					nTimeGap=1000L/nOldFPS;
				}
				//if thread needs stop, instantly stop it
				if(mRun==false){
					// break leaves bLoop true, so the onDestroy after the loop is skipped and the
					// engine is destroyed once.
					mEngine.onDestroy(mSuperView);
					break;
				}
				//pause or pause cancel
				bTmpPause=mPause;
				if(bTmpPause!=bPaused){
					bPaused=bTmpPause;
					mEngine.onPause(mSuperView);
				}
				
				//cycle part 
				if(bPaused==false){
					//Run
					bLoop=mEngine.onLoop(mSuperView);
					//Draw 
					if(bLoop && mRun){
						// Drawing is skipped when onLoop just ended the loop or a stop was
						// requested meanwhile.
						c = null;
						try{
							// lockCanvas can return null when the surface is gone; only a canvas
							// that was actually locked is drawn and posted.
							c=mHolder.lockCanvas();
							if(bLoop && c!=null)
								mEngine.onDraw(c);
						}finally{
							if(c!=null)
								mHolder.unlockCanvasAndPost(c);
						}
					}
					mFrameDrawed=true;
					
					//BOOST WAIT
					if(bLoop){
						// Waits out the frame gap while still stepping the engine: with a 20 ms
						// gap, a last frame at t=1000 and now t=1012, it keeps calling onLoop and
						// yielding until t>=1020. Because nLastDrawTime starts at 0, the first
						// frame passes at once.
						while(true){
							nTime=System.currentTimeMillis();
							if(nTime-nLastDrawTime>=nTimeGap)
								break;
							if(mRun==false||bLoop==false)
								break;
							//sleep the thread but run the game engine.
							bLoop=mEngine.onLoop(mSuperView);
							this.yield();
						}
						// The time recorded is when the wait ended, so the gap is measured between
						// successive wait ends.
						nLastDrawTime=nTime;
					}
				}
				
				
				//another thread can run now.
				this.yield();
			}
			// An engine that ended the loop itself is destroyed here.
			if(bLoop==false)
				mEngine.onDestroy(mSuperView);
		}
	}
	
	//some input event type
	static public final int FLAG_INPUT_KEY_DOWN=1;
	/**
	 * These values go under the "input event" key of a message Bundle; 0 means the message is not
	 * input.
	 */
	static public final int FLAG_INPUT_KEY_UP=2;
	static public final int FLAG_INPUT_TOUCH_EVENT=3;
	
	//view
    public GameView(Context context, AttributeSet attrs) {
        super(context, attrs); 
    	System.gc();
        mFPS=50;
        mHeight=0;
        mWidth=0;
        mSurfaceLost = true;
        SurfaceHolder holder = getHolder();
        holder.addCallback(this);
        
        // Decodes the input Bundles built by onTouchEvent, onKeyDown and onKeyUp on this handler's
        // thread; any other message goes to onMessage.
        mHandler = new Handler(){
        	public void handleMessage(Message msg){
        		Bundle extra=msg.getData();

        		if(extra!=null){
        			int nEventType=extra.getInt("input event");
        			// Bundle.getInt returns 0 for a missing key, so Bundles without "input event"
        			// fall through to onMessage.
        			if(nEventType!=0){
	        			switch(nEventType){
	        			case FLAG_INPUT_KEY_DOWN:
	        				if(getGameEngine()!=null){
		        				getGameEngine().onInputEvent(mThread.mSuperView, 
		        						nEventType, 
		        						new KeyEvent(KeyEvent.ACTION_DOWN, extra.getInt("key")), 
		        						null);
	        				}
	        				break;
	        			case FLAG_INPUT_KEY_UP:
	        				if(getGameEngine()!=null){
		        				getGameEngine().onInputEvent(mThread.mSuperView, 
		        						nEventType, 
		        						new KeyEvent(KeyEvent.ACTION_UP, extra.getInt("key")), 
		        						null);
	        				}
	        				break;
	        			case FLAG_INPUT_TOUCH_EVENT:
	        				if(getGameEngine()!=null){
		        				// The rebuilt MotionEvent carries only the fields packed by
		        				// onTouchEvent: one pointer's x and y, action, times and meta
		        				// state.
		        				getGameEngine().onInputEvent(mThread.mSuperView, 
		        						nEventType, 
		        						null, 
		        						MotionEvent.obtain(
		        								extra.getLong("down time"), 
		        								extra.getLong("event time"), 
		        								extra.getInt("action"), 
		        								extra.getFloat("x"), 
		        								extra.getFloat("y"), 
		        								extra.getInt("meta state")));
	        				}
	        				break;
	        			default: 
	        				break;
	        			}
	        			// Input messages end here and never reach onMessage.
	        			msg.setData(null);
	        			return;
        			}
        		}
        		onMessage(msg);
        	}
        };

	    // Created but not started; runThread starts it once a surface exists.
	    mThread = new GameViewThread(this);
	    
	    setFocusable(true);
	    setFocusableInTouchMode(true);
	    requestFocus();
	    requestFocusFromTouch();
    }
    
    public void setFPS(long nFPS){
    	// Values outside 10..100 are ignored, e.g. setFPS(5) keeps the previous rate.
    	if(nFPS>=10 && nFPS<=100)
    		mFPS=nFPS;
    }
    public long getFPS(){
    	return mFPS;
    }
    
    //-------------------------------------------
    //在此处理消息，为避免多线程问题，此方法在UI线程里 
    public void onMessage(Message msg){}
    public GameViewThread getThread(){
    	return mThread;
    }
    /**
     * Posts to the view's handler, where Bundles without an input type reach onMessage.
     */
    public void sendMessage(Bundle extra){
		if(mHandler!=null){
			Message msg=mHandler.obtainMessage();
			msg.setData(extra);
			mHandler.sendMessage(msg);
		}
    }
    //-------------------------------------------
    //指定一个GameEngine对象 
    public GameEngine getGameEngine(){ return null; }
    
    //-------------------------------------------
    //实现父类的纯虚函数，不需覆盖 
    public void surfaceChanged(SurfaceHolder holder, int format,int width, int height) {
    	mWidth=width;
    	mHeight=height;
    	// Runs on the callback's thread; an engine created later by the thread still receives this
    	// size through mWidth and mHeight.
    	if(mThread!=null && getGameEngine()!=null){
    		synchronized(mThread){
    			getGameEngine().onSizeChange(this, width, height);
    		}
    	}
    }
    public void surfaceCreated(SurfaceHolder holder) {
    	mSurfaceLost=false;
        runThread();
    }
    public void surfaceDestroyed(SurfaceHolder holder) {
    	mSurfaceLost=true;
        stopThread();
    }
    public void onWindowFocusChanged(boolean hasWindowFocus){
    	//pause or runing the thread
    	if(mThread!=null && mThread.isAlive()){
	    	// Acts only when the states disagree: gaining focus while paused resumes, losing focus
	    	// while running pauses.
	    	if(hasWindowFocus==mThread.isPaused()){
				mThread.pause(!hasWindowFocus);
	    	}
    	}
    }


    //-------------------------------------------
    //线程控制，最好不要覆盖下列方法 
    public boolean runThread(){

    	if(mSurfaceLost){
    		return false;
    	}else{
			// A Thread can be started only once, so a second surfaceCreated on the same view gets a
			// new thread.
			if(mThread.getState()!=Thread.State.NEW)
				mThread = new GameViewThread(this);
			mThread.setRunning(true);
			mThread.start();
			return true;
    	}
    }
    public void stopThread(){
    	boolean retry=true;
    	// Blocks the caller until run returns, retrying join after every interrupt.
    	mThread.setRunning(false);
        while (retry) {
            try {
                mThread.join();
                retry = false;
            } catch (InterruptedException e) {
            }
        }
    }
    
    
    //-------------------------------------------
    //把输入事件放入消息队列，由消息处理转给GameEngine 
    public boolean onTouchEvent(MotionEvent me){
    	// Input is forwarded only while the thread is alive and an engine exists; otherwise the
    	// event is left to the default handling.
    	if(mThread != null && mThread.isAlive() && getGameEngine()!=null ){
    		Bundle extra=new Bundle();
    		extra.putInt("input event", FLAG_INPUT_TOUCH_EVENT);
    		extra.putLong("down time", me.getDownTime());
    		extra.putLong("event time", me.getEventTime());
    		extra.putInt("action", me.getAction());
    		extra.putFloat("x", me.getX());
    		extra.putFloat("y", me.getY());
    		extra.putInt("meta state", me.getMetaState());
    		sendMessage(extra);
    		// Claims the gesture, so its move and up events reach the engine too.
    		return true;
    	}
    	return false;
    }
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	if(mThread != null && mThread.isAlive() && getGameEngine()!=null ){
    		Bundle extra=new Bundle();
    		extra.putInt("input event", FLAG_INPUT_KEY_DOWN);
    		extra.putInt("key", event.getKeyCode());
    		sendMessage(extra);
    	}
        // Returning false lets the platform also handle the key, even though it was forwarded to
        // the engine.
        return false;
    }
    public boolean onKeyUp(int keyCode, KeyEvent event) {
    	if(mThread != null && mThread.isAlive() && getGameEngine()!=null ){
    		Bundle extra=new Bundle();
    		extra.putInt("input event", FLAG_INPUT_KEY_UP);
    		extra.putInt("key", event.getKeyCode());
    		sendMessage(extra);
    	}
        return false;
    }
}
