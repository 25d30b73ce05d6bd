package com.rd.qnz.server;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The stand-in's account services: start page, token refresh and login.
 */
class AccountServices {

	static void register(final ApiServer s) {
		s.on("getStartPage", false, (p, u) -> {
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("startPage", s.startPage);
			return data;
		});
		s.on("refreshToken", false, (p, u) -> {
			ApiServer.User user = s.userOfRefreshToken(p.get("refreshToken"));
			if (user == null) {
				throw new ApiServer.Refused("REFRESH_TOKEN_ERROR");
			}
			return s.login(user);
		});
		s.on("login", false, (p, u) -> {
			ApiServer.User user = s.users.get(p.get("phone"));
			if (user == null) {
				throw new ApiServer.Refused("USER_NOT_EXIST");
			}
			if (!user.password.equals(p.get("password"))) {
				throw new ApiServer.Refused("PASSWORD_ERROR");
			}
			return s.login(user);
		});
	}
}
