/*
 * Loading dialog that inflates a layout holding a tip text view. setTip both updates the text and
 * shows the dialog; outside touches do not close it.
 */
package com.bralazo.papapa;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public final class LoadingDialog extends Dialog {
    private Activity activity;
    private TextView tipView;

    public LoadingDialog(Activity activity) {
        super(activity, R.style.loading_dialog);
        this.activity = activity;
        setCanceledOnTouchOutside(false);
        View contentView = LayoutInflater.from(this.activity).inflate(R.layout.loading_dialog, null);
        tipView = (TextView) contentView.findViewById(R.id.tipTextView);
        addContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public final void setTip(String tip) {
        // Showing a dialog for a finishing activity can fail on Android. So the text is set and
        // the dialog shown only while the activity is still running; otherwise the call does
        // nothing.
        if (this.activity != null && !this.activity.isFinishing()) {
            tipView.setText(tip);
            super.show();
        }
    }
}
