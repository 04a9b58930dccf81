/*
 * Opens LoginActivity for a result with request code 1. It is started from the hosting activity,
 * so the activity's onActivityResult gets the reply rather than the fragment's.
 */
package com.bralazo.papapa;

import android.content.Intent;
import android.view.View;

final class UserFragmentLoginResultClickListener implements View.OnClickListener {
    final UserFragment fragment;

    UserFragmentLoginResultClickListener(UserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(fragment.activity, LoginActivity.class);
        fragment.activity.startActivityForResult(intent, 1);
    }
}
