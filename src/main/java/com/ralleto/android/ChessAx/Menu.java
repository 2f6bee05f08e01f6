/*
 * Main menu state that draws three centered text items, tracks which one is selected, and runs the
 * chosen command 600 ms after it is confirmed. Each onDraw recomputes the items' hit rectangles,
 * and onInputEvent tests touches against them, so a touch can only hit where the last frame placed
 * an item. While mAutoQuitEnable is set, input is refused and the chosen item blinks. onLoop then
 * calls executeMenuCommand, which either hands control to the "optmenu" state, pushes a new help
 * page, or stops sound, removes every state and finishes the activity.
 */
package com.ralleto.android.ChessAx;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.ralleto.android.fiveinone.R;

public class Menu extends GameStateAdapter {
	/**
	 * Hit rectangles for the three items. They stay empty until the first onDraw, so a touch
	 * before the first frame selects nothing.
	 */
	protected Rect mRectOfBeginMenu;
	protected Rect mRectOfEndMenu;
	protected Rect mRectOfHelpMenu;
	protected int mSelMenuItem;					// "Start","Help","Quit"分别为0、1、2
	protected boolean mAutoQuitEnable;			// "Start","Help","Quit"闪烁效果的定时器
	/**
	 * Time in milliseconds when a choice was confirmed. onDraw blinks relative to it, and onLoop
	 * runs the command once 600 ms have passed.
	 */
	protected long mAutoQuitTime;
	/**
	 * Context used to read string resources and handed on to the help page.
	 */
	Context con;
	
	public Menu(GameStateManager m, String name, Context context) throws Exception {
		super(m, name, null);
		con = context;
		mSelMenuItem = 0;
		mRectOfBeginMenu = new Rect();
		mRectOfEndMenu = new Rect();
		mRectOfHelpMenu = new Rect();
		mAutoQuitEnable = false;
	}
	
	// 更换主界面背景的颜色为黑色
	public void onActive(GameStateManager m, Object para, boolean bActive) {
		// Only activation does anything; deactivation leaves the state unchanged.
		if (bActive) {
			//更改背景颜色
			Background ground = (Background)m.findStateByName("background");
			if (ground != null) {
				ground.set(Color.BLACK);
			}
			// On activation the menu comes back visible and unpaused, with "Start" selected.
			reset();
		}
	}
	
	/**
	 * Restores visibility and running state and clears the confirmation flag, so input is accepted
	 * again and no blink carries over.
	 */
	public void reset() {
		if (!this.isVisible()) {
			super.show(true);
		}
		if (this.isPaused()) {
			mManager.pauseState(this, false);
		}
		mAutoQuitEnable = false;
		mSelMenuItem = 0; // 选中"Start"为默认项
	}
	
