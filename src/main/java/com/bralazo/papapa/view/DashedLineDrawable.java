package com.bralazo.papapa.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import com.bralazo.papapa.util.AppUtil;

public final class DashedLineDrawable extends Drawable {
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int lineX;
	private int segmentLength;

	public DashedLineDrawable(Context context){
		paint.setStrokeWidth(1);
		paint.setColor(Color.parseColor("#757575"));
		paint.setStyle(Paint.Style.STROKE);
		lineX = AppUtil.dpToPx(context, 32.5f);
		segmentLength = AppUtil.dpToPx(context, 5);
	}


	@Override
	public final void draw(Canvas canvas) {
		canvas.drawColor(Color.WHITE);
		int height = canvas.getHeight();
		// Stepping by two segment lengths draws one dash and leaves an equal gap. With a 10 px
		// segment, dashes cover 0–10, 20–30 and so on; the last one may run past the height and be
		// clipped.
		for (int y = 0; y < height; y += 2 * segmentLength) {
			canvas.drawLine(lineX, y, lineX, y + segmentLength, paint);
		}
	}

	@Override
	public final int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	public final void setAlpha(int alpha) {
		paint.setAlpha(alpha);
	}

	@Override
	public final void setColorFilter(ColorFilter cf) {
		paint.setColorFilter(cf);
	}
}
