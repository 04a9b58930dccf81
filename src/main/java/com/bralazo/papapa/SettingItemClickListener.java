/*
 * Opens the URL stored in the clicked view's tag, choosing the second openWebPage argument by URL.
 */
package com.bralazo.papapa;

import android.view.View;

import com.bralazo.papapa.config.Constants;

final class SettingItemClickListener implements View.OnClickListener {
    final SettingActivity settingActivity;

    SettingItemClickListener(SettingActivity activity) {
        this.settingActivity = activity;
    }

    @Override
    public final void onClick(View view) {
        // the view's tag holds the page URL to open
        String url = (String) view.getTag();
        // The two static page constants get false and any other URL gets true. A null tag also
        // gets true, because equals with null returns false.
        if (Constants.STATIC_PAGE_URL.equals(url) || Constants.OTHER_STATIC_PAGE_URL.equals(url)) {
            this.settingActivity.openWebPage(url, false);
        } else {
            this.settingActivity.openWebPage(url, true);
        }
    }
}
