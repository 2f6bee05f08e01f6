/*
 * Setup screen where the player picks the computer's level and the side to play, then starts a
 * game on the "chessboard" state. The choices live on the Chessboard object itself (mLevel and
 * PLAYER_SIDE), and onDraw reads them back each frame to place arrow markers. onDraw also
 * recomputes every hit rectangle that onInputEvent tests touches against. Keys switch between the
 * level menu (mSelectMenu 0) and the side menu (1) and change the chosen value. The center key
 * calls BeginGame at once, while touching the start button begins a 600 ms blink after which
 * onLoop calls BeginGame.
 */
package com.ralleto.android.ChessAx;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.ralleto.android.fiveinone.R;

public class OptionMenu extends GameStateAdapter {
	/**
	 * Time in milliseconds when the start button was touched, used by both the blink and onLoop's
	 * 600 ms delay.
	 */
	protected long mAutoQuitStartTime;
	/**
	 * Stays 0 or 1, since key input flips it with & 1 and touches only set those values.
	 */
	protected int mSelectMenu;
	protected Rect mBlackRect;
	protected Rect mWhiteRect;
	protected Rect mLevelMenuRect;
	protected Rect mSideMenuRect;
	/**
	 * One rectangle per LEVEL_STR entry, allocated in the constructor and refreshed by onDraw.
	 */
	protected Rect[] mLevelRects;
	protected Rect mStartButtonRect;
	protected boolean mAutoQuitEnable;
	/**
	 * One drawable serves every arrow marker, so its bounds are set just before each draw.
	 */
	protected Drawable mArrowImage;
	/**
	 * Shared paint. onDraw ends with it white, left-aligned and shadowed, so each frame starts
	 * from the same settings.
	 */
	protected Paint mPaint;
	Context con;
	public OptionMenu(GameStateManager m, String name, Context context) throws Exception {
		super(m, name, null);
		con = context;
		mSelectMenu = 0;
		mBlackRect = new Rect();
		mWhiteRect = new Rect();
		mLevelMenuRect = new Rect();
		mSideMenuRect = new Rect();
		mLevelRects = new Rect[Chessboard.LEVEL_STR.length];
		mStartButtonRect = new Rect();
		mAutoQuitEnable = false;
		// 从资源文件中得到箭头图片
		mArrowImage = context.getResources().getDrawable(R.drawable.arrow);
		mPaint = new Paint();
		mPaint.setAntiAlias(true); // 抗锯齿
		// The shadow is on by default; it is turned off only while highlighted text is drawn.
		enableShadow(true);
		mPaint.setLinearText(true);
		mPaint.setColor(Color.WHITE);
		mPaint.setFakeBoldText(true);
		
		for (int i = 0; i < Chessboard.LEVEL_STR.length; i++) {
			mLevelRects[i] = new Rect();
		}
	}
	
	protected void enableShadow(boolean bEnable) {
		if (bEnable) {
			mPaint.setShadowLayer(4.0F, 3.0F, 3.0F, Color.argb(100, 190, 190, 190));
		} else {
			mPaint.setShadowLayer(0.0F, 0.0F, 0.0F, 0);
		}
	}
	
	/**
	 * On activation the screen sets the background to black, selects the level menu and drops any
	 * pending start.
	 */
	public void onActive(GameStateManager m, Object para, boolean bActive) {
		if (bActive) { // 显示对象的动作成为true就要更改界面背景的颜色为黑色
			// 更改背景颜色
			Background ground = (Background)getStateByName("background"); // 找到Background的类对象
			if (ground != null) {
				ground.set(Color.BLACK);
			}
			
			mSelectMenu = 0; // 难度菜单默认是选中的
			mAutoQuitEnable = false;
		}
	}
	
