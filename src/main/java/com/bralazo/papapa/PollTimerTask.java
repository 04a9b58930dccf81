/*
 * Timer task that, on each run, calls reloadRoundStatus for the activity's user, product and
 * round, with 3 as the last argument.
 */
package com.bralazo.papapa;

import java.util.TimerTask;

final class PollTimerTask extends TimerTask {

	private final DetailActivity activity;

	PollTimerTask(final DetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		DetailActivity.reloadRoundStatus(activity, activity.userId, activity.proId, activity.roundId, 3);
	}
}
