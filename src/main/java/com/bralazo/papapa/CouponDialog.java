/*
 * Shows a coupon notice dialog over an Activity. The constructor inflates and sizes the content
 * and wires its see and ok buttons to listeners holding this dialog. showCoupon fills the texts
 * from a Flags.Hongbao and shows it, and the see listener reads the activity field.
 */
package com.bralazo.papapa;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralazo.papapa.model.Flags;
import com.bralazo.papapa.util.AppUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class CouponDialog extends Dialog {
	private TextView countText;
	private TextView seeText;
	private TextView moneyText;
	private TextView titleText;
	private TextView timeText;
	private TextView okText;
	Activity activity;

	public CouponDialog(Activity activity) {
		super(activity, R.style.dialog);
		this.activity = activity;
		// Touches outside the dialog do not close it.
		setCanceledOnTouchOutside(false);
		View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_coupon, null);
		countText = (TextView) contentView.findViewById(R.id.tv_count);
		seeText = (TextView) contentView.findViewById(R.id.tv_see);
		moneyText = (TextView) contentView.findViewById(R.id.tv_money);
		titleText = (TextView) contentView.findViewById(R.id.tv_title);
		timeText = (TextView) contentView.findViewById(R.id.tv_time);
		okText = (TextView) contentView.findViewById(R.id.tv_ok);
		seeText.setOnClickListener(new CouponSeeListener(this));
		okText.setOnClickListener(new CouponDismissListener(this));

		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(AppUtil.dpToPx(activity, 270.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
		addContentView(contentView, params);
	} 
	
	/**
	 * Renders a millisecond epoch time as yyyy-MM-dd in the default locale and time zone, with a
	 * new formatter on each call.
	 */
	private static String formatDate(long time) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		return dateFormat.format(new Date(time));
	}

	public final void showCoupon(Flags.Hongbao result) {
		if (result != null) {
			countText.setText("送给你" + result.getHongbaoNum() + "个红包券");
			// Integer division drops the remainder, so a refund of 1250 shows as "12".
			moneyText.setText(result.getRefund() / 100 + "");
			titleText.setText(result.getTitle());
			// Begin and end times are treated as seconds and multiplied by 1000 to get the
			// milliseconds formatDate expects.
			timeText.setText(formatDate(result.getTimeBegin() * 1000L) + "至" + formatDate(result.getTimeEnd() * 1000L));
			// A null result, or a null or finishing activity, leaves the dialog hidden; the
			// hongbao id is stored only when the dialog is actually shown.
			if (activity != null && !activity.isFinishing()) {
                //加入预存hid
				AppUtil.putPreference(activity, "hongbao_id", result.getHongbaoId());
				super.show();
			}
		}
	}
}
