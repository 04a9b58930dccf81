/*
 * Base for activities that share a weak message handler, a login flow and an app-wide exit
 * broadcast. onCreate caches the application, creates an ActivityWeakHandler and registers the
 * exit receiver for the exit action, then calls the subclass's init, so subclasses set up their
 * views in init rather than onCreate. Messages sent through handler reach onMessage while the
 * activity is still reachable. onDestroy unregisters the receiver and cancels the handler, and
 * onResume and onPause report to MobclickAgent.
 */
package com.bralazo.papapa;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;

import com.bralazo.papapa.util.AppUtil;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

public abstract class BaseFragmentActivity extends FragmentActivity {
	private BroadcastReceiver 	exitReceiver;
	public PapaApplication 		application;
	public ActivityWeakHandler 	handler;

	public BaseFragmentActivity() {
		exitReceiver = new ExitReceiver(this);
	}

	public void onLoginResult(boolean loggedIn, Intent intent) {
	}

	public final void openMainTab(int tab, boolean refresh) {

		Intent intent 		= new Intent(this, MainActivity.class);
		intent.putExtra("tab", tab);
		intent.putExtra("type", "tab");
		intent.putExtra("refresh", refresh);

		startActivity(intent);
	}

	public final void openLogin() {
		Intent intent = new Intent(this, LoginActivity.class);
		// Request code 100 is the one onActivityResult checks to turn the login screen's result
		// into an onLoginResult call.
		startActivityForResult(intent, 100);
	}

	/**
	 * Every BaseFragmentActivity that has passed onCreate and not yet reached onDestroy is
	 * registered for this action, so each one receives this broadcast through its ExitReceiver.
	 */
	public final void sendExitBroadcast() {
		Intent intent = new Intent("com.bralazo.papapa.exit");
		sendBroadcast(intent);
	}

	public final void openWebPage(String url, boolean needLogin) {
		if (AppUtil.isBlank(url)) {
			return;
		}

		Intent intent = new Intent(this, ODWebActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("needLogin", needLogin);
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == 100) {
			// Any result other than RESULT_OK, or a missing intent, counts as a failed login and
			// is reported with a null intent.
			if ((resultCode != RESULT_OK) || (data == null)) {
				onLoginResult(false, null);
			} else {
				onLoginResult(true, data);
			}

		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		application 	= (PapaApplication) getApplication();
		handler 		= new ActivityWeakHandler(this);

		IntentFilter intentFilter = new IntentFilter("com.bralazo.papapa.exit");
		registerReceiver(exitReceiver, intentFilter);
		init();
	}

	@Override
	protected void onDestroy() {
		if (exitReceiver != null) {
			unregisterReceiver(exitReceiver);
		}
		// After cancel, sendMessageAtTime returns false, so new messages are dropped; messages
		// already queued are still passed to handleMessage.
		handler.cancel();

		super.onDestroy();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}

	public static final class ActivityWeakHandler extends Handler {

		WeakReference<BaseFragmentActivity> activityRef;
		private boolean cancelled;

		public ActivityWeakHandler(BaseFragmentActivity activity) {
			activityRef = new WeakReference<>(activity);
		}

		public final void cancel() {
			cancelled = true;
		}

		@Override
		public final void handleMessage(Message msg) {
			if (activityRef != null) {
				// The activity is read through a WeakReference, and if it has been collected the
				// message is not delivered to onMessage.
				BaseFragmentActivity activity = activityRef.get();
				if (activity != null) {
					activity.onMessage(msg);
				}
			}
			super.handleMessage(msg);
		}

		@Override
		public final boolean sendMessageAtTime(Message msg, long uptimeMillis) {
			if (cancelled) {
				return false;
			}

			return super.sendMessageAtTime(msg, uptimeMillis);
		}

	}

	public abstract void onMessage(Message msg);

	public abstract void init();
}
