/*
 * Part of the replacement of the app's backend for running here (not the product's server):
 * the in-memory state (users, sessions, products, rounds, orders, money, coupons, messages,
 * follows, share orders) and the operations that change it. Seeded at start.
 */
package com.bralazo.papapa.backend;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public final class Store {

	static final class User {
		int uid, inviteUid, bindMobile, points;
		String phone = "", nickname, figureUrl, gender = "男", country = "中国", province = "北京", city = "北京",
				qid = "", channel = "", thirdKey;
		boolean newUserGift;
		int lotteryAck, deliveryAck;
		final Set<String> deviceTokens = new HashSet<>();
	}

	static final class Category {
		int id;
		String name;
	}

	static final class Product {
		int id, categoryId, price, newPricePerUnit, maxBuy, weight, status = 1, current;
		String title, description, warning;
		boolean room, newUser;
		final List<Round> rounds = new ArrayList<>();
	}

	static final class Round {
		int id, proId, total, sold, luckNum, winnerUid, winOrderId, luckId;
		long ctime, utime, revealAt, drawSum;
		final List<Order> orders = new ArrayList<>();
		final List<Order> drawOrders = new ArrayList<>();

		/** 1 in progress, 2 counting down, 3 revealed. */
		int status(long now) {
			return revealAt == 0 ? 1 : now >= revealAt ? 3 : 2;
		}
	}

	static final class Order {
		int id, uid, roundId, proId, count, fee, first, delivery;
		long ctime;
		String ip = "127.0.0.1", ipLocation = "本机";

		String numbers() {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < count; i++) {
				sb.append(i == 0 ? "" : ",").append(first + i);
			}
			return sb.toString();
		}
	}

	static final class Coupon {
		int id, uid, refund, onlyNew, grant;
		long begin, end, used;
		String title, productIds = "";
		boolean newUser;
	}

	/** A money movement: charges are positive, consumptions negative. */
	static final class Log {
		int id, uid, type, score, roundId;
		boolean charge, isPro;
		String rechargeId = "", remark = "", title = "";
		long ctime;
	}

	static final class Message {
		int id, uid, type;
		String title, subtitle = "", content, clickUrl = "", clickText = "", category = "系统消息";
		String images = ""; // ';'-joined image URLs
		long time;
	}

	static final class Follow {
		int id, uid, target;
		long ctime;
	}

	static final class ShareOrder {
		int id, uid, roundId, proId, orderId;
		String title, comment;
		final List<String> images = new ArrayList<>();
		long ctime;
	}

	static final class PointLog {
		int uid, points, level, from;
		long time;
	}

	static final class Recharge {
		String id;
		int uid, amount, type;
		boolean paid;
	}

	static final int PAGE = 20;
	static final String VERSION = "1.1.0";

	final String base;
	/** Seconds between a round selling out and its draw. */
	public int countdownSeconds = Integer.getInteger("papa.countdown", 180);
	/** Rows per list page. */
	public int pageSize = PAGE;
	/** Whether the newer version is a forced update (notify_force_update, update_is_force). */
	public boolean forceUpdate;

	final Map<Integer, User> users = new TreeMap<>();
	final Map<String, Integer> sessions = new HashMap<>();
	final Map<String, String[]> codes = new HashMap<>();
	final Map<String, Integer> pendingInvites = new HashMap<>();
	final List<Category> categories = new ArrayList<>();
	final Map<Integer, Product> products = new TreeMap<>();
	final Map<Integer, Round> rounds = new TreeMap<>();
	final List<Order> orders = new ArrayList<>();
	final List<Coupon> coupons = new ArrayList<>();
	final List<Log> logs = new ArrayList<>();
	final List<Message> messages = new ArrayList<>();
	final Map<Integer, Set<Integer>> readMessages = new HashMap<>();
	final List<Follow> userFollows = new ArrayList<>();
	final List<Follow> proFollows = new ArrayList<>();
	final List<ShareOrder> shareOrders = new ArrayList<>();
	final List<PointLog> pointLogs = new ArrayList<>();
	final Map<String, Recharge> recharges = new HashMap<>();
	final Set<String> signIns = new HashSet<>();
	final Set<String> shareRewards = new HashSet<>();
	final Map<String, byte[]> uploads = new HashMap<>();
	final Set<Long> usedSeconds = new HashSet<>();
	final SecureRandom random = new SecureRandom();
	int uidSeq = 1000, roundSeq = 100, orderSeq = 5000, couponSeq = 300, grantSeq = 0, logSeq = 0, messageSeq = 0,
			followSeq = 0, shareSeq = 0, luckSeq = 0, shareIdSeq = 0, uploadSeq = 0;

	Store(String base) {
		this.base = base;
		seed();
	}

	// ---------------------------------------------------------------- helpers

	static String time(long ms) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
	}

	static String timeMs(long ms) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date(ms));
	}

	static String day(long ms) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(ms));
	}

	String img(String kind) {
		return base + "img/" + kind + ".png";
	}

	User user(int uid) {
		return users.get(uid);
	}

	/** The push client ids registered for a user (none for an unknown one). */
	public synchronized Set<String> deviceTokens(int uid) {
		return user(uid) == null ? new HashSet<>() : new HashSet<>(user(uid).deviceTokens);
	}

	/** Reprices and reweighs a product, as the shop's staff would. */
	public synchronized void setProduct(int id, int price, int weight) {
		products.get(id).price = price;
		products.get(id).weight = weight;
	}

	/** The user a ticket belongs to, or null. */
	User byTicket(String ticket) {
		Integer uid = ticket == null ? null : sessions.get(ticket);
		return uid == null ? null : users.get(uid);
	}

	String newTicket(User u) {
		byte[] b = new byte[16];
		random.nextBytes(b);
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			sb.append(String.format("%02x", x));
		}
		sessions.put(sb.toString(), u.uid);
		return sb.toString();
	}

	int balance(int uid) {
		int sum = 0;
		for (Log l : logs) {
			if (l.uid == uid) {
				sum += l.score;
			}
		}
		return sum;
	}

	int hb(int uid, long now) {
		int n = 0;
		for (Coupon c : coupons) {
			if (c.uid == uid && c.used == 0 && c.end * 1000 >= now) {
				n++;
			}
		}
		return n;
	}

	Log log(int uid, boolean charge, int type, int score, String remark, long now) {
		Log l = new Log();
		l.id = ++logSeq;
		l.uid = uid;
		l.charge = charge;
		l.type = type;
		l.score = score;
		l.remark = remark;
		l.title = remark;
		l.ctime = now;
		logs.add(l);
		return l;
	}

	Message message(int uid, String title, String content, String clickUrl, long time) {
		Message m = new Message();
		m.id = ++messageSeq;
		m.uid = uid;
		m.type = uid == 0 ? 1 : 2;
		m.title = title;
		m.content = content;
		m.clickUrl = clickUrl;
		m.time = time;
		messages.add(m);
		return m;
	}

	boolean visible(Message m, int uid, long now) {
		return m.time <= now && (m.uid == 0 || m.uid == uid);
	}

	Coupon grant(int uid, int refund, String title, boolean newUser, String productIds, long now) {
		Coupon c = new Coupon();
		c.id = ++couponSeq;
		c.uid = uid;
		c.refund = refund;
		c.title = title;
		c.newUser = newUser;
		c.onlyNew = productIds.isEmpty() ? 0 : 1;
		c.productIds = productIds;
		c.begin = now / 1000;
		c.end = now / 1000 + 30L * 86400;
		c.grant = ++grantSeq;
		coupons.add(c);
		return c;
	}

	Round round(int id) {
		return rounds.get(id);
	}

	Round current(Product p) {
		return rounds.get(p.current);
	}

	List<Order> ordersOf(Round r, int uid) {
		List<Order> l = new ArrayList<>();
		for (Order o : r.orders) {
			if (o.uid == uid) {
				l.add(o);
			}
		}
		return l;
	}

	int chancesOf(Round r, int uid) {
		int n = 0;
		for (Order o : ordersOf(r, uid)) {
			n += o.count;
		}
		return n;
	}

	Order order(int id) {
		for (Order o : orders) {
			if (o.id == id) {
				return o;
			}
		}
		return null;
	}

	/** Opens a new round of a product, with a start time (second) no other round has. */
	Round openRound(Product p, long now) {
		Round r = new Round();
		r.id = ++roundSeq;
		r.proId = p.id;
		r.total = p.price / 100;
		long sec = now / 1000;
		while (!usedSeconds.add(sec)) {
			sec++;
		}
		r.ctime = sec * 1000;
		rounds.put(r.id, r);
		p.rounds.add(r);
		p.current = r.id;
		return r;
	}

	// ---------------------------------------------------------------- sessions

	/** Issues a login code for a phone number; null if the number is not valid. */
	String issueCode(String phone, long now) {
		if (phone == null || !phone.matches("^1[3-9][0-9]{9}$")) {
			return null;
		}
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(phone, new String[] {code, "" + (now + 5 * 60 * 1000)});
		System.out.println("[papa backend] login code for " + phone + ": " + code);
		return code;
	}

	/** Checks and uses a login code; returns the (possibly new) user or null. */
	User loginByPhone(String phone, String code, long now) {
		String[] c = codes.get(phone);
		if (c == null || code == null || !c[0].equals(code) || Long.parseLong(c[1]) < now) {
			return null;
		}
		codes.remove(phone);
		for (User u : users.values()) {
			if (phone.equals(u.phone)) {
				return u;
			}
		}
		User u = newUser("用户" + phone.substring(7), now);
		u.phone = phone;
		u.bindMobile = 1;
		Integer inviter = pendingInvites.remove(phone);
		if (inviter != null && users.containsKey(inviter)) {
			u.inviteUid = inviter;
		}
		return u;
	}

	User loginByThirdParty(String key, String nickname, long now) {
		for (User u : users.values()) {
			if (key.equals(u.thirdKey)) {
				return u;
			}
		}
		User u = newUser(nickname, now);
		u.thirdKey = key;
		return u;
	}

	/** A new user gets the new-user gift (red packets) and a welcome message. */
	User newUser(String nickname, long now) {
		User u = new User();
		u.uid = ++uidSeq;
		u.nickname = nickname;
		u.figureUrl = img("avatar");
		u.qid = "" + u.uid;
		users.put(u.uid, u);
		grant(u.uid, 100, "新手红包", true, "", now);
		grant(u.uid, 500, "新手专享红包", true, "" + firstNewUserProduct(), now);
		u.newUserGift = true;
		message(u.uid, "欢迎加入", "新手大礼包已放入您的红包账户。", "", now);
		return u;
	}

	private int firstNewUserProduct() {
		for (Product p : products.values()) {
			if (p.newUser) {
				return p.id;
			}
		}
		return products.isEmpty() ? 1 : products.keySet().iterator().next();
	}

	// ---------------------------------------------------------------- buying and the draw

	/**
	 * Buys chances in a round from the user's balance (less an optional red packet). Returns the
	 * order, or throws IllegalStateException with the message to show.
	 */
	Order buy(User u, Round r, int count, int couponId, long now) {
		Product p = products.get(r.proId);
		if (r.status(now) != 1 || r.id != p.current || p.status != 1) {
			throw new IllegalStateException("本期已结束，请参与最新一期");
		}
		int step = p.newPricePerUnit == 0 ? 1 : p.newPricePerUnit / 100;
		if (count <= 0 || count % step != 0) {
			throw new IllegalStateException("参与人次须是" + step + "的倍数");
		}
		if (count > r.total - r.sold) {
			throw new IllegalStateException("剩余人次不足");
		}
		if (chancesOf(r, u.uid) + count > p.maxBuy) {
			throw new IllegalStateException("每人每期最多参与" + p.maxBuy + "人次");
		}
		int fee = count * 100;
		Coupon coupon = null;
		if (couponId > 0) {
			for (Coupon c : coupons) {
				if (c.id == couponId && c.uid == u.uid && c.used == 0 && c.end * 1000 >= now && c.begin * 1000 <= now
						&& c.refund <= fee && (c.productIds.isEmpty() || ("," + c.productIds + ",").contains("," + p.id + ","))) {
					coupon = c;
				}
			}
			if (coupon == null) {
				throw new IllegalStateException("红包不可用");
			}
		}
		if (balance(u.uid) + (coupon == null ? 0 : coupon.refund) < fee) {
			throw new IllegalStateException("余额不足，请先充值");
		}
		Order o = new Order();
		o.id = ++orderSeq;
		o.uid = u.uid;
		o.roundId = r.id;
		o.proId = p.id;
		o.count = count;
		o.fee = fee;
		o.first = 10000001 + r.sold;
		o.ctime = now;
		r.sold += count;
		r.orders.add(o);
		orders.add(o);
		if (coupon != null) {
			coupon.used = now / 1000;
			log(u.uid, true, 0, coupon.refund, coupon.title, now);
		}
		Log l = log(u.uid, false, 0, -fee, p.title, now);
		l.isPro = true;
		l.roundId = r.id;
		User inviter = users.get(u.inviteUid);
		if (inviter != null) {
			points(inviter, count, 1, u.uid, now);
			User grand = users.get(inviter.inviteUid);
			if (grand != null && count / 2 > 0) {
				points(grand, count / 2, 2, u.uid, now);
			}
		}
		if (r.sold == r.total) {
			sellOut(p, r, now);
		}
		return o;
	}

	void points(User u, int points, int level, int from, long now) {
		PointLog pl = new PointLog();
		pl.uid = u.uid;
		pl.points = points;
		pl.level = level;
		pl.from = from;
		pl.time = now;
		pointLogs.add(pl);
		u.points += points;
	}

	/**
	 * Starts the countdown and fixes the draw: A = the sum of HHmmssSSS of the last 50 orders
	 * site-wide; the lucky number is A mod total + 10000001, owned by exactly one order.
	 */
	void sellOut(Product p, Round r, long now) {
		r.utime = now;
		r.revealAt = now + countdownSeconds * 1000L;
		List<Order> last = new ArrayList<>(orders);
		last.sort((a, b) -> a.ctime != b.ctime ? Long.compare(b.ctime, a.ctime) : b.id - a.id);
		long sum = 0;
		for (Order o : last.subList(0, Math.min(50, last.size()))) {
			r.drawOrders.add(o);
			sum += Long.parseLong(new SimpleDateFormat("HHmmssSSS").format(new Date(o.ctime)));
		}
		r.drawSum = sum;
		r.luckNum = (int) (sum % r.total) + 10000001;
		for (Order o : r.orders) {
			if (r.luckNum >= o.first && r.luckNum < o.first + o.count) {
				r.winnerUid = o.uid;
				r.winOrderId = o.id;
			}
		}
		r.luckId = ++luckSeq;
		message(r.winnerUid, "恭喜您中奖了", "您参与的第" + r.id + "期 " + p.title + " 已揭晓，幸运号码 " + r.luckNum + "。",
				base + "page/prize", r.revealAt);
		if (p.status == 1) {
			openRound(p, now);
		}
	}

	// ---------------------------------------------------------------- seed

	private Product product(int id, int category, String title, int price, int newPricePerUnit, int weight) {
		Product p = new Product();
		p.id = id;
		p.categoryId = category;
		p.title = title;
		p.description = title + "，正品保障，全国包邮";
		p.warning = "商品图片仅供参考，以实物为准";
		p.price = price;
		p.newPricePerUnit = newPricePerUnit;
		p.maxBuy = price / 100;
		p.weight = weight;
		products.put(id, p);
		return p;
	}

	private void seed() {
		// Yesterday 08:00: the seeded order times, and so the seeded draws, are the same every run.
		long start = java.time.LocalDate.now().minusDays(1).atTime(8, 0)
				.atZone(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
		String[] names = {"手机数码", "电脑办公", "家用电器", "十元专区"};
		for (int i = 0; i < names.length; i++) {
			Category c = new Category();
			c.id = i + 1;
			c.name = names[i];
			categories.add(c);
		}
		product(1, 1, "智能手机 64G", 399900, 100, 90);
		product(2, 1, "蓝牙耳机", 19900, 100, 70);
		product(3, 2, "轻薄笔记本电脑", 599900, 100, 80);
		product(4, 3, "电饭煲", 29900, 100, 50);
		product(5, 4, "十元话费充值卡", 1000, 1000, 40).newUser = true;
		product(6, 4, "五十元购物卡", 5000, 1000, 60);
		product(7, 3, "电动牙刷", 500, 100, 30);
		long t = start;
		for (Product p : products.values()) {
			openRound(p, t += 60000);
		}
		User a = seedUser("13800000001", "小明", 100000, start);
		User b = seedUser("13800000002", "小红", 50000, start);
		User c = seedUser("13800000003", "小刚", 20000, start);
		User d = seedUser("13800000004", "小美", 0, start);
		b.inviteUid = a.uid;
		c.inviteUid = b.uid;
		// Two finished rounds of the toothbrush (revealed), two of the phone card (revealed), and
		// chances sold in the running rounds.
		Product brush = products.get(7), card = products.get(5);
		for (int i = 0; i < 2; i++) {
			buy(a, current(brush), 2, 0, t += 600000);
			buy(b, current(brush), 2, 0, t += 600000);
			buy(c, current(brush), 1, 0, t += 600000);
			buy(b, current(card), 10, 0, t += 600000);
		}
		buy(a, current(products.get(1)), 120, 0, t += 600000);
		buy(b, current(products.get(1)), 30, 0, t += 600000);
		buy(c, current(products.get(2)), 20, 0, t += 600000);
		buy(a, current(products.get(3)), 50, 0, t += 600000);
		buy(c, current(products.get(4)), 100, 0, t += 600000);
		buy(a, current(brush), 3, 0, t += 600000);
		for (Round r : rounds.values()) {
			if (r.revealAt != 0) {
				r.revealAt = r.utime + 180000;
				for (Message m : messages) {
					if (m.uid == r.winnerUid && m.content.contains("第" + r.id + "期")) {
						m.time = r.revealAt;
					}
				}
			}
		}
		Round won = null;
		for (Round r : brush.rounds) {
			if (r.revealAt != 0 && won == null) {
				won = r;
			}
		}
		ShareOrder s = new ShareOrder();
		s.id = ++shareSeq;
		s.uid = won.winnerUid;
		s.roundId = won.id;
		s.proId = won.proId;
		s.orderId = won.winOrderId;
		s.title = "运气爆棚";
		s.comment = "没想到真的中了，牙刷已经收到，质量很好，物流也很快，推荐大家参与！";
		for (int i = 0; i < 3; i++) {
			s.images.add(img("share"));
		}
		s.ctime = won.revealAt + 3600000;
		shareOrders.add(s);
		follow(proFollows, a.uid, 1, t += 60000);
		follow(userFollows, a.uid, b.uid, t += 60000);
		message(0, "平台公告", "欢迎来到夺宝平台，每天签到可领积分。", "", start);
		message(0, "新品上架", "轻薄笔记本电脑已上架，快来参与吧！", "", t += 60000).images = img("product") + ";" + img("banner");
	}

	private User seedUser(String phone, String nickname, int balance, long now) {
		User u = new User();
		u.uid = ++uidSeq;
		u.phone = phone;
		u.nickname = nickname;
		u.figureUrl = img("avatar");
		u.qid = "" + u.uid;
		u.bindMobile = 1;
		users.put(u.uid, u);
		if (balance > 0) {
			Log l = log(u.uid, true, 1, balance, "支付宝充值", now);
			l.rechargeId = "R" + u.uid;
		}
		grant(u.uid, 200, "签到红包", false, "", now);
		return u;
	}

	Follow follow(List<Follow> list, int uid, int target, long now) {
		for (Follow f : list) {
			if (f.uid == uid && f.target == target) {
				return f;
			}
		}
		Follow f = new Follow();
		f.id = ++followSeq;
		f.uid = uid;
		f.target = target;
		f.ctime = now;
		list.add(f);
		return f;
	}

	boolean follows(List<Follow> list, int uid, int target) {
		for (Follow f : list) {
			if (f.uid == uid && f.target == target) {
				return true;
			}
		}
		return false;
	}

	/** Signs the user in for today; false if already signed in today. */
	boolean signIn(User u, long now) {
		if (!signIns.add(u.uid + "/" + day(now))) {
			return false;
		}
		points(u, 10, 0, u.uid, now);
		return true;
	}

	/** Points earned by invited users (level 1) and their invitees (level 2), all time or yesterday. */
	int[] pointStats(int uid, int level, long now) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(now - 86400000L);
		String yesterday = day(cal.getTimeInMillis());
		int total = 0, yest = 0;
		for (PointLog pl : pointLogs) {
			if (pl.uid == uid && pl.level == level) {
				total += pl.points;
				if (day(pl.time).equals(yesterday)) {
					yest += pl.points;
				}
			}
		}
		return new int[] {total, yest};
	}

	int people(int uid, int level) {
		int n = 0;
		for (User u : users.values()) {
			User inviter = users.get(u.inviteUid);
			if (level == 1 ? u.inviteUid == uid : inviter != null && inviter.inviteUid == uid) {
				n++;
			}
		}
		return n;
	}

	/** Marks a recharge paid and credits it, once. */
	boolean payRecharge(String id, long now) {
		Recharge r = recharges.get(id);
		if (r == null || r.paid) {
			return false;
		}
		r.paid = true;
		Log l = log(r.uid, true, r.type, r.amount, r.type == 1 ? "支付宝充值" : "微信充值", now);
		l.rechargeId = r.id;
		return true;
	}
}
