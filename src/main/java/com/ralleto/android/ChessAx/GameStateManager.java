/*
 * Holds game states in a list ordered from bottom (index 0) to top (last entry) and drives them
 * from the view's engine callbacks. Each entry carries a name, a parameter and flag bits. Removal
 * calls onDestroy and zeroes the flags, which leaves a dead entry that name lookups and
 * getTopState skip and that onLoop purges later. Loop, message and input dispatch walk from top to
 * bottom, while drawing walks from bottom to top so upper states paint over lower ones. The top
 * living state gets onActive(true).
 */
package com.ralleto.android.ChessAx;

import android.graphics.Canvas;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.ArrayList;

/**
 * @name GameStateManager
 * @title 游戏状态管理器
 * @discription 实现GameEngine接口的自动管理器
 * */
public class GameStateManager implements GameView.GameEngine {
	// 状态标志
	public static final int FLAG_STATE_LIVING = 0x01;// 存活标志
	public static final int FLAG_STATE_SHOW = 0x02;// 可视标志
	public static final int FLAG_STATE_PAUSE = 0x04;// 手动暂停标志
	public static final int FLAG_STATE_ENABLE = 0x08;// 可用标志
	/**
	 * Set and cleared only by onPause to mirror the view thread's pause state. It is kept apart
	 * from the manual PAUSE bit, so resuming the thread does not unpause a state that was paused
	 * by hand.
	 */
	public static final int FLAG_STATE_AUTO_PAUSE = 0x8000;// 自动暂停标志(在onPause时自动更新)

	protected class GameStateEntry {
		String name;
		/**
		 * Zero means removed: removal clears every bit, LIVING included, at once.
		 */
		int flags;
		GameState state;
		Object para;

		protected GameStateEntry() {
			name = null;
			flags = 0;
			state = null;
			para = null;
		}
	};

	/**
	 * Bottom-to-top stack of entries. Dead entries stay in place until the next running onLoop
	 * removes them.
	 */
	protected ArrayList<GameStateEntry> mStateArray;
	/**
	 * Set only through setRunning. While it is false, onLoop, onDraw and onInputEvent dispatch
	 * nothing.
	 */
	protected boolean mRun;
	protected GameView mSuperView;
	/**
	 * Last size passed to onSizeChange, which is handed to each newly pushed state; it is 0 before
	 * the first size change.
	 */
	protected int mHeight;
	protected int mWidth;

	public GameStateManager() {
		mStateArray = new ArrayList<GameStateEntry>();
		mRun = false;
		mSuperView = null;
		mHeight = 0;
		mWidth = 0;
	}

	// 返回最上面的状态
	public GameState getTopState() {
		// Scans down from the end, so dead entries above the last living one are skipped. Returns
		// null when no entry is living.
		if (!mStateArray.isEmpty()) {
			GameStateEntry entry;
			for (int i = mStateArray.size() - 1; i >= 0; i--) {
				entry = mStateArray.get(i);
				if ((entry.flags & GameStateManager.FLAG_STATE_LIVING) != 0) {
					return entry.state;
				}
			}
			return null;
		}
		return null;
	}

	public void setRunning(boolean bRun) {
		mRun = bRun;
	}

	public boolean isSystemRunning() {
		// Reports the view thread's running state, which is separate from mRun; false when no view
		// or thread is attached.
		if (mSuperView != null) {
			GameView.GameViewThread t = mSuperView.getThread();
			if (t != null) {
				return t.isRunning();
			}
			return false;
		}
		return false;
	}

	public boolean isRunning() {
		return mRun;
	}

	public String getTopStateName() {
		// Reads the last entry without checking LIVING, so it can differ from getTopState while a
		// removed entry is still in the list.
		return mStateArray.isEmpty() ? null : mStateArray
				.get(mStateArray.size() - 1).name;
	}

	// 判断状态管理器内是否为空
	public boolean isEmpty() {
		return mStateArray.isEmpty();
	}

	// 状态管理器内当前状态数目
	public int getStateCount() {
		return mStateArray.size();
	}

	// 根据指定名字查找到状态实体，如果没有返回null
	protected GameStateEntry findStateEntry(String name) {
		GameStateEntry entry;
		for (int i = 0; i < mStateArray.size(); i++) {
			entry = mStateArray.get(i);
			// Names match ignoring case, so "Menu" and "menu" are the same state; removed (dead)
			// entries no longer hold their name.
			if ((entry.flags & FLAG_STATE_LIVING) != 0 && (entry.name.compareToIgnoreCase(name)) == 0) {
				return entry;
			}
		}
		return null;
	}

