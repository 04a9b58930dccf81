/*
 * Draws count dots in a centered row, sized from a 3dp radius and a 6dp gap, and highlights the
 * one for the pager's current position reduced modulo count. The pager's page changes update the
 * dot and are passed on to an optional listener; refreshIndicator sets the count and measures
 * again.
 */
package com.bralazo.papapa.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.MyViewPager;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Row of dots under a looping banner pager, one per real page; the dot of the current page
 * (pager position modulo the dot count) is highlighted.
 */
public class ViewPagerIndicator extends View {

    /** Told when the pager selects a page and when its scroll state changes. */
    public interface OnPageSelectedListener {
        void onPageSelected();

        void onScrollStateChanged(int state);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float gap;
    private MyViewPager viewPager;
    private OnPageSelectedListener listener;
    private int count;
    private int selected;

    public ViewPagerIndicator(Context context) {
        this(context, null);
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        final float density = context.getResources().getDisplayMetrics().density;
        radius = 3 * density;
        // E.g. at density 2 the radius is 6 px and the edge-to-edge gap is 12 px.
        gap = 6 * density;
    }

    public void setViewPager(MyViewPager pager) {
        viewPager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The dot updates before the listener hears of the change.
                select(position);
                if (listener != null) {
                    listener.onPageSelected();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (listener != null) {
                    listener.onScrollStateChanged(state);
                }
            }
        });
    }

    public void setOnIndicatorChangeListener(OnPageSelectedListener listener) {
        this.listener = listener;
    }

    /** Shows count dots and marks the pager's current page. */
    public void refreshIndicator(int count) {
        this.count = count;
        select(viewPager == null ? 0 : viewPager.getCurrentItem());
        // The measured width depends on count, so a new layout is needed.
        requestLayout();
    }

    private void select(int position) {
        // E.g. with 4 dots, pager position 10 selects dot 2; with no dots the index is 0.
        selected = count > 0 ? position % count : 0;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Dot diameters plus the gaps between them: 4 dots at radius 6 and gap 12 give 48 + 36 =
        // 84 px plus padding, and resolveSize lets the parent's spec override this.
        final int width = (int) Math.ceil(count * 2 * radius + Math.max(0, count - 1) * gap) + getPaddingLeft() + getPaddingRight();
        final int height = (int) Math.ceil(2 * radius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The dots are centered in the view.
        final float rowWidth = count * 2 * radius + Math.max(0, count - 1) * gap;
        // Centre of the first dot: left padding, then half the space left over in the content
        // width, then one radius.
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - rowWidth) / 2f + radius;
        final float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            // Unselected dots are white at alpha 0x80, about half opacity.
            paint.setColor(i == selected ? Color.WHITE : 0x80FFFFFF);
            canvas.drawCircle(cx, cy, radius, paint);
            cx += 2 * radius + gap;
        }
    }
}
