package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * The app's ViewPager. It lives in this package to hook ViewPager's package-private scrolling
 * steps: a scroller put into {@link #mScroller} (FixedDurationScroller does it by reflection) is
 * the one page changes animate with, and with damping on, the pages follow the finger past the
 * first and last page with resistance and spring back on release.
 */
public class MyViewPager extends ViewPager {

    /** Share of the finger's travel past an edge that the pages follow. */
    private static final float DAMPING = 0.35f;

    /** Scroller for the page animations; null keeps ViewPager's own. */
    private Scroller mScroller;
    private boolean mSupportDamping;
    private boolean mDragging;
    /** Finger x where the drag reached the first or last page, NaN away from the edges. */
    private float mEdgeX = Float.NaN;

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSupportDamping(boolean supportDamping) {
        mSupportDamping = supportDamping;
        // The edges give way instead of glowing.
        setOverScrollMode(supportDamping ? OVER_SCROLL_NEVER : OVER_SCROLL_IF_CONTENT_SCROLLS);
    }

    @Override
    void smoothScrollTo(int x, int y, int velocity) {
        useScroller();
        super.smoothScrollTo(x, y, velocity);
    }

    /** ViewPager animates with its own private field, so a scroller set here is copied there. */
    private void useScroller() {
        if (mScroller == null) {
            return;
        }
        try {
            final Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            if (field.get(this) != mScroller) {
                field.set(this, mScroller);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    void setScrollState(int newState) {
        super.setScrollState(newState);
        mDragging = newState == SCROLL_STATE_DRAGGING;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        final boolean handled = super.onTouchEvent(ev);
        if (mSupportDamping) {
            dampEdges(ev);
        }
        return handled;
    }

    /**
     * ViewPager has just stopped the drag at the edge; the pages are moved on past it by a share
     * of the finger's travel. On release ViewPager settles back on the edge page from there.
     */
    private void dampEdges(MotionEvent ev) {
        final PagerAdapter adapter = getAdapter();
        if (!mDragging || ev.getActionMasked() != MotionEvent.ACTION_MOVE || adapter == null || adapter.getCount() == 0) {
            mEdgeX = Float.NaN;
            return;
        }
        final int pageWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight() + getPageMargin();
        final long lastX = (long) (adapter.getCount() - 1) * pageWidth;
        final int scrollX = getScrollX();
        final boolean atFirst = scrollX <= 0;
        final boolean atLast = scrollX >= lastX;
        if (!atFirst && !atLast) {
            mEdgeX = Float.NaN;
            return;
        }
        if (Float.isNaN(mEdgeX)) {
            mEdgeX = ev.getX();
        }
        final float past = ev.getX() - mEdgeX;
        if (atFirst && past > 0) {
            scrollTo((int) (-past * DAMPING), getScrollY());
        } else if (atLast && past < 0) {
            scrollTo((int) (lastX - past * DAMPING), getScrollY());
        }
    }
}
