package com.bralazo.papapa;

import android.view.View;

import com.bralazo.papapa.model.Product;

final class HomeTabClickListener implements View.OnClickListener {
    private final HomeFragment fragment;

    HomeTabClickListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Sets sortTab and resets some per-tab cursors. rl_new resets none here and relies on the
        // lastCtime reset below.
        switch (v.getId()) {
            case R.id.rl_hot:
                fragment.sortTab = 0;
                HomeFragment.resetLastProgress(fragment);
                HomeFragment.resetLastWeight(fragment);
                break;
            case R.id.rl_fast:
                fragment.sortTab = 1;
                HomeFragment.resetLastRoundId(fragment);
                break;
            case R.id.rl_new:
                fragment.sortTab = 2;
                break;
            case R.id.rl_easy:
                HomeFragment.resetMinRoundPrice(fragment);
                fragment.sortTab = 3;
                break;
            case R.id.rl_exp:
                HomeFragment.resetMaxRoundPrice(fragment);
                fragment.sortTab = 4;
                break;
        }
        //共用变量重置
        fragment.lastCtime = "";
        // Clearing lastCtime above returns tab 2 to its initial state in HomeListCallback.
        HomeFragment.resetFilters(fragment);
        //切换Tab时，重置列表
        fragment.productList.clear();
        // The list is refilled with two empty Product rows rather than left empty while the new
        // data loads.
        fragment.productList.add(new Product());
        fragment.productList.add(new Product());
        fragment.adapter.notifyDataSetChanged();
        //上移ListView
        fragment.listView.getRefreshableView().smoothScrollToPosition(0);
        //绘制Loading
        fragment.loadingDialog.setTip("加载中...");
        //关闭错误页面
        if (fragment.errorLayout != null && fragment.errorLayout.getVisibility() == View.VISIBLE) {
            fragment.errorLayout.setVisibility(View.GONE);
        }
        //加载对应数据
        fragment.requestByTab();
    }
}
