/*
 * Click handler for one unveiled grid product: starts DetailActivity with the round's proId and
 * roundId as extras, built and launched from the adapter's mContext.
 */
package com.bralazo.papapa.adapter;

import android.content.Intent;
import android.view.View;

import com.bralazo.papapa.DetailActivity;
import com.bralazo.papapa.model.LotteryRound;

final class ProductClickListener implements android.view.View.OnClickListener {

		ProductClickListener(UnveiledGridAdapter adapter, final LotteryRound item)
		{
			this.adapter = adapter;
			this.item = item;
		}

		@Override
		public final void onClick(View view)
		{
			Intent intent = new Intent(adapter.mContext, DetailActivity.class);
			// Both ids become text through concatenation, so the detail screen has to read them as
			// Strings.
			intent.putExtra("proId", item.getProId() + "");
			intent.putExtra("roundId", item.getRoundId() + "");
			adapter.mContext.startActivity(intent);
		}

		final UnveiledGridAdapter adapter;
		final LotteryRound item;
	
}
