/*
 * A pager on MyViewPager that turns on damping in both constructors and survives errors while
 * deciding to intercept touches.
 */
package com.bralazo.papapa.view;

import android.content.Context;
import android.support.v4.view.MyViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class PhotoViewPager extends MyViewPager
{
	public PhotoViewPager(Context context)
	{
		super(context);
		setSupportDamping(true);
	}

	public PhotoViewPager(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setSupportDamping(true);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		try
		{
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e)
		{
			e.printStackTrace();
		}
		// After an IllegalArgumentException, returning false leaves the touch event to the child
		// views.
		return false;
	}
}