	// 根据指定的对象查找到状态实体，如果没有返回null
	protected GameStateEntry findStateEntry(GameState state) {
		GameStateEntry entry;
		// Matches by identity without checking LIVING, so a removed state is still found until
		// onLoop purges it, and its flags then read 0.
		for (int i = 0; i < mStateArray.size(); i++) {
			entry = mStateArray.get(i);
			if (entry.state == state) {
				return (entry);
			}
		}
		return null;
	}

	// 根据状态名字查找状态，如果不存在则返回null
	public GameState findStateByName(String name) {
		GameStateEntry entry;
		entry = findStateEntry(name);
		return entry == null ? null : entry.state;
	}

	// 根据实体获取名字
	public String getNameByState(GameState state) {
		GameStateEntry entry;
		entry = findStateEntry(state);

		return entry == null ? null : entry.name;
	}

	// 状态入栈
	// 如果名字已经存在且状态机就是入栈的，直接返回真。如果名字已存在但状态机不同，返回假
	// 此调用将会自动将当前顶部的状态置于onActive(false)状态
	public boolean pushState(String name, GameState state, Object para) {
		GameStateEntry entry;
		// A living entry with the same name, ignoring case, blocks the push. The result is true if
		// that entry holds this very object and false otherwise, and no callbacks fire.
		if ((entry = findStateEntry(name)) != null) {
			return entry.state == state;
		}

		// 创建新状态实体
		{
			entry = new GameStateEntry();
			entry.name = name;
			entry.state = state;
			entry.para = para;
			entry.flags = FLAG_STATE_ENABLE | FLAG_STATE_SHOW
					| FLAG_STATE_LIVING;
		}

		GameState topState;
		// 获取当前顶部状态
		{
			// Read before the add, because afterwards the new entry would itself be the top.
			topState = getTopState();
		}

		// 添加新状态实体到状态集合
		if (mStateArray.add(entry)) {
			if (topState != null) { // 原顶部状态置于后台(onActive(false))
				GameStateEntry backEntry;
				if ((backEntry = findStateEntry(topState)) != null) {
					backEntry.state.onActive(this, backEntry.para, false);
				}
			}

			// The new state gets onCreate, then onActive(true), then onSizeChange with the stored
			// size, which is 0 by 0 if no size has been reported yet.
			entry.state.onCreate(this, para);// 新状态实体onCreate
			entry.state.onActive(this, para, true);// 新状态实体激活
			entry.state.onSizeChange(this, entry.para, mWidth,mHeight);
			return true;
		}
		return false;
	}

	// 移除指定名字的状态
	public void removeStateByName(String name) {
		GameStateEntry entry, backentry = null;
		GameState topState;

		topState = getTopState();
		// backentry tracks the nearest living entry below the match. Example with living [A, B,
		// C], removing C, the top: C.onActive(false), B.onActive(true), C.onDestroy, and then C's
		// flags become 0. Removing B instead only destroys B, since it is not the top.
		for (int i = 0; i < mStateArray.size(); i++) {
			entry = mStateArray.get(i);
			if ((entry.name.compareToIgnoreCase(name)) != 0) {
				if ((entry.flags & GameStateManager.FLAG_STATE_LIVING) != 0) {
					backentry = entry;
				}
				continue;
			}
			// 此时以及查找到指定的状态，backentry指向此状态的上一个存活状态
			// 所有非存活状态都将不被纳入管理范围，在适当的时候被删除
			if ((entry.flags & GameStateManager.FLAG_STATE_LIVING) != 0) {
				if (entry.state == topState) {// 更新焦点
					entry.state.onActive(this, entry.para, false);
					if (backentry != null) {
						backentry.state.onActive(this, backentry.para, true);
					}
				}
				entry.state.onDestroy(this, entry.para);
				entry.flags = 0;
			}
			break;
		}
	}

