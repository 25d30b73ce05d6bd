package com.rd.qnz.server;

import static com.rd.qnz.server.ApiServer.check;
import static com.rd.qnz.server.ApiServer.money;
import static com.rd.qnz.server.ApiServer.num;
import static com.rd.qnz.server.ApiServer.row;
import static com.rd.qnz.server.ApiServer.where;

import java.util.List;
import java.util.Map;

/**
 * The stand-in's account services (params besides appId, service, signType, sign):
 * getStartPage: startPage
 * refreshToken: refreshToken -> a new token pair and the user's fields, as login; REFRESH_TOKEN_ERROR
 * login: phone, password -> oauthToken, refreshToken, expires, userId, phone, realName, *Status, payPwdFlag;
 *   USER_NOT_EXIST, PASSWORD_ERROR
 * getLatestStatus: oauthToken [loginPassword, then checked: PASSWORD_ERROR] -> realStatus, phoneStatus,
 *   emailStatus, bankStatus, payPwdFlag
 * myAccount: oauthToken -> balance, collection, investingCapital, investingWaitInterest, bmTotal, bmInterest,
 *   bmYesInterest, tenderYesInterest, accumulatedIncome, redPacketCount, latestDate, activityUrl, phone,
 *   tenderAccount, tenderTime, repayAccount, repayTime ("" without tenders)
 * useMoney: oauthToken -> useMoney
 * default: [oauthToken] -> time
 */
class AccountServices {

	static void register(final ApiServer s) {
		s.on("getStartPage", false, (p, u) -> row("startPage", s.startPage));
		s.on("refreshToken", false, (p, u) -> {
			ApiServer.User user = s.userOfRefreshToken(p.get("refreshToken"));
			check(user != null, "REFRESH_TOKEN_ERROR");
			return s.login(user);
		});
		s.on("login", false, (p, u) -> {
			ApiServer.User user = s.users.get(p.get("phone"));
			check(user != null, "USER_NOT_EXIST");
			check(user.password.equals(p.get("password")), "PASSWORD_ERROR");
			return s.login(user);
		});
		s.on("getLatestStatus", true, (p, u) -> {
			check(!p.containsKey("loginPassword") || u.password.equals(p.get("loginPassword")), "PASSWORD_ERROR");
			return row("realStatus", u.realStatus, "phoneStatus", u.phoneStatus, "emailStatus", u.emailStatus,
					"bankStatus", u.bankStatus, "payPwdFlag", u.payPassword.isEmpty() ? "0" : "1");
		});
		s.on("myAccount", true, (p, u) -> {
			List<Map<String, Object>> mine = where(s.tenders, "userId", u.userId), due = where(mine, "status", "0");
			double capital = 0, interest = 0, income = u.bmInterest;
			for (Map<String, Object> t : mine) {
				if ("0".equals(t.get("status"))) {
					capital += num(t, "money");
					interest += num(t, "interest");
				} else {
					income += num(t, "interest");
				}
			}
			Map<String, Object> last = mine.isEmpty() ? null : mine.get(mine.size() - 1), next = due.isEmpty() ? null : due.get(0);
			String latest = "";
			for (Map<String, Object> r : where(s.redPackets, "userId", u.userId)) {
				latest = String.valueOf(r.get("createDate")).compareTo(latest) > 0 ? (String) r.get("createDate") : latest;
			}
			return row("balance", money(u.balance), "collection", money(capital + interest), "investingCapital", money(capital),
					"investingWaitInterest", money(interest), "bmTotal", money(u.bmTotal), "bmInterest", money(u.bmInterest),
					"bmYesInterest", money(u.bmYesInterest), "tenderYesInterest", money(u.tenderYesInterest),
					"accumulatedIncome", money(income), "latestDate", latest,
					"redPacketCount", String.valueOf(where(s.redPackets, "userId", u.userId, "useFlag", false, "overdueFlag", false).size()),
					"activityUrl", "/images/activity.png", "phone", u.phone,
					"tenderAccount", last == null ? "" : last.get("money"), "tenderTime", last == null ? "" : last.get("addTime"),
					"repayAccount", next == null ? "" : next.get("repayAccount"), "repayTime", next == null ? "" : next.get("repayTime"));
		});
		s.on("useMoney", true, (p, u) -> row("useMoney", money(u.balance)));
		s.on("default", false, (p, u) -> row("time", ApiServer.time(0)));
	}
}
