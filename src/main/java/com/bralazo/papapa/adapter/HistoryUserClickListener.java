package com.bralazo.papapa.adapter;

import android.content.Intent;
import android.view.View;

import com.bralazo.papapa.UserCenterActivity;
import com.bralazo.papapa.model.PastRound;

final class HistoryUserClickListener implements View.OnClickListener {
	final HistoryAdapter adapter;
	
	final PastRound item;
	
	HistoryUserClickListener(HistoryAdapter historyAdapter,
			PastRound item) {
		this.adapter = historyAdapter;
		this.item = item;
	}
	
	public final void onClick(View view) {
		Intent intent = new Intent(adapter.context,
				UserCenterActivity.class);
		// uid comes from getLuckUid, as the reveal button sends. nickname and imgurl are the name
		// and avatar url shown in the row.
		intent.putExtra("uid", ""+ item.getLuckUid());
		intent.putExtra("nickname", item.getNickname());
		intent.putExtra("imgurl", item.getFigureUrl());
		adapter.context.startActivity(intent);
	}

}
