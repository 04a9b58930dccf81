/*
 * One click handler shared by every share channel button. It reads the channel from the clicked
 * view's tag and passes the dialog's title, text, icon and URL to ShareManager.
 */
package com.bralazo.papapa;

import android.view.View;

import com.bralazo.papapa.share.ShareManager;
import com.bralazo.papapa.share.ShareRequest;

final class ShareClickListener implements View.OnClickListener {

    final ShareDialog dialog;

    ShareClickListener(ShareDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // Nothing happens until showShareInfo has stored a ShareInfo on the dialog.
        if (dialog.shareInfo != null) {
            String shareTitle = dialog.shareInfo.getTitle();
            String shareContent = dialog.shareInfo.getContent();
            String shareIcon = dialog.shareInfo.getIcon();
            // Each button in ShareDialog stores its ShareChannel as its view tag. A view without a
            // tag would produce a null channel here.
            ShareManager.ShareChannel channel = (ShareManager.ShareChannel) v.getTag();
            // shareUrl is used rather than shareInfo.getUrl(), so the st and uid query parameters
            // added in showShareInfo go along with the share.
            ShareRequest request = new ShareRequest.Builder()
                    .setTargetUrl(dialog.shareUrl)
                    .setTitle(shareTitle)
                    .setText(shareContent)
                    .setImageUrl(shareIcon)
                    .setChannel(channel)
                    .build();
            // The result callback shows the outcome, dismisses the dialog and, on success, reports
            // the share.
            ShareManager.getInstance().share(dialog.activity, request, new ShareResultCallback(ShareClickListener.this));
        }
    }
}
