/*
 * Click handler for the add-all button of the detail screen: it resets the add buttons through
 * DetailActivity.refreshAddButtons, marks itself, fills the buy field and sets the activity's
 * awardShown flag.
 */
package com.bralazo.papapa;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

final class AddAllClickListener implements View.OnClickListener {

	private final TextView addAllText;

	private final int remain;

	private final TextView[] addNumsText;

	private final EditText buyNumText;

	private final DetailActivity activity;

	AddAllClickListener(final DetailActivity activity, final int remain, final TextView addAllText,
			final TextView[] addNumsText, final EditText buyNumText) {
		this.activity = activity;
		// remain is fixed when the listener is built, so a later change in the count is not seen
		// here.
		this.remain = remain;
		this.addAllText = addAllText;
		this.addNumsText = addNumsText;
		this.buyNumText = buyNumText;
	}

	@Override
	public void onClick(final View v) {
		DetailActivity.refreshAddButtons(activity, remain, addAllText, addNumsText);
		// Like AddNumClickListener with its number button, the add-all button itself goes to
		// markRecommended.
		DetailActivity.markRecommended(activity, addAllText);
		// The field receives the remaining count.
		buyNumText.setText("" + remain);
		// AddNumClickListener sets this false, so the flag tells whether the last pick was
		// add-all.
		activity.awardShown = true;
	}
}
