/*
 * Builds a fixed-width modal dialog that asks whether to update the app, then fills and shows it
 * from an AppUpdate. The constructor inflates the layout once and keeps its four text views.
 * showUpdatePrompt sets the title and notes text and wires the two buttons to an UpdateCallback
 * through separate listener objects. Neither listener dismisses the dialog.
 */
package com.bralazo.papapa;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralazo.papapa.model.AppUpdate;
import com.bralazo.papapa.util.AppUtil;

/**
 * 版本升级对话框
 */
public final class UpdateDialog extends Dialog {

    private Activity activity;

    private TextView titleText;
    private TextView contentText;
    private TextView okButton;
    private TextView cancelButton;

    public UpdateDialog(Activity activity) {
        super(activity, R.style.dialog);
        this.activity = activity;
        // Outside touches here and the back key below are both blocked, so the user must answer
        // through a button.
        setCanceledOnTouchOutside(false);
        View view = LayoutInflater.from(this.activity).inflate(R.layout.dialog_update, null);
        contentText = (TextView) view.findViewById(R.id.tv_content);
        cancelButton = (TextView) view.findViewById(R.id.tv_cancel);
        okButton = (TextView) view.findViewById(R.id.tv_ok);
        titleText = (TextView) view.findViewById(R.id.tv_title);
        // Width is 280dp converted to pixels, e.g. 560px at density 2.0. Height wraps the content.
        int width = AppUtil.dpToPx(this.activity, 280.0F);
        addContentView(view, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        setCancelable(false);
    }

    public final void showUpdatePrompt(AppUpdate updateInfo, final UpdateCallback callback) {
        // A null updateInfo shows nothing and wires no listeners.
        if (updateInfo != null) {
            titleText.setText("是否更新至" + updateInfo.getVersion() + "版本?");
            contentText.setText(updateInfo.getWhatNews());
            cancelButton.setOnClickListener(new UpdateCancelClickListener(this, callback));
            okButton.setOnClickListener(new ConfirmClickListener(this, callback));
            // Showing is skipped for a null or finishing activity, since a dialog needs a live
            // window.
            if (activity == null || activity.isFinishing()) {
                return;
            }
            super.show();
        }
    }

    public interface UpdateCallback {
        void onConfirm();
        void onCancel();
    }
}
