/*
 * Raises the count field by activity.minTimes on each click while the value is below max. Once it
 * reaches max, a toast is shown instead.
 */
package com.bralazo.papapa;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.bralazo.papapa.util.AppUtil;

final class IncrementClickListener implements View.OnClickListener {

	private final DetailActivity activity;

	private final EditText text;

	private final int max;

	IncrementClickListener(final DetailActivity activity, final EditText text, final int max) {
		this.activity = activity;
		this.text = text;
		this.max = max;
	}

	@Override
	public void onClick(final View v) {
		final String value = text.getText().toString();
		// Blank counts as 0, so with minTimes 5 the first click sets 5. Once the value is max or
		// more, clicks only show the toast.
		final int times = Integer.parseInt(AppUtil.isBlank(value) ? "0" : value);

		if (times < max) {
			text.setText("" + (times + activity.minTimes));
		} else {
			Toast.makeText(activity, "\u4e0d\u80fd\u9009\u62e9\u66f4\u591a\u54e6~", Toast.LENGTH_SHORT).show();
		}
	}
}
