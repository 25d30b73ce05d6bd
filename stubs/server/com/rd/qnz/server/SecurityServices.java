package com.rd.qnz.server;

import static com.rd.qnz.server.ApiServer.check;
import static com.rd.qnz.server.ApiServer.row;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * The stand-in's registration, phone, real-name and password services (params besides appId, service,
 * signType, sign). SMS codes: the stand-in sends one to a phone (ApiServer.lastCode reads it) and a request
 * naming that phone must carry it (CODE_ERROR); a right code is used up. Passwords are 6 characters or more.
 * identifyPhoneCode: oauthToken, phone -> a code sent to that phone; PHONE_ERROR
 * regVerify: phone -> a code sent for registration; PHONE_ERROR, PHONE_EXIST
 * resetPwdPhoneCode: phone -> a code sent to a registered phone; USER_NOT_EXIST
 * phoneCheckLogin: phone -> exist ("1" registered), cardExist ("1" an ID card on file)
 * reg, newReg: phone, password, phoneCode -> a new user, logged in (as login answers); PHONE_EXIST, CODE_ERROR,
 *   PASSWORD_FORMAT_ERROR
 * phone: oauthToken, phone, phoneCode, loginPassword -> the phone bound; PASSWORD_ERROR, CODE_ERROR, PHONE_EXIST
 * openYjfAccount, newReal: oauthToken, realname (URL-encoded), cardId [phone, phoneCode, loginPassword: binds that
 *   phone too] -> redPacketOpen, redPacketAmount, redPacketType (a red packet for the verification);
 *   REAL_EXIST, PARAM_ERROR, CARDID_ERROR
 * email: oauthToken, email -> emailStatus "1"; PARAM_ERROR
 * myUpdatePassword: oauthToken, login ("1" login password, "2" pay password; JsonRequest adds it), oldPassword
 *   (the login password while no pay password is set), newPassword, confirmPassword; PASSWORD_ERROR,
 *   PAY_PASSWORD_ERROR, PASSWORD_DIFFERENT, PASSWORD_FORMAT_ERROR
 * retrieve: oauthToken, phoneCode (sent to the user's phone), cardId (when verified), payPassword -> a new pay
 *   password; CODE_ERROR, CARDID_ERROR, PASSWORD_FORMAT_ERROR
 * checkResetLoginPwd: phone, realname, card (both checked when verified), phoneCode -> userId, allowed to reset;
 *   USER_NOT_EXIST, CODE_ERROR, REALNAME_ERROR
 * retrievePhoneMibao: phone, phoneCode -> userId, allowed to reset; USER_NOT_EXIST, CODE_ERROR
 * resetLoginPassword: userId, password, confirmPassword -> a new login password; RESET_NOT_ALLOWED,
 *   PASSWORD_DIFFERENT, PASSWORD_FORMAT_ERROR
 */
class SecurityServices {

	static void register(final ApiServer s) {
		s.on("identifyPhoneCode", true, (p, u) -> {
			s.sendCode(p.get("phone"));
			return row();
		});
		s.on("regVerify", false, (p, u) -> {
			check(!s.users.containsKey(p.get("phone")), "PHONE_EXIST");
			s.sendCode(p.get("phone"));
			return row();
		});
		s.on("resetPwdPhoneCode", false, (p, u) -> {
			s.sendCode(registered(s, p).phone);
			return row();
		});
		s.on("phoneCheckLogin", false, (p, u) -> {
			ApiServer.User user = s.users.get(p.get("phone"));
			return row("exist", user == null ? "0" : "1", "cardExist", user != null && !user.cardId.isEmpty() ? "1" : "0");
		});
		ApiServer.Service reg = (p, u) -> {
			check(!s.users.containsKey(p.get("phone")), "PHONE_EXIST");
			s.checkCode(p.get("phone"), p.get("phoneCode"));
			ApiServer.User user = new ApiServer.User();
			user.userId = String.valueOf(s.users.size() + 1);
			user.phone = p.get("phone");
			user.password = password(p.get("password"));
			s.users.put(user.phone, user);
			return s.login(user);
		};
		s.on("reg", false, reg);
		s.on("newReg", false, reg);
		s.on("phone", true, (p, u) -> {
			bindPhone(s, p, u);
			return row("phone", u.phone);
		});
		ApiServer.Service real = (p, u) -> {
			check(!"1".equals(u.realStatus), "REAL_EXIST");
			String name = URLDecoder.decode(p.getOrDefault("realname", ""), StandardCharsets.UTF_8).trim();
			check(!name.isEmpty(), "PARAM_ERROR");
			check(p.getOrDefault("cardId", "").matches("\\d{17}[\\dXx]"), "CARDID_ERROR");
			if (p.containsKey("phone")) {
				bindPhone(s, p, u);
			}
			u.realName = name;
			u.cardId = p.get("cardId");
			u.realStatus = "1";
			s.redPackets.add(0, row("userId", u.userId, "id", s.serial(), "redPacketAmount", "10.00", "redPacketType", "实名",
					"createDate", ApiServer.time(0), "validDate", ApiServer.time(30), "useFlag", false, "overdueFlag", false));
			return row("redPacketOpen", "1", "redPacketAmount", "10", "redPacketType", "实名", "realName", name);
		};
		s.on("openYjfAccount", true, real);
		s.on("newReal", true, real);
		s.on("email", true, (p, u) -> {
			check(p.getOrDefault("email", "").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"), "PARAM_ERROR");
			u.email = p.get("email");
			u.emailStatus = "1";
			return row("email", u.email);
		});
		s.on("myUpdatePassword", true, (p, u) -> {
			boolean pay = "2".equals(p.get("login"));
			String old = pay && !u.payPassword.isEmpty() ? u.payPassword : u.password;
			check(old.equals(p.get("oldPassword")), pay ? "PAY_PASSWORD_ERROR" : "PASSWORD_ERROR");
			check(p.getOrDefault("newPassword", "").equals(p.get("confirmPassword")), "PASSWORD_DIFFERENT");
			if (pay) {
				u.payPassword = password(p.get("newPassword"));
			} else {
				u.password = password(p.get("newPassword"));
			}
			return row();
		});
		s.on("retrieve", true, (p, u) -> {
			s.checkCode(u.phone, p.get("phoneCode"));
			check(u.cardId.isEmpty() || u.cardId.equalsIgnoreCase(p.get("cardId")), "CARDID_ERROR");
			u.payPassword = password(p.get("payPassword"));
			return row();
		});
		s.on("checkResetLoginPwd", false, (p, u) -> {
			ApiServer.User user = registered(s, p);
			s.checkCode(user.phone, p.get("phoneCode"));
			check(!"1".equals(user.realStatus) || user.realName.equals(p.get("realname")) && user.cardId.equalsIgnoreCase(p.get("card")),
					"REALNAME_ERROR");
			user.mayReset = true;
			return row("userId", user.userId);
		});
		s.on("retrievePhoneMibao", false, (p, u) -> {
			ApiServer.User user = registered(s, p);
			s.checkCode(user.phone, p.get("phoneCode"));
			user.mayReset = true;
			return row("userId", user.userId);
		});
		s.on("resetLoginPassword", false, (p, u) -> {
			ApiServer.User user = s.userById(p.get("userId"));
			check(user != null && user.mayReset, "RESET_NOT_ALLOWED");
			check(p.getOrDefault("password", "").equals(p.get("confirmPassword")), "PASSWORD_DIFFERENT");
			user.password = password(p.get("password"));
			user.mayReset = false;
			return row();
		});
	}

	private static ApiServer.User registered(ApiServer s, Map<String, String> p) {
		ApiServer.User user = s.users.get(p.get("phone"));
		check(user != null, "USER_NOT_EXIST");
		return user;
	}

	private static String password(String password) {
		check(password != null && password.length() >= 6, "PASSWORD_FORMAT_ERROR");
		return password;
	}

	/** Binds phone to the user after its code and the login password. */
	private static void bindPhone(ApiServer s, Map<String, String> p, ApiServer.User u) {
		check(u.password.equals(p.get("loginPassword")), "PASSWORD_ERROR");
		ApiServer.User other = s.users.get(p.get("phone"));
		check(other == null || other == u, "PHONE_EXIST");
		s.checkCode(p.get("phone"), p.get("phoneCode"));
		s.users.remove(u.phone);
		u.phone = p.get("phone");
		u.phoneStatus = "1";
		s.users.put(u.phone, u);
	}
}
