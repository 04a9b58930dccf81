/*
 * Runs a two-line vertical ticker over the two TextViews in the view's contentLayout, working with
 * BroadCastAnimUpdateListener, which slides the pair upward during each animation cycle. On start
 * it puts the first two messages in place. On each repeat it swaps the two views so the one that
 * scrolled out is reused as the lower line, advances currentIndex and refills both texts by index
 * modulo the message count. If contentLayout does not hold exactly two children, the animator is
 * cancelled.
 */
package com.bralazo.papapa.view;

import android.animation.Animator;
import android.widget.TextView;

final class BroadCastAnimListener implements Animator.AnimatorListener {
    final BroadCastView view;
    final int offset;

    BroadCastAnimListener(BroadCastView bcv, int off) {
        view = bcv;
        offset = off;
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        // The ticker restarts from the first message; end and cancel reset the index the same way.
        view.currentIndex = 0;
        int topIndex = view.currentIndex % view.data.size();
        if (view.contentLayout.getChildCount() == 2) {
            TextView top_tv = (TextView) view.contentLayout.getChildAt(0);
            TextView next_tv = (TextView) view.contentLayout.getChildAt(1);
            top_tv.setText(view.getMessage(topIndex));
            top_tv.setTranslationY(0);
            // The lower view waits one offset below the top one, ready to slide up into its place.
            next_tv.setTranslationY(offset);
            // With 3 messages this gives top index 0 and next index 1.
            int nextIndex = (view.currentIndex + 1) % view.data.size();
            next_tv.setText(view.getMessage(nextIndex));

        } else {
            view.anim.cancel();
        }

    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        view.currentIndex = 0;
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
        view.currentIndex = 0;
    }

    @Override
    public final void onAnimationRepeat(Animator animation) {
        if (view.contentLayout.getChildCount() == 2) {
            TextView top_tv = (TextView) view.contentLayout.getChildAt(0);
            // Removing child 0 and re-adding it at position 1 moves the scrolled-out view to the
            // bottom slot instead of creating a new view.
            view.contentLayout.removeViewAt(0);
            view.contentLayout.addView(top_tv, 1);
            view.currentIndex++;
            TextView next_tv = (TextView) view.contentLayout.getChildAt(1);
            // With 3 messages, after the third repeat currentIndex is 3, so top is 3 % 3 = 0 and
            // next is 1, wrapping to the start.
            int topIndex = view.currentIndex % view.data.size();
            top_tv.setText(view.getMessage(topIndex));
            int nextIndex = (view.currentIndex + 1) % view.data.size();
            next_tv.setText(view.getMessage(nextIndex));
            top_tv.setTranslationY(0);
            next_tv.setTranslationY(offset);
        } else {
            view.anim.cancel();
        }
    }
}
