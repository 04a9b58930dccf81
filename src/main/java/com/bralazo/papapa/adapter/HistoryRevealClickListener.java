/*
 * Forwards the clicked round's luck uid, product id and round id, each turned into a string, to
 * the HistoryActionListener of the owning HistoryAdapter, which must not be null.
 */
package com.bralazo.papapa.adapter;

import android.view.View;

import com.bralazo.papapa.model.PastRound;

final class HistoryRevealClickListener implements View.OnClickListener {
	final HistoryAdapter adapter;
	
 	final PastRound item;
 	
 	HistoryRevealClickListener(HistoryAdapter historyAdapter,
 			PastRound item) {
		this.adapter = historyAdapter;
		this.item = item;
	}
	
     public final void onClick(View view) {
     	adapter.listener.onItemAction(""+item.getLuckUid(), ""+item.getProId(), ""+item.getRoundId());
     }
}
