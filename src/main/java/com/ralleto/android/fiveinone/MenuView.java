/*
 * Draws a menu whose title and items depend on Maint.gameState (start, win, lost, pause) and
 * drives it from D-pad and Enter keys. curSelected records the highlighted item, and the value 2
 * switches the keys into editing a four-letter name. After a networked win, onLayout fetches a
 * top-ten list into list, derives the player's rank in position, and either enters name editing or
 * saves the score under a fixed name. onDraw then shows that list with the player's editable row,
 * and Enter in name editing sends the save request.
 */
package com.ralleto.android.fiveinone;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MenuView extends View {

	private static final String TAG = "MenuView";
	/**
	 * These mirror the curSelected codes: 0 first item, 1 second item, 2 name editing; the logic
	 * below compares against literals.
	 */
	private static final int START = 0;
	private static final int EXIT = 1;
	private static final int SIGN = 2;
	
	private final Paint pTitle;
	private final Paint pItem;
	private final Paint pItemSelected;
	
	/**
	 * 0 and 1 are the two menu items; 2 means the name row is being edited.
	 */
	private int curSelected;
	
	/**
	 * Set by casting the constructor's Context, so the view must be created by a Maint activity or
	 * construction throws.
	 */
	Maint app;
	WebHelper wh;
	
	/**
	 * One-based rank derived in onLayout from the first list entry.
	 */
	int position;
	
	/**
	 * Entry 0 carries a count under "score"; entries from 1 on are maps with String "name" and
	 * "score" values drawn as ranked rows.
	 */
	List list = new ArrayList();
	/**
	 * Each letter stays within 'A'..'Z' through the up/down handling; the array is sent as the
	 * name parameter.
	 */
	char[] name = {'A','A','A','A'};
	/**
	 * Cursor into name, kept in 0..3 by left/right; 5 highlights no letter.
	 */
	int index = 0;
	
	public MenuView(Context context) {
		
		super(context);
		// Without focus the view would not receive onKeyDown calls.
		this.setFocusable(true);
		app = (Maint)context;
		
		wh = new WebHelper();
		
		pTitle = new Paint();
		pTitle.setARGB(255, 255, 50, 120);
		pTitle.setTextSize(32);
		
		pItem = new Paint();
		pItem.setARGB(255, 50, 50, 255);
		
		pItemSelected = new Paint();
		pItemSelected.setARGB(255, 255, 255, 55);
		curSelected = 0;
		
		
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		switch (Maint.gameState) {
		case Maint.STATE_START: 
		{
			canvas.drawText("\u0268\ufffd\ufffd", 10, 100, pTitle);
			if (curSelected == 0) {
				canvas.drawText("\ufffd\ufffd\u02bc\ufffd\ufffd\u03f7", 40, 150, pItemSelected);

				canvas.drawText("\ufffd\u02f3\ufffd", 40, 200, pItem);
			} else {
				canvas.drawText("\ufffd\ufffd\u02bc\ufffd\ufffd\u03f7", 40, 150, pItem);

				canvas.drawText("\ufffd\u02f3\ufffd", 40, 200, pItemSelected);
			}
			
		}break;
		case Maint.STATE_WIN:
		{
			
				
			canvas.drawText("\ufffd\ufffd\u03f2\ufffd\ufffd\ufffd\u0623\ufffd", 10, 40,
					pTitle);
			canvas.drawText("\ufffd\ufffd\u02b1\ufffd\ufffd" + app.score +  "\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd"
					+ position + "\u03bb", 10, 70, pTitle);
			
			// In name editing (2) neither item is highlighted.
			if (curSelected == 0) {
				canvas.drawText("\ufffd\ufffd\ufffd\ufffd\u04bb\ufffd\ufffd", 40, 400, pItemSelected);

				canvas.drawText("\ufffd\u02f3\ufffd", 140, 400, pItem);
			}else if(curSelected == 1){
				canvas.drawText("\ufffd\ufffd\ufffd\ufffd\u04bb\ufffd\ufffd", 40, 400, pItem);

				canvas.drawText("\ufffd\u02f3\ufffd", 140, 400, pItemSelected);
			}else {
				canvas.drawText("\ufffd\ufffd\ufffd\ufffd\u04bb\ufffd\ufffd", 40, 400, pItem);

				canvas.drawText("\ufffd\u02f3\ufffd", 140, 400, pItem);
			}
			
			int x = 50;
			int scoreX = 200;
			int y = 150;
			if(app.network){
				// Within the top ten the player's row is inserted among the fetched rows.
				if (position <= 10) {
					// Example: position 3, list size 6 draws entries 1 and 2, the player at rank
					// 3, then entries 3 to 5 as ranks 4 to 6, one row lower.
					if (position < list.size()) {
						int i;
						for (i = 1; i < position; i++) {
							canvas.drawText(i + "." + ((Map) list.get(i)).get("name"), x, y + i* 15,
									pItem);
							canvas.drawText(((String) ((Map) list.get(i)).get("score")), scoreX, y + i* 15,
									pItem);
						}
						// the player's own row, with the editable name
						canvas.drawText(i + ".", x, y + i* 15, pItem);
						for(int j = 0 ;j< 4;j++){
							if(j == index){
								canvas.drawText(String.valueOf( name[j]), x + 15 + j * 10, y + i* 15, pItemSelected);
							}else{
								canvas.drawText(String.valueOf( name[j]), x + 15 + j * 10, y + i* 15, pItem);
							}
						}
						canvas.drawText(app.score + "", scoreX, y + i* 15,
								pItem);
						
						for (i = i; i < list.size(); i++) {
							canvas.drawText(i + 1 + "." + ((Map) list.get(i)).get("name"), x, y + (1 + i)* 15, pItem);
							canvas.drawText(((String) ((Map) list.get(i)).get("score")), scoreX, y + (1 + i)* 15, pItem);
						}
						
					} else {
						// Rank at or past the list end: the player's row follows every fetched
						// entry.
						int i;
						for (i = 1; i < (list.size()); i++) {
							canvas.drawText(i + "." + ((Map) list.get(i)).get("name"), x, y + i* 15, pItem);
							canvas.drawText(((String) ((Map) list.get(i)).get("score")), scoreX, y + i* 15, pItem);
						}
						canvas.drawText(i + ".", x, y + i* 15, pItem);
						for(int j = 0 ;j< 4;j++){
							if(j == index){
								canvas.drawText(name[j] + "", x + 15 + j * 10, y + i* 15, pItemSelected);
							}else{
								canvas.drawText(name[j] + "", x + 15 + j * 10, y + i* 15, pItem);
							}
						}
						canvas.drawText(app.score + "", scoreX, y + i* 15, pItem);
					}
				}else{
					// Outside the top ten only the fetched rows appear, with no player row.
					for (int i = 1; i < list.size(); i++) {
						canvas.drawText(i + "." + ((Map) list.get(i)).get("name"), x, y + i * 15, pItem);
						canvas.drawText(((String) ((Map) list.get(i)).get("score")), scoreX, y
								+ i * 15, pItem);
					}
				}
			}
			
		}break;
		case Maint.STATE_LOST: 
		{
			canvas.drawText("\u04e2\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", 10, 100, pTitle);
			if (curSelected == 0) {
				canvas.drawText("\ufffd\ufffd\ufffd\ufffd", 40, 150, pItemSelected);

				canvas.drawText("\ufffd\u02f3\ufffd", 40, 200, pItem);
			} else {
				canvas.drawText("\ufffd\ufffd\ufffd\ufffd", 40, 150, pItem);

				canvas.drawText("\ufffd\u02f3\ufffd", 40, 200, pItemSelected);
			}
			
		}break;
		case Maint.STATE_PAUSE: 
		{
			canvas.drawText("\ufffd\ufffd\u0363...", 10, 100, pTitle);
			if (curSelected == 0) {
				canvas.drawText("\ufffd\u05b8\ufffd", 40, 150, pItemSelected);

				canvas.drawText("\ufffd\u02f3\ufffd", 40, 200, pItem);
			} else {
				canvas.drawText("\ufffd\u05b8\ufffd", 40, 150, pItem);

				canvas.drawText("\ufffd\u02f3\ufffd", 40, 200, pItemSelected);
			}
			
		}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		Log.v(TAG, "keycode:" + keyCode);
		
		boolean handled = false;
		
		switch(keyCode){
		case KeyEvent.KEYCODE_BACK:
			System.out.println("sdfa");
			// Returning true consumes Back, so the default Back handling never runs.
			handled =true;
			break;
		case KeyEvent.KEYCODE_DPAD_UP:
		case KeyEvent.KEYCODE_DPAD_DOWN:{
			// Up raises and down lowers the letter under the cursor, clamped, so 'Z' plus up stays
			// 'Z'.
			if(curSelected == 2){
				if(keyCode == KeyEvent.KEYCODE_DPAD_UP){
					if(name[index] < 'Z')
						name[index] ++;
				}else{
					if(name[index] > 'A')
						name[index] --;
				}
			}else {
				// Otherwise up and down just toggle between the two items.
				if(curSelected == 0){
					curSelected = 1;
				}else{
					curSelected = 0;
				}
			}
			invalidate();
			
			handled =true;
		}break;
		case KeyEvent.KEYCODE_DPAD_LEFT:{
			// Left and right move the name cursor only while editing.
			if(curSelected == 2){
				if(index > 0) index --;
				invalidate();
			}
			handled = true;
		}break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:{
			if(curSelected ==2){
				if(index < 3) index ++;
				invalidate();
			}
			handled = true;
		}break;
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER: {
			if(curSelected ==2){
				if(app.network && Maint.gameState == Maint.STATE_WIN){
					// Name and score are concatenated straight into the query string.
					wh.Request(Maint.uri+"?action=save&name=" + String.valueOf(name)+"&score=" + app.score);
				}
				curSelected = 0;
				// Marks the score as saved so onLayout will not save it again.
				index = 5;
				invalidate();
			}else 
			if(curSelected == 0){
				// Leaving a finished game resets the state and name cursor before startGame.
				if (Maint.gameState == Maint.STATE_LOST || Maint.gameState == Maint.STATE_WIN) {
					Maint.gameState = Maint.STATE_PAUSE;
					index = 0;
				}
				app.startGame();
				
			}else{

				// Item 1 closes the activity.
				app.finish();
			}
			
			handled =true;
			}break;
		default: 
			handled = super.onKeyDown(keyCode, event);
		}
		
		return handled;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// index 5 marks a score already saved, so a later layout pass does not save it again.
		if (app.network && Maint.gameState == Maint.STATE_WIN && index != 5) {
			// The next line reads list.get(0), so the list must hold an entry once this call
			// returns.
			wh.Request(Maint.uri+"?action=top10&score=" + app.score, list);
			// Example: a "score" of "4" in entry 0 gives position 5.
			position = Integer.parseInt((String) ((Map) list.get(0)).get("score")) + 1;
			if (position <= 10) {
				// A top-ten rank starts name editing; otherwise the score is saved immediately
				// under a fixed name.
				curSelected = 2;
			} else {
				wh.Request(Maint.uri+"?action=save&name=someone&score=" + app.score);
				index = 5;
			}
		}
	}

	

}
