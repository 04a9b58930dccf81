/*
 * Toggles one row in the FollowProAdapter's shared selection map, storing that row's product id,
 * then sends the follow broadcast with type 1.
 */
package com.bralazo.papapa.adapter;

import android.view.View;

final class FollowProClickListener implements View.OnClickListener {
	final int position;
	final FollowProAdapter adapter;

	FollowProClickListener(FollowProAdapter followProAdapter, int position) {
		this.adapter = followProAdapter;
		this.position = position;
	}

	public final void onClick(View view) {
		// The map is keyed by row position, so a second click on the same row removes its entry
		// again.
		if (adapter.selected.containsKey(position)) {
			adapter.selected.remove(position);
		} else {
			adapter.selected.put(position, adapter.list
					.get(position).getProId());
		}
		adapter.sendFollowBroadcast(1);
	}
}
