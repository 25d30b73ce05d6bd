package com.rd.qnz.server;

import static com.rd.qnz.server.ApiServer.check;
import static com.rd.qnz.server.ApiServer.first;
import static com.rd.qnz.server.ApiServer.money;
import static com.rd.qnz.server.ApiServer.num;
import static com.rd.qnz.server.ApiServer.page;
import static com.rd.qnz.server.ApiServer.row;
import static com.rd.qnz.server.ApiServer.time;
import static com.rd.qnz.server.ApiServer.where;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * The stand-in's home and product services, with the products, banners and tenders it seeds (params besides
 * appId, service, signType, sign; times are epoch seconds):
 * home, home1xV4: [oauthToken] -> bannerList, horBanner, product (the first on sale), memberNum and userAmount
 *   (users), tenderTotal, latestDate (newest notice), loginstatus ("1" with a token)
 * productList, productList1xV4: productType (series: "1" car, "2" house, "3" micro), currentPage, pernum -> list
 *   of that series' products; fields as getProductDetail
 * getProductDetail: borrowId -> borrowId, name, account, accountYes, apr, lowestAccount, isday, timeLimit (months),
 *   timeLimitDay, productStatus ("0" presale, "1" on sale, "2" sold out, "3" repaying, "4" repaid), brType ("3"
 *   baobao), isNewHand, tenderTimes, preSaleTime, preSaleTimeDes (yyyy-MM-dd_HH:mm), lastRepayTime, actUrl (the
 *   reward page: products 1 and 3 have one, the others ""), ...;
 *   PRODUCT_NOT_EXIST
 * productMoreList: borrowId [franchiseeId] -> list of title, content: the product's further information
 * getHistoryTender: borrowId, currentPage, pernum -> list of the product's tenders: userName, money, addTime
 * signVerify: oauthToken, borrowId, money, payPassword -> the purchase's checks only: borrowId, money, balance
 * pactSign: oauthToken, borrowId, money, payPassword -> buys: the user's balance and the product's balance go
 *   down by money and a tender is recorded (a baobao product adds to bmTotal): status, tenderName, tenderMoney,
 *   invest (interest), repayTime, backPlace, isneed, bankid, redPacketOpen
 * Refusals of a purchase: PRODUCT_NOT_EXIST, PRODUCT_NOT_ON_SALE, REAL_NOT_VERIFIED, PAY_PASSWORD_ERROR,
 *   MONEY_ERROR, MONEY_LOW (under lowestAccount), PRODUCT_BALANCE_NOT_ENOUGH, BALANCE_NOT_ENOUGH, NOT_NEW_HAND
 */
class ProductServices {