	public void onDraw(GameStateManager m, Object para, Canvas canvas) {
		Rect rc = new Rect();
		Paint paint = new Paint();
		paint.setColor(0xFFFFFFFF);
		int x, y;
		int width = canvas.getWidth(), height = canvas.getHeight();
		// Every item is drawn at xCenter. The text stays centered because the paint's alignment is
		// CENTER.
		int xCenter = width/2, yCenter = height/2;
		
		paint.setTextSize(32);
		paint.setAntiAlias(true);
		paint.setLinearText(true);
		paint.setFakeBoldText(true);
		paint.setTextAlign(Paint.Align.CENTER);
		
		// Items are drawn with this shadow. The blinking highlight clears it and then restores it,
		// so later items still get it.
		paint.setShadowLayer(4.0F, 3.0F, 3.0F, Color.argb(200, 190, 190, 190));
		
		// 绘制"Help"
		String strText = con.getString(R.string.help);
		paint.getTextBounds(strText, 0, strText.length(), rc);
		x = xCenter;
		y = yCenter;
		// rc comes from getTextBounds, whose left edge is near 0, so centerX() serves as half the
		// width. Bounds 0..80 give a rectangle from x-40 to x+40, running from the text height
		// above the baseline y down to y.
		mRectOfHelpMenu.set(x - rc.centerX(), y - rc.height(), x + rc.centerX(), y);
		if (mSelMenuItem == 1) {		// 选中"Help"
			// (now - start) % 200 < 100 gives 100 ms on and 100 ms off. At 250 ms after
			// confirming, 250 % 200 = 50, so the tinted box and plain text are drawn. Without a
			// confirmation, the selected item is green and underlined.
			if (mAutoQuitEnable && (System.currentTimeMillis()-mAutoQuitTime)%200 < 100) {
				paint.setColor(Color.argb(50, 0, 255, 0));
				canvas.drawRect(x-rc.centerX()-5, y-rc.height()-5, x+rc.centerX()+5, y+5, paint);
				paint.setShadowLayer(0, 0, 0, 0);
				paint.setColor(Color.argb(200, 255, 255, 255));
				canvas.drawText(strText, x, y, paint);
				paint.setShadowLayer(4.0F, 3.0F, 3.0F, Color.argb(200, 190, 190, 190));
				paint.setColor(0xFFFFFFFF);
			} else {	// 绘制"Help"选项下面的那条绿色的横线
				paint.setColor(0xFF00FF00);
				canvas.drawText(strText, x, y, paint);
				canvas.drawLine(x-rc.centerX(), y+5, x+rc.centerX(), y+5, paint);
				paint.setColor(0xFFFFFFFF);
			}
		} else {
			canvas.drawText(strText, x, y, paint);
		}
		
		// "Help"的基线，"Quit"画在它的下方
		int yHelp = y;
		
		// 绘制"Start"
		y = y - rc.height() - 20;
		strText = con.getString(R.string.start_new_game);
		// rc is measured again for the Start text only after its baseline was computed from Help's
		// height, so these two steps must keep this order.
		paint.getTextBounds(strText, 0, strText.length(), rc);
		mRectOfBeginMenu.set(x - rc.centerX(), y - rc.height(), x + rc.centerX(), y);
		if (mSelMenuItem == 0) {	// 选中"Start"
			if (mAutoQuitEnable && (System.currentTimeMillis()-mAutoQuitTime)%200 < 100) {
				paint.setColor(Color.argb(50, 0, 255, 0));
				canvas.drawRect(x-rc.centerX()-5, y-rc.height()-5, x+rc.centerX()+5, y+5, paint);
				paint.setShadowLayer(0, 0, 0, 0);
				paint.setColor(Color.argb(200, 255, 255, 255));
				canvas.drawText(strText, x, y, paint);
				paint.setShadowLayer(4.0F, 3.0F, 3.0F, Color.argb(200, 190, 190, 190));
				paint.setColor(0xFFFFFFFF);
			} else {
				paint.setColor(0xFF00FF00);
				canvas.drawText(strText, x, y, paint);
				canvas.drawLine(x-rc.centerX(), y+5, x+rc.centerX(), y+5, paint);
				paint.setColor(0xFFFFFFFF);
			}
		} else {
			canvas.drawText(strText, x, y, paint);
		}
		
		// 绘制"Quit"
		strText = con.getString(R.string.quit);
		paint.getTextBounds(strText, 0, strText.length(), rc);
		// "Quit" goes below Help's baseline, by Quit's own height plus 20 px.
		y = yHelp + rc.height() + 20;
		mRectOfEndMenu.set(x - rc.centerX(), y - rc.height(), x + rc.centerX(), y);
		if (mSelMenuItem == 2) { 	// 选中"Quit"
			if (mAutoQuitEnable && (System.currentTimeMillis()-mAutoQuitTime)%200 < 100) {
				paint.setColor(Color.argb(50, 0, 255, 0));
				canvas.drawRect(x-rc.centerX()-5, y-rc.height()-5, x+rc.centerX()+5, y+5, paint);
				paint.setShadowLayer(0, 0, 0, 0);
				paint.setColor(Color.argb(200, 255, 255, 255));
				canvas.drawText(strText, x, y, paint);
				paint.setShadowLayer(4.0F, 3.0F, 3.0F, Color.argb(200, 190, 190, 190));
				paint.setColor(0xFFFFFFFF);
			} else {
				paint.setColor(0xFF00FF00);
				canvas.drawText(strText, x, y, paint);
				canvas.drawLine(x-rc.centerX(), y+5, x+rc.centerX(), y+5, paint);
				paint.setColor(0xFFFFFFFF);
			}
		} else {
			canvas.drawText(strText, x, y, paint);
		}
		
		// 绘制底部的说明文字
		paint.setTextSize(16);
		paint.setColor(0xFFFF00FF);
		String strDesc = con.getString(R.string.strDesc3);
		canvas.drawText(strDesc, x, height-10, paint);
	}

