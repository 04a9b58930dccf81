/*
 * Updates a probability label while the user edits a count field. Each text change adds the
 * entered count, capped at max, to the round's totalAmt and shows formatProgressPercent of that
 * sum over total after a fixed prefix. Input above max is replaced in the field by max itself.
 * Replacing the text fires this watcher again with the capped value.
 */
package com.bralazo.papapa;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.bralazo.papapa.util.AppUtil;

final class ChanceTextWatcher implements TextWatcher {

	private final DetailActivity activity;

	/**
	 * Upper bound for the entered count; any larger input is overwritten with this value.
	 */
	private final int max;

	private final EditText text;

	private final TextView view;

	/**
	 * Denominator passed to formatProgressPercent in every branch.
	 */
	private final int total;

	ChanceTextWatcher(final DetailActivity activity, final int max, final EditText text, final TextView view,
			final int total) {
		this.activity = activity;
		this.max = max;
		this.text = text;
		this.view = view;
		this.total = total;
	}

	@Override
	public void afterTextChanged(final Editable s) {
	}

	@Override
	public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
	}

	@Override
	public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
		// Blank input shows the probability for totalAmt alone.
		final String value = String.valueOf(s);
		if (!AppUtil.isBlank(value)) {
			final int number = Integer.valueOf(value);
			// E.g. max 20 and input 35: the field becomes 20 and the label shows totalAmt plus 20
			// over total.
			if (number > max) {
				text.setText("" + max);
				view.setText("\u83b7\u5956\u6982\u7387\uff1a"
						+ AppUtil.formatProgressPercent(activity.roundStatus.getTotalAmt() + max, total));
			} else {
				// Shown value is totalAmt plus entered count; e.g. totalAmt 40 and count 10 pass 50 and
				// total to formatProgressPercent.
				view.setText("\u83b7\u5956\u6982\u7387\uff1a"
						+ AppUtil.formatProgressPercent(number + activity.roundStatus.getTotalAmt(), total));
			}
		} else {
			view.setText("\u83b7\u5956\u6982\u7387\uff1a"
					+ AppUtil.formatProgressPercent(activity.roundStatus.getTotalAmt(), total));
		}
	}
}
