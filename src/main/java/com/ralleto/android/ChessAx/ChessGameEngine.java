/*
 * Starts the chess game in two stages. onCreate registers the background, sound and welcome states
 * and builds the Chessboard on a worker thread, and onLoop then finishes registration on the loop
 * thread. The volatile mInitPhase is the hand-off between the two threads: 0 while loading, 1 once
 * the board object exists, 2 on failure, and 3 once setup has ended either way.
 */
package com.ralleto.android.ChessAx;

import android.graphics.Color;
import android.util.Log;

public class ChessGameEngine extends GameStateManager{
	protected volatile int mInitPhase;
	protected Background mGround;
	protected Welcome mWelcome;
	protected Chessboard mChessboard;
	protected Menu mMenu;
	protected OptionMenu mOptMenu;
	protected SoundLayer mSound;
	protected Thread mLoader;

	@Override
	public void onCreate(final GameView view) {
		super.onCreate(view);
		try{
			//创建背景
			{
				mGround=new Background(this, "background", null);
				mGround.init();
				mGround.set(Color.BLACK);
				// An all-zero bound is empty, so the background stays hidden until onSizeChange
				// sets it to the view size.
				mGround.setBound(0, 0, 0, 0);
			}
			
			{
				mSound=new SoundLayer(this, view.getContext());
				mSound.init();
				mSound.show(false);
			}

			//在创建棋盘前页面显示欢迎界面
			{
				mWelcome=new Welcome(this, "Welcome", view.getContext());
				mWelcome.init();
			}

			//创建棋盘(在线程中进行)
			mChessboard=null;
			mInitPhase=0;
			this.bringStateToTop(mWelcome);//欢迎界面到前台
			//启动线程
			{
				mLoader=new Thread() {
					@Override
					public void run() {
						try {
							// Only the constructor runs on this thread; init and every other state
							// registration stay on the loop thread, in onLoop.
							mChessboard = new Chessboard(
									mSuperView.getContext(),
									(ChessGameEngine) mSuperView
											.getGameEngine());
							mInitPhase=1;
						} catch (Exception e) {
							mChessboard = null;
							mInitPhase=2;
						}
					}
				};
				mLoader.start();
			}
		}catch(Exception e){
			mGround=null;
			mChessboard=null;
			mInitPhase=2;
		}
	}

	@Override
	public void onSizeChange(GameView view, int width, int height) {
		super.onSizeChange(view, width, height);

		if(mGround!=null){
			mGround.setBound(0, 0, width, height);
		}
		if(mChessboard!=null){
			mChessboard.setPos(0, 0);
		}
	}

	@Override
	public boolean onLoop(GameView view) {
		//线程加载完初始化后
		if(mInitPhase<3){
			switch(mInitPhase){
			// Phase 1 hides and pauses the welcome state, initializes the board and then pauses
			// and hides it, registers the option menu hidden and paused, and initializes the menu
			// last. Any exception drops to phase 2.
			case 1:{
				try{
					mWelcome.show(false);
					this.pauseState(mWelcome, true);
					//初始化棋盘
					mChessboard.init();
					this.pauseState(mChessboard, true);
					mChessboard.show(false);
					//创建菜单
					mMenu=new Menu(this, "Menu", view.getContext());
					mOptMenu=new OptionMenu(this, "Optmenu", view.getContext());
					mOptMenu.init();
					mOptMenu.show(false);
					this.pauseState(mOptMenu, true);
					mMenu.init();
					//初始化完成标志
					mInitPhase=3;
				}catch(Exception e){
					mInitPhase=2;
				}
			}
			break;
			case 2:{
				// Phase 2 is logged once and then moves to 3, so this switch never runs again.
				Log.e("ChessAx", "初始化状态集合失败！");
				mInitPhase++;
			}
			break;
			}
		}
		return super.onLoop(view);
	}

	@Override
	public void onDestroy(GameView view) {
		// Drives the pending phases until setup ends so states are not left half registered, and
		// waits for the worker thread while it is still at phase 0.
		while (mInitPhase < 3) {
			if (mInitPhase == 0) try { mLoader.join(); } catch (InterruptedException e) {}
			onLoop(view);
		}
		super.onDestroy(view);
	}
}
