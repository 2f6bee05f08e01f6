/*
 * Base game state that stores its manager, name and parameter and gives an empty default for each
 * GameState callback, so subclasses override only what they need. init registers the object with
 * the manager. The query and control methods then forward to the manager with this object as the
 * key, reading or changing its flag bits.
 */
package com.ralleto.android.ChessAx;

import android.graphics.Canvas;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * @name GameStateAdapter 游戏状态适配器
 * @discription 数据+功能,基本管理功能封装，子类只需重载具体功能实现，实现外部操作管理类和主体类的双向交互
 * */
public class GameStateAdapter implements GameState {
	protected GameStateManager mManager;
	protected String mName;
	protected Object mPara;

	public GameStateAdapter(GameStateManager m, String name, Object para)
			throws Exception {
		// A null manager or a null or empty name is rejected here, so init's null-manager check
		// cannot fail for objects built through this constructor.
		if (m == null || name == null || name.length() == 0) {
			throw new Exception("Erro！");
		}
		mManager = m;
		mName = name;
		mPara = para;

	}

	public void init() throws Exception {
		if (mManager != null) {
			// pushState returns false when a living state with the same name, ignoring case, is a
			// different object, and init then throws; pushing the same object twice succeeds.
			if (mManager.pushState(mName, this, mPara)) {
				return;
			}
			throw new Exception("Erro！");
		}
		throw new Exception("Erro！");
	}

	// 创建在状态创建时调用，纸仅创建返回
	public void onCreate(GameStateManager m, Object para) {

	}

	// 销毁状态时调用
	public void onDestroy(GameStateManager m, Object para) {

	}

	// 在普通状态下，一直被循环调用，暂停时不会被调用
	public void onLoop(GameStateManager m, Object para) {

	}

	// 暂停状态改变时调用
	public void onPause(GameStateManager m, Object para, boolean bPaused) {

	}

	// 在可视状态下，一直被循环调用
	public void onDraw(GameStateManager m, Object para, Canvas canvas) {

	}

	// onInputEvent必须由当前处于激活状态的状态处理，非激活的状态不会被调用
	public boolean onInputEvent(GameStateManager m, Object para, int iType,
			KeyEvent keyEvent, MotionEvent motionEvent) {
		return false;
	}

	public boolean onMessage(GameStateManager m, Object para, Message message) {
		return false;
	}

	public void onSizeChange(GameStateManager m, Object para, int width,
			int height) {

	}

	public void onActive(GameStateManager m, Object para, boolean bActive) {

	}

	public GameState getStateByName(String name) {
		if (mManager == null) {
			return null;
		}
		return mManager.findStateByName(name);
	}

	public GameStateAdapter getStateAdapterByName(String name) {
		// Returns null when no living state has that name, or when the match is not a
		// GameStateAdapter.
		GameState value = mManager.findStateByName(name);

		if (value != null && value instanceof GameStateAdapter) {
			value = (GameStateAdapter) value;
		} else {
			value = null;
		}
		return value != null ? (GameStateAdapter) value : null;
	}

	public String getName() {
		return mName;
	}

	public String getStateName(GameState pState) {
		if (pState == null) {
			return null;
		}
		// Adapters answer with their own stored name; other implementations are looked up in the
		// manager.
		if (pState instanceof GameStateAdapter) {
			return ((GameStateAdapter) pState).getName();
		}
		return mManager == null ? null : mManager.getNameByState(pState);
	}

	public boolean isPaused() {
		if (mManager == null) {
			return true;
		}
		// Counts as paused if either the manual pause bit or the auto pause bit is on. A state the
		// manager does not hold reads flags 0, so it counts as not paused.
		return (mManager.getStateFlags(this) & (GameStateManager.FLAG_STATE_PAUSE | GameStateManager.FLAG_STATE_AUTO_PAUSE)) != 0;
	}

	public boolean isEnabled() {

		if (mManager == null) {
			return (false);
		}
		return (mManager.getStateFlags(this) & GameStateManager.FLAG_STATE_ENABLE) != 0;
	}

	public boolean isVisible() {

		if (mManager == null) {
			return false;
		}
		return (mManager.getStateFlags(this) & GameStateManager.FLAG_STATE_SHOW) != 0;
	}

	public boolean isLiving() {

		if (mManager == null) {
			return false;
		}
		return (mManager.getStateFlags(this) & GameStateManager.FLAG_STATE_LIVING) != 0;
	}

	/**
	 * enable(boolean bEnable) 这个函数的功能是使状态机可用否
	 * 
	 * */
	public void enable(boolean bEnable) {
		if (mManager != null) {
			mManager.enableState(this, bEnable);
		}
	}

	public void show(boolean bVisible) {
		if (mManager != null) {
			mManager.showState(this, bVisible);
		}
	}

	public void remove() {
		if (mManager != null) {
			mManager.removeState(this);
		}
	}

	public void bringToTop() {
		if (mManager != null) {
			mManager.bringStateToTop(this);
		}
	}

}
