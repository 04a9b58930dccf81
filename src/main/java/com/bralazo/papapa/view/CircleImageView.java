/*
 * Draws the drawable as a circle that fills the shorter side of the padded area, scaled to cover
 * it and centered, through a bitmap shader; with no drawable or no area it draws as a plain
 * ImageView.
 */
package com.bralazo.papapa.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that shows its picture center-cropped into a circle (avatars).
 */
public class CircleImageView extends ImageView {

    /**
     * Both are reused by every onDraw; the matrix maps the bitmap onto the circle.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix matrix = new Matrix();

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final int width = getWidth() - getPaddingLeft() - getPaddingRight();
        final int height = getHeight() - getPaddingTop() - getPaddingBottom();
        final Bitmap bitmap = width > 0 && height > 0 ? toBitmap(getDrawable(), Math.min(width, height)) : null;
        if (bitmap == null) {
            super.onDraw(canvas);
            return;
        }
        final float radius = Math.min(width, height) / 2f;
        final float cx = getPaddingLeft() + width / 2f;
        final float cy = getPaddingTop() + height / 2f;
        // The larger of the two scales makes the bitmap cover the diameter on both axes, e.g.
        // diameter 100 and a 200x100 bitmap give max(0.5, 1.0) = 1, and the translation centres it
        // so 50 px are cut off on each side.
        final float scale = Math.max(2 * radius / bitmap.getWidth(), 2 * radius / bitmap.getHeight());
        matrix.setScale(scale, scale);
        matrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
        // CLAMP only matters outside the bitmap, which the cover scale keeps out of the circle.
        final BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        canvas.drawCircle(cx, cy, radius, paint);
    }

    private static Bitmap toBitmap(Drawable drawable, int size) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            // The drawable's own bitmap is used as it is; other drawables are rendered into a new
            // bitmap on each draw.
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables without an intrinsic size (colors) fill the circle.
        final int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : size;
        final int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : size;
        final Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }
}