	/**
	 * Draws nothing without a chessboard. Otherwise it lays out items top to bottom, advancing
	 * yStart after each one.
	 */
	public void onDraw(GameStateManager m, Object para, Canvas canvas) {
		Chessboard chessboard = (Chessboard)getStateByName("chessboard");
		Rect rc = new Rect();
		if (chessboard == null) {
			return;
		}
		int xStart = 10, yStart = 10;
		
		// 绘制难度菜单
		String strMenu = con.getString(R.string.dificulty);
		mPaint.setTextSize(24);
		mPaint.getTextBounds(strMenu, 0, strMenu.length(), rc);
		// The heading's hit rectangle has 5 px padding, with 10 px below.
		mLevelMenuRect.set(xStart-5, yStart-5, xStart+rc.width()+5, yStart+rc.height()+10);
		if (mSelectMenu == 0) {
			mPaint.setColor(Color.RED);
			mPaint.setStyle(Paint.Style.STROKE);
			canvas.drawRect(xStart-5, yStart-5, xStart+rc.width()+5, yStart+rc.height()+10, mPaint);
			
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(0xFFFF00FF);
			enableShadow(false);
			canvas.drawText(strMenu, xStart, yStart+rc.height(), mPaint);
			enableShadow(true);
			mPaint.setColor(0xFFFFFFFF);
		} else {
			canvas.drawText(strMenu, xStart, yStart+rc.height(), mPaint);
		}
		
		// 级数列表的起始位置
		xStart = 100;
		// The level list is indented to x = 100 and starts 15 px below the heading.
		yStart += rc.height() + 15;
		
		// 获得电脑棋手的级数
		int level = chessboard.getLevel();
		mPaint.setTextSize(18);
		
		// 选择级数难度
		for (int i = 0; i < Chessboard.LEVEL_STR.length; i++) {
			strMenu = Chessboard.LEVEL_STR[i];
			mPaint.getTextBounds(strMenu, 0, strMenu.length(), rc);
			mLevelRects[i].set(xStart, yStart, xStart+rc.width(), yStart+rc.height());
			if (i == level) {
				int xPos, yPos;
				// The arrow sits 5 px left of the current level's text. With an arrow width of 16
				// at xStart 100, it spans x 79..95.
				xPos = xStart - 5 - mArrowImage.getIntrinsicWidth();
				// Centers the arrow vertically on the text: a text height of 20 and an arrow
				// height of 12 give yPos = yStart + 4.
				yPos = yStart + (rc.height() - mArrowImage.getIntrinsicHeight())/2;
				mArrowImage.setBounds(xPos, yPos, xPos+mArrowImage.getIntrinsicWidth(), yPos+mArrowImage.getIntrinsicHeight());
				mArrowImage.draw(canvas);
			}
			canvas.drawText(strMenu, xStart, yStart+rc.height(), mPaint);
			yStart += rc.height() + 5;
		}
		
		xStart = 10;
		yStart += 10;
		
		strMenu = con.getString(R.string.zhenyin);
		mPaint.setTextSize(24);
		mPaint.getTextBounds(strMenu, 0, strMenu.length(), rc);
		mSideMenuRect.set(xStart-5, yStart-5, xStart+rc.width()+5, yStart+rc.height()+5);
		if (mSelectMenu == 1) {
			mPaint.setColor(Color.RED);
			mPaint.setStyle(Paint.Style.STROKE);
			canvas.drawRect(xStart-5, yStart-5, xStart+rc.width()+5, yStart+rc.height()+5, mPaint);
			
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(0xFFFF00FF);
			enableShadow(false);
			canvas.drawText(strMenu, xStart, yStart+rc.height(), mPaint);
			enableShadow(true);
			mPaint.setColor(0xFFFFFFFF);
		} else {
			canvas.drawText(strMenu, xStart, yStart+rc.height(), mPaint);
		}
		
		// xStart becomes half the canvas width. Black is centered in the left half and white in
		// the right half. With a width of 480 and text width 40, black spans 100..140 and white
		// 340..380.
		xStart = canvas.getWidth()/2;
		yStart += rc.height() + 15;
			
		strMenu = con.getString(R.string.heifang);
		mPaint.setTextSize(18);
		mPaint.getTextBounds(strMenu, 0, strMenu.length(), rc);
		mBlackRect.set((xStart-rc.width())/2, yStart, (xStart+rc.width())/2, yStart+rc.height());
		if (chessboard.PLAYER_SIDE == Chessboard.BLACK_SIDE) {
			int xPos, yPos;
			xPos = (xStart - rc.width())/2 - 5 - mArrowImage.getIntrinsicWidth();
			yPos = yStart + (rc.height() - mArrowImage.getIntrinsicHeight())/2;
			mArrowImage.setBounds(xPos, yPos, xPos+mArrowImage.getIntrinsicWidth(), yPos+mArrowImage.getIntrinsicHeight());
			mArrowImage.draw(canvas);
		}
		// The float 0.5F and the rectangle's integer /2 can differ by half a pixel.
		canvas.drawText(strMenu, (xStart - rc.width())*0.5F, yStart+rc.height(), mPaint);
			
		strMenu = con.getString(R.string.baifang);
		mPaint.getTextBounds(strMenu, 0, strMenu.length(), rc);
		mWhiteRect.set((xStart-rc.width())/2 + xStart, yStart, (xStart+rc.width())/2 + xStart, yStart+rc.height());
		if (chessboard.PLAYER_SIDE == Chessboard.WHITE_SIDE) {
			int xPos, yPos;
			xPos = (xStart - rc.width())/2 + xStart - 5 - mArrowImage.getIntrinsicWidth();
			yPos = yStart + (rc.height() - mArrowImage.getIntrinsicHeight())/2;
			mArrowImage.setBounds(xPos, yPos, xPos+mArrowImage.getIntrinsicWidth(), yPos+mArrowImage.getIntrinsicHeight());
			mArrowImage.draw(canvas);
		}
		canvas.drawText(strMenu, (xStart - rc.width())*0.5F + xStart, yStart+rc.height(), mPaint);
		
		strMenu = con.getString(R.string.start_new_game);
		
		mPaint.setTextSize(24);
		// yStart moves past the side labels, then the start button is centered in the space left
		// below. With a height of 800, yStart 300 and a text height of 30, the top is 300 +
		// (800-300-30)/2 = 535.
		yStart += rc.height();
		mPaint.getTextBounds(strMenu, 0, strMenu.length(), rc);
		mStartButtonRect.left = (canvas.getWidth() - rc.width()) / 2;
		mStartButtonRect.top = yStart + (canvas.getHeight() - yStart - rc.height()) / 2;
		mStartButtonRect.right = mStartButtonRect.left + rc.width();
		mStartButtonRect.bottom = mStartButtonRect.top + rc.height();
		xStart = mStartButtonRect.left;
		yStart = mStartButtonRect.top;
		
		// Elapsed / 100 & 1 switches every 100 ms. At 150 ms the value is 1 and the highlight
		// shows; at 250 ms it is 2 and the green text shows.
		if (mAutoQuitEnable && ((System.currentTimeMillis()-mAutoQuitStartTime)/100&1) != 0) {
			mPaint.setColor(Color.argb(50, 0, 255, 0));
			canvas.drawRect(xStart-5, yStart-5, xStart+rc.width()+5, yStart+rc.height()+5, mPaint);
			
			enableShadow(false);
			mPaint.setColor(Color.argb(200, 255, 255, 255));
			canvas.drawText(strMenu, xStart, yStart+rc.height(), mPaint);
			enableShadow(true);
			mPaint.setColor(0xFFFFFFFF);
		} else {
			mPaint.setColor(0xFF00FF00);	// 绿色
			canvas.drawText(strMenu, xStart, yStart+rc.height(), mPaint);
			mPaint.setColor(0xFFFFFFFF);	// 白色
		}
		
		mPaint.setTextSize(16);
		mPaint.setColor(0xFFFF00FF);
		mPaint.setTextAlign(Paint.Align.CENTER);
		yStart = canvas.getHeight() - 10;
		xStart = canvas.getWidth()/2;
		String strDesc = con.getString(R.string.strDesc1);
		canvas.drawText(strDesc, xStart, yStart, mPaint);
		mPaint.getTextBounds(strDesc, 0, strDesc.length(), rc);
		// The second description line is placed above the first by the first line's height plus 5
		// px.
		yStart -= rc.height() + 5;
		strDesc = con.getString(R.string.strDesc2);
		canvas.drawText(strDesc, xStart, yStart, mPaint);
		mPaint.getTextBounds(strDesc, 0, strDesc.length(), rc);
		// Restores white and left alignment, which the next frame's left-aligned text relies on.
		mPaint.setColor(0xFFFFFFFF);
		mPaint.setTextAlign(Paint.Align.LEFT);
	}

