/*
 * Lowers the count field by activity.minTimes on each click. When the count is already at or below
 * minTimes, it shows a toast instead.
 */
package com.bralazo.papapa;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.bralazo.papapa.util.AppUtil;

final class DecrementClickListener implements View.OnClickListener {

	private final DetailActivity activity;

	private final EditText text;

	DecrementClickListener(final DetailActivity activity, final EditText text) {
		this.activity = activity;
		this.text = text;
	}

	@Override
	public void onClick(final View v) {
		final String value = text.getText().toString();
		// A blank field counts as twice minTimes, so with minTimes 5 the first click sets the
		// field to 5.
		final int count = Integer.parseInt(AppUtil.isBlank(value) ? "" + (activity.minTimes + activity.minTimes)
				: value);

		if (count > activity.minTimes) {
			text.setText("" + (count - activity.minTimes));
		} else {
			Toast.makeText(activity, "\u4e0d\u80fd\u9009\u62e9\u66f4\u5c11\u54e6~", Toast.LENGTH_SHORT).show();
		}
	}
}
