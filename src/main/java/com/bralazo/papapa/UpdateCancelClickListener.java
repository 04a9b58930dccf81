/*
 * Click handler for the update dialog's cancel button that only calls the callback's onCancel and
 * does not dismiss the dialog itself.
 */
package com.bralazo.papapa;

import android.view.View;

final class UpdateCancelClickListener implements View.OnClickListener {
    final UpdateDialog dialog;
    final UpdateDialog.UpdateCallback callback;

    UpdateCancelClickListener(UpdateDialog dialog, UpdateDialog.UpdateCallback callback) {
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public final void onClick(View v) {
        callback.onCancel();
    }
}
