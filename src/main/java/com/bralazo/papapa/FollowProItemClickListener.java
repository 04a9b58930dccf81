package com.bralazo.papapa;

import android.view.View;
import android.widget.AdapterView;

final class FollowProItemClickListener implements AdapterView.OnItemClickListener {
    private final FollowProFragment fragment;

    FollowProItemClickListener(FollowProFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Passes the adapter position unchanged to openDetail, the same way
        // FollowProItemSelectListener does.
        FollowProFragment.openDetail(this.fragment, position);
    }
}
