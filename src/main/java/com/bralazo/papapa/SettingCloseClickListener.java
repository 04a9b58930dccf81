/*
 * Click handler that closes the settings screen.
 */
package com.bralazo.papapa;

import android.view.View;

final class SettingCloseClickListener implements View.OnClickListener {
    final SettingActivity settingActivity;

    SettingCloseClickListener(SettingActivity activity) {
        this.settingActivity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.settingActivity.finish();
    }
}