	static void register(final ApiServer s) {
		String[][] seed = { // borrowId, name, series, productStatus, account, accountYes, apr, days, isNewHand, brType
				{ "1", "新手专享车贷", "1", "1", "10000", "2500", "12.00", "30", "1", "1" },
				{ "2", "钱贝勒", "1", "1", "1000000", "350000", "6.50", "1", "0", "3" },
				{ "3", "车贷精选3期", "1", "1", "50000", "20000", "10.00", "90", "0", "1" },
				{ "4", "车贷精选4期", "1", "0", "30000", "0", "9.50", "60", "0", "1" },
				{ "5", "车贷精选2期", "1", "2", "20000", "20000", "10.00", "60", "0", "1" },
				{ "6", "车贷精选1期", "1", "3", "20000", "20000", "10.00", "90", "0", "1" },
				{ "7", "车贷首期", "1", "4", "10000", "10000", "9.00", "30", "0", "1" },
				{ "8", "房贷1期", "2", "1", "100000", "40000", "11.00", "180", "0", "1" },
				{ "9", "微贷1期", "3", "1", "5000", "1000", "8.00", "15", "0", "1" } };
		for (String[] f : seed) {
			int days = Integer.parseInt(f[7]);
			long start = System.currentTimeMillis() + ("0".equals(f[3]) ? 86400000L : -86400000L);
			s.products.add(row("borrowId", f[0], "id", f[0], "name", f[1], "productType", f[2], "productStatus", f[3],
					"status", "1", "account", f[4], "accountYes", f[5], "apr", f[6], "lowestAccount", "100",
					"isday", days % 30 == 0 ? "0" : "1", "timeLimit", String.valueOf(Math.max(1, days / 30)),
					"timeLimitDay", f[7], "isNewHand", f[8], "brType", f[9], "type", "1", "borrowType", "1", "style", "1",
					"product", f[2].equals("1") ? "车贷" : f[2].equals("2") ? "房贷" : "微贷", "tenderTimes", "0",
					"isAdvanceRepay", "0", "isExperience", "0", "flowCount", "0", "flowMoney", "0", "flowYesCount", "0",
					"franchiseeId", "1", "franchiseeName", "合作钱行", "hasRepaidPeriod", "0", "totalPeriod", "1",
					"userShowName", "借款人", "addTime", time(-7), "preSaleTime", String.valueOf(start / 1000),
					"preSaleTimeDes", new SimpleDateFormat("yyyy-MM-dd_HH:mm").format(new Date(start)),
					"lastRepayTime", time(days), "actUrl", f[0].equals("1") || f[0].equals("3")
							? "http://www.finance-portal.example/h5/activity.html?borrowId=" + f[0] : ""));
		}
		ApiServer.User seeded = s.users.get(ApiServer.PHONE);
		tender(s, seeded, first(s.products, "borrowId", "7"), 2000).put("status", "1");
		tender(s, seeded, first(s.products, "borrowId", "3"), 5000);
		for (int i = 1; i <= 2; i++) {
			s.banners.add(row("id", String.valueOf(i), "fileName", "活动" + i, "fileTypeName", "banner", "url", "images/banner" + i + ".png",
					"locationUrl", "h5/activity" + i + ".html", "addTime", time(-i), "color", "#ffffff", "franchiseeId", "1"));
		}

		ApiServer.Service home = (p, u) -> {
			double total = 0;
			for (Map<String, Object> t : s.tenders) {
				total += num(t, "money");
			}
			String latest = "";
			for (Map<String, Object> n : s.notices) {
				latest = String.valueOf(n.get("addTime")).compareTo(latest) > 0 ? (String) n.get("addTime") : latest;
			}
			String users = String.valueOf(s.users.size());
			return row("bannerList", s.banners, "horBanner", row("url", "/images/campaign.png", "locationUrl", "h5/campaign.html",
					"fileName", "活动"), "product", first(s.products, "productStatus", "1"), "memberNum", users, "userAmount", users,
					"tenderTotal", money(total), "latestDate", latest, "loginstatus", u == null ? "0" : "1");
		};
		s.on("home", false, home);
		s.on("home1xV4", false, home);
		ApiServer.Service list = (p, u) -> page(where(s.products, "productType", p.getOrDefault("productType", "1")), p);
		s.on("productList", false, list);
		s.on("productList1xV4", false, list);
		s.on("getProductDetail", false, (p, u) -> product(s, p));
		s.on("productMoreList", false, (p, u) -> {
			Map<String, Object> product = product(s, p);
			return row("list", java.util.Arrays.asList(row("title", "项目介绍", "content", product.get("name") + "，年化" + product.get("apr") + "%"),
					row("title", "还款方式", "content", "到期还本付息"), row("title", "合作机构", "content", product.get("franchiseeName"))));
		});
		s.on("getHistoryTender", false, (p, u) -> page(where(s.tenders, "borrowId", product(s, p).get("borrowId")), p));
		s.on("signVerify", true, (p, u) -> {
			buyable(s, p, u);
			return row("borrowId", p.get("borrowId"), "money", money(ApiServer.amount(p, "money")), "balance", money(u.balance));
		});
		s.on("pactSign", true, (p, u) -> {
			Map<String, Object> product = buyable(s, p, u);
			double money = ApiServer.amount(p, "money");
			u.balance -= money;
			u.invested = true;
			product.put("accountYes", money(num(product, "accountYes") + money));
			product.put("tenderTimes", String.valueOf(Integer.parseInt((String) product.get("tenderTimes")) + 1));
			if (num(product, "accountYes") >= num(product, "account")) {
				product.put("productStatus", "2");
			}
			Map<String, Object> t = tender(s, u, product, money);
			if ("3".equals(product.get("brType"))) {
				s.tenders.remove(t);
				u.bmTotal += money;
			}
			s.record(u, "3".equals(product.get("brType")) ? "3" : "2", money, "投资" + product.get("name"));
			Map<String, Object> card = first(s.cards, "userId", u.userId);
			return row("status", "1", "tenderName", product.get("name"), "tenderMoney", money(money), "invest", t.get("interest"),
					"repayTime", t.get("repayTime"), "backPlace", "账户余额", "isneed", "0", "bankid", card == null ? "" : card.get("bankId"),
					"redPacketOpen", "0");
		});
	}

	private static Map<String, Object> product(ApiServer s, Map<String, String> p) {
		Map<String, Object> product = first(s.products, "borrowId", p.get("borrowId"));
		check(product != null, "PRODUCT_NOT_EXIST");
		return product;
	}

	/** The product if the user may buy money of it with that pay password. */
	private static Map<String, Object> buyable(ApiServer s, Map<String, String> p, ApiServer.User u) {
		Map<String, Object> product = product(s, p);
		check("1".equals(product.get("productStatus")), "PRODUCT_NOT_ON_SALE");
		check("1".equals(u.realStatus), "REAL_NOT_VERIFIED");
		check(!u.payPassword.isEmpty() && u.payPassword.equals(p.get("payPassword")), "PAY_PASSWORD_ERROR");
		double money = ApiServer.amount(p, "money");
		check(money >= num(product, "lowestAccount"), "MONEY_LOW");
		check(money <= num(product, "account") - num(product, "accountYes"), "PRODUCT_BALANCE_NOT_ENOUGH");
		check(money <= u.balance, "BALANCE_NOT_ENOUGH");
		check(!"1".equals(product.get("isNewHand")) || where(s.tenders, "userId", u.userId).isEmpty(), "NOT_NEW_HAND");
		return product;
	}

	/** Records the user's tender of money on the product, being repaid ("0") until its term ends. */
	private static Map<String, Object> tender(ApiServer s, ApiServer.User u, Map<String, Object> product, double money) {
		int days = Integer.parseInt((String) product.get("timeLimitDay"));
		double interest = money * num(product, "apr") / 100 * days / 365;
		Map<String, Object> t = row("userId", u.userId, "userName", u.phone.substring(0, 3) + "****" + u.phone.substring(7),
				"tenderId", s.serial(), "borrowId", product.get("borrowId"), "name", product.get("name"), "money", money(money),
				"apr", product.get("apr"), "interest", money(interest), "repayAccount", money(money + interest), "addTime", time(0),
				"repayTime", time(days), "status", "0");
		s.tenders.add(t);
		return t;
	}
}
