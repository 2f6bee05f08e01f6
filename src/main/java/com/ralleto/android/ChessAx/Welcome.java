/*
 * Draws the loading screen: a title image just above the canvas center, a title text image just
 * below it, an animated "Loading" spinner near the bottom and a small version label in the
 * top-left corner. onDraw picks the spinner frame from the wall clock, so the animation only moves
 * as often as the screen is redrawn. When the state becomes active, it looks up the state named
 * "background" and passes it a translucent white color.
 */
package com.ralleto.android.ChessAx;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.ralleto.android.fiveinone.R;

public class Welcome extends GameStateAdapter {
	protected static final String[] SPINNER_FRAMES = { //
	"-", "\\", "|", "/" };
	protected Drawable				mTitleImage, mTitleTextImage;
	
	public Welcome(GameStateManager m, String name, Context context) throws Exception {
		super(m, name, null);
		Resources res = context.getResources();
		mTitleImage = res.getDrawable(R.drawable.title);
		mTitleTextImage = res.getDrawable(R.drawable.title_text);
	}
	
	@Override
	public void onDraw(GameStateManager m, Object para, Canvas canvas) {
		int w, h, cx = canvas.getWidth() / 2, cy = canvas.getHeight() / 2;
		int x, y;
		if (mTitleImage != null) {
			w = mTitleImage.getIntrinsicWidth();
			h = mTitleImage.getIntrinsicHeight();
			x = cx - w / 2;
			x = x >= 0 ? x : 0;
			// The images sit 5 px above and below the center line; the title's top is clamped to 0
			// when the title is taller than half the canvas, while the text image is not clamped.
			y = cy - 5 - h;
			y = y >= 0 ? y :0 ;
			mTitleImage.setBounds(x, y, x + w, y + h);
			mTitleImage.draw(canvas);
		}
		if (mTitleTextImage != null) {
			w = mTitleTextImage.getIntrinsicWidth();
			h = mTitleTextImage.getIntrinsicHeight();
			x = cx - w / 2;
			x = x >= 0 ? x : 0;
			y = cy + 5;
			mTitleTextImage.setBounds(x, y, x + w, y + h);
			mTitleTextImage.draw(canvas);
		}
		// draw signal
		int frame = (int) ((System.currentTimeMillis() / 200) % SPINNER_FRAMES.length);
		String strText = "Loading  " + SPINNER_FRAMES[frame];
		Rect rc = new Rect();
		Paint paint = new Paint();
		paint.setTextSize(12);
		paint.setColor(Color.BLACK);
		paint.setShadowLayer(4, 3, 3, Color.argb(150, 0, 0, 0));
		paint.setAntiAlias(true);
		paint.setLinearText(true);
		paint.setFakeBoldText(true);
		paint.setTextAlign(Paint.Align.LEFT);
		x = canvas.getWidth() / 2;
		y = canvas.getHeight() - 50;
		paint.getTextBounds(strText, 0, strText.length(), rc);
		// The text width is rounded up to a multiple of 32 before halving, so small width changes
		// between spinner frames keep the same offset; a width of 70 becomes 96, and the text
		// starts 48 px left of center.
		canvas.drawText(strText, x - (((rc.width() + 31) & ~0x1f) / 2), y, paint);
		x = 10;
		y = 10;
		paint.setFakeBoldText(false);
		strText = "Version:1.0";		
		paint.setTextSize(10);
		paint.setColor(Color.argb(200, 0, 120, 0));
		canvas.drawText(strText, x, y, paint);
	}

	@Override
	public void onActive(GameStateManager m, Object para, boolean bActive) {
		if (bActive) {
			Background state = (Background) m.findStateByName("background");
			if (state != null) {
				state.set(Color.argb(200, 255, 255, 255));
			}
		}
	}
}
