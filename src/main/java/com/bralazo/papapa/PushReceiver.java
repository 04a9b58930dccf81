/*
 * Handles push broadcasts by their integer "action" extra: action 10002 forwards the push client
 * id to the app as a broadcast, and action 10001 turns a JSON payload into a system notification
 * that opens MainActivity. Any other action is ignored.
 */
package com.bralazo.papapa;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.bralazo.papapa.model.PushMessage;
import com.bralazo.papapa.util.AppUtil;
import com.bralazo.papapa.util.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

public class PushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		Bundle data = intent.getExtras();
		DebugLog.debug("bundle=" + data.toString());
		switch (data.getInt("action")) {
		case 10002:
			String cid = data.getString("clientid");
			// The client id is sent on under the action com.bralazo.papapa.cid with the extra
			// "cid", so any receiver registered for that action gets it.
			Intent cidIntent = new Intent("com.bralazo.papapa.cid");
			cidIntent.putExtra("cid", cid);
			context.sendBroadcast(cidIntent);
			break;
		case 10001:
			byte[] payload = data.getByteArray("payload");
			// The payload bytes are decoded with the platform default charset.
			String dataStr = new String(payload);
			try {
				JSONObject object = new JSONObject(dataStr);
				// getString throws JSONException when any of the four keys is missing, so such a
				// payload is only logged and no notification is shown.
				String title = object.getString("title");
				String text = object.getString("body");
				String url = object.getString("click_url");
				String type = object.getString("push_type");
				PushMessage info = new PushMessage();
				info.setBody(text);
				info.setClickUrl(url);
				info.setPushType(type);
				info.setTitle(title);
				Intent mainIntent = new Intent(context, MainActivity.class);
				mainIntent.putExtra("data", info);
				mainIntent.putExtra("type", "push");
				// A notification is posted only when both title and body are non-blank; otherwise
				// the parsed message is dropped.
				if (!AppUtil.isBlank(title) && !AppUtil.isBlank(text)) {
					int smallIcon = R.drawable.ic_launcher;
					// The current time in milliseconds, cut to an int, is both the PendingIntent
					// request code and the notification id, so each push gets its own notification
					// and its own intent extras instead of replacing an earlier one.
					int id = (int) System.currentTimeMillis();
					PendingIntent pendingIntent = PendingIntent.getActivity(context, id, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT);

					NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
					Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
					builder.setContentIntent(pendingIntent).setSmallIcon(smallIcon).setLargeIcon(largeIcon).setTicker(text).setWhen(System.currentTimeMillis())
							.setAutoCancel(true).setContentTitle(title).setContentText(text).setStyle(new NotificationCompat.BigTextStyle().bigText(text));

					Notification notification = builder.build();

					// These assignments run after build, so the ticker shows the title rather than
					// the body set on the builder, and the flags are replaced by auto-cancel
					// alone.
					notification.tickerText = title;
					notification.flags = Notification.FLAG_AUTO_CANCEL;
					NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
					mNotificationManager.notify(id, notification);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			break;
		default:
			break;
		}
	}
}
