/*
 * Handles a tap on one message row. It first marks the InfoMessage from the view's tag as read if
 * needed, then opens the message in the in-app detail screen or its click url in the web screen.
 */
package com.bralazo.papapa;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import java.text.SimpleDateFormat;
import java.util.Date;

import com.bralazo.papapa.model.InfoMessage;
import com.bralazo.papapa.util.AppUtil;

final class MessageItemClickListener implements android.view.View.OnClickListener {

    MessageItemClickListener(MessageListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        InfoMessage message = (InfoMessage) view.getTag();

        // Marking a message read saves its id and time, hides the row's notice dot found through
        // the parent view, and flags the message so that later taps skip this block.
        if (!message.isRead()) {
            activity.saveReadId(message.getId(), message.getTime());
            ((ViewGroup) view.getParent()).findViewById(R.id.iv_notice).setVisibility(View.GONE);
            message.markRead();

            try {
                // The count is re-read from the badge text. If that text fails to parse, the count
                // and badge stay unchanged, and a count of zero is never decremented.
                activity.unreadCount = Integer.valueOf(activity.unreadCountText.getText().toString()).intValue();
                if (activity.unreadCount > 0)
                    activity.unreadCountText.setText("" + --activity.unreadCount);
            } catch (Exception exception) {
            }
        }

        // A blank click url opens the in-app detail screen. Otherwise the click url is opened as a
        // URL in the web screen.
        String param = message.getClickUrl();
        if (AppUtil.isBlank(param)) {
            Intent intent = new Intent(activity, MessageDetailActivity.class);
            intent.putExtra("id", (new StringBuilder()).append(message.getId()).toString());
            intent.putExtra("title", message.getTitle());
            intent.putExtra("content", message.getContent());
            intent.putExtra("image", message.getUrlImages());
            // The message time is in seconds, so it is multiplied by 1000 into milliseconds before
            // being formatted as yy/MM/dd in the default time zone.
            intent.putExtra("time", (new SimpleDateFormat("yy/MM/dd"))
                    .format(new Date(message.getTime() * 1000L)));
            activity.startActivity(intent);
        } else {
            Intent webIntent = new Intent(activity, ODWebActivity.class);
            webIntent.putExtra("url", param);
            activity.startActivity(webIntent);
        }
    }

    final MessageListActivity activity;
}
