/*
 * Runs on the UI thread once per RefreshTimerTask tick and lowers the activity's countdown. While
 * countdownMillis is zero or more, it shows the formatted remaining time. Once the value turns
 * negative, it cancels countdownTimer, shows a fixed status text and starts polling.
 */
package com.bralazo.papapa;

import com.bralazo.papapa.util.AppUtil;

final class CountdownUiRunnable implements Runnable {

	private final RefreshTimerTask task;

	CountdownUiRunnable(final RefreshTimerTask task) {
		this.task = task;
	}

	@Override
	public void run() {

		DetailActivity.decreaseCountdown(task.activity);

		if (task.activity.countdownMillis >= 0) {

			// update countdown time
			final String result = AppUtil.formatDuration(task.activity.countdownMillis);

			task.activity.countdownTimeText.setText(result);

		} else {

			task.activity.countdownTimer.cancel();
			task.activity.countdownTimeText.setText("\u6b63\u5728\u8ba1\u7b97...");
			DetailActivity.startPolling(task.activity);
		}
	}
}
