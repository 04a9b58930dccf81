/*
 * Lists the user's messages in a pull-to-refresh list whose first row is a header showing the
 * unread count and a mark-all-read button. loadMessages sends the latestId and oldestId paging
 * bounds to ApiClient, and MessageListCallback posts the result to onMessage: what 1 replaces the
 * list, what 3 appends a further page, what 2 shows an error panel and what 4 a toast. Read state
 * comes from the allRead preference, stored as "maxId,count", and from the readIds file of
 * "id,time" lines appended by saveReadId and by MessageDetailActivity. After a load, messageList
 * holds a blank entry at index 0 so its positions match adapter rows.
 */
package com.bralazo.papapa;

import android.graphics.Color;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bralazo.papapa.api.ApiClient;
import com.bralazo.papapa.model.Feed;
import com.bralazo.papapa.model.Flags;
import com.bralazo.papapa.model.InfoMessage;
import com.bralazo.papapa.model.UserInfo;
import com.bralazo.papapa.util.AppUtil;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MessageListActivity extends BaseFragmentActivity {

	private ImageView backButton;
	private TextView titleText;
	private PullToRefreshListView listView;
	
	private RelativeLayout loadingLayout;
	private ViewStub emptyStub;
	private ViewStub errorStub;
	private RelativeLayout errorLayout;
	private View emptyLayout;
	private TextView errorText;
	private TextView reloadButton;
	
	
	private View headerView;
	TextView unreadCountText;
	private TextView markAllReadButton;
	
	MessageAdapter adapter;
	
	/**
	 * Feed from the last what 1 reply; updateUnreadCount reads its total, so a null feed aborts
	 * the count inside that method's catch.
	 */
	Feed response;
	List<InfoMessage> messageList;
	int unreadCount;
	
	/**
	 * Paging bounds sent with each request; both 0 marks a first-page load, which shows the
	 * loading overlay. latestId becomes the id of the last message of each page received.
	 */
	int oldestId;
	int latestId;
	
	/**
	 * Parsed from the allRead preference by updateUnreadCount; messages with ids from 0 up to
	 * maxReadId count as read.
	 */
	private int readCount;
	private int maxReadId;
	
	/**
	 * Lines of the readIds file, each expected as "id,time"; null until updateUnreadCount first
	 * runs, in which case isRead catches the exception and returns false.
	 */
	private List<String> readIds;

	/**
	 * Cached child views of one message row, stored as the row's tag so recycled rows skip
	 * findViewById.
	 */
	final class ViewHolder {
		TextView titleText;
		TextView contentText;
		TextView timeText;
		
		ImageView noticeIcon;
		RelativeLayout coverLayout;
	}
	
	private View.OnClickListener itemClickListener = new MessageItemClickListener(this);
	
	/**
	 * Position 0 is always the header row and returns the single shared headerView. Placing a
	 * blank InfoMessage at index 0 of messageList lines message positions up with list rows. The two
	 * view types keep the header out of item-row recycling.
	 */
	private final class MessageAdapter extends BaseAdapter {
		@Override
		public Object getItem(int position) {
			return messageList.get(position);
		}

		@Override
		public int getCount() {
			return messageList == null ? 0 : messageList.size();
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return position == 0 ? 0 : 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			
			if(getItemViewType(position) == 0) {
				// Negative counts display as 0; the shared header view is returned as-is and
				// convertView is ignored for this row.
				unreadCountText.setText(""+(unreadCount < 0? 0: unreadCount));
				view = headerView;
			} else {
				ViewHolder holder = null;
				if(convertView == null) {
					view = LayoutInflater.from(MessageListActivity.this).inflate(R.layout.layout_message_item, parent, false);
					holder = new ViewHolder();
					holder.titleText = (TextView) view.findViewById(R.id.tv_msg_title);
					holder.contentText = (TextView) view.findViewById(R.id.tv_content);
					holder.timeText = (TextView) view.findViewById(R.id.tv_time);
					holder.noticeIcon = (ImageView) view.findViewById(R.id.iv_notice);
					holder.coverLayout = (RelativeLayout) view.findViewById(R.id.rl_cover);
					
					view.setTag(holder);
				} else {
					view = convertView;
					holder = (ViewHolder) view.getTag();
				}
				
				InfoMessage msg = messageList.get(position);
				if(msg != null) {
					// A non-blank category prefixes the title, so category "News" with title "Hi"
					// shows "[News]:Hi".
					String title = AppUtil.isBlank(msg.getCategory()) ? msg.getTitle(): "[" + msg.getCategory() + "]:" + msg.getTitle();
					holder.titleText.setText(title);
					
					holder.contentText.setText(msg.getContent());

					SimpleDateFormat dateFormat = new SimpleDateFormat("yy/MM/dd");
					// Times are in seconds, hence the multiplication by 1000 for Date.
					Date date = new Date(msg.getTime() * 1000);
					String dateString = dateFormat.format(date);
					holder.noticeIcon.setVisibility(msg.isRead()? View.GONE: View.VISIBLE);
					holder.timeText.setText(dateString);
					
					// The click listener reads the message back from the cover view's tag, so the
					// tag must be reset each time the row is bound.
					holder.coverLayout.setTag(msg);
					holder.coverLayout.setOnClickListener(itemClickListener);
				}
			}
			return view;
		}
	}

	/**
	 * 批量请求最新消息详情.
	 */
	void loadMessages() {

		// Only a first-page load, with both bounds 0, hides the list and panels behind the loading
		// overlay; later pages keep the list on screen.
		if (oldestId == 0 && latestId == 0) {
			listView.setVisibility(View.GONE);
			if (errorLayout != null && errorLayout.getVisibility() == View.VISIBLE) {
				errorLayout.setVisibility(View.GONE);
			}

			if (emptyLayout != null && emptyLayout.getVisibility() == View.VISIBLE) {
				emptyLayout.setVisibility(View.GONE);
			}

			loadingLayout.setVisibility(View.VISIBLE);
		}

		UserInfo userInfo = PapaApplication.getInstance().getUserInfo();

		String uid = userInfo == null ? "-1" : ("" + userInfo.getUid());
		String ticket = userInfo == null ? "" : userInfo.getTicket();
		String rs = userInfo == null ? "" : userInfo.getRs();

		// latestId is passed before oldestId.
		ApiClient.getInstance().getUnreadMessages(this, uid, ticket, rs, ""+latestId, ""+oldestId, new MessageListCallback(this));
	}

	/**
	 * 重试加载消息列表.
	 */
	private View.OnClickListener reloadListener = new MessageListRetryListener(this);

	/**
	 * 全部标为已读
	 */
	private View.OnClickListener markAllReadListener = new MarkAllReadClickListener(this);

	/**
	 * Starts from response total + 1 - readCount, then subtracts one for each readIds line whose
	 * id is above maxReadId and once for the first line with id -1, never going below 0. For
	 * example, total 5, allRead "3,2" and lines "4,t", "5,t", "-1,t" give 5 + 1 - 2 = 4, then 3, 2
	 * and 1.
	 */
	void updateUnreadCount(){
		// The default "0,0" means no id counts as read through the range and nothing is subtracted
		// for readCount.
		String unread = AppUtil.getPreference(this, "allRead", "0,0");
		if(unread.contains(",")) {
			String [] allRead = unread.split(",");
			if(allRead != null && allRead.length == 2) {
				try {
					maxReadId = Integer.parseInt(allRead[0]);
					readCount = Integer.parseInt(allRead[1]);
					
					readIds = loadReadIds();

					unreadCount = response.getTotal() + 1 - readCount;
					
					boolean welcomeCounted = false;
					for(String id : readIds) {
						if(id.contains(",")) {
							String [] idtime = id.split(",");
							if(idtime.length == 2) {
								String sId = idtime[0];
								
								// Id -1 is subtracted at most once however many -1 lines exist;
								// other ids above maxReadId are subtracted once per distinct line.
								if(Integer.parseInt(sId) > maxReadId || (!welcomeCounted && "-1".equals(sId))) {
									welcomeCounted = "-1".equals(sId) ? true : welcomeCounted;
									if(unreadCount > 0) {
										unreadCount --;
									}
								}
											
							}
						}
					}
				} catch(Exception e) {
					
				}
			}
		}
	}
	
	/**
	 * Refreshes readIds and maxReadId through updateUnreadCount, then marks a message read when
	 * its id is from 0 to maxReadId or appears in readIds. The -1 entry is outside that range, so
	 * only a -1 line in readIds marks it read.
	 */
	private void markReadMessages(){
		if(messageList != null && !messageList.isEmpty()) {
			updateUnreadCount();
			
			for(InfoMessage msg: messageList) {
				if(msg.getId() >=0 && msg.getId() <= maxReadId) {
					msg.markRead();
				}
				
				if(isRead(msg.getId())) {
					msg.markRead();
				}
			}
		}
	}
	
	
	/** 用于判断该消息是否已读过 */
	private boolean isRead(int messageId) {
		
		// Compares only the id part of each line; a malformed id throws and ends the search with
		// false, even if a later line would match.
		try {
			for(String id : readIds) {
				if(id.contains(",")) {
					String [] idtime = id.split(",");
					if(idtime.length == 2) {
						String sId = idtime[0];
						if(messageId == Integer.valueOf(sId)) {
							return true;
						}
					}
				}
			}
		} catch(Exception e) {
			
		}
		
		return false;
	}

	private static final String READ_IDS = "readIds";
	
	/**
	 * A missing file is caught and leaves an empty list. Only exact duplicate lines are dropped,
	 * so "4,100" and "4,200" both stay.
	 */
	private List<String> loadReadIds() {
		List<String> ids = new ArrayList<String>();
		FileInputStream in;
		BufferedReader reader;
		try {
			in   = openFileInput(READ_IDS);
			reader = new BufferedReader(new InputStreamReader(in));
			String line = "";
			while( (line = reader.readLine()) != null) {
				if(!ids.contains(line)) {
					ids.add(line);
				}
			}
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ids;
	}

	/** 追加记录已读消息的ID和时间 */
	void saveReadId(int messageId, long time) {
		// Writes the same one-line format as MessageDetailActivity, so both sources feed
		// loadReadIds.
		try {
			FileOutputStream out = openFileOutput(READ_IDS, MODE_APPEND);
			byte[] bytes = (messageId + "," + time + "\n").getBytes();
			out.write(bytes, 0, bytes.length);
			out.flush();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Pull-down and retry start again from the first page. */
	void resetPaging() {
		// Both zero makes the next loadMessages a first-page load with the loading overlay.
		oldestId = 0;
		latestId = 0;
	}

	/**
	 * Removes the index-0 header entry as well, so no header row shows until the next what 1 reply
	 * adds it back.
	 */
	void clearList() {
		messageList.clear();
		adapter.notifyDataSetChanged();
	}

	/** 将列表中的消息全部标为已读并刷新 */
	void markAllRead() {
		// Only the in-memory flags change; nothing here writes the allRead preference or readIds,
		// and a reload recomputes read state from those stores.
		if(messageList != null && !messageList.isEmpty()) {
			for(InfoMessage msg: messageList) {
				msg.markRead();
			}
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public final void init() {
		setContentView(R.layout.layout_message_list);
		
		// Opening the list clears the new-message notify flag in both the app Flags and the
		// need_notify_message preference.
		Flags flags = PapaApplication.getInstance().getFlags();
		if (flags != null) {
			flags.setNotifyNewMessage(false);
			PapaApplication.getInstance().setFlags(flags);
		}
		AppUtil.putPreference(MessageListActivity.this, "need_notify_message", "0");
		
		backButton = (ImageView) findViewById(R.id.iv_back);
		backButton.setOnClickListener(new MessageListBackListener(this));
		titleText = (TextView) findViewById(R.id.tv_title);
		titleText.setText("最新消息");
		
		listView = (PullToRefreshListView) findViewById(R.id.listView);
		listView.getRefreshableView().setCacheColorHint(Color.WHITE);
		listView.setOnRefreshListener(new MessageListRefreshListener(this));
		
		// Inflated once with a fixed 50dp height; AbsListView params are used because the list
		// sizes it, and the adapter returns this same view for row 0.
		headerView = LayoutInflater.from(this).inflate(R.layout.layout_message_item_title, null, false);
		headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AppUtil.dpToPx(this, 50)));
		markAllReadButton = (TextView) headerView.findViewById(R.id.tv_all_read);
		markAllReadButton.setOnClickListener(markAllReadListener);
		unreadCountText = (TextView) headerView.findViewById(R.id.tv_number);
		
		adapter = new MessageAdapter();
		listView.setAdapter(adapter);
		
		loadingLayout = (RelativeLayout) findViewById(R.id.rl_loading);
		emptyStub = (ViewStub) findViewById(R.id.vs_empty);
		errorStub = (ViewStub) findViewById(R.id.vs_error);
		
		// Must exist before loadMessages, since every reply in onMessage fills or reads this list.
		messageList = new ArrayList<InfoMessage>();
		
		loadMessages();
	}

	@Override
	public final void onMessage(Message msg) {

		String errorMsg;
		switch (msg.what) {
		case 1:
			// Each handled case first ends the pull-to-refresh spinner.
			listView.onRefreshComplete();
			
			response = (Feed) msg.obj;

			messageList.clear();
			// Placeholder for the header row at position 0.
			messageList.add(new InfoMessage());
			List<InfoMessage> messages = response.getMessages();
			// An empty first page shows only a locally built welcome entry with id -1 and the
			// current time in seconds, and leaves the paging bounds unchanged.
			if (messages == null || messages.isEmpty()) {
				InfoMessage wm = new InfoMessage();
				wm.setId(-1);
				wm.setTitle("天降奇“财”：您获得一个新手红包");
				wm.setContent("恭喜你获得一个新手大红包，请立即登录，前往“我的红包”查收！红包仅限首次登陆的新手才可领取哦！【官方QQ：123456789】");
				wm.setTime((System.currentTimeMillis() / 1000));
				
				messageList.add(wm);
				adapter.notifyDataSetChanged();
			} else {
				messageList.addAll(messages);
				
				// latestId follows the server's order, while uInfoId gets the largest id of the
				// page: ids 9, 7, 8 give latestId 8 and uInfoId 9. maxId starts at 0, so a page of
				// only negative ids stores 0.
				latestId = messages.get(messages.size() - 1).getId();
				
				int maxId = 0;
				for(InfoMessage message: messages) {
					maxId = message.getId() > maxId ? message.getId(): maxId;
				}
				AppUtil.putPreference(MessageListActivity.this, "uInfoId", String.valueOf(maxId));
			}
			
			// Needs response set above; markReadMessages repeats the computation and then flags
			// the rows.
			updateUnreadCount();
			markReadMessages();
			
			loadingLayout.setVisibility(View.GONE);
			if (errorLayout != null && errorLayout.getVisibility() == View.VISIBLE) {
				errorLayout.setVisibility(View.GONE);
			}

			if (emptyLayout != null && emptyLayout.getVisibility() == View.VISIBLE) {
				emptyLayout.setVisibility(View.GONE);
			}
			listView.setVisibility(View.VISIBLE);
			adapter.notifyDataSetChanged();

			break;

		case 2:
			listView.onRefreshComplete();
			
			errorMsg = (String) msg.obj;

			loadingLayout.setVisibility(View.GONE);
			listView.setVisibility(View.GONE);
			
			if (emptyLayout != null && emptyLayout.getVisibility() == View.VISIBLE) {
				emptyLayout.setVisibility(View.GONE);
			}
			

			// A ViewStub can be inflated only once, so the first failure inflates it and binds the
			// reload listener, and later failures just show it again.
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
		case 4:
			listView.onRefreshComplete();
			
			errorMsg = (String) msg.obj;
			Toast.makeText(this, errorMsg, Toast.LENGTH_LONG).show();
			break;
		// A further page: a non-empty page moves latestId to its last id and is appended.
		case 3:
			listView.onRefreshComplete();
			
			Feed result = (Feed) msg.obj;
			List<InfoMessage> msgs = result.getMessages();

			if(msgs != null && !msgs.isEmpty()) {
				latestId = msgs.get(msgs.size() - 1).getId(); 
				messageList.addAll(msgs);
				adapter.notifyDataSetChanged();
			} else {
				// An empty page appends the -1 welcome entry once; if it is already the last row,
				// a "no more" toast is shown instead.
				if (messageList.get(messageList.size() - 1).getId() == -1) {
					Toast.makeText(this, "没有更多了", Toast.LENGTH_LONG).show();
				} else {
					InfoMessage wm = new InfoMessage();
					wm.setId(-1);
					wm.setTitle("天降奇“财”：您获得一个新手红包");
					wm.setContent("恭喜你获得一个新手大红包，请立即登录，前往“我的红包”查收！红包仅限首次登陆的新手才可领取哦！【官方QQ：123456789】");
					wm.setTime((System.currentTimeMillis() / 1000));
					
					messageList.add(wm);
					adapter.notifyDataSetChanged();
				}
			}
			// Only the row flags are refreshed here; the unread count in the header is not
			// recomputed for appended pages.
			markReadMessages();
			
			break;
		}
	}
}
