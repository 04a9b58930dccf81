/*
 * Click handler for one participant of a lottery round: opens UserCenterActivity with that
 * participant's uid, nickname and figure URL, using the adapter's mContext.
 */
package com.bralazo.papapa.adapter;

import android.content.Intent;
import android.view.View;

import com.bralazo.papapa.UserCenterActivity;
import com.bralazo.papapa.model.LotteryRound;

final class UserClickListener implements
		android.view.View.OnClickListener {

		UserClickListener(UnveiledGridAdapter adapter, final LotteryRound.Participant item)
		{
			this.adapter = adapter;
			this.item = item;
		}

		@Override
		public final void onClick(View view)
		{
			Intent intent = new Intent(adapter.mContext, UserCenterActivity.class);
			// The int uid becomes a String extra through concatenation, under the same keys the
			// history click handler uses.
			intent.putExtra("uid", item.getUid() + "");
			intent.putExtra("nickname", item.getNickname());
			intent.putExtra("imgurl", item.getFigureUrl());
			adapter.mContext.startActivity(intent);
		}

		final UnveiledGridAdapter adapter;
		final LotteryRound.Participant item;
	
}
