/*
 * Handles a tap on a home banner by its open type: native opens DetailActivity for the url's
 * pro_id, browser hands the url to an external ACTION_VIEW activity, webview opens the in-app web
 * page. A blank url or any other open type does nothing.
 */
package com.bralazo.papapa;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.bralazo.papapa.model.Banner;
import com.bralazo.papapa.util.AppUtil;

import java.util.Map;

final class HomeBannerClickListener implements View.OnClickListener {

    final HomeFragment fragment;
    final String url; final Banner item;

    HomeBannerClickListener(HomeFragment fragment, String url, Banner item) {
        this.fragment = fragment;
        this.url = url;
        this.item = item;
    }

    @Override
    public final void onClick(View v) {
        if (!AppUtil.isBlank(this.url)) {
            String openType = this.item.getOpenType();
            if ("native".equals(openType)) {
                Map<String, ?> params = AppUtil.parseQueryParams(this.url);
                // The proId extra is put as a String, and is null when the url's query has no
                // pro_id.
                String proId = (String) params.get("pro_id");

                Intent intent = new Intent(fragment.activity, DetailActivity.class);
                intent.putExtra("proId", proId);
                fragment.activity.startActivity(intent);
                HomeFragment.markSkipNextRefresh(fragment);
            } else if ("browser".equals(openType)) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(this.url));
                fragment.activity.startActivity(intent);
            } else if ("webview".equals(openType)) {
                fragment.openWebPage(this.url, false);
            }
        }
    }
}
