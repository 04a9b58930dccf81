/*
 * Forwards a tap on the logout dialog's ok view to its LogoutListener's onConfirm, and does
 * nothing while no listener is set.
 */
package com.bralazo.papapa;

import android.view.View;

final class OkClickListener implements android.view.View.OnClickListener {

    OkClickListener(LogoutDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        if (dialog.listener != null)
            dialog.listener.onConfirm();
    }

    final LogoutDialog dialog;
}
