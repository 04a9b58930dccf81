package com.bralazo.papapa.adapter;

import android.view.View;

import com.bralazo.papapa.util.timer.CountDown;

/**
 * Binds one row's position and id to a countdown. Both are fixed at construction and passed
 * unchanged on every tick.
 */
final class TickListener implements CountDown.CountDownCallback {
		TickListener(UnveiledGridAdapter adapter, final int position, final long id)
		{
			this.adapter = adapter;
			this.position = position;
			this.id = id;
		}

		@Override
		public final void onFinish(View view)
		{
			adapter.doOnFinish(position, view);
		}

		@Override
		public final void onTick(View view, long millis)
		{
			adapter.doOnTick(position, view, millis, id);
		}

		final UnveiledGridAdapter adapter;
		final int position;
		final long id;
	
}
