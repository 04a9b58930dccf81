/*
 * Hosts the share-order list as a tab. createView builds a white-titled header with the back
 * button hidden. It then adds a ShareOrderFragment, configured with OrderType.TAB, into the
 * ll_content container through the child fragment manager. Whenever the tab is resumed or
 * unhidden, the list reloads, but only if MainActivity reports this tab as the current one.
 */
package com.bralazo.papapa;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class ShareOrderTabFragment extends BaseFragment {
    private ShareOrderFragment orderFragment;
    private TextView titleText;
    private ImageView backButton;
    private View titleBar;

    private void refreshOnSelect() {
        // The tag check keeps a resumed or unhidden fragment from reloading while MainActivity has
        // another tab selected.
        if ("ShareOrderTabFragment".equals(((MainActivity) activity).currentTag)) {
            orderFragment.loadData();
        }
    }

    @Override
    public final View createView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_tab_share_order, null);
        backButton = (ImageView) view.findViewById(R.id.iv_back);
        //取消返回按钮
        backButton.setVisibility(View.GONE);
        titleBar = view.findViewById(R.id.rl_title);
        titleBar.setBackgroundResource(R.drawable.title_bg);
        titleText = (TextView) view.findViewById(R.id.tv_title);
        titleText.setTextColor(Color.WHITE);
        titleText.setText("晒单分享");
        orderFragment = new ShareOrderFragment();
        Bundle args = new Bundle();
        args.putSerializable("type", ShareOrderFragment.OrderType.TAB);
        orderFragment.setArguments(args);
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.ll_content, orderFragment);
        // Allowing state loss lets the child be added even after the host's state was saved, at
        // the cost that such an add is not restored with that state.
        ft.commitAllowingStateLoss();
        return view;
    }


    @Override
    public final void init() {
    }

    @Override
    public final void onMessage(Message msg) {
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            refreshOnSelect();
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        refreshOnSelect();
        super.onResume();
    }
}
