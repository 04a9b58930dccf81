/*
 * One-shot layout listener that records the pinned tab's height plus 10 dp as shadowTabOffset, the
 * threshold GridScrollListener compares the header's bottom edge against.
 */
package com.bralazo.papapa;

import android.view.ViewTreeObserver;

import com.bralazo.papapa.util.AppUtil;

final class TitleLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final HomeFragment fragment;

    TitleLayoutListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onGlobalLayout() {
        fragment.shadowTabOffset = fragment.shadowTab.getHeight() + AppUtil.dpToPx(fragment.activity, 10.0F);
        // The listener removes itself after the first pass, so the offset is measured once, after
        // the tab has a real height.
        fragment.shadowTab.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }
}
