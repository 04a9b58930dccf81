/*
 * A replacement of the app's backend for running here (not the product's server): a small HTTP
 * server (JDK com.sun.net.httpserver) with in-memory state that serves every API endpoint, web
 * page, image and the update download the app calls. Tests use Backend.start(port) / stop() and
 * Backend.phoneCode(phone); "main" runs it alone.
 */
package com.bralazo.papapa.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

import com.bralazo.papapa.backend.Store.Coupon;
import com.bralazo.papapa.backend.Store.Follow;
import com.bralazo.papapa.backend.Store.Log;
import com.bralazo.papapa.backend.Store.Message;
import com.bralazo.papapa.backend.Store.Order;
import com.bralazo.papapa.backend.Store.Product;
import com.bralazo.papapa.backend.Store.Round;
import com.bralazo.papapa.backend.Store.ShareOrder;
import com.bralazo.papapa.backend.Store.User;

public final class Backend {

	/** A multipart part: its form name, file name (null for text) and bytes. */
	static final class Part {
		String name, filename;
		byte[] data;
	}

	static final class Reply {
		int status = 200;
		String type = "application/json; charset=utf-8";
		byte[] body;
		final Map<String, String> headers = new LinkedHashMap<>();
	}

	private static HttpServer server;
	private static ExecutorService pool;
	private static Store store;
	private static final Map<String, byte[]> PNG = new HashMap<>();
	private static byte[] apk;

	private Backend() {
	}

	/** Starts on the port of the system property "papa.server" (default 18808). */
	public static synchronized Store start() {
		String base = System.getProperty("papa.server", "http://127.0.0.1:18808/");
		return start(URI.create(base).getPort(), base.endsWith("/") ? base : base + "/");
	}

	/** Starts on 127.0.0.1:port with fresh seeded state; URLs it returns name the same address. */
	public static synchronized Store start(int port) {
		return start(port, "http://127.0.0.1:" + port + "/");
	}

