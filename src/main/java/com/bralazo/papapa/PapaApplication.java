package com.bralazo.papapa;

import android.app.Application;

import com.bralazo.papapa.model.Flags;
import com.bralazo.papapa.model.ShareInfo;
import com.bralazo.papapa.model.UserInfo;
import com.bralazo.papapa.util.AppUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The application: holds the session of the running app. The logged-in user (uid, ticket, rs)
 * is kept as the saved model "user_info", so a login survives a restart until logout or an
 * expired ticket clears it. Flags (the server's notify switches) and the share info live in
 * memory only and are fetched again after a restart.
 */
public class PapaApplication extends Application {

	private static final String USER_MODEL = "user_info";

	private static PapaApplication instance;

	private UserInfo userInfo;
	private Flags flags;
	private ShareInfo shareInfo;
	private final NoticeInfo noticeInfo = new NoticeInfo();

	/**
	 * The running application, for code that has no Context at hand. Set in onCreate, before
	 * any activity starts.
	 */
	public static PapaApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// Every screen displays images through the ImageLoader singleton, which refuses to load
		// before init.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		}
		userInfo = AppUtil.loadModel(this, USER_MODEL, UserInfo.class);
	}

	/** The logged-in user, or null when nobody is logged in. */
	public UserInfo getUserInfo() {
		return userInfo;
	}

	/** Stores the logged-in user and saves it; null logs the user out of this device. */
	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
		AppUtil.saveModel(this, USER_MODEL, userInfo);
	}

	/** Ticket of the logged-in user, null when nobody is logged in. */
	public String getTicket() {
		return userInfo == null ? null : userInfo.getTicket();
	}

	/** Server switches of the last notify request; null before the first one. */
	public Flags getFlags() {
		return flags;
	}

	public void setFlags(Flags flags) {
		this.flags = flags;
	}

	/** The new-item marks, read from the current flags. */
	public NoticeInfo getNoticeInfo() {
		return noticeInfo;
	}

	/** Invite/share content; null until fetched. */
	public ShareInfo getShareInfo() {
		return shareInfo;
	}

	public void setShareInfo(ShareInfo shareInfo) {
		this.shareInfo = shareInfo;
	}

	/** The share info came with reLogin set: the server asks for a new login, so log out. */
	public void onReLoginRequested() {
		logout();
	}

	/** Drops the user and resets the flags, as the web page's logout does. */
	public void logout() {
		setFlags(new Flags());
		setUserInfo(null);
	}

	/**
	 * What is new for the user, from the switches of the notify request: notify_new_message
	 * (cleared when the message list is opened), notify_lottery (a won round not yet seen)
	 * and notify_delivery (a won prize changed delivery state).
	 * All are false while no flags are held.
	 */
	public final class NoticeInfo {

		public boolean hasNewMessage() {
			return flags != null && flags.isNotifyNewMessage();
		}

		public boolean hasNewPrize() {
			return flags != null && flags.isNotifyLottery();
		}

		public boolean hasNewNotice() {
			return flags != null && flags.isNotifyDelivery();
		}

		/** The notify request carries no switch for replies to share orders. */
		public boolean hasNewShareReply() {
			return false;
		}
	}
}
