/*
 * Forwards a tap on the logout dialog's cancel view to its LogoutListener's onCancel, and does
 * nothing while no listener is set.
 */
package com.bralazo.papapa;

import android.view.View;

final class CancelClickListener implements android.view.View.OnClickListener {

    CancelClickListener(LogoutDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        if (dialog.listener != null)
            dialog.listener.onCancel();
    }

    final LogoutDialog dialog;
}
