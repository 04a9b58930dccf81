package com.bralazo.papapa.adapter;

import android.view.View;

import com.bralazo.papapa.util.timer.CountDown;

/**
 * Binds one row's position and tick interval to a countdown. Both are fixed at construction and
 * passed unchanged on every tick.
 */
final class TickListener implements CountDown.CountDownCallback {
		TickListener(UnveiledGridAdapter adapter, final int position, final long onTickDuration)
		{
			this.adapter = adapter;
			this.position = position;
			this.onTickDuration = onTickDuration;
		}

		@Override
		public final void onFinish(View view)
		{
			adapter.doOnFinish(position, view);
		}

		@Override
		public final void onTick(View view, long millis)
		{
			adapter.doOnTick(position, view, millis, onTickDuration);
		}

		final UnveiledGridAdapter adapter;
		final int position;
		final long onTickDuration;
	
}
