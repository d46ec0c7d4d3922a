/*
 * A flick keyboard drawn as six rounded key areas: three in the top half for letters and three in
 * the bottom half for symbols and digits. Each key shows a 3x3 grid of labels, with the tap
 * character in the middle and the eight flick characters around it. onTouchEvent records where a
 * touch starts, and on release handleFlick turns the movement into a key map row and column, then
 * passes the character to the CharKeyListener. layoutKeys sets every size, position, paint and
 * threshold from the measured size on each onLayout, so it must run before onDraw or handleFlick.
 * The alternate flag switches both the key map and the drawn letter labels.
 */
package com.melmevan.wearmessenger;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class FlickKey extends View{

	/**
	 * All of these are derived from the measured size in layoutKeys and are zero until the first
	 * layout.
	 */
	float height,width,keyWidth,halfKeyWidth,rowHeight,halfHeight,rowGap, columnWidth;
	Paint textPaint,backgroundPaint;
	float textBaseline;
	float[] columnX,rowY;
	RectF[] keyRects;
	/**
	 * Movement distance in pixels at or below which a touch counts as a tap; it is height/7, so a
	 * 210 px tall view gives 30.
	 */
	double flickThreshold;

	CharKeyListener keyListener;

	boolean small = false;
	boolean alternate = false;
	boolean touching = false;

	/**
	 * Start point of the current touch; it is only written on an ACTION_DOWN that arrives while no
	 * touch is in progress.
	 */
	float downX,downY;


	// Each row holds the characters of one flick direction for the three keys of a half.
	// Rows 0-8 are the letter half, rows 9-17 the symbol half; row offset 0 is a tap,
	// offsets 1-8 are the flick directions by angle.
	char[][] keyMap={

			{'e','t','i'},
			{'w','g','k'},
			{'q','r','u'},
			{'a','f','j'},
			{'z','v','m'},
			{'x','b','p'},
			{'c','n','\u21E7'},
			{'d','h','l'},
			{'s','y','o'},
			{'\u2190','5','\u2423'},
			{'é','2','\''},
			{'è','1','"'},
			{'à','4','-'},
			{'(','7',','},
			{'0','8',':'},
			{')','9',';'},
			{'ù','6','?'},
			{'@','3','!'}
	};


	/**
	 * Same as keyMap except rows 0, 1 and 8 of the letter half: a tap gives s, g, k, row 1 gives
	 * w, t, i and row 8 gives e, y, o.
	 */
	char[][] alternateKeyMap={

			{'s','g','k'},
			{'w','t','i'},
			{'q','r','u'},
			{'a','f','j'},
			{'z','v','m'},
			{'x','b','p'},
			{'c','n','\u21E7'},
			{'d','h','l'},
			{'e','y','o'},
			{'\u2190','5','\u2423'},
			{'é','2','\''},
			{'è','1','"'},
			{'à','4','-'},
			{'(','7',','},
			{'0','8',':'},
			{')','9',';'},
			{'ù','6','?'},
			{'@','3','!'}
	};


	public FlickKey(Context c,AttributeSet attrs,int defStyle){

		super(c,attrs,defStyle);


	}

	public FlickKey(Context c,AttributeSet attrs){

		super(c,attrs);


	}

	public FlickKey(Context c){

		super(c);


	}

	/**
	 * Returns the direction of (x, y) in degrees, from 0 up to just under 360, using rounded
	 * constants for pi/2, pi, 3pi/2 and 2pi; for example (-1, 1) gives 3.1415 - 0.785 = 2.356 rad,
	 * about 135. A zero vector returns 0.
	 */
	double angleOf(double x,double y){

		double angle = 0;
		if(x==0){

			if(y>0)angle = 1.57075;
			else if(y<0)angle = 4.71225;
		}
		else {

			// atan only covers -90..90 degrees, so x < 0 adds pi and x > 0 with y < 0 adds 2pi to
			// reach the full circle.
			double slope = Math.atan(y/x);
			if(x<0)angle = 3.1415 + slope;
			else if(y<0)angle = 6.283 + slope;
			else angle = slope;
		}

		return (Math.abs(Math.toDegrees(angle)));
	}



	void layoutKeys(){

		height = getMeasuredHeight();
		halfHeight = height/2;
		width= getMeasuredWidth();
		// Nine label columns across the width (three per key) and six label rows down the height
		// (three per half); a width of 270 puts column centres at 15, 45, ..., 255.
		keyWidth = width/9;
		halfKeyWidth = keyWidth/2;
		rowHeight = height/6;
		rowGap = rowHeight/3;
		columnWidth = width/3;
		textPaint= new Paint();
		textPaint.setTextAlign(Paint.Align.CENTER);
		textBaseline = (textPaint.descent()+textPaint.ascent())/2;
		textPaint.setColor(Color.WHITE);
		textPaint.setTextSize(17);
		
		columnX = new float[9];
		for(int i=1;i<10;i++){
			columnX[i-1]=(i*keyWidth)-halfKeyWidth;
		}
		rowY = new float[6];
		for(int i=1;i<7;i++){
			rowY[i-1]= (i*rowHeight)- rowGap+textBaseline;
		}

		flickThreshold = computeThreshold();

		backgroundPaint = new Paint();
		backgroundPaint.setColor(0x50000000);

		// Top keys go in slots 0-2 from left to right and bottom keys in slots 5-3; onDraw draws
		// all six, so every slot must be filled.
		keyRects = new RectF[6];
		int inset = 2;
		for(int i=0;i<3;i++){

			float leftBorder = (i*columnWidth)+inset;
			float rightBorder = ((i+1)*columnWidth)-inset;

			if(!small){

				keyRects[i]= new RectF(leftBorder,inset,rightBorder,halfHeight-(inset*2));			
				keyRects[5-i]= new RectF(leftBorder,halfHeight+inset,rightBorder,height-(inset*2));	
				
				
			}
			else {

				// Small mode moves both rows up, with the top keys starting at 0 and the bottom
				// keys ending inset*3 above the bottom edge.
				keyRects[i]= new RectF(leftBorder,0,rightBorder,halfHeight-(inset*3));			
				keyRects[5-i]= new RectF(leftBorder,halfHeight-inset,rightBorder,height-(inset*3));	
				
				
			}


		}

	}

	/**
	 * The character is dropped if no listener has been set.
	 */
	void emitKey(char key){

		if(keyListener!=null)keyListener.onKeyPressed(key);


	}

	/**
	 * The key comes from the start point: the column from downX and the half from downY, with row
	 * base 9 for the lower half. The release point only sets the direction.
	 */
	public void handleFlick(float eventX,float eventY){
		// Thirds of the width give column 0-2; with a width of 270, downX 200 gives 2.22, which
		// truncates to 2.
		int column = (int)((downX/width)*3);
		touching = false;
		float distX,distY;
		distX = downX-eventX;
		distY = downY-eventY;
		// distY is passed as x and distX as y, and both are start minus end. An upward flick gives
		// 0 (row+1), left gives 90 (row+3), down gives 180 (row+5) and right gives 270 (row+7),
		// with the diagonals in between. This matches the 3x3 label grid drawn on each key.
		double angle = angleOf(distY,distX); 
		double distance = distance(distX,distY);
		int row=0;
		if(downY>halfHeight)row=9;

		char[][] currentKeyMap = keyMap;

		if(alternate)currentKeyMap=alternateKeyMap;
		
		// The eight 45-degree sectors are centred on 0, 45, ..., 315, and together they cover the
		// whole range angleOf returns.
		if(distance<=flickThreshold)
			
			emitKey( currentKeyMap[row+0][column]);
		else if (angle<=22.5||angle>337.5)

			emitKey(currentKeyMap[row+1][column]);

		else if (angle<=67.5 && angle>22.5){

			emitKey(currentKeyMap[row+2][column]);
		}
		else if (angle<=112.5 && angle>67.5){

			emitKey(currentKeyMap[row+3][column]);
		}
		else if (angle<=157.5 && angle>112.5){

			emitKey(currentKeyMap[row+4][column]);
		}
		else if (angle<=202.5 && angle>157.5){

			emitKey(currentKeyMap[row+5][column]);
		}
		else if (angle<=247.5 && angle>202.5){

			emitKey(currentKeyMap[row+6][column]);
		}
		else if (angle<=292.5 && angle>247.5){

			emitKey(currentKeyMap[row+7][column]);
		}
		else if (angle<=337.5 && angle>292.5){

			emitKey(currentKeyMap[row+8][column]);
		}



	}

	public double computeThreshold(){

		return height/7;

	}

	public double distance(float x,float y){


		return Math.sqrt(Math.pow(x, 2d)+Math.pow(y, 2d));
	}

	/**
	 * Relies on keyRects, columnX and rowY from layoutKeys. The labels in each 3x3 block are
	 * placed at the same grid positions that handleFlick maps to each direction.
	 */
	@Override
	protected void onDraw(Canvas canvas){


		for(int i=0;i<6;i++){
			canvas.drawRoundRect(keyRects[i], 5, 5, backgroundPaint);
		}

		// The alternate labels list the letters in keyboard order, which matches alternateKeyMap;
		// the other branch follows keyMap's positions.
		if(alternate){
			canvas.drawText("q",columnX[0],rowY[0],textPaint);
			canvas.drawText("w",columnX[1],rowY[0],textPaint);
			canvas.drawText("e",columnX[2],rowY[0],textPaint);
			canvas.drawText("r",columnX[3],rowY[0],textPaint);
			canvas.drawText("t",columnX[4],rowY[0],textPaint);
			canvas.drawText("y",columnX[5],rowY[0],textPaint);
			canvas.drawText("u",columnX[6],rowY[0],textPaint);
			canvas.drawText("i",columnX[7],rowY[0],textPaint);
			canvas.drawText("o",columnX[8],rowY[0],textPaint);
			canvas.drawText("a",columnX[0],rowY[1],textPaint);
			canvas.drawText("s",columnX[1],rowY[1],textPaint);
			canvas.drawText("d",columnX[2],rowY[1],textPaint);
			canvas.drawText("f",columnX[3],rowY[1],textPaint);
			canvas.drawText("g",columnX[4],rowY[1],textPaint);
			canvas.drawText("h",columnX[5],rowY[1],textPaint);
			canvas.drawText("j",columnX[6],rowY[1],textPaint);
			canvas.drawText("k",columnX[7],rowY[1],textPaint);
			canvas.drawText("l",columnX[8],rowY[1],textPaint);
			canvas.drawText("z",columnX[0],rowY[2],textPaint);
			canvas.drawText("x",columnX[1],rowY[2],textPaint);
			canvas.drawText("c",columnX[2],rowY[2],textPaint);
			canvas.drawText("v",columnX[3],rowY[2],textPaint);
			canvas.drawText("b",columnX[4],rowY[2],textPaint);
			canvas.drawText("n",columnX[5],rowY[2],textPaint);
			canvas.drawText("m",columnX[6],rowY[2],textPaint);
		}
		else {
			canvas.drawText("q",columnX[0],rowY[0],textPaint);
			canvas.drawText("w",columnX[1],rowY[0],textPaint);
			canvas.drawText("s",columnX[2],rowY[0],textPaint);
			canvas.drawText("r",columnX[3],rowY[0],textPaint);
			canvas.drawText("g",columnX[4],rowY[0],textPaint);
			canvas.drawText("y",columnX[5],rowY[0],textPaint);
			canvas.drawText("u",columnX[6],rowY[0],textPaint);
			canvas.drawText("k",columnX[7],rowY[0],textPaint);
			canvas.drawText("o",columnX[8],rowY[0],textPaint);
			canvas.drawText("a",columnX[0],rowY[1],textPaint);
			canvas.drawText("e",columnX[1],rowY[1],textPaint);
			canvas.drawText("d",columnX[2],rowY[1],textPaint);
			canvas.drawText("f",columnX[3],rowY[1],textPaint);
			canvas.drawText("t",columnX[4],rowY[1],textPaint);
			canvas.drawText("h",columnX[5],rowY[1],textPaint);
			canvas.drawText("j",columnX[6],rowY[1],textPaint);
			canvas.drawText("i",columnX[7],rowY[1],textPaint);
			canvas.drawText("l",columnX[8],rowY[1],textPaint);
			canvas.drawText("z",columnX[0],rowY[2],textPaint);
			canvas.drawText("x",columnX[1],rowY[2],textPaint);
			canvas.drawText("c",columnX[2],rowY[2],textPaint);
			canvas.drawText("v",columnX[3],rowY[2],textPaint);
			canvas.drawText("b",columnX[4],rowY[2],textPaint);
			canvas.drawText("n",columnX[5],rowY[2],textPaint);
			canvas.drawText("m",columnX[6],rowY[2],textPaint);
		}
		// These labels, and the whole symbol half below, are the same in both modes because keyMap
		// and alternateKeyMap share these entries.
		canvas.drawText("p",columnX[7],rowY[2],textPaint);
		canvas.drawText("\u21E7",columnX[8],rowY[2],textPaint);


		canvas.drawText("è",columnX[0],rowY[3],textPaint);
		canvas.drawText("é",columnX[1],rowY[3],textPaint);
		canvas.drawText("@",columnX[2],rowY[3],textPaint);
		canvas.drawText("1",columnX[3],rowY[3],textPaint);
		canvas.drawText("2",columnX[4],rowY[3],textPaint);
		canvas.drawText("3",columnX[5],rowY[3],textPaint);
		canvas.drawText("\"",columnX[6],rowY[3],textPaint);
		canvas.drawText("'",columnX[7],rowY[3],textPaint);
		canvas.drawText("!",columnX[8],rowY[3],textPaint);

		canvas.drawText("à",columnX[0],rowY[4],textPaint);
		canvas.drawText("\u2190",columnX[1],rowY[4],textPaint);
		canvas.drawText("ù",columnX[2],rowY[4],textPaint);
		canvas.drawText("4",columnX[3],rowY[4],textPaint);
		canvas.drawText("5",columnX[4],rowY[4],textPaint);
		canvas.drawText("6",columnX[5],rowY[4],textPaint);
		canvas.drawText("-",columnX[6],rowY[4],textPaint);
		canvas.drawText("\u2423",columnX[7],rowY[4],textPaint);
		canvas.drawText("?",columnX[8],rowY[4],textPaint);

		canvas.drawText("(",columnX[0],rowY[5],textPaint);
		canvas.drawText("0",columnX[1],rowY[5],textPaint);
		canvas.drawText(")",columnX[2],rowY[5],textPaint);
		canvas.drawText("7",columnX[3],rowY[5],textPaint);
		canvas.drawText("8",columnX[4],rowY[5],textPaint);
		canvas.drawText("9",columnX[5],rowY[5],textPaint);
		canvas.drawText(",",columnX[6],rowY[5],textPaint);
		canvas.drawText(":",columnX[7],rowY[5],textPaint);
		canvas.drawText(";",columnX[8],rowY[5],textPaint);

	}


	/**
	 * Recomputes every key position on each layout pass, so size changes and setSmall take effect
	 * here.
	 */
	@Override
	protected void onLayout(boolean changed,int left,int top,int right, int bottom){

		super.onLayout(changed,left,top,right,bottom);
		layoutKeys();

	}


	/**
	 * A second ACTION_DOWN during a touch is ignored, and ACTION_CANCEL ends the touch without a
	 * key. Returning true keeps this view receiving the rest of each gesture.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if(event.getAction()== MotionEvent.ACTION_UP){

			if(touching)handleFlick(event.getX(),event.getY());	


		}
		else if(event.getAction()==MotionEvent.ACTION_CANCEL) touching = false;
		else if(event.getAction()==MotionEvent.ACTION_DOWN && !touching){

			downY = event.getY();
			downX = event.getX();
			touching = true;


		}



		return true;
	}

	/**
	 * This calls neither invalidate nor requestLayout. The next handleFlick uses the new map, but
	 * the labels change only when the view is next drawn.
	 */
	void setAlternate(boolean isAlt){

		alternate = isAlt;

	}	

	void setKeysInterface(CharKeyListener listener){

		keyListener = listener;

	}

	/**
	 * Only read by layoutKeys, so it has no effect until the next layout.
	 */
	void setSmall(boolean isSmall){

		small = isSmall;

	}
	

}