	// 移除指定的状态，如果状态不存在则不做任何处理
	public void removeState(GameState state) {
		GameStateEntry entry, backentry = null;
		GameState topState;

		topState = getTopState();
		// Same walk as removeStateByName, but matched by identity. A state that is not in the
		// list, or is already dead, gets no callbacks.
		for (int i = 0; i < mStateArray.size(); i++) {
			entry = mStateArray.get(i);
			if (entry.state != state) {
				if ((entry.flags & GameStateManager.FLAG_STATE_LIVING) != 0) {
					backentry = entry;
				}
				continue;
			}
			// 此时找到指定的状态
			{
				if ((entry.flags & GameStateManager.FLAG_STATE_LIVING) != 0) {
					if (entry.state == topState) {// 更新焦点
						entry.state.onActive(this, entry.para, false);
						if (backentry != null) {
							backentry.state.onActive(this, backentry.para, true);
						}
					}
					entry.state.onDestroy(this, entry.para);
					entry.flags = 0;
				}
				break;
			}
		}
	}

	// 提升指定名字的存活状态到最顶部，并且原处于顶部的状态切到后台（onActive(false)）
	public void bringStateToTop(String name) {
		GameStateEntry entry = null;
		GameStateEntry topEntry = null;
		// 提升指定状态到最顶部
		{
			// Only a living entry found by name is moved. Otherwise, or when it is already the
			// top, nothing changes and no callbacks fire.
			if ((topEntry = findStateEntry(name)) != null
					&& (topEntry.flags & GameStateManager.FLAG_STATE_LIVING) != 0) {
				GameState orgTopState;

				// The target is living, so getTopState cannot return null here.
				orgTopState = getTopState();
				if (orgTopState != topEntry.state)// 如果就在栈顶，不需要处理
				{
					int pos = mStateArray.indexOf(topEntry);
					entry = findStateEntry(orgTopState);

					// 此时状态已经存在且存活，调整到最顶部
					{
						// Shifts each entry above pos down one slot and puts the target last.
						// Example: raising B in [A, B, C, D] gives pos 1, set(1, C), set(2, D),
						// then set(3, B), which yields [A, C, D, B].
						int i;
						for (i = pos + 1; i < mStateArray.size(); i++) {
							mStateArray.set(i - 1, mStateArray.get(i));// 后部状态上调一个位置
						}
						mStateArray.set(i - 1, topEntry);// 指定状态置于最顶部
					}

					// 处理原顶部状态从onActive(true)->onActive(false)
					orgTopState.onActive(this, entry.para, false);
					// 处理新顶部状态从onActive(false)->onActive(true)
					topEntry.state.onActive(this, topEntry.para, true);

				} else {
					return;
				}
			}
		}

	}

	// 移除所有状态
	public void clearAllStates() {
		// Removes the current top until none is living, so removeState briefly makes each lower
		// state active just before destroying it. The final clear drops all the dead entries at
		// once.
		while (true) {
			GameState state = getTopState();
			if (state == null) {
				mStateArray.clear();
				return;
			}
			removeState(state);
		}
	}

	// 提升指定的存活状态到最顶部，并且原处于顶部的状态切到后台（onActive(false)）
	public void bringStateToTop(GameState state) {
		GameStateEntry entry = null;
		GameStateEntry topEntry = null;
		{
			// Same as the by-name version but found by identity. The LIVING check matters here
			// because the identity lookup also finds dead entries.
			if ((topEntry = findStateEntry(state)) != null
					&& (topEntry.flags & GameStateManager.FLAG_STATE_LIVING) != 0) {
				GameState orgTopState;

				orgTopState = getTopState();

				if (orgTopState != topEntry.state) {
					int pos = mStateArray.indexOf(topEntry);
					entry = findStateEntry(orgTopState);// 把原顶部状态置于后台
					// 此时状态已经存在，调整到最顶部
					{
						int i;
						for (i = pos + 1; i < mStateArray.size(); i++) {
							mStateArray.set(i - 1, mStateArray.get(i));// 后部状态上调一个位置
						}
						mStateArray.set(i - 1, topEntry);// 指定状态置于最顶部
					}

					// 处理原顶部状态从onActive(true)->onActive(false)
					orgTopState.onActive(this, entry.para, false);
					// 处理新顶部状态从onActive(false)->onActive(true)
					topEntry.state.onActive(this, topEntry.para, true);
				} else {
					return;
				}
			}
		}
	}

