/*
 * Callback contract that every state held by GameStateManager implements. The manager calls these
 * methods as states are pushed, removed, looped, drawn, given input or messages, resized and
 * reordered.
 */
package com.ralleto.android.ChessAx;

import android.graphics.Canvas;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * @title:GameState.java
 * @discription:定义游戏状态的接口
 * */
interface GameState {
	// 创建在状态创建时调用，纸仅创建返回
	void onCreate(GameStateManager m, Object para);

	// 销毁状态时调用
	void onDestroy(GameStateManager m, Object para);

	// 在普通状态下，一直被循环调用，暂停时不会被调用
	void onLoop(GameStateManager m, Object para);

	// 暂停状态改变时调用
	void onPause(GameStateManager m, Object para, boolean bPaused);

	// 在可视状态下，一直被循环调用
	void onDraw(GameStateManager m, Object para, Canvas canvas);

	// onInputEvent必须由当前处于激活状态的状态处理，非激活的状态不会被调用
	boolean onInputEvent(GameStateManager m, Object para, int iType,
			KeyEvent keyEvent, MotionEvent motionEvent);

	/**
	 * Returning true stops the message from reaching states lower in the stack.
	 */
	boolean onMessage(GameStateManager m, Object para, Message message);

	void onSizeChange(GameStateManager m, Object para, int width, int height);

	/**
	 * Called with true when the state becomes the top living state, and with false when it loses
	 * that place.
	 */
	void onActive(GameStateManager m, Object para, boolean bActive);

};
