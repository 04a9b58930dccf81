/*
 * Part of the replacement of the app's backend for running here (not the product's server): the
 * web pages the app opens, as small plain HTML built from the state. The page learns the session
 * from the query ("uid" and "ticket"); its links and forms carry them on.
 */
package com.bralazo.papapa.backend;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import com.bralazo.papapa.backend.Store.Coupon;
import com.bralazo.papapa.backend.Store.Order;
import com.bralazo.papapa.backend.Store.Product;
import com.bralazo.papapa.backend.Store.Round;
import com.bralazo.papapa.backend.Store.ShareOrder;
import com.bralazo.papapa.backend.Store.User;

final class Pages {

	private Pages() {
	}

	static String esc(Object o) {
		return String.valueOf(o).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	static String enc(String s) {
		return URLEncoder.encode(s, StandardCharsets.UTF_8);
	}

	static String doc(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
				+ "<title>" + esc(title) + "</title></head><body><h1>" + esc(title) + "</h1>" + body + "</body></html>";
	}

	static String p(String s) {
		return "<p>" + s + "</p>";
	}

	static String link(String href, String text) {
		return "<a href=\"" + esc(href) + "\">" + esc(text) + "</a>";
	}

	static String yuan(int fen) {
		return fen / 100 + (fen % 100 == 0 ? "" : String.format(".%02d", Math.abs(fen % 100)));
	}

	/** A form that submits to a page with the session and the given hidden fields. */
	static String form(String page, User u, String fields, String button, String... hidden) {
		StringBuilder sb = new StringBuilder("<form method=\"get\" action=\"" + page + "\">");
		for (int i = 0; i < hidden.length; i += 2) {
			sb.append("<input type=\"hidden\" name=\"").append(esc(hidden[i])).append("\" value=\"").append(esc(hidden[i + 1])).append("\">");
		}
		if (u != null) {
			sb.append("<input type=\"hidden\" name=\"uid\" value=\"").append(u.uid).append("\">");
			sb.append("<input type=\"hidden\" name=\"ticket\" value=\"").append(esc(ticketOf(u))).append("\">");
		}
		return sb.append(fields).append("<button type=\"submit\">").append(esc(button)).append("</button></form>").toString();
	}

	private static Store s;
	private static Map<String, String> q;

	static String ticketOf(User u) {
		return u == null ? "" : Backend.str(q.get("ticket"));
	}

	/** The session part for links to other pages. */
	static String sess(User u) {
		return u == null ? "" : "&uid=" + u.uid + "&ticket=" + enc(ticketOf(u));
	}

	static String login(String title) {
		return doc(title, p("请先登录。") + p(link("one://toLogin?callback=reload", "登录"))
				+ "<script>function reload(){location.reload();}</script>");
	}

	static String info(String title, String line) {
		return doc(title, p(esc(line)));
	}

	static String page(Store store, String name, Map<String, String> query, long now) {
		s = store;
		q = query;
		User u = Backend.auth(q);
		switch (name) {
		case "about":
			return info("关于我们", "一元夺宝：一元一人次，凑满即开奖，幸运号码公开可查。");
		case "questions":
			return info("常见问题", "参与后可在夺宝记录中查看幸运号码；余额不足请先充值。");
		case "agreement":
			return info("用户协议", "使用本服务即表示您同意遵守平台规则，理性参与。");
		case "invite_rules":
			return info("邀请规则", "徒弟每参与1人次你得1积分，徒孙每参与2人次你得1积分，100积分可兑换1元。");
		case "hongbao_help":
			return info("红包说明", "红包在有效期内购买时可抵扣相应金额，每次购买限用一个。");
		case "buy":
			return buy(u, now);
		case "round":
		case "share": {
			int pro = Backend.num(q.containsKey("pi") ? q.get("pi") : q.get("pro_id"), 0);
			Product pr = s.products.get(pro);
			if (pr == null) {
				return info("商品详情", "商品不存在");
			}
			Round r = s.round(Backend.num(q.containsKey("ri") ? q.get("ri") : q.get("round_id"), 0));
			r = r == null || r.proId != pro ? s.current(pr) : r;
			return doc(pr.title, roundInfo(pr, r, now) + p(link("one://toDetail?proId=" + pr.id + "&roundId=" + r.id, "去参与")));
		}
		case "detail": {
			Product pr = s.products.get(Backend.num(q.get("pro_id"), 0));
			if (pr == null) {
				return info("图文详情", "商品不存在");
			}
			return doc(pr.title, p(esc(pr.description)) + "<img src=\"" + s.img("product") + "\"><img src=\"" + s.img("showcase") + "\">");
		}
		case "count":
			return count(now);
		case "share_detail": {
			for (ShareOrder so : s.shareOrders) {
				if (so.roundId == Backend.num(q.get("round_id"), 0)) {
					User w = s.user(so.uid);
					StringBuilder sb = new StringBuilder(p(esc(w.nickname) + " 第" + so.roundId + "期 " + esc(s.products.get(so.proId).title)));
					sb.append(p(esc(so.comment)));
					for (String img : so.images) {
						sb.append("<img src=\"").append(esc(img)).append("\">");
					}
					sb.append(p(Store.time(so.ctime)));
					return doc(so.title, sb.toString());
				}
			}
			return info("晒单详情", "晒单不存在");
		}
		case "comment_result":
			return doc("晒单成功", p("您的晒单已发布，晒单奖励1元已到账。") + p(link("one://back?refresh=true", "返回")));
		case "invite_land":
			return inviteLand();
		default:
			break;
		}
		if (u == null) {
			return name.matches("tasks|score|sign|recharge|prize|win_record|balance|profile|invite|exchange") ? login("请登录") : null;
		}
		switch (name) {
		case "tasks":
			return doc("任务中心", p(link("sign?type=1" + sess(u), "每日签到")) + p(link("invite?type=1" + sess(u), "邀请好友"))
					+ p(link("win_record?type=1" + sess(u), "中奖晒单")));
		case "score":
			return doc("我的积分", p("当前积分：" + u.points) + p(link("exchange?type=0" + sess(u), "积分兑换"))
					+ p(link("sign?type=0" + sess(u), "每日签到")));
		case "sign":
			return sign(u, now);
		case "recharge":
			return recharge(u, now);
		case "prize":
		case "win_record":
			return prizes(u, name, now);
		case "balance":
			return doc("我的余额", p("余额：" + yuan(s.balance(u.uid)) + "元") + p(link("recharge?type=0" + sess(u), "充值")));
		case "profile": {
			String nick = Backend.str(q.get("nickname")).trim();
			String note = "";
			if (!nick.isEmpty() && nick.length() <= 16) {
				u.nickname = nick;
				note = p("昵称已修改");
			}
			return doc("个人资料", note + "<img id=\"avatar\" src=\"" + esc(u.figureUrl) + "\">"
					+ p(link("one://avatarUpdate?callback=avatarDone", "修改头像")) + p("ID：" + u.uid)
					+ form("profile", u, "<input name=\"nickname\" value=\"" + esc(u.nickname) + "\">", "保存")
					+ p(link("one://userInfo?uid=" + u.uid + "&username=" + enc(u.nickname) + "&img_url=" + enc(u.figureUrl), "我的主页"))
					+ p(link("one://logout", "退出登录"))
					+ "<script>function avatarDone(r){if(typeof r=='string'){r=JSON.parse(r);}"
					+ "if(r.img_url){document.getElementById('avatar').src=r.img_url;}}</script>");
		}
		case "invite":
			return doc("邀请好友", p("邀请链接：" + esc(s.base + "page/invite_land?st=normal&uid=" + u.uid))
					+ p("徒弟 " + s.people(u.uid, 1) + " 人，徒孙 " + s.people(u.uid, 2) + " 人，积分 " + u.points)
					+ p(link("one://invite_pop", "立即邀请")) + p(link("one://pupilShare", "我的徒弟")));
		case "exchange": {
			int points = Backend.num(q.get("points"), 0);
			String note = "";
			if (q.containsKey("points")) {
				if (points < 100 || points % 100 != 0 || points > u.points) {
					note = p("兑换失败：须为100的倍数且不超过当前积分");
				} else {
					u.points -= points;
					s.log(u.uid, true, 16, points, "积分兑换", now);
					note = p("兑换成功：" + yuan(points) + "元已到账");
				}
			}
			return doc("积分兑换", note + p("当前积分：" + u.points + "（100积分=1元）")
					+ form("exchange", u, "<input name=\"points\" value=\"100\">", "兑换"));
		}
		default:
			return null;
		}
	}

	private static String roundInfo(Product pr, Round r, long now) {
		int st = r.status(now);
		String line = p("第" + r.id + "期 " + esc(pr.title) + "，总需" + r.total + "人次，已参与" + r.sold + "人次");
		if (st == 2) {
			line += p("倒计时中，" + Store.time(r.revealAt) + " 揭晓");
		} else if (st == 3) {
			line += p("已揭晓：幸运号码 " + r.luckNum + "，获得者 " + esc(s.user(r.winnerUid).nickname));
		}
		return line;
	}

	private static String buy(User u, long now) {
		if (u == null) {
			return login("确认购买");
		}
		Round r = s.round(Backend.num(q.get("round_id"), 0));
		Product pr = r == null ? null : s.products.get(r.proId);
		int chances = Backend.num(q.get("min_times"), 1) * Backend.num(q.get("count"), 0);
		if (pr == null || pr.id != Backend.num(q.get("pro_id"), 0)) {
			return info("确认购买", "该期不存在");
		}
		if ("1".equals(q.get("confirm"))) {
			try {
				Order o = s.buy(u, r, chances, Backend.num(q.get("coupon_id"), 0), now);
				return doc("购买成功", p("第" + r.id + "期 " + esc(pr.title) + "，参与" + o.count + "人次，支付" + yuan(o.fee) + "元")
						+ p("您的号码：" + o.numbers()) + p("余额：" + yuan(s.balance(u.uid)) + "元")
						+ p(link("one://toDetail?proId=" + pr.id + "&roundId=" + r.id, "查看详情"))
						+ p(link("one://back?refresh=true", "返回")));
			} catch (IllegalStateException e) {
				return doc("购买失败", p(esc(e.getMessage())) + p(link("recharge?type=0" + sess(u), "去充值"))
						+ p(link("one://back", "返回")));
			}
		}
		StringBuilder coupons = new StringBuilder("<select name=\"coupon_id\"><option value=\"0\">不使用红包</option>");
		for (Coupon c : s.coupons) {
			if (c.uid == u.uid && c.used == 0 && c.end * 1000 >= now && c.refund <= chances * 100
					&& (c.productIds.isEmpty() || ("," + c.productIds + ",").contains("," + pr.id + ","))) {
				coupons.append("<option value=\"").append(c.id).append("\">").append(esc(c.title)).append(" ")
						.append(yuan(c.refund)).append("元</option>");
			}
		}
		coupons.append("</select>");
		String[] hidden = {"min_times", "count", "pro_id", "round_id", "category_id", "title", "description", "list_image",
				"is_room", "award", "is_new_user"};
		String[] kv = new String[hidden.length * 2 + 2];
		for (int i = 0; i < hidden.length; i++) {
			kv[2 * i] = hidden[i];
			kv[2 * i + 1] = Backend.str(q.get(hidden[i]));
		}
		kv[kv.length - 2] = "confirm";
		kv[kv.length - 1] = "1";
		return doc("确认购买", p("第" + r.id + "期 " + esc(pr.title)) + p("参与" + chances + "人次，共" + yuan(chances * 100) + "元")
				+ p("余额：" + yuan(s.balance(u.uid)) + "元") + form("buy", u, coupons.toString(), "确认支付", kv));
	}

	private static String count(long now) {
		Round r = s.round(Backend.num(q.get("round_id"), 0));
		if (r == null) {
			return info("计算详情", "该期不存在");
		}
		StringBuilder sb = new StringBuilder(p("幸运号码 = 数值A ÷ 总需人次 取余数 + 10000001"));
		if (r.revealAt == 0) {
			return doc("计算详情", sb + p("本期尚未满员，满员后公布计算结果。"));
		}
		sb.append(p("数值A = 满员时全站最后" + r.drawOrders.size() + "条购买记录时间（时分秒毫秒）之和"));
		sb.append("<table>");
		for (Order o : r.drawOrders) {
			sb.append("<tr><td>").append(Store.timeMs(o.ctime)).append("</td><td>")
					.append(new SimpleDateFormat("HHmmssSSS").format(new Date(o.ctime))).append("</td><td>")
					.append(esc(s.user(o.uid).nickname)).append("</td></tr>");
		}
		sb.append("</table>").append(p("数值A = " + r.drawSum + "，总需人次 = " + r.total));
		sb.append(r.status(now) == 3 ? p("幸运号码 = " + r.drawSum + " % " + r.total + " + 10000001 = " + r.luckNum)
				: p("倒计时中，" + Store.time(r.revealAt) + " 揭晓"));
		return doc("计算详情", sb.toString());
	}

	private static String sign(User u, long now) {
		if ("1".equals(q.get("do"))) {
			if (!s.signIn(u, now)) {
				return doc("每日签到", p("今天已经签到过了") + p("当前积分：" + u.points));
			}
			return doc("签到成功", p("签到成功，获得10积分，当前积分：" + u.points) + p(link("one://signSuccess", "完成"))
					+ "<script>location.href='one://signSuccess';</script>");
		}
		boolean signed = s.signIns.contains(u.uid + "/" + Store.day(now));
		return doc("每日签到", p("当前积分：" + u.points) + (signed ? p("今天已签到") : p(link("sign?do=1" + sess(u), "签到"))));
	}

	private static String recharge(User u, long now) {
		String check = Backend.str(q.get("check"));
		if (!check.isEmpty()) {
			Store.Recharge rc = s.recharges.get(check);
			return doc("充值结果", p(rc == null || rc.uid != u.uid ? "充值单不存在" : rc.paid ? "充值成功，余额：" + yuan(s.balance(u.uid)) + "元"
					: "尚未支付") + p(link("one://back?refresh=true", "返回")));
		}
		int amount = Backend.num(q.get("amount"), 0);
		if (amount > 0 && amount <= 5000) {
			Store.Recharge rc = new Store.Recharge();
			rc.id = "R" + now + u.uid;
			rc.uid = u.uid;
			rc.amount = amount * 100;
			rc.type = "wx".equals(q.get("pay")) ? 2 : 1;
			s.recharges.put(rc.id, rc);
			// Alipay takes an order string; WeChat Pay a JSON request (the prepay id is the recharge id).
			String data = enc(rc.type == 2 ? "{\"partnerid\":\"papa\",\"prepayid\":\"" + rc.id + "\",\"package\":\"Sign=WXPay\",\"noncestr\":\""
					+ rc.id + "\",\"timestamp\":\"" + now / 1000 + "\",\"sign\":\"" + Backend.md5(rc.id + "papa_pay") + "\"}"
					: "recharge_id=" + rc.id + "&amount=" + rc.amount);
			String callback = "payDone";
			return doc("支付", p("充值" + amount + "元，单号 " + rc.id)
					+ p(link("one://pay?type=" + (rc.type == 2 ? "wx" : "alipay") + "&data=" + data + "&callback=" + callback,
							rc.type == 2 ? "微信支付" : "支付宝支付"))
					+ p(link("recharge?check=" + rc.id + sess(u), "查看支付结果"))
					+ "<script>function payDone(r){location.href='recharge?check=" + rc.id + sess(u) + "';}</script>");
		}
		StringBuilder sb = new StringBuilder(p("余额：" + yuan(s.balance(u.uid)) + "元"));
		for (int a : new int[] {10, 20, 50, 100, 200, 500}) {
			sb.append(p(a + "元：" + link("recharge?amount=" + a + "&pay=alipay" + sess(u), "支付宝") + " "
					+ link("recharge?amount=" + a + "&pay=wx" + sess(u), "微信")));
		}
		return doc("充值", sb.toString());
	}

	private static final String[] DELIVERY = {"待领取", "待发货", "已发货", "已兑换夺宝币"};

	private static String prizes(User u, String name, long now) {
		String note = "";
		Order target = s.order(Backend.num(q.get("order_id"), 0));
		Round tr = target == null ? null : s.round(target.roundId);
		if (tr != null && tr.winOrderId == target.id && tr.winnerUid == u.uid && tr.status(now) == 3 && target.delivery == 0) {
			if ("1".equals(q.get("exchange"))) {
				target.delivery = 3;
				s.log(u.uid, true, 17, s.products.get(tr.proId).price, s.products.get(tr.proId).title, now);
				note = p("已兑换为夺宝币");
			} else if (!Backend.str(q.get("address")).trim().isEmpty()) {
				target.delivery = 1;
				note = p("领取成功，我们将尽快发货");
			}
		}
		StringBuilder sb = new StringBuilder(note);
		for (Round r : s.rounds.values()) {
			if (r.winnerUid != u.uid || r.status(now) != 3) {
				continue;
			}
			Product pr = s.products.get(r.proId);
			Order o = s.order(r.winOrderId);
			sb.append("<div>").append(p("第" + r.id + "期 " + esc(pr.title) + "，幸运号码 " + r.luckNum + "，" + DELIVERY[o.delivery]));
			if (o.delivery == 0) {
				sb.append(form(name, u, "<input name=\"address\" placeholder=\"收货地址\">", "确认领取", "order_id", "" + o.id));
				sb.append(p(link(name + "?order_id=" + o.id + "&exchange=1" + sess(u), "兑换为夺宝币")));
			}
			boolean shared = false;
			for (ShareOrder so : s.shareOrders) {
				shared |= so.roundId == r.id;
			}
			if (!shared) {
				sb.append(p(link("one://toShare?pro_id=" + pr.id + "&round_id=" + r.id + "&uid=" + u.uid, "去晒单")));
			}
			sb.append("</div>");
		}
		return doc(name.equals("prize") ? "领取奖品" : "中奖记录", sb.length() == 0 ? p("还没有中奖记录") : sb.toString());
	}

	private static String inviteLand() {
		User inviter = s.user(Backend.num(q.get("uid"), 0));
		if (inviter == null) {
			return info("邀请", "邀请链接无效");
		}
		String phone = Backend.str(q.get("phone"));
		if (!phone.isEmpty()) {
			for (User x : s.users.values()) {
				if (phone.equals(x.phone)) {
					return info("邀请", "该手机号已注册");
				}
			}
			if (!phone.matches("^1[3-9][0-9]{9}$")) {
				return info("邀请", "请输入正确的手机号");
			}
			s.pendingInvites.put(phone, inviter.uid);
			return info("接受邀请", "请用手机号 " + phone + " 登录APP完成注册");
		}
		return doc("好友 " + inviter.nickname + " 邀请你一起夺宝", form("invite_land", null,
				"<input name=\"phone\" placeholder=\"手机号\">", "接受邀请", "uid", "" + inviter.uid, "st", Backend.str(q.get("st"))));
	}
}
