package com.bralazo.papapa;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

final class AddNumClickListener implements View.OnClickListener {

	private final TextView addAllText;

	private final int remain;

	private final TextView[] addNumsText;

	private final TextView button;

	private final EditText buyNumText;

	private final DetailActivity activity;

	AddNumClickListener(final DetailActivity activity, final int remain, final TextView addAllText,
			final TextView[] addNumsText, final TextView button, final EditText buyNumText) {
		this.activity = activity;
		this.remain = remain;
		this.addAllText = addAllText;
		this.addNumsText = addNumsText;
		this.button = button;
		this.buyNumText = buyNumText;
	}

	@Override
	public void onClick(final View v) {
		DetailActivity.refreshAddButtons(activity, remain, addAllText, addNumsText);
		DetailActivity.markRecommended(activity, button);
		// Copies the button's label into the field, so the field's text follows whatever that button
		// shows.
		buyNumText.setText(button.getText());
		// False here and true in AddAllClickListener; the buy URL carries this flag.
		activity.awardShown = false;
	}
}
