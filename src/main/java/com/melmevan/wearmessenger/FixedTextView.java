/*
 * Widens or narrows a TextView to the width of its widest laid-out line, plus the left and right
 * compound padding, and keeps the height that TextView's own measure chose. The width is changed
 * only after super.onMeasure has run and getLayout() returns a layout.
 */
package com.melmevan.wearmessenger;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.TextView;

public class FixedTextView extends TextView {


	public FixedTextView(Context context) {
		super(context);
		
	}
	
	public FixedTextView(Context c,AttributeSet attrs){
		super(c,attrs);
		
	
	}
	
	public FixedTextView(Context c,AttributeSet attrs,int defStyle){
		
		super(c,attrs,defStyle);
		
	}
	
	/**
	 * Scans every line of the layout and keeps the largest getLineWidth value; an empty layout
	 * gives 0.
	 */
	private float measureWidestLine(Layout l) {
		
		int numLines = l.getLineCount();
		float widest=0;
		
		for(int i=0;i<numLines;i++){
			
			
			if(l.getLineWidth(i)>widest)widest=l.getLineWidth(i);
		
		}
		
		return widest;
		
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec,int heightMeasureSpec){
		
		super.onMeasure(widthMeasureSpec,heightMeasureSpec);
		
		Layout l = getLayout();
		
		if(l!=null){
			
			float widest = measureWidestLine(l);
			
			int hpadding = getCompoundPaddingLeft() + getCompoundPaddingRight();
			
			// Math.ceil rounds a width such as 80.2 up to 81, so the measured width never falls
			// below the widest line.
			setMeasuredDimension(hpadding+ (int)Math.ceil(widest),getMeasuredHeight());
			
			
		}
		
	}

}
