package com.rd.qnz.server;

import static com.rd.qnz.server.ApiServer.check;
import static com.rd.qnz.server.ApiServer.first;
import static com.rd.qnz.server.ApiServer.page;
import static com.rd.qnz.server.ApiServer.row;
import static com.rd.qnz.server.ApiServer.time;
import static com.rd.qnz.server.ApiServer.where;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The stand-in's notice, red packet, award and feedback services, with the ones it seeds (params besides appId,
 * service, signType, sign; lists page by currentPage and pernum):
 * publishUserNotice: oauthToken -> list of the notices the user has not read: noticeId, title, content, type
 *   ("0" opens the repayments, else url), url, addTime
 * updateUserNoticeRead: oauthToken, noticeId -> marked read; PARAM_ERROR for an unknown notice
 * redPacket: oauthToken, currentPage, pernum -> list of the user's red packets: redPacketAmount, redPacketType,
 *   createDate, validDate, useFlag (true: used), overdueFlag (true: expired)
 * award: oauthToken, currentPage, pernum -> list of the user's awards: award, year, month, sendFlag, sendDate,
 *   isDin ("1": bankName and cardNo of the card it went to)
 * moreSuggest: [oauthToken] content [contact] -> kept in ApiServer.feedback; PARAM_ERROR when content is empty
 */
class NoticeServices {

	static void register(final ApiServer s) {
		s.notices.add(row("noticeId", "1", "title", "系统升级公告", "content", "平台将于本周六凌晨升级，期间暂停服务。", "type", "1", "url", "",
				"addTime", time(-1)));
		String id = s.users.get(ApiServer.PHONE).userId;
		s.redPackets.add(row("userId", id, "id", "1", "redPacketAmount", "10.00", "redPacketType", "注册", "createDate", time(-3),
				"validDate", time(27), "useFlag", false, "overdueFlag", false));
		s.redPackets.add(row("userId", id, "id", "2", "redPacketAmount", "5.00", "redPacketType", "投资", "createDate", time(-40),
				"validDate", time(-10), "useFlag", true, "overdueFlag", false));
		s.awards.add(row("userId", id, "award", "8.00", "year", "2024", "month", "5", "sendFlag", "1", "sendDate", time(-20),
				"isDin", "1", "bankName", "中国银行", "cardNo", "6222****1234"));

		s.on("publishUserNotice", true, (p, u) -> {
			List<Map<String, Object>> unread = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> n : s.notices) {
				if (!u.readNotices.contains(n.get("noticeId"))) {
					unread.add(n);
				}
			}
			return row("list", unread);
		});
		s.on("updateUserNoticeRead", true, (p, u) -> {
			check(first(s.notices, "noticeId", p.get("noticeId")) != null, "PARAM_ERROR");
			u.readNotices.add(p.get("noticeId"));
			return row();
		});
		s.on("redPacket", true, (p, u) -> page(where(s.redPackets, "userId", u.userId), p));
		s.on("award", true, (p, u) -> page(where(s.awards, "userId", u.userId), p));
		s.on("moreSuggest", false, (p, u) -> {
			check(!p.getOrDefault("content", "").trim().isEmpty(), "PARAM_ERROR");
			s.feedback.add(row("userId", u == null ? "" : u.userId, "content", p.get("content"), "contact", p.getOrDefault("contact", "")));
			return row();
		});
	}
}
