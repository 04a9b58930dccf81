/*
 * Modal two-button confirmation dialog. Its cancel and ok views report to a LogoutListener through
 * CancelClickListener and OkClickListener, which read the package-private listener field. Touching
 * outside or pressing back cannot close it, so the user's choice arrives only through that
 * listener. Setting the listener also shows the dialog.
 */
package com.bralazo.papapa;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralazo.papapa.util.AppUtil;

public final class LogoutDialog extends Dialog {

    LogoutListener listener;

    private Activity activity;

    public LogoutDialog(Activity activity) {
        super(activity, R.style.dialog);
        this.activity = activity;
        setCanceledOnTouchOutside(false);
        View view = LayoutInflater.from(activity)
                .inflate(R.layout.dialog_logout, null);

        TextView cancelText = (TextView) view.findViewById(R.id.tv_cancel);
        TextView okText = (TextView) view.findViewById(R.id.tv_ok);

        cancelText.setOnClickListener(new CancelClickListener(this));
        okText.setOnClickListener(new OkClickListener(this));

        // The content is 280 dp wide, converted to pixels for the device, and its height follows
        // the layout.
        addContentView(view, new ViewGroup.LayoutParams(
                AppUtil.dpToPx(activity, 280.0F),
                ViewGroup.LayoutParams.WRAP_CONTENT));

        setCancelable(false);
    }

    public final void setListener(LogoutListener listener) {
        this.listener = listener;
        // Showing is skipped when the activity is null or finishing, though the listener is still
        // stored.
        if (activity == null || activity.isFinishing()) {
            return;
        } else {
            super.show();
        }
    }

    public interface LogoutListener {

        void onConfirm();

        void onCancel();
    }
}