	// 设置指定的状态是否显示
	public void showState(String name, boolean bShow) {
		GameStateEntry entry;
		// Name lookups see only living entries, so the by-name setters ignore removed states; the
		// GameState overloads can still change a dead entry's bits.
		entry = findStateEntry(name);
		if (entry != null) {
			entry.flags = bShow ? (entry.flags | FLAG_STATE_SHOW)
					: (entry.flags & ~FLAG_STATE_SHOW);
		}
	}

	public void showState(GameState state, boolean bShow) {
		GameStateEntry entry;
		entry = findStateEntry(state);
		if (entry != null) {
			entry.flags = bShow ? (entry.flags | FLAG_STATE_SHOW)
					: (entry.flags & ~FLAG_STATE_SHOW);
		}
	}

	// 获取状态标志
	public int getStateFlags(String name) {
		GameStateEntry entry;
		entry = findStateEntry(name);
		// Returns 0 for an unknown name, which reads as dead, hidden, unpaused and disabled.
		return entry == null ? 0 : entry.flags;
	}

	public int getStateFlags(GameState state) {
		GameStateEntry entry;
		entry = findStateEntry(state);
		return entry == null ? 0 : entry.flags;
	}

	// 设置状态标志
	public void pauseState(String name, boolean bPaused) {
		GameStateEntry entry;
		entry = findStateEntry(name);
		if (entry != null) {
			entry.flags = bPaused ? (entry.flags | FLAG_STATE_PAUSE)
					: (entry.flags & ~FLAG_STATE_PAUSE);
		}
	}

	public void pauseState(GameState state, boolean bPaused) {
		GameStateEntry entry;
		entry = findStateEntry(state);
		if (entry != null) {
			entry.flags = bPaused ? (entry.flags | FLAG_STATE_PAUSE)
					: (entry.flags & ~FLAG_STATE_PAUSE);
		}
	}

	public void enableState(String name, boolean bEnable) {
		GameStateEntry entry;
		entry = findStateEntry(name);
		if (entry != null) {
			entry.flags = bEnable ? (entry.flags | FLAG_STATE_ENABLE)
					: (entry.flags & ~FLAG_STATE_ENABLE);
		}
	}

	public void enableState(GameState state, boolean bEnable) {
		GameStateEntry entry;
		entry = findStateEntry(state);
		if (entry != null) {
			entry.flags = bEnable ? (entry.flags | FLAG_STATE_ENABLE)
					: (entry.flags & ~FLAG_STATE_ENABLE);
		}
	}

	@Override
	public boolean onLoop(GameView view) {
		// Visits living, unpaused states from top to bottom; a state with either pause bit set is
		// skipped here but is still drawn. Returns mRun unchanged.
		if (mStateArray == null || mStateArray.isEmpty()) {
			return mRun;
		}
		GameStateEntry entry;
		if (mRun) {
			// 可循环历遍
			int i;
			for (i = mStateArray.size() - 1; i >= 0; i--) {
				entry = mStateArray.get(i);
				if ((entry.flags & GameStateManager.FLAG_STATE_LIVING) == 0) {
					continue;
				}
				if ((entry.flags & (GameStateManager.FLAG_STATE_PAUSE | GameStateManager.FLAG_STATE_AUTO_PAUSE)) != 0) {
					continue;
				}
				entry.state.onLoop(this, entry.para);
			}

			// 删除所有非存活的状态
			for (i = 0; i < mStateArray.size(); i++) {
				entry = mStateArray.get(i);
				if ((entry.flags & GameStateManager.FLAG_STATE_LIVING) == 0) {
					mStateArray.remove(i);
					i--;
				}
			}
		}
		return mRun;
	}

	@Override
	public void onDraw(Canvas c) {
		if (mStateArray == null || mStateArray.isEmpty() || !mRun) {
			return;
		}
		GameStateEntry entry;

		// Goes from bottom to top, so later entries paint over earlier ones. Hidden or dead
		// entries are skipped; paused ones are not.
		for (int i = 0; i < mStateArray.size(); i++) {
			entry = mStateArray.get(i);
			if ((entry.flags & GameStateManager.FLAG_STATE_SHOW) == 0
					|| (entry.flags & GameStateManager.FLAG_STATE_LIVING) == 0) {
				continue;
			}
			entry.state.onDraw(this, entry.para, c);
		}
	}