	/**
	 * Plays sound 12, hides and pauses this screen, resets the chessboard with the side and level
	 * chosen here, then shows, unpauses and raises it and starts its music. An exception ends the
	 * sequence without notice.
	 */
	public void BeginGame(boolean bSoundPlay) {	// 确定了游戏级数后"游戏开始"
		Chessboard chessboard = (Chessboard)getStateByName("chessboard");
		if (chessboard != null) {
			playSound(12, false);
			try {
				mManager.pauseState(this, true);
				this.show(false);
				chessboard.reset(chessboard.PLAYER_SIDE, chessboard.mLevel);
				chessboard.show(true);
				mManager.pauseState(chessboard, false);
				mManager.bringStateToTop(chessboard);
				chessboard.playMusic();
			} catch (Exception e) {
				
			}
		}
	}
	
	/**
	 * Key actions here happen on key up. Returns true for handled keys and for touches that hit an
	 * item or find no chessboard; all input returns false while a start is pending.
	 */
	public boolean onInputEvent(GameStateManager m, Object para, int flag, KeyEvent ke, MotionEvent me) {
		boolean bProcess = true;
		if (mAutoQuitEnable) {
			bProcess = false;
		} else if (flag == GameView.FLAG_INPUT_KEY_DOWN || flag == GameView.FLAG_INPUT_KEY_UP) {
			switch (ke.getKeyCode()) { 
			case KeyEvent.KEYCODE_DPAD_UP:  
			case KeyEvent.KEYCODE_DPAD_DOWN: {
				if (flag == GameView.FLAG_INPUT_KEY_UP) {
					// Flips between the level menu (0) and the side menu (1).
					mSelectMenu = (mSelectMenu + 1) & 1;
					playSound(11, false);
				}
				break;
			}
			case KeyEvent.KEYCODE_DPAD_LEFT: {
				if (flag == GameView.FLAG_INPUT_KEY_UP) {
					Chessboard chessboard = (Chessboard)getStateByName("chessboard");
					if (chessboard != null) {
						switch (mSelectMenu) {
						case 0:
							// Going below level 0 wraps to the last entry, LEVEL_STR.length - 1.
							int level = chessboard.mLevel - 1; // 得到电脑的级数
							if (level < 0) { // 低于第一级时循环到最后一级
								level = Chessboard.LEVEL_STR.length - 1;
							}
							chessboard.mLevel = level; // 设置电脑的级数
							break;
						case 1:
							// (side + 1) & 1 flips the value between 0 and 1.
							chessboard.PLAYER_SIDE = (chessboard.PLAYER_SIDE + 1) & 1; // 在黑方白方中切换			
							break;
						}
						playSound(11, false);
					}
				}
				break;
			}
			case KeyEvent.KEYCODE_DPAD_RIGHT: {
				if (flag == GameView.FLAG_INPUT_KEY_UP) {
					Chessboard chessboard = (Chessboard)getStateByName("chessboard");
					if (chessboard != null) {
						switch (mSelectMenu) {
						case 0:
							int level = chessboard.mLevel + 1;// 得到电脑的级数、设置电脑的级数
							// Going past the last level wraps to level 0.
							if (level >= Chessboard.LEVEL_STR.length) {
								level = 0;
							}
							chessboard.mLevel = level;
							break;
						case 1:
							chessboard.PLAYER_SIDE = (chessboard.PLAYER_SIDE + 1) & 1; // 在黑方白方中切换
							break;
						}
						playSound(11, false);
					}
				}
				break;
			}
			case KeyEvent.KEYCODE_DPAD_CENTER:
				if (flag == GameView.FLAG_INPUT_KEY_UP) {
					// The center key starts the game at once, with no blink.
					BeginGame(true);
				}
				break;
			default:
				bProcess = false;
				break;
			}
		} else if (flag == GameView.FLAG_INPUT_TOUCH_EVENT) {
			if (me.getAction() == MotionEvent.ACTION_DOWN) {
				int x = (int)me.getX(), y = (int)me.getY();
				Chessboard chessboard = (Chessboard) getStateByName("chessboard");
				if (chessboard == null) {
					return true;
				}
				// Tests run in this order: the two headings, the black and white labels, the level
				// rows, then the start button. The first hit wins.
				if (mLevelMenuRect.contains(x, y)) {
					mSelectMenu = 0;
					playSound(11, false);
					return true;
				} else if (mSideMenuRect.contains(x, y)) {
					mSelectMenu = 1;
					playSound(11, false);
					return true;
				} else if (mBlackRect.contains(x, y)) {
					chessboard.PLAYER_SIDE = Chessboard.BLACK_SIDE;
					playSound(11, false);
					return true;
				} else if (mWhiteRect.contains(x, y)) {
					chessboard.PLAYER_SIDE = Chessboard.WHITE_SIDE;
					playSound(11, false);
					return true;
				} else {
					for (int i = 0; i < Chessboard.LEVEL_STR.length; i++) {
						if (mLevelRects[i].contains(x, y)) {
							// Touching a level row sets the level directly without changing
							// mSelectMenu.
							chessboard.mLevel = i;
							playSound(11, false);
							return true;
						}
					}
					// The start button only starts the timer; onLoop begins the game later.
					if (mStartButtonRect.contains(x, y)) {
						playSound(12, false);
						mAutoQuitEnable = true;
						mAutoQuitStartTime = System.currentTimeMillis();
						return true;
					}
				}
			}
			
			// Touches other than ACTION_DOWN, and downs that hit nothing, return false.
			bProcess = false;
		} else {
			bProcess = false;
		}
		return bProcess;
	}

	public void playSound(int sound, boolean bLooping) {
		SoundLayer s = (SoundLayer)getStateByName("soundlayer");
		if (s != null)
			s.play(sound, bLooping);
	}
	
	public void onLoop(GameStateManager m, Object para) {
		// 处理自动退出的定时器
		if (mAutoQuitEnable) {
			// Clears the flag before BeginGame, so the start fires only once per touch.
			if (System.currentTimeMillis()-mAutoQuitStartTime >= 600) {
				mAutoQuitEnable = false;
				BeginGame(false);
			}
		}
	}
}
