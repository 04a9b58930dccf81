/*
 * Click handler that opens SettingActivity, started through the fragment's activity rather than
 * through the fragment itself.
 */
package com.bralazo.papapa;

import android.content.Intent;
import android.view.View;

final class UserFragmentSettingClickListener implements View.OnClickListener {
    final UserFragment fragment;

    UserFragmentSettingClickListener(UserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(fragment.activity, SettingActivity.class);
        fragment.activity.startActivity(intent);
    }
}
