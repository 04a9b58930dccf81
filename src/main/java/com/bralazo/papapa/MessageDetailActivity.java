/*
 * Shows the detail of one message whose id, and maybe title, time, content and a
 * semicolon-separated image list, come from the launching intent. When any text extra is blank,
 * requestDetail asks ApiClient for the message, and MessageDetailCallback's result comes back
 * through onMessage: what 1 fills the text and images, and what 2 shows an error panel whose
 * reload button retries. A successful fetch appends an "id,time" line to the private readIds file,
 * which MessageListActivity reads to flag messages read, and raises the uInfoId preference when
 * the id is higher.
 */
package com.bralazo.papapa;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.bralazo.papapa.api.ApiClient;
import com.bralazo.papapa.model.InfoMessage;
import com.bralazo.papapa.model.UserInfo;
import com.bralazo.papapa.util.AppUtil;

import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MessageDetailActivity extends BaseFragmentActivity {

	private RelativeLayout loadingLayout;
	private ViewStub errorStub;
	/**
	 * Null until the first failure inflates errorStub; later failures only toggle its visibility,
	 * so every check on it tests for null first.
	 */
	private RelativeLayout errorLayout;
	private TextView errorText;
	private TextView reloadButton;

	private TextView timeText;
	private TextView titleText;
	private TextView contentText;
	private ImageView backButton;
	
	private LinearLayout imageContainer;

	/**
	 * Set from the intent in init; messageType is only read from the intent when the detail has to
	 * be fetched.
	 */
	String messageId;
	String messageType;

	/**
	 * Rebuilds imageContainer with one full-width ImageView per semicolon-separated URL, each 10dp
	 * below the one before, and hands the download to ImageLoader with a listener bound to that
	 * view. For example, "a;b" gives two views. Blank input hides the container with INVISIBLE, so
	 * it still takes its layout space.
	 */
	private void loadImages(String images) {
		if(!AppUtil.isBlank(images)) {
			String [] imageUrl = images.split(";");
			// A string made only of separators, such as ";;", splits to an empty array and takes
			// the else branch.
			if(imageUrl != null && imageUrl.length > 0) {
				// Clearing first keeps a second call, from init and then from onMessage, from
				// stacking duplicate images.
				imageContainer.removeAllViews();
				int margin = AppUtil.dpToPx(this, 10);
				for(String url : imageUrl) {
					ImageView imageView = new ImageView(this);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					params.topMargin = margin;
					imageContainer.addView(imageView, params);
					
					ImageLoader.getInstance().loadImage(url, new ImageLoadListener(this, imageView));
				}
				imageContainer.setVisibility(View.VISIBLE);
			} else {
				imageContainer.setVisibility(View.INVISIBLE);
			}
		} else {
			imageContainer.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Hides any error panel, shows the loading overlay and starts the request; the result arrives
	 * later through MessageDetailCallback and onMessage. With no logged-in user it sends uid -1
	 * and empty strings for the other two values.
	 */
	void requestDetail(String id, String type) {

		if (errorLayout != null && errorLayout.getVisibility() == View.VISIBLE) {
			errorLayout.setVisibility(View.GONE);
		}

		loadingLayout.setVisibility(View.VISIBLE);

		UserInfo userInfo = PapaApplication.getInstance().getUserInfo();

		String uid = userInfo == null ? "-1" : ("" + userInfo.getUid());
		String ticket = userInfo == null ? "" : userInfo.getTicket();
		String rs = userInfo == null ? "" : userInfo.getRs();

		ApiClient.getInstance().getMessageDetail(this, uid, ticket, rs, id, type, new MessageDetailCallback(this));

	}

	/**
	 * 重试加载消息详情.
	 */
	private View.OnClickListener reloadListener = new MessageDetailRetryListener(this);

	@Override
	public final void init() {

		setContentView(R.layout.layout_message_detail);

		loadingLayout = (RelativeLayout) findViewById(R.id.rl_loading);
		errorStub = (ViewStub) findViewById(R.id.vs_error);

		timeText = (TextView) findViewById(R.id.tv_time);
		titleText = (TextView) findViewById(R.id.tv_msg_title);
		contentText = (TextView) findViewById(R.id.tv_content);

		backButton = (ImageView) findViewById(R.id.iv_back);
		imageContainer = (LinearLayout) findViewById(R.id.ll_image);
		backButton.setOnClickListener(new MessageDetailBackListener(this));
		
		TextView header = (TextView) findViewById(R.id.tv_title);
		header.setText("消息详情");
		
		Intent intent = getIntent();
		if (intent != null) {
			messageId = intent.getStringExtra("id");
			String title = intent.getStringExtra("title");
			String time = intent.getStringExtra("time");
			String content = intent.getStringExtra("content");
			
			// A blank id shows a toast and closes the screen before any request or image load.
			if (AppUtil.isBlank(messageId)) {
				Toast.makeText(this, "无效的ID", Toast.LENGTH_SHORT).show();
				finish();
				return;
			}

			// Intent images show at once even when the text must still be fetched; a successful
			// fetch rebuilds the container from the server's list.
			loadImages(intent.getStringExtra("image"));
			// All three text extras must be non-blank to skip the network; a single blank one
			// fetches the whole message.
			if (AppUtil.isBlank(title) || AppUtil.isBlank(time) || AppUtil.isBlank(content)) {
				messageType = intent.getStringExtra("type");
				requestDetail(messageId, messageType);
			} else {
				titleText.setText(title);
				contentText.setText(content);
				timeText.setText(time);
			}
		}
	}

	@Override
	public final void onMessage(Message msg) {
		String errorMsg;

		// what 1 carries an InfoMessage and what 2 an error string; other codes are ignored.
		switch (msg.what) {

			case 1:

				loadingLayout.setVisibility(View.GONE);
				if (errorLayout != null && errorLayout.getVisibility() == View.VISIBLE) {
					errorLayout.setVisibility(View.GONE);
				}

				InfoMessage messageDetail = (InfoMessage) msg.obj;

				titleText.setText(messageDetail.getTitle());
				contentText.setText(messageDetail.getContent());

				SimpleDateFormat dateFormat = new SimpleDateFormat("yy/MM/dd");
				// getTime is in seconds, and multiplying by 1000 gives the milliseconds Date
				// expects.
				Date date = new Date(messageDetail.getTime() * 1000);
				String dateString = dateFormat.format(date);
				timeText.setText(dateString);

				loadImages(messageDetail.getUrlImages());
				int messageId = messageDetail.getId();
				long publishTime = messageDetail.getTime();

				FileOutputStream out;
				try {
					// MODE_APPEND adds a line on every successful view, so one id can appear many
					// times; MessageListActivity's loader drops only exact duplicate lines.
					out = openFileOutput("readIds", Activity.MODE_APPEND);
					String writeIdtime = messageId + "," + publishTime + "\n";
					byte[] bytes = writeIdtime.getBytes();
					out.write(bytes, 0, bytes.length);
					out.flush();
					out.close();
				} catch (Exception e) {
					e.printStackTrace();
				}

				try {
					// The preference keeps the highest id seen; a non-numeric stored value throws
					// and is ignored, leaving the preference unchanged.
					int curId = Integer.valueOf(AppUtil.getPreference(this, "uInfoId", "0"));
					if (messageId > curId) {
						AppUtil.putPreference(this, "uInfoId", String.valueOf(messageId));
					}
				} catch (Exception e) {

				}

				break;

			case 2:
				
				errorMsg = (String) msg.obj;

				loadingLayout.setVisibility(View.GONE);
				// A ViewStub can be inflated only once, so the first failure inflates it and binds
				// the reload listener, and later failures just show it again.
				if (errorLayout == null) {
					errorLayout = (RelativeLayout) errorStub.inflate();
					errorText = (TextView) errorLayout.findViewById(R.id.tv_error);
					reloadButton = (TextView) errorLayout.findViewById(R.id.tv_reload);
					reloadButton.setOnClickListener(reloadListener);
				} else {
					errorLayout.setVisibility(View.VISIBLE);
				}

				errorText.setText(errorMsg);

				break;
		}
	}

}
