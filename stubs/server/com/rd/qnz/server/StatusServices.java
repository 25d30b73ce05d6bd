package com.rd.qnz.server;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The stand-in's user-status service (AppTool.getUserStatusInfoRequest): real name, pay password,
 * new hand (may still buy new-hand products: has not invested yet) and need-pop (real-named but
 * no bank card yet, so the app asks for one).
 */
class StatusServices {

	static void register(ApiServer s) {
		s.on("getUserStatusInfo", true, (p, u) -> {
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("realStatus", u.realStatus);
			data.put("payPwdFlag", u.payPassword.isEmpty() ? "0" : "1");
			data.put("newHandStatus", u.invested ? "0" : "1");
			data.put("needPopStatus", "1".equals(u.realStatus) && "0".equals(u.bankStatus) ? "1" : "0");
			return data;
		});
	}
}
