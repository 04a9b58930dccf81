/*
 * Opens the detail screen for one past round, passing its product id and round id as string
 * extras; the concatenation with an empty string turns whatever the getters return into text.
 */
package com.bralazo.papapa.adapter;

import android.content.Intent;
import android.view.View;

import com.bralazo.papapa.DetailActivity;
import com.bralazo.papapa.model.PastRound;

final class HistoryDetailClickListener implements View.OnClickListener {
	final HistoryAdapter adapter;
	
	final PastRound item;
	
	HistoryDetailClickListener(HistoryAdapter historyAdapter,
			PastRound item) {
		this.adapter = historyAdapter;
		this.item = item;
	}
	
	public final void onClick(View view) {
		Intent intent = new Intent(adapter.context,
				DetailActivity.class);
		intent.putExtra("proId", ""+ item.getProId());
		intent.putExtra("roundId", "" + item.getRoundId());
		adapter.context.startActivity(intent);
	}

}
