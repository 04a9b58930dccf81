/*
 * Click handler for the update dialog's confirm button that only calls the callback's onConfirm
 * and does not dismiss the dialog itself.
 */
package com.bralazo.papapa;

import android.view.View;

final class ConfirmClickListener implements View.OnClickListener {
    final UpdateDialog dialog;
    final UpdateDialog.UpdateCallback callback;

    ConfirmClickListener(UpdateDialog dialog, UpdateDialog.UpdateCallback callback) {
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public final void onClick(View v) {
        callback.onConfirm();
    }
}
