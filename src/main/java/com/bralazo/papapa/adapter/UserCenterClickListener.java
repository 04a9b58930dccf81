/*
 * Opens the user center for the buyer in one purchase record. It passes the uid as a string, plus
 * nickname and avatar url, and takes the context from the owning DetailListAdapter.
 */
package com.bralazo.papapa.adapter;

import android.content.Intent;
import android.view.View;

import com.bralazo.papapa.UserCenterActivity;
import com.bralazo.papapa.model.BuyLog;

final class UserCenterClickListener implements View.OnClickListener {
	final DetailListAdapter adapter;
	final BuyLog.BuyRecord user;
	
	 UserCenterClickListener(
			DetailListAdapter detailListAdapter,
			BuyLog.BuyRecord user) {
		this.adapter = detailListAdapter;
		this.user = user;
	}
	 public final void onClick(View v) {
		Intent intent = new Intent(adapter.context,
				UserCenterActivity.class);
		// The uid is concatenated with an empty string, so it travels as a String extra whatever
		// type getUid returns.
		intent.putExtra("uid", "" + user.getUid());
		intent.putExtra("nickname", user.getNickname());
		intent.putExtra("imgurl", user.getFigureUrl());
		adapter.context.startActivity(intent);
	}
}
