package com.bralazo.papapa.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.bralazo.papapa.R;
import com.bralazo.papapa.util.AppUtil;

/**
 * 垂直间隔虚线
 */
public class VerticalGapLine extends View
{
    private int dashLength;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public VerticalGapLine(Context context, AttributeSet attr)
    {
        super(context, attr);

        // 设置画笔相应属性
        paint.setStrokeWidth(1);// 设置画笔粗细
        paint.setColor(context.getResources().getColor(R.color.split_main));
        paint.setStyle(Paint.Style.STROKE);
        dashLength = AppUtil.dpToPx(context, 4);
    }

    /**
     * Draws dashes dashLength long with gaps dashLength long down x = 0. At density 2, that is an
     * 8px dash every 16px. The last dash may run past the height and is clipped.
     */
    @Override
    protected void onDraw(Canvas canvas)
    {
        //取得该控件的高度
        int height = canvas.getHeight();
        int i = 0;
        while (i < height)
        {
            canvas.drawLine(0, i, 0, i + dashLength, paint);
            i = i + dashLength * 2;
        }
        super.onDraw(canvas);
    }
}