	/**
	 * Keys change or confirm the selection and return true when handled. Touches always return
	 * false, even when they select an item. Once a choice is confirmed, all input returns false
	 * until onLoop runs the command.
	 */
	public boolean onInputEvent(GameStateManager m, Object para, int flag, KeyEvent ke, MotionEvent me) {
		boolean bProcess = true;
		if (!mAutoQuitEnable) {
			// 处理键盘事件
			if (flag == GameView.FLAG_INPUT_KEY_DOWN || flag == GameView.FLAG_INPUT_KEY_UP) {
				switch (ke.getKeyCode()) { 
				case KeyEvent.KEYCODE_DPAD_UP:  
				case KeyEvent.KEYCODE_DPAD_LEFT: 
					if (flag == GameView.FLAG_INPUT_KEY_DOWN) {
						// Moving back wraps around: from 0 ("Start") it goes to 2 ("Quit"). Moving
						// forward wraps from 2 to 0. Moves act on key down; confirming acts on key
						// up.
						if (--mSelMenuItem < 0) {
							mSelMenuItem = 2;
						}
						// Sound 11 goes with moving the selection and sound 12 with confirming it.
						playSound(11, false);
					}
					break;
				case KeyEvent.KEYCODE_DPAD_DOWN:  
				case KeyEvent.KEYCODE_DPAD_RIGHT: 
					if (flag == GameView.FLAG_INPUT_KEY_DOWN) {
						if (++mSelMenuItem >= 3) {
							mSelMenuItem = 0;
						}
						playSound(11, false);
					}
					break;
				case KeyEvent.KEYCODE_DPAD_CENTER:
					if (flag == GameView.FLAG_INPUT_KEY_UP) {
						mAutoQuitTime = System.currentTimeMillis();
						mAutoQuitEnable = true;
						playSound(12, false);
					}
					break;
				default:
					bProcess = false;
					break;
				}
				
			} else if (flag == GameView.FLAG_INPUT_TOUCH_EVENT) {
				// A touch selects and confirms in one step, only on ACTION_DOWN, testing the
				// rectangles set by the last onDraw.
				if (me.getAction() == MotionEvent.ACTION_DOWN) {
					int x = (int)me.getX();
					int y = (int)me.getY();
					// 选中"Start"菜单
					if (mRectOfBeginMenu.contains(x, y)) {
						mSelMenuItem = 0;
						mAutoQuitTime = System.currentTimeMillis();
						mAutoQuitEnable = true;
						playSound(12, false);
					} 
					// 选中"Quit"菜单
					else if (mRectOfEndMenu.contains(x, y)) {
						mSelMenuItem = 2;
						mAutoQuitTime = System.currentTimeMillis();
						mAutoQuitEnable = true;
						playSound(12, false);
					} 
					// 选中"Help"菜单
					else if (mRectOfHelpMenu.contains(x, y)) {
						mSelMenuItem = 1;
						mAutoQuitTime = System.currentTimeMillis();
						mAutoQuitEnable = true;
						playSound(12, false);
					}
					
				}
				bProcess = false;
			} else {
				bProcess = false;
			}
		} else {
			bProcess = false;
		}
		return bProcess;
	}
	
