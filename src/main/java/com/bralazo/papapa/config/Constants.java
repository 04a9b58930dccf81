/*
 * Builds every server address from one base string, read once from the system property
 * "papa.server". API endpoints sit under the "api/" segment and web pages under "page/". Callers
 * append the query to the constants ending in '?' or fill the format strings with String.format.
 * Several page constants are aliases that resolve to the same URL as another constant.
 */
package com.bralazo.papapa.config;

/**
 * Server addresses. Every URL is built from one base, which the system property "papa.server"
 * points at the server to use (by default the local backend replacement on this machine).
 * API URLs used with a query end with '?'; format strings take only %s.
 */
public final class Constants {

	/**
	 * Computed once when the class is initialised, so setting the property later changes no URL
	 * here.
	 */
	public static final String BASE = base();

	private static String base() {
		String base = System.getProperty("papa.server", "http://127.0.0.1:18808/");
		// Adds a missing trailing slash so the segments join correctly: "x" becomes "x/", and API
		// becomes "x/api/" rather than "xapi/".
		return base.endsWith("/") ? base : base + "/";
	}

	/**
	 * These must stay below BASE, because static fields initialise in text order. Placed above it,
	 * they would read BASE as null and start with "null".
	 */
	private static final String API = BASE + "api/";
	private static final String PAGE = BASE + "page/";

	// API endpoints (GET with the query appended)
	public static final String PRODUCTS_BY_CATEGORY = API + "products_by_category?";
	public static final String PRODUCTS = API + "products?";
	public static final String CATEGORIES = API + "categories?";
	public static final String WEIGHT_RECORDS = API + "weight_records?";
	public static final String ROUND_RECORDS = API + "round_records?";
	public static final String PROGRESS_LIST = API + "progress_list?";
	public static final String MESSAGE_LIST = API + "message_list?";
	public static final String USER_LIST = API + "user_list?";
	public static final String REGISTER_DEVICE_TOKEN = API + "register_device_token?";
	public static final String HISTORY = API + "history?";
	public static final String REPORT_SHARE = API + "report_share?";
	public static final String ORDERS = API + "orders?";
	public static final String PRIZE_RECORDS = API + "prize_records?";
	public static final String MESSAGE_URL = API + "message_url?";
	public static final String FOLLOW_PRODUCT = API + "follow_product?";
	public static final String UNREAD_MESSAGES = API + "unread_messages?";
	public static final String POST_PARAMS = API + "post_params?";
	public static final String SHARE_ANONYMOUS = API + "share_anonymous?";
	public static final String PRICE_LIST = API + "price_list?";
	public static final String LOGS = API + "logs?";
	public static final String FRIEND_LIST = API + "friend_list?";
	public static final String VERIFY_PHONE = API + "verify_phone?";
	public static final String ROUND_LIST = API + "round_list?";
	public static final String CANCEL_PRODUCTS = API + "cancel_products?";
	public static final String MESSAGE_DETAIL = API + "message_detail?";
	public static final String PRICE_HISTORY = API + "price_history?";
	public static final String CHECK_PHONE = API + "check_phone?";
	public static final String LUCK = API + "luck?";
	public static final String ROUND_DETAIL = API + "round_detail?";
	public static final String SUBMIT_TICKET = API + "submit_ticket?";
	public static final String TICKETS = API + "tickets?";
	public static final String USER_BALANCE = API + "user_balance?";
	public static final String OTHER_USER = API + "other_user?";
	public static final String LOGIN_LOGS = API + "login_logs?";
	public static final String FOLLOW_USER = API + "follow_user?";
	public static final String ROUND_RESULT = API + "round_result?";
	public static final String UNFOLLOW_USERS = API + "unfollow_users?";
	public static final String PRODUCT_DETAIL = API + "product_detail?";
	public static final String PRODUCT_INFO = API + "product_info?";
	public static final String ROUND_STATUS = API + "round_status?";
	public static final String COUPONS = API + "coupons?";
	public static final String PRODUCT_ORDERS = API + "product_orders?";
	public static final String RECORD_DETAILS = API + "record_details?";
	public static final String UPDATE_URL = API + "update?";
	// multipart POST targets
	public static final String UPLOAD_IMAGE = API + "upload_image";
	/**
	 * The upload targets have no trailing '?', unlike the GET endpoints above, so no query is
	 * expected on them.
	 */
	public static final String UPLOAD_URL = API + "upload";

	// Web pages
	public static final String BUY_URL_FORMAT = PAGE + "buy?min_times=%s&count=%s&pro_id=%s&round_id=%s&category_id=%s"
			+ "&title=%s&description=%s&list_image=%s&is_room=%s&award=%s&is_new_user=%s";
	/**
	 * Takes the product id first and then the round id, the opposite order of COUNT_DETAIL_URL
	 * below.
	 */
	public static final String ROUND_URL_FORMAT = PAGE + "round?pro_id=%s&round_id=%s";
	/** Lucky-number calculation page; format args: round id, product id, round status. */
	public static final String COUNT_DETAIL_URL = PAGE + "count?round_id=%s&pro_id=%s&status=%s";
	/**
	 * Alias of the round page, so an order detail opens the same URL and takes the same two
	 * arguments.
	 */
	public static final String ORDER_DETAIL_FORMAT = ROUND_URL_FORMAT;
	/**
	 * These two end in '?' and take a query built by the caller, while DETAIL_URL ends in
	 * "pro_id=" so only the product id is appended to it.
	 */
	public static final String SHARE_DETAIL_URL = PAGE + "share_detail?";
	public static final String COMMENT_RESULT_URL = PAGE + "comment_result?";
	public static final String DETAIL_URL = PAGE + "detail?pro_id=";
	public static final String ORDERS_URL = PAGE + "tasks";
	public static final String SCORE_URL = PAGE + "score";
	public static final String HOME_PAGE_URL = PAGE + "sign";
	public static final String HEADER_WEB_URL = PAGE + "recharge";
	public static final String BANNER_URL = PAGE + "prize";
	public static final String WIN_RECORD_URL = PAGE + "win_record";
	/**
	 * PAY_URL and HEADER_WEB_URL resolve to the same recharge page.
	 */
	public static final String PAY_URL = PAGE + "recharge";
	public static final String BALANCE_URL = PAGE + "balance";
	public static final String USER_URL = PAGE + "profile";
	/**
	 * The TAG and CONSUME constants below only alias other pages; TAG_NATIVE_B adds a fixed type=0
	 * query to the score page.
	 */
	public static final String TAG_NATIVE_A = BALANCE_URL;
	public static final String TAG_NATIVE_B = SCORE_URL + "?type=0";
	public static final String TAG_FILTER = PAGE + "invite";
	public static final String TAG_CHARGE_HELP = PAY_URL;
	public static final String CONSUME_LOG_PAGE_URL = PAY_URL;
	public static final String INVITATION_URL = PAGE + "exchange";
	public static final String INVITATION_RULES_URL = PAGE + "invite_rules";
	public static final String H = PAGE + "hongbao_help";
	public static final String AGREEMENT_URL = PAGE + "agreement";
	public static final String ABOUT_PAGE = PAGE + "about";
	public static final String QUESTION_PAGE = PAGE + "questions";
	public static final String STATIC_PAGE_URL = ABOUT_PAGE;
	public static final String OTHER_STATIC_PAGE_URL = QUESTION_PAGE;

	/**
	 * Private so the class is never instantiated; it only holds static values.
	 */
	private Constants() {
	}
}
