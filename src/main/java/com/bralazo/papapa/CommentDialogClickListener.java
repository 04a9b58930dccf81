/*
 * Forwards a tap on the dialog's cancel view to onCancel and a tap on its OK view to onConfirm,
 * chosen by view id. Taps with any other id are ignored.
 */
package com.bralazo.papapa;

import android.view.View;

final class CommentDialogClickListener implements View.OnClickListener {
    final CommentDialog dialog;

    CommentDialogClickListener(CommentDialog commentDialog) {
        this.dialog = commentDialog;
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                this.dialog.listener.onCancel();
                break;
            case R.id.tv_ok:
                this.dialog.listener.onConfirm();
                break;
            default:
        }

    }
}
