package com.rd.qnz.server;

import static com.rd.qnz.server.ApiServer.row;
import static com.rd.qnz.server.ApiServer.time;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The stand-in's services of the More tab, with the activities it seeds (params besides appId, service, signType,
 * sign; no token needed):
 * activityList -> list of the platform's activities: intro, addTime, url (its image, under the web address),
 *   locationUrl (its page), fileName (the page's title)
 * noticeList -> list of all notices (NoticeServices' fields), newest first
 */
class MoreServices {

	static void register(final ApiServer s) {
		for (int i = 1; i <= 2; i++) {
			s.activities.add(row("intro", "平台活动" + i + "：投资送红包", "addTime", time(-i), "url", "images/activity" + i + ".png",
					"locationUrl", "h5/activity" + i + ".html", "fileName", "活动" + i));
		}
		s.on("activityList", false, (p, u) -> row("list", s.activities));
		s.on("noticeList", false, (p, u) -> {
			List<Map<String, Object>> all = new ArrayList<Map<String, Object>>(s.notices);
			all.sort((a, b) -> Long.compare(Long.parseLong((String) b.get("addTime")), Long.parseLong((String) a.get("addTime"))));
			return row("list", all);
		});
	}
}
