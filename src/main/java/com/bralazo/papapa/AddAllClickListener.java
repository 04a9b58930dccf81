package com.bralazo.papapa;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

final class AddAllClickListener implements View.OnClickListener {

	private final TextView view;

	private final int index;

	private final TextView[] views;

	private final EditText text;

	private final DetailActivity activity;

	AddAllClickListener(final DetailActivity activity, final int index, final TextView view,
			final TextView[] views, final EditText text) {
		this.activity = activity;
		this.index = index;
		this.view = view;
		this.views = views;
		this.text = text;
	}

	@Override
	public void onClick(final View v) {
		DetailActivity.refreshAddButtons(activity, index, view, views);
		// Unlike AddNumClickListener, the chosen view itself goes to markRecommended.
		DetailActivity.markRecommended(activity, view);
		// The field receives the option's index as the count.
		text.setText("" + index);
		activity.awardShown = true;
	}
}
