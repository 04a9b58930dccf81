package com.bralazo.papapa;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

final class AddNumClickListener implements View.OnClickListener {

	private final TextView view;

	private final int index;

	private final TextView[] views;

	private final TextView allView;

	private final EditText text;

	private final DetailActivity activity;

	AddNumClickListener(final DetailActivity activity, final int index, final TextView view,
			final TextView[] views, final TextView allView, final EditText text) {
		this.activity = activity;
		this.index = index;
		this.view = view;
		this.views = views;
		this.allView = allView;
		this.text = text;
	}

	@Override
	public void onClick(final View v) {
		DetailActivity.refreshAddButtons(activity, index, view, views);
		DetailActivity.markRecommended(activity, allView);
		// Copies allView's label into the field, so the field's text follows whatever that view
		// shows.
		text.setText(allView.getText());
		// False here and true in AddAllClickListener; the buy URL carries this flag.
		activity.awardShown = false;
	}
}
