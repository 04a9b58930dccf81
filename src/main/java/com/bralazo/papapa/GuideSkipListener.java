/*
 * Moves the guide from its first step to the second by hiding step1Layout and showing step2Layout.
 */
package com.bralazo.papapa;

import android.view.View;

final class GuideSkipListener implements View.OnClickListener {
    private final GuideActivity activity;

    GuideSkipListener(GuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // INVISIBLE keeps step1Layout's space in the layout, unlike GONE.
        this.activity.step1Layout.setVisibility(View.INVISIBLE);
        this.activity.step2Layout.setVisibility(View.VISIBLE);
    }
}
