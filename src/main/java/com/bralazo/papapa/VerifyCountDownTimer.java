/*
 * Sixty-second countdown that ticks each second. It shows the remaining seconds on LoginActivity's
 * verify button and re-enables the button when it finishes.
 */
package com.bralazo.papapa;

import android.graphics.Color;
import android.os.CountDownTimer;

final class VerifyCountDownTimer extends CountDownTimer {

	VerifyCountDownTimer(LoginActivity activity) {
		super(60000L, 1000L);
		this.activity = activity;
	}

	@Override
	public final void onFinish() {
		activity.verifyButton.setEnabled(true);
		activity.verifyButton.setText("获取验证码");
		// The colour after the countdown depends on newUser: #f04334 for new users and white
		// otherwise.
		if (activity.newUser)
			activity.verifyButton.setTextColor(Color.parseColor("#f04334"));
		else
			activity.verifyButton.setTextColor(Color.WHITE);
	}

	@Override
	public final void onTick(long ms) {
		// The division truncates, so 59400 ms shows as 59.
		activity.verifyButton.setText((new StringBuilder("倒计时")).append(
				ms / 1000L).append("秒").toString());
	}

	final LoginActivity activity;
}