	public static synchronized Store start(int port, String base) {
		stop();
		store = new Store(base);
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
		} catch (IOException e) {
			throw new IllegalStateException("cannot listen on port " + port, e);
		}
		pool = Executors.newFixedThreadPool(8);
		server.setExecutor(pool);
		server.createContext("/", Backend::handle);
		server.start();
		return store;
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			pool.shutdownNow();
			server = null;
		}
	}

	/** The state of the running server. */
	public static Store store() {
		return store;
	}

	/** The login code last issued (CHECK_PHONE) for a phone and not yet used, or null. */
	public static String phoneCode(String phone) {
		synchronized (store) {
			String[] c = store.codes.get(phone);
			return c == null ? null : c[0];
		}
	}

	/**
	 * What the payment provider's notification does: marks a recharge paid and credits it. No
	 * request reaches it (the pay stand-ins answer unpaid); only a test's own call does.
	 */
	public static boolean confirmRecharge(String rechargeId) {
		synchronized (store) {
			return store.payRecharge(rechargeId, System.currentTimeMillis());
		}
	}

	public static void main(String[] args) throws Exception {
		Store s = args.length > 0 ? start(Integer.parseInt(args[0])) : start();
		System.out.println("papa backend listening at " + s.base);
		Thread.currentThread().join();
	}

	// ---------------------------------------------------------------- HTTP

	private static void handle(HttpExchange ex) throws IOException {
		Reply reply;
		try {
			URI uri = ex.getRequestURI();
			Map<String, String> q = parse(uri.getRawQuery());
			byte[] body = ex.getRequestBody().readAllBytes();
			String ct = ex.getRequestHeaders().getFirst("Content-Type");
			List<Part> parts = new ArrayList<>();
			if (ct != null && ct.toLowerCase().startsWith("multipart/")) {
				parts = multipart(body, ct);
				for (Part p : parts) {
					if (p.filename == null) {
						q.put(p.name, new String(p.data, StandardCharsets.UTF_8));
					}
				}
			} else if (body.length > 0) {
				q.putAll(parse(new String(body, StandardCharsets.UTF_8)));
			}
			String path = uri.getPath();
			if (path.startsWith("/download/")) {
				reply = download(ex.getRequestHeaders().getFirst("Range"));
			} else if (path.startsWith("/img/")) {
				reply = image(path.substring(5));
			} else {
				synchronized (store) {
					reply = route(path, q, parts);
				}
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			reply = json(err(-1, "服务器错误"));
		}
		ex.getResponseHeaders().set("Content-Type", reply.type);
		for (Map.Entry<String, String> h : reply.headers.entrySet()) {
			ex.getResponseHeaders().set(h.getKey(), h.getValue());
		}
		boolean head = "HEAD".equals(ex.getRequestMethod());
		ex.sendResponseHeaders(reply.status, head || reply.body.length == 0 ? -1 : reply.body.length);
		try (OutputStream os = ex.getResponseBody()) {
			if (!head) {
				os.write(reply.body);
			}
		}
	}

	/** Lenient query parsing: pairs split on '&', '+' and %XX decoded where valid. */
	static Map<String, String> parse(String query) {
		Map<String, String> m = new HashMap<>();
		if (query == null) {
			return m;
		}
		for (String pair : query.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int i = pair.indexOf('=');
			String k = i < 0 ? pair : pair.substring(0, i);
			String v = i < 0 ? "" : pair.substring(i + 1);
			m.put(decode(k), decode(v));
		}
		return m;
	}

	static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	private static List<Part> multipart(byte[] body, String contentType) {
		List<Part> parts = new ArrayList<>();
		int bi = contentType.indexOf("boundary=");
		if (bi < 0) {
			return parts;
		}
		String b = contentType.substring(bi + 9).split(";")[0].trim().replace("\"", "");
		byte[] delim = ("--" + b).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			int next = indexOf(body, delim, start);
			if (headEnd < 0 || next < 0) {
				break;
			}
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			Part p = new Part();
			for (String line : head.split("\r\n")) {
				if (line.toLowerCase().startsWith("content-disposition")) {
					p.name = attr(line, "name");
					p.filename = attr(line, "filename");
				}
			}
			int end = next - 2; // the CRLF before the delimiter
			p.data = java.util.Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, end));
			if (p.name != null) {
				parts.add(p);
			}
			pos = next;
		}
		return parts;
	}

	private static String attr(String line, String name) {
		int i = line.indexOf("; " + name + "=\"");
		if (i < 0) {
			i = line.indexOf(";" + name + "=\"");
			if (i < 0) {
				return null;
			}
			i -= 1;
		}
		int s = i + name.length() + 4;
		return line.substring(s, line.indexOf('"', s));
	}

	private static int indexOf(byte[] data, byte[] pat, int from) {
		outer:
		for (int i = from; i <= data.length - pat.length; i++) {
			for (int j = 0; j < pat.length; j++) {
				if (data[i + j] != pat[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	static Reply json(Object o) {
		Reply r = new Reply();
		r.body = Json.write(o).getBytes(StandardCharsets.UTF_8);
		return r;
	}

	static Reply html(String s) {
		Reply r = new Reply();
		r.type = "text/html; charset=utf-8";
		r.body = s.getBytes(StandardCharsets.UTF_8);
		return r;
	}

	private static Reply notFound() {
		Reply r = html("<h1>404</h1>");
		r.status = 404;
		return r;
	}

	/** One plain solid-colour PNG per kind of image. */
	private static synchronized Reply image(String name) {
		String kind = name.replace(".png", "");
		byte[] png = PNG.get(kind);
		if (png == null) {
			int[] c = {0xE84C3D, 0x3498DB, 0x2ECC71, 0xF1C40F, 0x9B59B6, 0x1ABC9C, 0x95A5A6};
			BufferedImage img = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
			for (int i = 0; i < 64; i++) {
				img.setRGB(i % 8, i / 8, c[Math.abs(kind.hashCode() % c.length)]);
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try {
				ImageIO.write(img, "png", out);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			png = out.toByteArray();
			PNG.put(kind, png);
		}
		Reply r = new Reply();
		r.type = "image/png";
		r.body = png;
		return r;
	}

	/** The update package, with byte ranges answered as 206. */
	private static synchronized Reply download(String range) {
		if (apk == null) {
			apk = new byte[300 * 1024];
			new java.util.Random(Store.VERSION.hashCode()).nextBytes(apk);
			apk[0] = 'P';
			apk[1] = 'K';
		}
		Reply r = new Reply();
		r.type = "application/vnd.android.package-archive";
		r.headers.put("Accept-Ranges", "bytes");
		r.body = apk;
		if (range != null && range.startsWith("bytes=")) {
			String[] se = range.substring(6).split("-", -1);
			int a = se[0].isEmpty() ? apk.length - Integer.parseInt(se[1]) : Integer.parseInt(se[0].trim());
			int b = se[0].isEmpty() || se[1].trim().isEmpty() ? apk.length - 1 : Math.min(apk.length - 1, Integer.parseInt(se[1].trim()));
			if (a < 0 || a >= apk.length || a > b) {
				r.status = 416;
				r.headers.put("Content-Range", "bytes */" + apk.length);
				r.body = new byte[0];
				return r;
			}
			r.status = 206;
			r.headers.put("Content-Range", "bytes " + a + "-" + b + "/" + apk.length);
			r.body = java.util.Arrays.copyOfRange(apk, a, b + 1);
		}
		return r;
	}

	// ---------------------------------------------------------------- API

	static Map<String, Object> ok() {
		return Json.obj("err_code", 0);
	}

	static Map<String, Object> err(int code, String msg) {
		return Json.obj("err_code", code, "err_msg", msg);
	}

	static final Map<String, Object> EXPIRED = err(10015, "登录已过期，请重新登录");

	static int num(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return def;
		}
	}

	static long lnum(String s, long def) {
		try {
			return Long.parseLong(s.trim());
		} catch (Exception e) {
			return def;
		}
	}

	static String str(String s) {
		return s == null ? "" : s;
	}

	/** The session's user: the ticket must be valid and belong to the uid when one is sent. */
	static User auth(Map<String, String> q) {
		User u = store.byTicket(q.get("ticket"));
		String uid = q.get("uid");
		if (u == null || uid != null && !uid.equals("" + u.uid)) {
			return null;
		}
		return u;
	}

	static <T> List<T> page(List<T> all, Predicate<T> after, Comparator<T> order) {
		List<T> l = new ArrayList<>();
		for (T t : all) {
			if (after.test(t)) {
				l.add(t);
			}
		}
		l.sort(order);
		return l.size() > store.pageSize ? new ArrayList<>(l.subList(0, store.pageSize)) : l;
	}

	private static Reply route(String path, Map<String, String> q, List<Part> parts) {
		if (path.startsWith("/api/")) {
			return json(api(path.substring(5).replace("/", ""), q, parts, System.currentTimeMillis()));
		}
		if (path.startsWith("/page/")) {
			String h = Pages.page(store, path.substring(6), q, System.currentTimeMillis());
			return h == null ? notFound() : html(h);
		}
		if (path.startsWith("/upload/")) {
			byte[] data = store.uploads.get(path.substring(8));
			if (data == null) {
				return notFound();
			}
			Reply r = new Reply();
			r.type = "image/jpeg";
			r.body = data;
			return r;
		}
		return notFound();
	}

	// Row builders -----------------------------------------------------------

	static Map<String, Object> productRow(Product p, Round r) {
		return Json.obj("categoryId", p.categoryId, "ctime", Store.time(r.ctime), "description", p.description,
				"listImage", store.img("product"), "price", p.price, "pricePerUnit", 100, "proId", p.id,
				"proProgress", r.sold, "roundId", r.id, "title", p.title, "weight", p.weight,
				"newPricePerUnit", p.newPricePerUnit);
	}

	static Map<String, Object> roundProduct(Product p, Round r) {
		Map<String, Object> m = productRow(p, r);
		m.remove("proProgress");
		m.put("warning", p.warning);
		m.put("maxBuy", p.maxBuy);
		m.put("showCaseImage", store.img("product") + ";" + store.img("showcase") + ";");
		m.put("detailImage", "" + p.id);
		m.put("longProId", "" + (100000 + p.id));
		m.put("longRoundId", "" + (1000000 + r.id));
		return m;
	}

	static int percent(Round r) {
		return r.sold * 100 / r.total;
	}

	static Map<String, Object> winner(Round r, boolean intLuck) {
		User w = store.user(r.winnerUid);
		Order o = store.order(r.winOrderId);
		Map<String, Object> m = Json.obj("ctime", Store.time(r.revealAt), "luckNum", intLuck ? (Object) r.luckNum : "" + r.luckNum,
				"proId", r.proId, "roundId", r.id, "uid", w.uid, "nickname", w.nickname, "figureUrl", w.figureUrl,
				"winnerInTime", store.chancesOf(r, w.uid), "ip", o.ip, "ipLocation", o.ipLocation, "order_id", "" + o.id);
		return m;
	}

	static Map<String, Object> shareRow(ShareOrder s) {
		User u = store.user(s.uid);
		StringBuilder images = new StringBuilder();
		for (String i : s.images) {
			images.append(i).append(';');
		}
		return Json.obj("comment", s.comment, "roundId", s.roundId, "figureUrl", u.figureUrl, "uid", u.uid,
				"proId", s.proId, "nickname", u.nickname, "shareTitle", s.title, "ctime", Store.time(s.ctime),
				"title", store.products.get(s.proId).title, "winner", Json.obj("order_id", "" + s.orderId),
				"imageList", images.toString());
	}

	static Map<String, Object> couponRow(Coupon c) {
		return Json.obj("couponId", "" + c.id, "refund", c.refund, "timeBegin", c.begin, "timeEnd", c.end, "title", c.title,
				"onlyNew", c.onlyNew, "productId", c.productIds, "utime", c.used);
	}

	static Map<String, Object> messageRow(Message m) {
		return Json.obj("infoId", m.id, "is_public", m.uid == 0, "infoType", m.type, "infoTime", m.time / 1000,
				"infoNotify", m.title, "content", m.content, "infoTitle", m.title, "infoSubtitle", m.subtitle,
				"clickUrl", m.clickUrl, "clickText", m.clickText, "category", m.category, "icon", store.img("icon"),
				"shareUrl", "", "shareMsg", "", "urlImages", m.images);
	}

	/** Current rounds of the products on sale. */
	static List<Round> currentRounds(int category) {
		List<Round> l = new ArrayList<>();
		for (Product p : store.products.values()) {
			if (p.status == 1 && (category < 0 || p.categoryId == category)) {
				l.add(store.current(p));
			}
		}
		return l;
	}

	static List<Object> productRows(List<Round> rounds, boolean withPercent) {
		List<Object> l = new ArrayList<>();
		for (Round r : rounds) {
			Map<String, Object> m = productRow(store.products.get(r.proId), r);
			if (withPercent) {
				m.put("progressPercent", percent(r));
			}
			l.add(m);
		}
		return l;
	}

	static int priceOf(Round r) {
		return store.products.get(r.proId).price;
	}

	static Map<String, Object> data(Object list) {
		Map<String, Object> m = ok();
		m.put("data", list);
		return m;
	}

	// Endpoints ----------------------------------------------------------------

	static Map<String, Object> api(String name, Map<String, String> q, List<Part> parts, long now) {
		User me = auth(q);
		int uidParam = num(q.get("uid"), -1);
		switch (name) {
		case "products_by_category":
		case "products": {
			int last = num(q.get("last_pro_id"), -1);
			return data(productRows(page(currentRounds(name.equals("products") ? -1 : num(q.get("category_id"), 0)),
					r -> r.proId > last, Comparator.comparingInt(r -> r.proId)), false));
		}
		case "categories": {
			List<Object> l = new ArrayList<>();
			// The pseudo category -10 lists every product (PRODUCTS).
			l.add(Json.obj("categoryId", -10, "name", "全部商品", "icon", store.img("category")));
			for (Store.Category c : store.categories) {
				l.add(Json.obj("categoryId", c.id, "name", c.name, "icon", store.img("category")));
			}
			return data(l);
		}
		case "weight_records": {
			int lr = num(q.get("last_round_id"), 0), lw = num(q.get("last_weight"), 0);
			boolean first = lr <= 0 && lw <= 0;
			Comparator<Round> c = Comparator.comparingInt((Round r) -> -store.products.get(r.proId).weight)
					.thenComparingInt(r -> -r.id);
			return data(productRows(page(currentRounds(-1), r -> {
				int w = store.products.get(r.proId).weight;
				return first || w < lw || w == lw && r.id < lr;
			}, c), false));
		}
		case "progress_list": {
			int lp = num(q.get("last_progress"), 101);
			String lc = str(q.get("last_ctime"));
			Comparator<Round> c = Comparator.comparingInt((Round r) -> -percent(r)).thenComparingLong(r -> -r.ctime);
			return data(productRows(page(currentRounds(-1), r -> percent(r) < lp
					|| percent(r) == lp && !lc.isEmpty() && Store.time(r.ctime).compareTo(lc) < 0, c), true));
		}
		case "history": {
			String lc = str(q.get("last_ctime"));
			return data(productRows(page(currentRounds(-1), r -> lc.isEmpty() || Store.time(r.ctime).compareTo(lc) < 0,
					Comparator.comparingLong(r -> -r.ctime)), false));
		}
		case "price_list":
		case "price_history": {
			int lp = num(q.get("last_price"), -1);
			String lc = str(q.get("last_ctime"));
			int sign = name.equals("price_list") ? 1 : -1;
			Comparator<Round> c = Comparator.comparingInt((Round r) -> sign * priceOf(r)).thenComparingLong(r -> -r.ctime);
			return data(productRows(page(currentRounds(-1), r -> lp < 0 || sign * priceOf(r) > sign * lp
					|| priceOf(r) == lp && !lc.isEmpty() && Store.time(r.ctime).compareTo(lc) < 0, c), false));
		}
		case "round_records":
		case "round_list": {
			int lr = num(q.get("last_round_id"), -1);
			boolean mine = name.equals("round_list");
			List<Object> l = new ArrayList<>();
			for (ShareOrder s : page(store.shareOrders, s -> (lr <= 0 || s.roundId < lr) && (!mine || s.uid == uidParam),
					Comparator.comparingInt(s -> -s.roundId))) {
				l.add(shareRow(s));
			}
			return data(l);
		}
		case "message_list":
		case "logs": {
			if (me == null) {
				return EXPIRED;
			}
			int last = num(q.get("last_id"), 0);
			boolean users = name.equals("message_list");
			List<Object> l = new ArrayList<>();
			for (Follow f : page(users ? store.userFollows : store.proFollows, f -> f.uid == me.uid && (last <= 0 || f.id < last),
					Comparator.comparingInt(f -> -f.id))) {
				if (users) {
					User u = store.user(f.target);
					l.add(Json.obj("uid", u.uid, "_id", f.id, "ctime", Store.time(f.ctime), "nickname", u.nickname,
							"figureUrl", u.figureUrl));
				} else {
					Product p = store.products.get(f.target);
					Round r = store.current(p);
					l.add(Json.obj("ctime", Store.time(f.ctime), "_id", f.id, "listImage", store.img("product"),
							"maxNeed", r.total, "proId", p.id, "roundId", r.id, "status", p.status, "title", p.title));
				}
			}
			return data(l);
		}
		case "user_list":
			return data(List.of(
					Json.obj("click_url", store.base + "page/round?pro_id=3", "id", 1, "name", "笔记本电脑上新", "open_type", "native",
							"pic_url", store.img("banner")),
					Json.obj("click_url", store.base + "page/invite", "id", 2, "name", "邀请好友得积分", "open_type", "webview",
							"pic_url", store.img("banner"))));
		case "register_device_token":
			if (store.user(uidParam) != null) {
				store.user(uidParam).deviceTokens.add(str(q.get("device_token")));
			}
			return ok();
		case "report_share":
			// A logged-in share earns 5 points once a day.
			if (me != null && "normal".equals(q.get("share_type")) && store.shareRewards.add(me.uid + "/" + Store.day(now))) {
				store.points(me, 5, 0, me.uid, now);
			}
			return ok();
		case "orders": {
			int last = num(q.get("last_order_id"), -1);
			List<Round> won = new ArrayList<>();
			for (Round r : store.rounds.values()) {
				if (r.status(now) == 3 && r.winnerUid == uidParam && (last <= 0 || r.winOrderId < last)) {
					won.add(r);
				}
			}
			won.sort(Comparator.comparingInt(r -> -r.winOrderId));
			List<Object> l = new ArrayList<>();
			for (Round r : won.subList(0, Math.min(store.pageSize, won.size()))) {
				Product p = store.products.get(r.proId);
				Order o = store.order(r.winOrderId);
				l.add(Json.obj("roundId", r.id, "status", 3, "ctime", Store.time(o.ctime), "title", p.title, "price", p.price,
						"newPricePerUnit", p.newPricePerUnit, "listImage", store.img("product"), "orderId", o.id,
						"luckNum", "" + r.luckNum, "proId", p.id, "pricePerUnit", 100, "userInTime", store.chancesOf(r, r.winnerUid),
						"winner", winner(r, false)));
				// The latest-winner request (get_type 0) by the winner acknowledges the win.
				if (me != null && me.uid == uidParam && "0".equals(q.get("get_type"))) {
					me.lotteryAck = Math.max(me.lotteryAck, r.luckId);
				}
			}
			return data(l);
		}
		case "prize_records": {
			int last = num(q.get("last_order_id"), -1);
			String type = str(q.get("get_type"));
			List<Object[]> joined = new ArrayList<>();
			for (Round r : store.rounds.values()) {
				List<Order> mine = store.ordersOf(r, uidParam);
				int st = r.status(now);
				if (!mine.isEmpty() && (type.equals("ongoing") ? st < 3 : !type.equals("finish") || st >= 3)) {
					Order latest = mine.get(mine.size() - 1);
					if (last <= 0 || latest.id < last) {
						joined.add(new Object[] {r, latest});
					}
				}
			}
			joined.sort(Comparator.comparingInt(a -> -((Order) a[1]).id));
			List<Object> l = new ArrayList<>();
			for (Object[] a : joined.subList(0, Math.min(store.pageSize, joined.size()))) {
				Round r = (Round) a[0];
				Order latest = (Order) a[1];
				Product p = store.products.get(r.proId);
				boolean revealed = r.status(now) == 3;
				Order win = store.order(r.winOrderId);
				Map<String, Object> m = Json.obj("roundId", r.id, "status", "" + r.status(now), "price", p.price,
						"listImage", store.img("product"), "orderStatus", revealed && r.winnerUid == uidParam ? win.delivery : 0,
						"userInTime", store.chancesOf(r, uidParam), "proId", p.id, "ctime", Store.time(latest.ctime),
						"title", p.title, "pricePerUnit", 100, "luckUid", revealed ? "" + r.winnerUid : "",
						"orderId", latest.id, "luckNum", revealed ? "" + r.luckNum : "", "progress", r.sold,
						"newPricePerUnit", p.newPricePerUnit);
				if (revealed) {
					m.put("winner", winner(r, false));
				}
				l.add(m);
			}
			return data(l);
		}
		case "upload_image": {
			if (me == null) {
				Map<String, Object> m = err(10015, "登录已过期，请重新登录");
				m.put("succ", false);
				return m;
			}
			for (Part p : parts) {
				if ("file".equals(p.name) && p.filename != null && p.data.length > 0) {
					String file = "a" + (++store.uploadSeq) + ".jpg";
					store.uploads.put(file, p.data);
					me.figureUrl = store.base + "upload/" + file;
					return Json.obj("err_code", 0, "succ", true, "avatarUrl", me.figureUrl);
				}
			}
			return Json.obj("err_code", 1, "succ", false, "err_msg", "没有收到图片");
		}
		case "message_url":
			return notifyState(q, me, uidParam, now);
		case "follow_product":
			if (me == null) {
				return EXPIRED;
			}
			if (!store.products.containsKey(num(q.get("attention_proid"), 0))) {
				return err(1, "商品不存在");
			}
			store.follow(store.proFollows, me.uid, num(q.get("attention_proid"), 0), now);
			return ok();
		case "cancel_products":
		case "unfollow_users": {
			if (me == null) {
				return EXPIRED;
			}
			boolean pro = name.equals("cancel_products");
			List<String> ids = List.of(str(q.get(pro ? "cancel_proids" : "cancel_uids")).split(","));
			(pro ? store.proFollows : store.userFollows).removeIf(f -> f.uid == me.uid && ids.contains("" + f.target));
			return ok();
		}
		case "follow_user": {
			if (me == null) {
				return EXPIRED;
			}
			int target = num(q.get("attention_uid"), 0);
			if (store.user(target) == null || target == me.uid) {
				return err(1, "不能关注该用户");
			}
			store.follow(store.userFollows, me.uid, target, now);
			return ok();
		}
		case "other_user":
			return Json.obj("err_code", 0, "isAttentionUser", store.follows(store.userFollows, uidParam, num(q.get("other_uid"), 0)));
		case "unread_messages": {
			int viewer = me == null ? 0 : me.uid;
			int last = num(q.get("last_umsgid"), 0);
			int count = 0;
			for (Message m : store.messages) {
				if (store.visible(m, viewer, now)) {
					count++;
				}
			}
			List<Object> l = new ArrayList<>();
			for (Message m : page(store.messages, m -> store.visible(m, viewer, now) && (last <= 0 || m.id < last),
					Comparator.comparingInt(m -> -m.id))) {
				l.add(messageRow(m));
			}
			return Json.obj("err_code", 0, "messageCount", count, "udata", l);
		}
		case "message_detail": {
			int viewer = me == null ? 0 : me.uid;
			int id = num(q.get("message_id"), 0);
			for (Message m : store.messages) {
				if (m.id == id && store.visible(m, viewer, now)) {
					store.readMessages.computeIfAbsent(viewer, k -> new java.util.HashSet<>()).add(id);
					return data(List.of(messageRow(m)));
				}
			}
			Map<String, Object> m = err(1, "消息不存在");
			m.put("data", List.of());
			return m;
		}
		case "check_phone":
			return store.issueCode(q.get("pnum"), now) == null ? err(1, "请输入正确的手机号") : ok();
		case "verify_phone": {
			User u = store.loginByPhone(str(q.get("pnum")), q.get("vc"), now);
			return u == null ? err(1, "验证码错误或已过期") : Json.obj("err_code", 0, "uid", u.uid, "ticket", store.newTicket(u));
		}
		case "post_params": {
			String rs = str(q.get("rs"));
			String id = rs.equals("qq") ? q.get("openid") : rs.equals("wb") ? q.get("uid") : rs.equals("wx") ? q.get("code") : null;
			if (id == null || id.isEmpty() || "null".equals(id)) {
				return err(1, "授权失败，请重试");
			}
			User u = store.loginByThirdParty(rs + ":" + id, (rs.equals("qq") ? "QQ用户" : rs.equals("wb") ? "微博用户" : "微信用户")
					+ (store.uidSeq + 1), now);
			return Json.obj("err_code", 0, "uid", u.uid, "ticket", store.newTicket(u));
		}
		case "share_anonymous":
			return Json.obj("err_code", 0, "shareId", ++store.shareIdSeq, "share_msg_desc", "一元就能买手机，快来试试手气！",
					"share_msg_icon", store.img("icon"), "share_msg_url", store.base + "page/share", "share_msg_title", "一元夺宝");
		case "friend_list": {
			List<Round> revealed = new ArrayList<>();
			for (Round r : store.rounds.values()) {
				if (r.status(now) == 3) {
					revealed.add(r);
				}
			}
			revealed.sort(Comparator.comparingLong(r -> -r.revealAt));
			List<Object> l = new ArrayList<>();
			for (Round r : revealed.subList(0, Math.min(store.pageSize, revealed.size()))) {
				User w = store.user(r.winnerUid);
				l.add(Json.obj("figureUrl", w.figureUrl, "nickname", w.nickname, "proId", r.proId,
						"proTitle", store.products.get(r.proId).title, "uid", w.uid));
			}
			return data(l);
		}
		case "luck":
			return luck(q, now);
		case "round_detail": {
			Round r = store.round(num(q.get("round_id"), 0));
			if (r == null) {
				return err(1, "该期不存在");
			}
			int last = num(q.get("last_order_id"), 0);
			List<Object> l = new ArrayList<>();
			for (Order o : page(r.orders, o -> last <= 0 || o.id < last, Comparator.comparingInt(o -> -o.id))) {
				User u = store.user(o.uid);
				l.add(Json.obj("ctime", Store.timeMs(o.ctime), "uid", u.uid, "figureUrl", u.figureUrl, "ip", o.ip,
						"nickname", u.nickname, "totalAmt", o.count, "orderId", o.id, "ipLocation", o.ipLocation));
			}
			return Json.obj("err_code", 0, "beginTime", Store.time(r.ctime), "buyLogs", l);
		}
		case "submit_ticket": {
			// The session's profile: uid, ticket and rs as the login gave them.
			User who = me;
			if (who == null) {
				return EXPIRED;
			}
			return Json.obj("err_code", 0, "bind_mobile", who.bindMobile, "channel", who.channel.isEmpty() ? str(q.get("channel")) : who.channel,
					"city", who.city, "country", who.country, "figure_url", who.figureUrl, "gender", who.gender,
					"invite_uid", who.inviteUid, "nickname", who.nickname, "province", who.province, "qid", who.qid,
					"score", store.balance(who.uid), "uid", who.uid, "hb", store.hb(who.uid, now), "points", who.points);
		}
		case "tickets":
			return tickets(q, now);
		case "user_balance": {
			Map<String, Object> m = Json.obj("err_code", 0, "shiTuShareTitle", "邀请好友一起夺宝", "nextTimestamp", now / 1000 + 3600,
					"shiTuShareIcon", store.img("icon"), "shiTuSharePage", store.base + "page/invite_land?",
					"shiTuShareText", "好友通过你的邀请注册并参与，你可获得积分奖励",
					// A user the app holds but who has no session here any more must log in again.
					"reLogin", store.user(uidParam) != null && !store.sessions.containsValue(uidParam));
			m.put("splash", Json.obj("id", 1, "name", "开屏广告", "picUrl", store.img("splash"), "clickUrl", store.base + "page/invite",
					"endTime", Store.time(now + 7L * 86400000)));
			return m;
		}
		case "login_logs": {
			if (me == null) {
				return EXPIRED;
			}
			int last = num(q.get("last_log_id"), -1);
			List<Object> l = new ArrayList<>();
			for (Log g : page(store.logs, g -> g.uid == me.uid && !g.charge && (last <= 0 || g.id < last),
					Comparator.comparingInt(g -> -g.id))) {
				l.add(Json.obj("logId", g.id, "isPro", g.isPro, "score", g.score, "ctime", Store.time(g.ctime), "roundId", g.roundId,
						"title", g.title));
			}
			return data(l);
		}
		case "record_details": {
			User u = store.byTicket(q.get("ticket"));
			if (u == null) {
				return EXPIRED;
			}
			int last = num(q.get("record_id"), 0);
			List<Object> l = new ArrayList<>();
			for (Log g : page(store.logs, g -> g.uid == u.uid && g.charge && (last <= 0 || g.id < last),
					Comparator.comparingInt(g -> -g.id))) {
				l.add(Json.obj("remark", g.remark, "ctime", Store.time(g.ctime), "id", g.id, "recharge_id", g.rechargeId,
						"score", g.score, "sub_type", 0, "type", g.type));
			}
			return data(l);
		}
		case "round_result": {
			Round r = store.round(num(q.get("round_id"), 0));
			if (r == null) {
				return err(1, "该期不存在");
			}
			List<Object> detail = new ArrayList<>();
			StringBuilder nums = new StringBuilder();
			for (Order o : store.ordersOf(r, uidParam)) {
				detail.add(Json.obj("ctime", Store.timeMs(o.ctime), "userInTime", o.count));
				nums.append(nums.length() == 0 ? "" : ",").append(o.numbers());
			}
			return Json.obj("err_code", 0, "detail", detail, "luckNumOrdered", nums.toString());
		}
		case "product_detail":
		case "product_info":
		case "round_status":
			return roundApi(name, q, me, now);
		case "coupons": {
			if (me == null) {
				return EXPIRED;
			}
			int[] t1 = store.pointStats(me.uid, 1, now), t2 = store.pointStats(me.uid, 2, now);
			return data(Json.obj("totalPoint", me.points,
					"tudiDetail", Json.obj("people", store.people(me.uid, 1), "currentPoint", t1[0], "yesterdayPoint", t1[1]),
					"tudiRemark", "徒弟每参与1人次，你得1积分",
					"tusunRemark", "徒孙每参与2人次，你得1积分",
					"tusunDetail", Json.obj("people", store.people(me.uid, 2), "currentPoint", t2[0], "yesterdayPoint", t2[1])));
		}
		case "product_orders": {
			int pro = num(q.get("pro_id"), 0);
			int last = num(q.get("last_round_id"), -1);
			List<Object> l = new ArrayList<>();
			for (Round r : page(new ArrayList<>(store.rounds.values()), r -> r.proId == pro && r.status(now) > 1
					&& (last <= 0 || r.id < last), Comparator.comparingInt(r -> -r.id))) {
				boolean revealed = r.status(now) == 3;
				Map<String, Object> m = Json.obj("status", r.status(now), "roundId", r.id, "lotteryTime", Store.time(r.revealAt),
						"proId", r.proId, "luckUid", revealed ? "" + r.winnerUid : "", "luckNum", revealed ? "" + r.luckNum : "",
						"longProId", "" + (100000 + r.proId), "longRoundId", "" + (1000000 + r.id));
				if (revealed) {
					User w = store.user(r.winnerUid);
					m.put("figureUrl", w.figureUrl);
					m.put("uid", w.uid);
					m.put("nickname", w.nickname);
					m.put("userInTime", store.chancesOf(r, w.uid));
				}
				l.add(m);
			}
			return data(l);
		}
		case "update":
			return update(q);
		case "upload":
			return uploadShare(q, parts, now);
		default:
			return err(-1, "未知接口");
		}
	}

	private static Map<String, Object> notifyState(Map<String, String> q, User me, int uid, long now) {
		if (uid > 0 && me == null) {
			return EXPIRED;
		}
		if (me != null && q.containsKey("notify_type")) {
			String t = q.get("notify_type");
			if (t.contains("lottery")) {
				me.lotteryAck = store.luckSeq;
			} else if (t.contains("delivery")) {
				me.deliveryAck = store.orderSeq;
			}
			return ok();
		}
		boolean lottery = false, delivery = false, newMessage = false;
		int seen = Math.max(num(q.get("u_message_id"), 0), num(q.get("p_message_id"), 0));
		for (Message m : store.messages) {
			if (store.visible(m, me == null ? 0 : me.uid, now) && m.id > seen
					&& !store.readMessages.getOrDefault(me == null ? 0 : me.uid, java.util.Set.of()).contains(m.id)) {
				newMessage = true;
			}
		}
		Map<String, Object> hongbao = Json.obj("status", false);
		Map<String, Object> gift = Json.obj("status", false);
		if (me != null) {
			for (Round r : store.rounds.values()) {
				if (r.winnerUid == me.uid && r.status(now) == 3) {
					lottery |= r.luckId > me.lotteryAck;
					delivery |= store.order(r.winOrderId).delivery > 0 && r.winOrderId > me.deliveryAck;
				}
			}
			int hid = num(q.get("hongbao_id"), 0);
			Coupon newest = null;
			int n = 0;
			List<Object> giftRows = new ArrayList<>();
			int giftSum = 0;
			for (Coupon c : store.coupons) {
				if (c.uid == me.uid && c.grant > hid) {
					n++;
					newest = c;
				}
				if (c.uid == me.uid && c.newUser) {
					giftRows.add(couponRow(c));
					giftSum += c.refund;
				}
			}
			if (newest != null) {
				hongbao = Json.obj("status", true, "data", Json.obj("hongbao_id", "" + newest.grant, "hongbao_num", n,
						"hongbao_data", Json.obj("refund", newest.refund, "title", newest.title, "timeBegin", newest.begin,
								"timeEnd", newest.end)));
			}
			if (me.newUserGift && !giftRows.isEmpty()) {
				gift = Json.obj("status", true, "data", Json.obj("hongbao_refund", giftSum / 100, "hongbao_data", giftRows));
			}
		}
		String[] app = str(q.get("app_version")).split("\\.");
		boolean upgrade = newer(Store.VERSION.split("\\."), app);
		return Json.obj("err_code", 0, "notify_delivery", delivery, "notify_lottery", lottery, "notify_upgrade", upgrade,
				"notify_new_message", newMessage, "notify_force_update", upgrade && store.forceUpdate, "notify_hongbao", hongbao,
				"notify_new_user_hongbao", gift);
	}

	static boolean newer(String[] remote, String[] local) {
		for (int i = 0; i < 3; i++) {
			int r = i < remote.length ? num(remote[i], 0) : 0, l = i < local.length ? num(local[i], 0) : 0;
			if (r != l) {
				return r > l;
			}
		}
		return false;
	}

	private static Map<String, Object> luckRow(Round r, long now) {
		Product p = store.products.get(r.proId);
		Map<String, Object> m = roundProduct(p, r);
		m.put("status", r.status(now));
		m.put("utime", Store.time(r.utime));
		if (r.status(now) == 2) {
			m.put("countDownTime", (int) ((r.revealAt - now + 999) / 1000));
		} else {
			m.put("luckId", r.luckId);
			m.put("winner", winner(r, false));
		}
		return m;
	}

	private static Map<String, Object> luck(Map<String, String> q, long now) {
		String lu = str(q.get("last_utime"));
		int ll = num(q.get("last_luck_id"), -1);
		long since = java.time.LocalDate.now().minusDays(1).atStartOfDay(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
		List<Round> all = new ArrayList<>(store.rounds.values());
		List<Object> coming = new ArrayList<>(), done = new ArrayList<>();
		for (Round r : page(all, r -> r.status(now) == 2 && (lu.isEmpty() || Store.time(r.utime).compareTo(lu) < 0),
				Comparator.comparingLong(r -> -r.utime))) {
			coming.add(luckRow(r, now));
		}
		for (Round r : page(all, r -> r.status(now) == 3 && r.revealAt >= since && (ll <= 0 || r.luckId < ll),
				Comparator.comparingInt(r -> -r.luckId))) {
			done.add(luckRow(r, now));
		}
		return Json.obj("err_code", 0, "toBeLotteryData", coming, "todayAndYestodayLotteryData", done);
	}

	private static Map<String, Object> roundApi(String name, Map<String, String> q, User me, long now) {
		Product p = store.products.get(num(q.get("pro_id"), 0));
		if (p == null) {
			return err(1, "商品不存在");
		}
		String rid = str(q.get("round_id"));
		Round r = rid.isEmpty() || "null".equals(rid) ? store.current(p) : store.round(num(rid, 0));
		if (r == null || r.proId != p.id) {
			return err(1, "该期不存在");
		}
		if (name.equals("product_detail")) {
			Map<String, Object> m = ok();
			m.putAll(roundProduct(p, r));
			return m;
		}
		int st = r.status(now);
		if (name.equals("round_status")) {
			Map<String, Object> m = ok();
			if (st == 2) {
				m.put("b", Json.obj("count_down_time", (int) ((r.revealAt - now + 999) / 1000)));
			}
			return m;
		}
		// The app sends product_info with the uid only (no ticket): that user's buys are shown.
		int viewer = me != null ? me.uid : num(q.get("uid"), -1);
		List<Object> buys = new ArrayList<>();
		for (Order o : store.ordersOf(r, viewer)) {
			buys.add(Json.obj("totalAmt", o.count, "luckNumOrdered", o.numbers(), "totalFee", o.fee, "ctime", Store.timeMs(o.ctime)));
		}
		Map<String, Object> m = Json.obj("err_code", 0, "proStatus", st, "progress", r.sold, "userBuyLog", buys,
				"isAttentionPro", store.follows(store.proFollows, viewer, p.id), "isNewUserPro", p.newUser,
				"latestRoundId", p.status == 1 ? p.current : -1, "isRoomPro", p.room);
		if (st == 3) {
			m.put("winner", winner(r, true));
		}
		return m;
	}

	private static Map<String, Object> tickets(Map<String, String> q, long now) {
		User u = store.byTicket(q.get("ticket"));
		if (u == null) {
			return EXPIRED;
		}
		String type = str(q.get("data_type"));
		long lv = lnum(q.get(type + "_last_val"), 0);
		int li = num(q.get(type + "_last_id"), 0);
		long sec = now / 1000;
		List<Coupon> mine = new ArrayList<>();
		for (Coupon c : store.coupons) {
			boolean used = c.used > 0, expired = !used && c.end < sec;
			if (c.uid == u.uid && (type.equals("used") ? used : type.equals("expired") ? expired : !used && !expired)) {
				mine.add(c);
			}
		}
		List<Coupon> l;
		if (type.equals("unused")) {
			l = page(mine, c -> lv == 0 || c.end > lv || c.end == lv && c.id > li,
					Comparator.comparingLong((Coupon c) -> c.end).thenComparingInt(c -> c.id));
		} else {
			boolean used = type.equals("used");
			l = page(mine, c -> {
				long v = used ? c.used : c.end;
				return lv == 0 || v < lv || v == lv && c.id < li;
			}, Comparator.comparingLong((Coupon c) -> -(used ? c.used : c.end)).thenComparingInt(c -> -c.id));
		}
		List<Object> rows = new ArrayList<>();
		for (Coupon c : l) {
			rows.add(couponRow(c));
		}
		Map<String, Object> m = ok();
		m.put(type.isEmpty() ? "unused" : type, rows);
		return m;
	}

	static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static Map<String, Object> update(Map<String, String> q) {
		if (!md5(str(q.get("pack_name")) + "papa_update").equalsIgnoreCase(str(q.get("code")))) {
			return err(1, "校验失败");
		}
		boolean newer = newer(Store.VERSION.split("\\."), str(q.get("app_version")).split("\\."));
		return Json.obj("err_code", 0, "status", newer ? 1 : 0, "app_recommend_update", 1,
				"download_url", store.base + "download/papa-" + Store.VERSION + ".apk", "version", Store.VERSION,
				"update_is_force", store.forceUpdate ? 1 : 0, "what_news", "1. 新增晒单奖励\n2. 修复已知问题", "utime", Store.time(System.currentTimeMillis() - 86400000L));
	}

	/** Posting a share order (晒单): the winner of the round, once, with 3 to 6 images. */
	private static Map<String, Object> uploadShare(Map<String, String> q, List<Part> parts, long now) {
		Map<String, String> d = new HashMap<>();
		java.util.regex.Matcher mt = java.util.regex.Pattern.compile("\"(\\w+)\"\\s*:\\s*\"([^\"]*)\"").matcher(str(q.get("data")));
		while (mt.find()) {
			d.put(mt.group(1), decode(mt.group(2)));
		}
		Round r = store.round(num(d.get("round_id"), 0));
		int uid = num(d.get("uid"), -1);
		if (r == null || r.status(now) != 3 || r.winnerUid != uid) {
			return err(1, "只有中奖用户才能晒单");
		}
		for (ShareOrder s : store.shareOrders) {
			if (s.roundId == r.id) {
				return err(1, "该期已经晒过单了");
			}
		}
		String title = str(d.get("title")).trim(), comment = str(d.get("comment")).trim();
		if (title.isEmpty() || title.length() > 20 || comment.length() < 20 || comment.length() > 500) {
			return err(1, "标题不超过20字，内容20到500字");
		}
		List<Part> files = new ArrayList<>();
		for (Part p : parts) {
			if ("files".equals(p.name) && p.filename != null && p.data.length > 0) {
				files.add(p);
			}
		}
		if (files.size() < 3 || files.size() > 6) {
			return err(1, "请上传3到6张图片");
		}
		ShareOrder s = new ShareOrder();
		s.id = ++store.shareSeq;
		s.uid = uid;
		s.roundId = r.id;
		s.proId = r.proId;
		s.orderId = r.winOrderId;
		s.title = title;
		s.comment = comment;
		s.ctime = now;
		for (Part p : files) {
			String file = "s" + (++store.uploadSeq) + ".jpg";
			store.uploads.put(file, p.data);
			s.images.add(store.base + "upload/" + file);
		}
		store.shareOrders.add(s);
		store.log(uid, true, 14, 100, "晒单奖励", now);
		return ok();
	}
}
