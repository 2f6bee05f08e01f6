/*
 * Paints one rectangular backdrop as a game state, either a drawable stretched to a bound
 * rectangle or that rectangle filled with a color. The two set overloads choose the mode through
 * mFlag, and onDraw reads it to pick which one to paint, clipped to the bound.
 */
package com.ralleto.android.ChessAx;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class Background extends GameStateAdapter{
	static final public int FLAG_DRAW_SOLID=0;
	static final public int FLAG_DRAW_TEXTURE=1;
	protected Drawable mBackground;
	protected Rect mBound;
	protected int mBackcolor;
	protected int mFlag;

	public Background(GameStateManager m,String name,Object para)
			throws Exception {
		super(m, name, para);
		mBackground=null;
		mBound=null;
		mBackcolor=Color.BLACK;
		mFlag=FLAG_DRAW_SOLID;
		mBound=new Rect();
		mBound.setEmpty();
	}
	
	public void set(Drawable backImg){
		if(backImg==null){
			mBackground=null;
			mFlag=FLAG_DRAW_SOLID;
		}else {
			mBackground=backImg;
			mFlag=FLAG_DRAW_TEXTURE;
		}
	}
	
	public Drawable getImage(){
		return mBackground;
	}
	
	/**
	 * Switches to solid mode without dropping a drawable set earlier, so getImage still returns it
	 * even though it is no longer drawn.
	 */
	public void set(int color){
		mBackcolor=color;
		mFlag=FLAG_DRAW_SOLID;
	}
	
	public int getColor(){
		return mBackcolor;
	}
	
	public boolean isDrawImageEnable(){
		// True only when the texture flag is set and a drawable is present.
		return (mFlag&FLAG_DRAW_TEXTURE)==0?false:true&&mBackground!=null;
	}
	
	public boolean isDrawSolidEnable(){
		return mFlag==FLAG_DRAW_SOLID;
	}
	
	public void setBound(int left,int top,int right,int bottom){
		mBound.set(left, top, right, bottom);
	}
	
	public Rect getBound(){
		return mBound;
	}
	
	@Override
	public void onDraw(GameStateManager m,Object para,Canvas canvas){
		// A new Background starts with an empty bound, so it paints nothing until setBound gives
		// it an area.
		if(mBound==null||mBound.isEmpty()){
			return;
		}
		// Saving before clipping and restoring afterwards keeps the clip from limiting whatever is
		// drawn after this state.
		canvas.save();
		
		canvas.clipRect(mBound);//设置裁剪区
		
		if(isDrawImageEnable()){//绘制位图
			mBackground.setBounds(mBound);
			mBackground.draw(canvas);
		}else{//绘制实心矩形
			Paint p=new Paint();
			p.setColor(mBackcolor);
			canvas.drawRect(mBound, p);
		}
		canvas.restore();
	}

}
