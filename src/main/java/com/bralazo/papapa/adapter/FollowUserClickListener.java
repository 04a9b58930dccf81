package com.bralazo.papapa.adapter;

import android.view.View;

/**
 * Toggles selection of a followed user by position.
 */
final class FollowUserClickListener implements View.OnClickListener {
	final int position;
	final FollowUserAdapter adapter;

	FollowUserClickListener(FollowUserAdapter followUserAdapter, int position) {
		this.adapter = followUserAdapter;
		this.position = position;
	}

	public final void onClick(View view) {
		if (adapter.selected.containsKey(position)) {
			adapter.selected.remove(position);
		} else {
			// Stores getUid, which is the value the row shows as its ID.
			adapter.selected.put(position, adapter.list.get(position)
					.getUid());
		}
		// Type 0 marks a change in the user list.
		adapter.sendFollowBroadcast(0);
	}

}
