/*
 * Bottom-anchored dialog that offers camera capture, photo picking or cancel. The constructor
 * inflates the layout, routes all three taps to onClick, and pins the window to the bottom of the
 * screen at full screen width with a custom window animation style. Capture and photo dismiss the
 * dialog before calling the MediaPickListener, while cancel only dismisses it. show is overridden
 * to skip showing over a null or finishing activity.
 */
package com.bralazo.papapa;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.bralazo.papapa.util.AppUtil;

public final class MediaPickDialog extends Dialog implements View.OnClickListener {

	public MediaPickDialog(Activity activity) {
		super(activity, R.style.dialog);
		this.activity = activity;
		setCanceledOnTouchOutside(true);
		View view = LayoutInflater.from(activity).inflate(
				R.layout.dialog_media_layout, null);

		TextView captureText = (TextView) view.findViewById(R.id.tv_capture);
		TextView photoText = (TextView) view.findViewById(R.id.tv_photo);
		TextView cancelText = (TextView) view.findViewById(R.id.tv_cancel);

		captureText.setOnClickListener(this);
		photoText.setOnClickListener(this);
		cancelText.setOnClickListener(this);

		addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		Window dialogWindow = getWindow();
		dialogWindow.setWindowAnimations(R.style.dialogWindowAnim);
		// The window attributes are edited and then written back with setAttributes, so the new
		// gravity and width take effect.
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.gravity = Gravity.BOTTOM;
		lp.width = AppUtil.getScreenWidth(activity);
		dialogWindow.setAttributes(lp);
	}

	public final void setListener(MediaPickListener listener) {
		this.listener = listener;
	}

	@Override
	public final void onClick(View view) {
		switch (view.getId()) {
		default:
			// Taps on any other view leave the dialog open.
			return;

		case R.id.tv_capture: // 从相机获取
			// Dismissing first means the dialog is already gone by the time the listener reacts.
			dismiss();
			listener.onCapture();
			return;

		case R.id.tv_photo: // 从相册获取
			dismiss();
			listener.onPhoto();
			return;

		case R.id.tv_cancel: // 取消
			dismiss();
			return;
		}
	}

	@Override
	public final void show() {
		if (activity == null || activity.isFinishing()) {
			return;
		} else {
			super.show();
		}
	}

	private MediaPickListener listener;

	public interface MediaPickListener {

		public abstract void onCapture();

		public abstract void onPhoto();
	}

	private Activity activity;
}
