/*
 * Hosts a ShareOrderFragment set to list the logged-in user's own share orders, and sends the user
 * to login first when nobody is logged in. A successful login retries opening the list; any other
 * login result closes the screen.
 */
package com.bralazo.papapa;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralazo.papapa.model.UserInfo;

public class ShareOrderActivity extends BaseFragmentActivity {

	private TextView titleView;
	private ImageView backButton;

	@Override
	public final void init() {
		setContentView(R.layout.fragment_tab_share_order);

		backButton = (ImageView) findViewById(R.id.iv_back);
		titleView = (TextView) findViewById(R.id.tv_title);
		titleView.setText("晒单记录");

		backButton.setOnClickListener(new ShareOrderCloseClickListener(this));

		openShareList();
	}

	@Override
	public final void onLoginResult(boolean resultCode, Intent data) {
		if (resultCode) {
			openShareList();
		} else {
			finish();
		}
	}

	private void openShareList() {
		UserInfo loginInfo = application.getUserInfo();
		if (loginInfo == null) {
			openLogin();
		} else {
			// The fragment gets type MY and the user's uid as a string in its arguments, which its
			// initData reads before loading.
			ShareOrderFragment fragment = new ShareOrderFragment();
			Bundle bundle = new Bundle();
			bundle.putSerializable("type", ShareOrderFragment.OrderType.MY);
			bundle.putString("uid", loginInfo.getUid() + "");
			fragment.setArguments(bundle);

			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.add(R.id.ll_content, fragment);
			// commitAllowingStateLoss lets the add run even after the activity's state was saved,
			// such as when a login result arrives, at the cost of the transaction not being kept
			// in that saved state.
			transaction.commitAllowingStateLoss();
		}
	}

	@Override
	public final void onMessage(Message msg) {

	}

}
