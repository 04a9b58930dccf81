/*
 * Click handler for one history row: opens UserCenterActivity for the round's lucky user, passing
 * uid, nickname and figure URL as extras. The adapter's context is used both to build the Intent
 * and to start it.
 */
package com.bralazo.papapa.adapter;

import android.content.Intent;
import android.view.View;

import com.bralazo.papapa.UserCenterActivity;
import com.bralazo.papapa.model.PastRound;

final class HistoryClickListener implements android.view.View.OnClickListener {

		HistoryClickListener(HistoryAdapter adapter, final PastRound item)
		{
			this.adapter = adapter;
			this.item = item;
		}

		@Override
		public final void onClick(View view)
		{
			Intent intent = new Intent(adapter.context, UserCenterActivity.class);
			// Concatenation turns the uid into text, so the extra is stored as a String.
			intent.putExtra("uid", item.getLuckUid() + "");
			intent.putExtra("nickname", item.getNickname());
			intent.putExtra("imgurl", item.getFigureUrl());
			adapter.context.startActivity(intent);
		}

		final HistoryAdapter adapter;
		final PastRound item;
	
}
