/*
 * Marks every message in MessageListActivity as read. It acts only when unread messages remain and
 * the list holds more than one entry.
 */
package com.bralazo.papapa;

import android.view.View;

import com.bralazo.papapa.model.InfoMessage;
import com.bralazo.papapa.util.AppUtil;

final class MarkAllReadClickListener implements android.view.View.OnClickListener {

	MarkAllReadClickListener(MessageListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		if (activity.unreadCount != 0 && activity.messageList.size() > 1) {
			// Entry 1, not 0, is read as the first message. The preference stores its id and the
			// feed total as "id,total", so id 57 with a total of 120 gives "57,120".
			InfoMessage firstMessage = (InfoMessage) activity.messageList.get(1);
			AppUtil.putPreference(activity, "allRead",
					(new StringBuilder()).append(firstMessage.getId())
							.append(",").append(activity.response.getTotal())
							.toString());
			activity.saveReadId(-1, 0L);
			activity.unreadCount = 0;
			activity.updateUnreadCount();
			activity.markAllRead();
		}
	}

	final MessageListActivity activity;
}
