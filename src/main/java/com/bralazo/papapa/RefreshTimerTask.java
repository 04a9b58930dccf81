/*
 * Timer tick that runs CountdownUiRunnable on the UI thread, because TimerTask.run executes on the
 * Timer's own thread.
 */
package com.bralazo.papapa;

import java.util.TimerTask;

final class RefreshTimerTask extends TimerTask {

	final DetailActivity activity;

	RefreshTimerTask(final DetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.runOnUiThread(new CountdownUiRunnable(this));
	}
}
