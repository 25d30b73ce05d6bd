package com.rd.qnz.server;

import static com.rd.qnz.server.ApiServer.check;
import static com.rd.qnz.server.ApiServer.first;
import static com.rd.qnz.server.ApiServer.money;
import static com.rd.qnz.server.ApiServer.row;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The stand-in's baobao (钱贝勒) transfer-out services (params besides appId, service, signType, sign):
 * goBmOut: oauthToken -> surplus (what may still go out today), perdayOutTotal (the daily limit), bmTotal
 * bmOut: oauthToken, outMoney, payPassword, systemType -> orderNo; PAY_PASSWORD_ERROR, MONEY_ERROR,
 *   BALANCE_NOT_ENOUGH (over bmTotal), OUT_LIMIT (over today's surplus)
 * bmOutResult: oauthToken, orderNo -> status, bmMoney, accountMoney: the first query of an order answers
 *   resultCode "2" (still being processed), later ones "1" with the money moved to the balance; ORDER_NOT_EXIST
 * getBaoBaoMoneyRecord: oauthToken, currentPage, pernum -> the money records into ("3") and out of ("4") baobao
 */
class BaoBaoServices {

	static final double PERDAY_OUT = 5000;

	static void register(final ApiServer s) {
		s.record(s.users.get(ApiServer.PHONE), "3", 2000, "转入钱贝勒").put("addTime", ApiServer.time(-5));
		s.on("goBmOut", true, (p, u) -> row("surplus", money(PERDAY_OUT - u.bmOutToday), "perdayOutTotal", money(PERDAY_OUT),
				"bmTotal", money(u.bmTotal)));
		s.on("bmOut", true, (p, u) -> {
			check(!u.payPassword.isEmpty() && u.payPassword.equals(p.get("payPassword")), "PAY_PASSWORD_ERROR");
			double money = ApiServer.amount(p, "outMoney");
			check(money <= u.bmTotal, "BALANCE_NOT_ENOUGH");
			check(money <= PERDAY_OUT - u.bmOutToday, "OUT_LIMIT");
			u.bmOutToday += money;
			Map<String, Object> order = row("userId", u.userId, "orderNo", "B" + s.serial(), "money", money, "queries", 0);
			s.orders.add(order);
			return row("orderNo", order.get("orderNo"));
		});
		s.on("bmOutResult", true, (p, u) -> {
			Map<String, Object> order = first(s.orders, "userId", u.userId, "orderNo", p.get("orderNo"));
			check(order != null, "ORDER_NOT_EXIST");
			int queries = (Integer) order.get("queries") + 1;
			order.put("queries", queries);
			if (queries == 2) {
				double money = (Double) order.get("money");
				u.bmTotal -= money;
				u.balance += money;
				s.record(u, "4", money, "钱贝勒转出");
			}
			Map<String, Object> data = row("status", queries > 1 ? "1" : "0", "bmMoney", money(u.bmTotal), "accountMoney", money(u.balance));
			return queries > 1 ? data : new ApiServer.Coded("2", data);
		});
		s.on("getBaoBaoMoneyRecord", true, (p, u) -> {
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>(ApiServer.where(s.log, "userId", u.userId, "type", "3"));
			rows.addAll(ApiServer.where(s.log, "userId", u.userId, "type", "4"));
			rows.sort((a, b) -> String.valueOf(b.get("addTime")).compareTo(String.valueOf(a.get("addTime"))));
			return ApiServer.page(rows, p);
		});
	}
}
