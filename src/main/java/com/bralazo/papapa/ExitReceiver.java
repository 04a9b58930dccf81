package com.bralazo.papapa;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered by every BaseFragmentActivity for the app-wide exit action; finishes its activity.
 */
final class ExitReceiver extends BroadcastReceiver {

	final BaseFragmentActivity activity;

	ExitReceiver(BaseFragmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if ("com.bralazo.papapa.exit".equals(intent.getAction())) {
			activity.finish();
		}
	}
}
