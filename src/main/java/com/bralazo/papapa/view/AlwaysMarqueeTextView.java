/*
 * A TextView that always reports itself focused, so a marquee can scroll without real focus, and
 * that measures to a fixed screen width by 25dp height.
 */
package com.bralazo.papapa.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.bralazo.papapa.util.AppUtil;

/**
 * 强制获得焦点的TextView
 */
public class AlwaysMarqueeTextView extends TextView
{

	// 效果：跑马灯效果。注意：一般程序中无焦点，需要强制获得焦点 。
	private int width;
	private int height;
	public AlwaysMarqueeTextView(Context context)
	{
		super(context);
	}

	public AlwaysMarqueeTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// The context must be an Activity here, or this cast throws ClassCastException.
		Activity activity = (Activity) context;
		width = AppUtil.getScreenWidth(activity);
		height = AppUtil.dpToPx(context, 25);

	}

	public AlwaysMarqueeTextView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@Override
	public boolean isFocused()
	{
		return true;
	}
    @Override  
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) { 
    	
        // The parent's measure specs are ignored; only the two-argument constructor sets width and
        // height.
        setMeasuredDimension(width, height);
    }  
}
