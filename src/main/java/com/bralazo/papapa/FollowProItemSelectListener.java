package com.bralazo.papapa;

import android.view.View;
import android.widget.AdapterView;

final class FollowProItemSelectListener implements AdapterView.OnItemClickListener {
    private final FollowProFragment fragment;

    FollowProItemSelectListener(FollowProFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Shares openDetail with FollowProItemClickListener, so both listeners treat a row
        // click the same way.
        FollowProFragment.openDetail(this.fragment, position);
    }
}
