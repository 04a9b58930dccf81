/*
 * Share sheet dialog. The constructor wires five channel buttons, a QR image and a copy-link row,
 * and showShareInfo fills in the data and shows the sheet. The package-visible fields activity,
 * urlView, shareInfo, shareUrl and qrBitmap are read by ShareClickListener, CopyLinkClickListener
 * and QrLongClickListener, so those actions work with whatever showShareInfo last set. After a
 * successful share, ShareResultCallback calls the static reportShare to notify the server.
 */
package com.bralazo.papapa;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralazo.papapa.api.ApiClient;
import com.bralazo.papapa.model.ShareInfo;
import com.bralazo.papapa.model.UserInfo;
import com.bralazo.papapa.share.ShareManager;
import com.bralazo.papapa.util.AppUtil;

public final class ShareDialog extends Dialog {
    Activity activity;
    TextView urlView;
    /**
     * Set only by showShareInfo; ShareClickListener does nothing while this is null.
     */
    ShareInfo shareInfo;
    /**
     * The share link with st and uid parameters appended. The same value feeds the QR code, the
     * copy-link text and the share target.
     */
    String shareUrl;
    /**
     * QR image of shareUrl, kept so the long-press handler can save it to the gallery.
     */
    Bitmap qrBitmap;

    private TextView weiboView;
    private TextView weixinView;
    private TextView timelineView;
    private TextView qqView;
    private TextView qzoneView;

    private ImageView qrImage;
    private LinearLayout copyLayout;

    /**
     * One listener instance serves all five channel buttons and tells them apart by view tag.
     */
    private View.OnClickListener shareClickListener = new ShareClickListener(ShareDialog.this);

    public ShareDialog(Activity activity) {
        super(activity, R.style.dialog);
        this.activity = activity;
        // Tapping outside closes the share sheet, unlike LoadingDialog, which disables this.
        setCanceledOnTouchOutside(true);

        View contentView = LayoutInflater.from(this.activity).inflate(R.layout.popup_share, null);
        addContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The window is anchored to the bottom and set to the full screen width. setAttributes is
        // called afterwards so the edited params take effect.
        Window window = getWindow();
        window.setWindowAnimations(R.style.dialogWindowAnim);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = AppUtil.getScreenWidth(this.activity);
        window.setAttributes(lp);

        // 二维码
        qrImage = (ImageView) contentView.findViewById(R.id.iv_qr);
        qrImage.setOnLongClickListener(new QrLongClickListener(this));

        // 新浪微博
        weiboView = (TextView) contentView.findViewById(R.id.tv_weibo);
        // Each channel view carries its ShareChannel in its tag, which ShareClickListener reads
        // back. A new channel needs a view with its own tag and the shared listener.
        weiboView.setTag(ShareManager.ShareChannel.WEIBO);
        weiboView.setOnClickListener(shareClickListener);

        // 微信
        weixinView = (TextView) contentView.findViewById(R.id.tv_weixin);
        weixinView.setTag(ShareManager.ShareChannel.WXSCENESESSION);
        weixinView.setOnClickListener(shareClickListener);

        // 朋友圈
        timelineView = (TextView) contentView.findViewById(R.id.tv_timeline);
        timelineView.setTag(ShareManager.ShareChannel.WXTIMELINE);
        timelineView.setOnClickListener(shareClickListener);

        // QQ
        qqView = (TextView) contentView.findViewById(R.id.tv_qq);
        qqView.setTag(ShareManager.ShareChannel.QQ);
        qqView.setOnClickListener(shareClickListener);

        // QQ空间
        qzoneView = (TextView) contentView.findViewById(R.id.tv_qzone);
        qzoneView.setTag(ShareManager.ShareChannel.QZONE);
        qzoneView.setOnClickListener(shareClickListener);

        // 分享链接
        copyLayout = (LinearLayout) contentView.findViewById(R.id.ll_copy);
        urlView = (TextView) contentView.findViewById(R.id.tv_url);
        copyLayout.setOnClickListener(new CopyLinkClickListener(ShareDialog.this));
    }

    /**
     * Reports a completed share to the server with type "normal". With no logged-in user it sends
     * uid "-1" and an empty ticket.
     */
    static void reportShare(ShareDialog dialog) {
        PapaApplication application = (PapaApplication) dialog.activity.getApplication();
        UserInfo user = application.getUserInfo();
        String uid = "-1";
        String ticket = "";
        if (user != null) {
            uid = (user.getUid() + "");
            ticket = user.getTicket();
        }
        ApiClient.getInstance().reportShare(dialog.activity, uid, ticket, "normal");
    }

    /**
     * A null argument leaves all fields unchanged and does not show the dialog.
     */
    public final void showShareInfo(ShareInfo shareInfo) {
        if (shareInfo != null) {
            this.shareInfo = shareInfo;
            shareUrl = shareInfo.getUrl();
            PapaApplication application = (PapaApplication) activity.getApplication();
            UserInfo user = application.getUserInfo();
            String uid = "-1";
            if (user != null) {
                uid = (user.getUid() + "");
            }
            String st = "normal";
            // Appends st=normal&uid=<uid>, using & when the URL already has a query and ?
            // otherwise. For example, with uid 42, "page?a=1" becomes "page?a=1&st=normal&uid=42",
            // and "page" becomes "page?st=normal&uid=42".
            StringBuilder param = new StringBuilder("st=").append(st).append("&uid=").append(uid);
            if (shareUrl.contains("?")) {
                shareUrl += "&" + param.toString();
            } else {
                shareUrl += "?" + param.toString();
            }
            // The QR code encodes the parameterized URL, so scanning it gives the same st and uid
            // as the copied link.
            qrBitmap = AppUtil.createQrBitmap(activity, shareUrl);
            qrImage.setImageBitmap(qrBitmap);
            urlView.setText(shareUrl);
            // The fields above are updated either way; the dialog is shown only while the activity
            // is still running.
            if (this.activity != null && !this.activity.isFinishing()) {
                super.show();
            }
        }
    }

}
