/*
 * Draws a row of page-indicator dots. initView stores the page count, and each generatePageControl
 * call rebuilds the row so that only the current index is highlighted.
 */
package com.briralix.op.hiker.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briralix.op.hiker.R;

public class PageProgressControlView extends LinearLayout{
	private Context context;
	private int count;
	public PageProgressControlView(Context context) {
		this(context,null);
	}
	
	public PageProgressControlView(Context context ,AttributeSet attrs){
		super(context,attrs);
		this.context = context;
	}
	
	/**
	 * Only stores the count. The dots do not appear until generatePageControl runs.
	 */
	public void initView(int Count){
		this.count = Count;
	}
	
	/**
	 * Rebuilds all children from scratch, with one dot and one two-space TextView spacer per page.
	 * For a count of 3 and index 1, the dots are gray, blue, gray across 6 children. An index
	 * outside the range leaves every dot gray, and a count of 0 leaves the row empty.
	 */
	public void generatePageControl(int currentIndex){
		this.removeAllViews();
		for(int i = 0;i<count;i++){
			ImageView imageView = new ImageView(context);
			TextView tv = new TextView(context);
			String text = "  ";
			if(i==currentIndex){
				imageView.setImageResource(R.drawable.img_point_blue);
			}else{
				imageView.setImageResource(R.drawable.img_point_gray_12x12);
			}
			this.addView(imageView);
			tv.setText(text);
			this.addView(tv);
		}
	}
	
	
}
