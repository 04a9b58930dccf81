/*
 * Base for fragments that build their view through createView and receive messages through
 * onMessage. onCreateView caches the host activity and application, creates a FragmentWeakHandler
 * bound to this fragment, and then calls createView. onDestroy cancels that handler. The handler
 * holds the fragment only weakly, so queued messages do not keep a destroyed fragment alive, and
 * after cancel it refuses new messages.
 */
package com.bralazo.papapa;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bralazo.papapa.util.AppUtil;

import java.lang.ref.WeakReference;

public abstract class BaseFragment extends Fragment {

	protected Activity 					activity;
	protected PapaApplication 			application;
	protected FragmentWeakHandler 		handler;

	public abstract View createView(LayoutInflater inflater);

	public abstract void init();

	public abstract void onMessage(Message msg);

	@Override
	public void onSaveInstanceState(Bundle outState) {

	}

	/**
	 * A blank url does nothing; otherwise this starts ODWebActivity with the url and needLogin
	 * flag as extras. It uses the activity cached in onCreateView, so it must not run before that.
	 */
	public final void openWebPage(String url, boolean needLogin) {
		if (AppUtil.isBlank(url))
			return;
		Intent intent = new Intent(activity, ODWebActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("needLogin", needLogin);
		activity.startActivity(intent);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {

		activity 		= getActivity();
		application 	= (PapaApplication) activity.getApplication();
		handler 		= new FragmentWeakHandler(this);

		return createView(inflater);
	}

	@Override
	public void onDestroy() {
		handler.cancel();
		super.onDestroy();
	}

	static final class FragmentWeakHandler extends Handler {

		WeakReference<BaseFragment> fragmentRef;
		private boolean cancelled;

		public FragmentWeakHandler(BaseFragment fragment) {
			fragmentRef = new WeakReference<>(fragment);
		}

		public final void cancel() {
			cancelled = true;
		}

		@Override
		public final void handleMessage(Message msg) {
			if (fragmentRef != null ) {
				BaseFragment fragment = fragmentRef.get();
				if (fragment != null) {
					fragment.onMessage(msg);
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
}