	@Override
	public void onMessage(Message m) {
		if (mStateArray == null || mStateArray.isEmpty()) {
			return;
		}
		GameStateEntry entry;
		// The first living state, counting from the top, that returns true consumes the message.
		// Disabled states still receive it.
		for (int i = mStateArray.size() - 1; i >= 0; i--) {
			entry = mStateArray.get(i);
			if ((entry.flags & GameStateManager.FLAG_STATE_LIVING) == 0) {
				continue;
			}
			if (entry.state.onMessage(this, entry.para, m)) {
				break;
			}
		}
	}

	@Override
	public void onDestroy(GameView sur) {
		if (mStateArray == null || mStateArray.isEmpty()) {
			return;
		}
		GameStateEntry entry;
		// Each living state gets onDestroy in bottom-to-top order, with no onActive(false), and
		// then the list is emptied.
		for (int i = 0; i < mStateArray.size(); i++) {
			entry = mStateArray.get(i);
			if ((entry.flags & GameStateManager.FLAG_STATE_LIVING) == 0) {
				continue;
			}
			entry.state.onDestroy(this, entry.para);
		}
		mStateArray.clear();// 释放内存
		System.gc();// 建议GC
	}

	@Override
	public void onPause(GameView sur) {
		boolean bPause;
		GameStateEntry entry;

		// Read before the empty check, so the view must have a thread even when no states exist.
		bPause = sur.getThread().isPaused();
		if (mStateArray == null || mStateArray.isEmpty()) {
			return;
		}

		for (int i = 0; i < mStateArray.size(); i++) {
			entry = mStateArray.get(i);
			if ((entry.flags & GameStateManager.FLAG_STATE_LIVING) == 0) {
				continue;
			}

			// Only entries whose auto pause bit differs from the thread's state are updated and
			// notified, so repeated calls with the same state fire no onPause.
			if (bPause == ((entry.flags & GameStateManager.FLAG_STATE_AUTO_PAUSE) != 0)) {
				continue;
			}

			entry.flags = bPause ? (entry.flags | GameStateManager.FLAG_STATE_AUTO_PAUSE)
					: (entry.flags & ~GameStateManager.FLAG_STATE_AUTO_PAUSE);
			entry.state.onPause(this, entry.para, bPause);
		}
	}

	@Override
	public void onSizeChange(GameView sur, int width, int height) {
		GameStateEntry entry;
		// Stored before the empty check, so states pushed later still receive the current size.
		mWidth = width;
		mHeight = height;
		if (mStateArray == null || mStateArray.isEmpty()) {
			return;
		}

		for (int i = 0; i < mStateArray.size(); i++) {
			entry = mStateArray.get(i);
			if ((entry.flags & GameStateManager.FLAG_STATE_LIVING) == 0) {
				continue;
			}
			entry.state.onSizeChange(this, entry.para, width, height);
		}
	}

	@Override
	public void onCreate(GameView sur) {
		mSuperView = sur;
	}

	@Override
	public boolean onInputEvent(GameView sur, int iType, KeyEvent keyEvent,
			MotionEvent motionEvent) {
		if (mStateArray == null || mStateArray.isEmpty() || mRun == false) {
			return false;
		}
		// 返回键事件：类型2时清除所有状态
		if (iType == GameView.FLAG_INPUT_KEY_DOWN || iType == GameView.FLAG_INPUT_KEY_UP) {
			if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				if(iType == GameView.FLAG_INPUT_KEY_UP){
					this.clearAllStates();
				}
				return true;
			}
		}
		GameStateEntry entry;
		for (int i = mStateArray.size() - 1; i >= 0; i--) {
			entry = mStateArray.get(i);
			if ((entry.flags & GameStateManager.FLAG_STATE_LIVING) == 0) {
				continue;
			}
			if ((entry.flags & GameStateManager.FLAG_STATE_ENABLE) == 0) {
				continue;
			}
			if (entry.state.onInputEvent(this, entry.para, iType, keyEvent,
					motionEvent)) {
				// 循环历遍，直到输入事件被处理了才停止历遍。
				// 处理的前提是状态必须是存活状态同时能处于可用状态才可以处理OnputEvent事件，注意此时状态也有可能不可显示
				return true;
			}
		}
		return false;
	}

	public boolean isFrameDrawed() {
		// Returns false when no view or view thread is attached.
		return mSuperView!=null&&mSuperView.mThread!=null?mSuperView.mThread.isFrameDrawed():false;
	}
}
