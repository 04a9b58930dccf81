/*
 * Receives the dismissal of a dialog from the home screen. onDismiss takes no action.
 */
package com.bralazo.papapa;

import android.content.DialogInterface;

final class HomeDismissListener implements DialogInterface.OnDismissListener {
    private final HomeFragment fragment;

    HomeDismissListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }
}