	/**
	 * Acts on mSelMenuItem. Any value other than 0 or 1 falls into the quit branch.
	 */
	protected void executeMenuCommand() {
		// 若选中"Start"选项
		if (mSelMenuItem == 0) {
			// 响应"Start"：隐藏主界面，显示游戏难度级别选择界面
			OptionMenu s = (OptionMenu)getStateByName("optmenu"); // 找到游戏难度级别选择界面对象
			if (s != null) {
				try {
					// The menu is paused and hidden before the option menu is shown, unpaused and
					// raised. If any call throws, the remaining steps are skipped without notice.
					mManager.pauseState(this, true); 
					this.show(false); // 主界面"隐藏"
					s.show(true); // 设置游戏难度界面对象为显示
					mManager.pauseState(s, false); // 停止"游戏难度界面"对象的暂停
					mManager.bringStateToTop(s); // 将游戏难度级别选择界面置顶
				} catch (Exception e) {
					
				}
			}
		} else if (mSelMenuItem == 1) { 
			// 若选中的是"Help"
			try {
				// Help lines are joined with newlines, and each line, including the last, ends
				// with one.
				String message;
				message = con.getString(R.string.strDesc4) + "\n"
						+ con.getString(R.string.strDesc5) + "\n"
						+ con.getString(R.string.strDesc6) + "\n"
						+ con.getString(R.string.strDesc7) + "\n"
						+ con.getString(R.string.strDesc8) + "\n"
						+ con.getString(R.string.strDesc9) + "\n"
						+ con.getString(R.string.strDesc10) + "\n"
						+ con.getString(R.string.strDesc11) + "\n"
						+ con.getString(R.string.strDesc12) + "\n"
						+ con.getString(R.string.strDesc13) + "\n"
						+ con.getString(R.string.strDesc14) + "\n"
						+ con.getString(R.string.strDesc15) + "\n"
						+ con.getString(R.string.strDesc16) + "\n"
						+ con.getString(R.string.strDesc17) + "\n";
				// A new HelpPage is built on every Help choice. The menu is hidden and paused
				// before the page is initialised and raised.
				HelpPage s = new HelpPage(mManager, "Help", message, con);
				this.show(false);
				mManager.pauseState(this, true);
				s.init();
				mManager.bringStateToTop(s);
			} catch (Exception e) {

			}
		} else {
			// 若选中的是"Quit"
			SoundLayer sound = (SoundLayer)getStateByName("soundlayer"); // 找到声音的对象
			if (sound != null) {
				sound.stop(-1); // 声音停止
			}
			GameState s;
			// Removes states from the top until the manager reports none left, then finishes the
			// hosting activity.
			while((s=mManager.getTopState())!=null) {
				mManager.removeState(s);
			}
			((ChessAxView)mManager.mSuperView).mActivity.finish(); // 退出游戏
		}
	}

	/**
	 * Runs the command once, on the first loop at least 600 ms after confirmation. For example,
	 * confirmed at 1000 it fires at 1600 or later. The flag is then cleared, which ends the blink
	 * and the input lock.
	 */
	public void onLoop(GameStateManager m, Object para) {
		// 处理自动退出的定时器
		if (mAutoQuitEnable) {
			if (System.currentTimeMillis()-mAutoQuitTime >= 600) {
				executeMenuCommand();
				mAutoQuitEnable = false;
			}
		}
	}
	
	/**
	 * Looks up the "soundlayer" state on each call; if it is absent, nothing plays.
	 */
	public void playSound(int sound, boolean bLooping) {
		SoundLayer s = (SoundLayer)getStateByName("soundlayer"); // 用的是SoundLayer这个类，即找得到声音
		if (s != null) {
			s.play(sound, bLooping); // 播放声音
		}
	}
}
