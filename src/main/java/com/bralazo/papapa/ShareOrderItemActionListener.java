/*
 * Routes clicks inside a share order row, using the ShareOrder in the view's tag. The nickname and
 * avatar open the poster's user center with uid, nickname and image URL. The detail view opens the
 * share detail web page.
 */
package com.bralazo.papapa;

import android.content.Intent;
import android.view.View;

import com.bralazo.papapa.config.Constants;
import com.bralazo.papapa.model.ShareOrder;

final class ShareOrderItemActionListener implements View.OnClickListener {
    final ShareOrderFragment shareOrderFragment;

    ShareOrderItemActionListener(ShareOrderFragment fragment) {
        this.shareOrderFragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        ShareOrder order = (ShareOrder) view.getTag();
        switch (view.getId()) {
            case R.id.tv_nickname:
            case R.id.iv_icon:
                Intent userCenter = new Intent(this.shareOrderFragment.activity, UserCenterActivity.class);
                // The numeric uid is sent as a string, so 105 becomes "105".
                userCenter.putExtra("uid", "" + order.getUid());
                userCenter.putExtra("nickname", order.getNickname());
                userCenter.putExtra("imgurl", order.getFigureUrl());
                this.shareOrderFragment.activity.startActivity(userCenter);
                return;
            case R.id.tv_detail:
                // With no order on the detail view, nothing opens.
                if (order != null) {
                    int productId = order.getProId();
                    int roundId = order.getRoundId();
                    String orderId = order.getOrderId();
                    // The query is built by plain concatenation. Round 12, product 5 and order id
                    // "x9" give round_id=12&pro_id=5&order_id=x9.
                    this.shareOrderFragment.openWebPage(Constants.SHARE_DETAIL_URL + "round_id=" + roundId + "&pro_id=" + productId + "&order_id=" + orderId, false);
                    return;
                }
                return;
            // Clicks on any other view id do nothing.
            default:
                return;
        }
    }
}
