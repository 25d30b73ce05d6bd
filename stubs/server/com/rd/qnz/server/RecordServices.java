package com.rd.qnz.server;

import static com.rd.qnz.server.ApiServer.check;
import static com.rd.qnz.server.ApiServer.first;
import static com.rd.qnz.server.ApiServer.money;
import static com.rd.qnz.server.ApiServer.page;
import static com.rd.qnz.server.ApiServer.row;
import static com.rd.qnz.server.ApiServer.where;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The stand-in's money, record and bank card services (params besides appId, service, signType, sign; lists
 * page by currentPage and pernum, newest first):
 * myRecharge: oauthToken, money -> tradeNo, money, balance; MONEY_ERROR
 * myWithdraw, withdraw: oauthToken, money, payPassword [bankId, else the first card] -> tradeNo, money, fee,
 *   balance; BANK_NOT_EXIST, PAY_PASSWORD_ERROR, MONEY_ERROR, BALANCE_NOT_ENOUGH
 * rechargeWithdraw: oauthToken, type ("0" recharges, "1" withdraws), currentPage, pernum
 * getBalanceRecordList: oauthToken, currentPage, pernum -> all the user's money records
 * getCashRecordList: oauthToken, currentPage, pernum -> withdraws
 * jyCenterList: oauthToken, currentPage, pernum -> tenders' money records
 *   record fields: tradeNo, type ("0" recharge, "1" withdraw, "2" tender, "3" into baobao, "4" out of baobao),
 *   money, fee, actualMoney, balance (after it), status ("1" done), addTime, remark, bankInfo, toUserName
 * myTenderRecordList, myTenderRecordGaiList: oauthToken, currentPage, pernum -> the user's tenders
 * myRepaymentList, myRepaymentGaiList: oauthToken, currentPage, pernum -> the tenders still being repaid
 *   tender fields: tenderId, borrowId, name, money, apr, interest, repayAccount, addTime, repayTime, status ("0"
 *   being repaid, "1" repaid)
 * myAddBank: oauthToken, realName (the verified name), cardNo, province, city [bankName], payPassword (becomes
 *   the pay password while none is set) -> list of the user's cards; REAL_NOT_VERIFIED, REALNAME_ERROR,
 *   PARAM_ERROR, PAY_PASSWORD_ERROR, PASSWORD_FORMAT_ERROR
 * myBank, myBankGai: oauthToken -> list of cards: bankId, bankName, cardNo, province, city, realName
 * deleteBank: oauthToken, bankId; BANK_NOT_EXIST
 */
class RecordServices {

	static void register(final ApiServer s) {
		ApiServer.User seeded = s.users.get(ApiServer.PHONE);
		s.record(seeded, "0", 17500, "充值").put("addTime", ApiServer.time(-20));
		s.record(seeded, "1", 500, "提现").put("addTime", ApiServer.time(-10));
		for (Map<String, Object> t : where(s.tenders, "userId", seeded.userId)) {
			s.record(seeded, "2", ApiServer.num(t, "money"), "投资" + t.get("name"));
		}

		s.on("myRecharge", true, (p, u) -> {
			double money = ApiServer.amount(p, "money");
			u.balance += money;
			return row("tradeNo", s.record(u, "0", money, "充值").get("tradeNo"), "money", money(money), "balance", money(u.balance));
		});
		ApiServer.Service withdraw = (p, u) -> {
			Map<String, Object> card = p.containsKey("bankId") ? first(s.cards, "userId", u.userId, "bankId", p.get("bankId"))
					: first(s.cards, "userId", u.userId);
			check(card != null, "BANK_NOT_EXIST");
			check(!u.payPassword.isEmpty() && u.payPassword.equals(p.get("payPassword")), "PAY_PASSWORD_ERROR");
			double money = ApiServer.amount(p, "money");
			check(money <= u.balance, "BALANCE_NOT_ENOUGH");
			u.balance -= money;
			Map<String, Object> r = s.record(u, "1", money, "提现");
			r.put("bankInfo", card.get("bankName") + " " + card.get("cardNo"));
			return row("tradeNo", r.get("tradeNo"), "money", money(money), "fee", r.get("fee"), "balance", money(u.balance));
		};
		s.on("myWithdraw", true, withdraw);
		s.on("withdraw", true, withdraw);
		s.on("rechargeWithdraw", true, (p, u) -> page(where(s.log, "userId", u.userId, "type", "1".equals(p.get("type")) ? "1" : "0"), p));
		s.on("getBalanceRecordList", true, (p, u) -> page(where(s.log, "userId", u.userId), p));
		s.on("getCashRecordList", true, (p, u) -> page(where(s.log, "userId", u.userId, "type", "1"), p));
		s.on("jyCenterList", true, (p, u) -> page(where(s.log, "userId", u.userId, "type", "2"), p));
		ApiServer.Service tenders = (p, u) -> page(newestFirst(where(s.tenders, "userId", u.userId)), p);
		s.on("myTenderRecordList", true, tenders);
		s.on("myTenderRecordGaiList", true, tenders);
		ApiServer.Service repayments = (p, u) -> page(newestFirst(where(s.tenders, "userId", u.userId, "status", "0")), p);
		s.on("myRepaymentList", true, repayments);
		s.on("myRepaymentGaiList", true, repayments);

		s.on("myAddBank", true, (p, u) -> {
			check("1".equals(u.realStatus), "REAL_NOT_VERIFIED");
			check(u.realName.equals(p.get("realName")), "REALNAME_ERROR");
			check(p.getOrDefault("cardNo", "").matches("\\d{12,19}") && p.containsKey("province") && p.containsKey("city"), "PARAM_ERROR");
			if (u.payPassword.isEmpty()) {
				check(p.getOrDefault("payPassword", "").length() >= 6, "PASSWORD_FORMAT_ERROR");
				u.payPassword = p.get("payPassword");
			}
			check(u.payPassword.equals(p.get("payPassword")), "PAY_PASSWORD_ERROR");
			s.cards.add(row("userId", u.userId, "bankId", s.serial(), "bankName", p.getOrDefault("bankName", "银行卡"), "cardNo", p.get("cardNo"),
					"province", p.get("province"), "city", p.get("city"), "realName", u.realName));
			u.bankStatus = "1";
			return row("list", where(s.cards, "userId", u.userId));
		});
		ApiServer.Service cards = (p, u) -> row("list", where(s.cards, "userId", u.userId));
		s.on("myBank", true, cards);
		s.on("myBankGai", true, cards);
		s.on("deleteBank", true, (p, u) -> {
			check(s.cards.remove(first(s.cards, "userId", u.userId, "bankId", p.get("bankId"))), "BANK_NOT_EXIST");
			u.bankStatus = where(s.cards, "userId", u.userId).isEmpty() ? "0" : "1";
			return row();
		});
	}

	private static List<Map<String, Object>> newestFirst(List<Map<String, Object>> rows) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>(rows);
		java.util.Collections.reverse(out);
		return out;
	}
}
