/*
 * A two-button dialog in the R.style.dialog theme, built from the comment_dialog layout. Taps on
 * its cancel and OK views go through one shared CommentDialogClickListener to the ActionListener
 * passed to the constructor. The buttons never close the dialog themselves, so the ActionListener
 * must call dismiss. show and dismiss are overridden to do nothing once the owning activity is
 * finishing.
 */
package com.bralazo.papapa;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public final class CommentDialog extends Dialog {
    private Activity activity;
    private TextView okView;
    private TextView titleView;
    private TextView contentView;
    private TextView cancelView;
    private View.OnClickListener clickListener;
    /**
     * Package-visible so CommentDialogClickListener can reach it; assigned once in the
     * constructor.
     */
    CommentDialog.ActionListener listener;

    public CommentDialog(Activity activity, CommentDialog.ActionListener listener) {
        super(activity, R.style.dialog);
        // A single instance serves both buttons and tells them apart by view id.
        this.clickListener = new CommentDialogClickListener(this);
        this.activity = activity;
        this.listener = listener;
        // Taps outside the dialog do not close it.
        this.setCanceledOnTouchOutside(false);
        LayoutInflater inflater = LayoutInflater.from(this.activity);
        // Inflated without a parent, so the wrap_content layout params are supplied separately
        // when the view is added.
        View dialogView = inflater.inflate(R.layout.comment_dialog, null);
        this.titleView = (TextView) dialogView.findViewById(R.id.tv_title);
        this.contentView = (TextView) dialogView.findViewById(R.id.tv_content);
        this.cancelView = (TextView) dialogView.findViewById(R.id.tv_cancel);
        this.okView = (TextView) dialogView.findViewById(R.id.tv_ok);
        this.cancelView.setOnClickListener(this.clickListener);
        this.okView.setOnClickListener(this.clickListener);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.addContentView(dialogView, params);
    }

    @Override
    public final void dismiss() {
        // Calling dismiss after the activity has started finishing, or when the dialog is not
        // showing, does nothing. Callers must therefore dismiss before calling finish.
        if ((this.activity != null) && (!this.activity.isFinishing()) && (this.isShowing())) {
            super.dismiss();
        }

    }

    @Override
    public final void show() {
        // While the activity is finishing, show returns without displaying anything and gives no
        // error.
        if ((this.activity != null) && (!this.activity.isFinishing())) {
            super.show();
        }

    }

    /**
     * Called from the click listener on the UI thread; implementers decide whether to dismiss the
     * dialog.
     */
    public interface ActionListener {
        void onConfirm();

        void onCancel();
    }
}
