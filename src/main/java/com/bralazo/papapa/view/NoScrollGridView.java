/*
 * A GridView measured tall enough to show all its rows.
 */
package com.bralazo.papapa.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class NoScrollGridView extends GridView
{
	public NoScrollGridView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	protected void onMeasure( int widthMeasureSpec, int heightMeasureSpec) 
	{ 
		// 以最大的AT_MOST高度测量，使所有行都能完整显示而不滚动
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec); 
	} 
}
