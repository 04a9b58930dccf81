/*
 * Handles the buy confirmation inside a dialog. A logged-out user is sent to login with request
 * code 21. Otherwise the typed count is rounded down to a multiple of activity.minTimes and
 * checked against max. A valid count opens the buy page built from Constants.BUY_URL_FORMAT, and
 * then the dialog is dismissed. Blank or too-small input shows a toast, and too-small input also
 * resets the field to minTimes.
 */
package com.bralazo.papapa;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.bralazo.papapa.config.Constants;
import com.bralazo.papapa.util.AppUtil;
import com.bralazo.papapa.util.DebugLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

final class ConfirmBuyClickListener implements View.OnClickListener {

	private final DetailActivity activity;

	private final EditText text;

	private final int max;

	private final Dialog dialog;

	ConfirmBuyClickListener(final DetailActivity activity, final EditText text, final int max, final Dialog dialog) {
		this.activity = activity;
		this.text = text;
		this.max = max;
		this.dialog = dialog;
	}

	@Override
	public void onClick(final View v) {
		if (!activity.isLoggedIn()) {
			DetailActivity.startLoginForResult(activity, 21);
		} else {
			final String value = text.getText().toString();
			if (AppUtil.isBlank(value)) {
				Toast.makeText(activity, "\u8bf7\u586b\u5199\u6b63\u786e\u7684\u6570\u5b57", Toast.LENGTH_SHORT).show();
			} else {
				// Integer division rounds down: minTimes 5 and input 23 give count 4 and number
				// 20. Input 3 gives count 0 and number 0, which the next check rejects.
				final int count = Integer.parseInt(value) / activity.minTimes;
				final int number = activity.minTimes * count;

				if (number < activity.minTimes) {
					Toast.makeText(activity, "\u53c2\u4e0e\u4eba\u6b21\u4e0d\u5f97\u5c0f\u4e8e" + activity.minTimes
							+ "\uff0c\u4e14\u987b\u662f" + activity.minTimes + "\u7684\u500d\u6570",
							Toast.LENGTH_SHORT).show();
					text.setText("" + activity.minTimes);
				} else if (number <= max) {
					String url = null;
					try {
						// The second argument is number / minTimes, the multiple count. Title and
						// description are URL-encoded as UTF-8, and the other values go in as they
						// are.
						url = String.format(Constants.BUY_URL_FORMAT, "" + activity.minTimes, "" + number
								/ activity.minTimes, "" + activity.proId, "" + activity.roundId,
								activity.productDetail.getCategoryId(),
								URLEncoder.encode(activity.productDetail.getTitle(), "UTF-8"),
								URLEncoder.encode(activity.productDetail.getDescription(), "UTF-8"),
								activity.productDetail.getListImage(), activity.roundStatus.isRoomPro(),
								activity.awardShown, activity.roundStatus.isNewUserPro());
					} catch (final UnsupportedEncodingException e) {
						e.printStackTrace();
					}

					DebugLog.debug(url);

					activity.openWebPage(url, false);
					dialog.dismiss();
				} else {
					Toast.makeText(activity, "\u4e0d\u80fd\u9009\u62e9\u66f4\u591a\u54e6~", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
}
