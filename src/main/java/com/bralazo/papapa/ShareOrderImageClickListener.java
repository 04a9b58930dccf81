/*
 * Opens the full-screen photo viewer for a share order's images when one of its three thumbnails
 * is clicked. It ignores clicks while the fragment's pendingRefresh is true. It passes the image
 * list, the index of the clicked image and the on-screen bounds of the thumbnails, so the viewer
 * can start its transition from them.
 */
package com.bralazo.papapa;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.bralazo.papapa.model.ShareOrder;

import java.util.ArrayList;

final class ShareOrderImageClickListener implements View.OnClickListener {
    final ShareOrderFragment shareOrderFragment;

    ShareOrderImageClickListener(ShareOrderFragment fragment) {
        this.shareOrderFragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        if (!this.shareOrderFragment.pendingRefresh) {
            // This is called before the tag is read, so it runs even when the view holds no order.
            ShareOrderFragment.markPendingRefresh(this.shareOrderFragment);
            ShareOrder order = (ShareOrder) view.getTag();
            if (order != null) {
                int position;
                // Maps iv_share1 to iv_share3 to indices 0 to 2, so iv_share3 gives 2. Any other
                // id falls back to 0.
                switch (view.getId()) {
                    case R.id.iv_share1:
                        position = 0;
                        break;
                    case R.id.iv_share2:
                        position = 1;
                        break;
                    case R.id.iv_share3:
                        position = 2;
                        break;
                    default:
                        position = 0;
                        break;
                }
                // screen bounds of every sibling image, used for the opening transition
                ViewGroup viewGroup = (ViewGroup) view.getParent();
                // One Rect is added per child of the parent, in child order, whatever kind of view
                // the child is.
                int childCount = viewGroup.getChildCount();
                ArrayList<Rect> bounds = new ArrayList();
                for (int i = 0; i < childCount; i++) {
                    Rect bound = new Rect();
                    // getGlobalVisibleRect fills the Rect with the child's visible area in screen
                    // coordinates.
                    viewGroup.getChildAt(i).getGlobalVisibleRect(bound);
                    bounds.add(bound);
                }
                Intent imgIntent = new Intent(this.shareOrderFragment.activity, PhotoActivity.class);
                imgIntent.putExtra("imgUrls", order.getImageList());
                imgIntent.putExtra("index", position);
                imgIntent.putExtra("bounds", bounds);
                this.shareOrderFragment.activity.startActivity(imgIntent);
                // Both animations are 0, so only the viewer's own transition is seen.
                this.shareOrderFragment.activity.overridePendingTransition(0, 0);
            }
        }
    }
}
