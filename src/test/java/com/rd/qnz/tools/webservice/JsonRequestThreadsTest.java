/*
 * Exercises each request thread against the ApiServer instance named server. req builds the param
 * and value lists and signs them. run starts a thread and waits until the main-looper Handler has
 * stored a reply Bundle. map, rows and data pull the reply out under the thread's key. Threads
 * built without a Handler go through join instead, and the test then checks the server's own
 * state. Within one test the steps depend on each other: tokens come from server.login, phone
 * codes from server.lastCode, and balances build on earlier steps.
 */
package com.rd.qnz.tools.webservice;

import static com.rd.qnz.server.ApiServer.PASSWORD;
import static com.rd.qnz.server.ApiServer.PHONE;
import static com.rd.qnz.tools.BaseParam.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.rd.qnz.AppTest;
import com.rd.qnz.custom.APIModel;
import com.rd.qnz.custom.MyApplication;
import com.rd.qnz.server.ApiServer;
import com.rd.qnz.tools.Check;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Each thread, started as its callers start it, delivers its reply to the Handler under its key. */
public class JsonRequestThreadsTest extends AppTest {

	/**
	 * handleMessage fills this list on the main looper. run clears it before each thread, so index
	 * 0 always belongs to the thread just started.
	 */
	private final List<Bundle> got = new ArrayList<Bundle>();
	private Context c;
	private MyApplication a;
	private Handler h;
	/**
	 * req rebuilds both lists on every call. A thread already handed the old lists therefore never
	 * sees them change.
	 */
	private ArrayList<String> param, value;

	@Before
	public void setUp() {
		c = RuntimeEnvironment.getApplication();
		a = MyApplication.getInstance();
		// Only msg.getData() is kept; the message's what and other fields are ignored.
		h = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				got.add(msg.getData());
			}
		};
	}

	/** Builds param/value as the screens do: the extras, appId, service, signType, then the sign of them all. */
	private void req(String service, String... extras) {
		// Fresh lists are made here rather than cleared, so lists passed to an earlier thread stay
		// as they were.
		param = new ArrayList<String>();
		value = new ArrayList<String>();
		List<String> pairs = new ArrayList<String>();
		String[] common = { URL_QIAN_API_APPID, MyApplication.appId, URL_QIAN_API_SERVICE, service, URL_QIAN_API_SIGNTYPE, a.signType };
		// The extras go first, then appId, service and signType. For example, req("login",
		// "phone", PHONE, "password", PASSWORD) yields params phone, password, appId, service,
		// signType and then sign. An odd count of extras throws ArrayIndexOutOfBoundsException at
		// kv[i + 1].
		for (String[] kv : new String[][] { extras, common }) {
			for (int i = 0; i < kv.length; i += 2) {
				param.add(kv[i]);
				value.add(kv[i + 1]);
				pairs.add(kv[i] + "=" + kv[i + 1]);
			}
		}
		// The sign is computed from the key=value pairs gathered above, before the sign entry is
		// added, so the sign never feeds into itself.
		param.add(URL_QIAN_API_SIGN);
		value.add(new APIModel().sortStringArray(pairs.toArray(new String[0])));
	}

	/**
	 * Only the first Bundle is returned; any later message from the same thread is dropped by the
	 * next clear. The assertion fails the test if no reply arrives within waitFor's limit.
	 */
	private Bundle run(Runnable thread) {
		got.clear();
		new Thread(thread).start();
		assertTrue(waitFor(() -> !got.isEmpty()));
		return got.get(0);
	}

	/**
	 * Serves threads whose reply is not read. The wait is capped at 10 seconds and does not fail
	 * on a timeout, so the checks on server state that follow are what catch a missed request.
	 */
	private static void join(Runnable thread) throws InterruptedException {
		Thread t = new Thread(thread);
		t.start();
		t.join(10000);
	}

	@SuppressWarnings("unchecked")
	private static Map<String, String> map(Bundle b, String key) {
		// The reply sits as the first element of a parcelable array list under the key. The
		// unchecked cast means a wrong shape shows up only as a ClassCastException where a value
		// is used.
		return (Map<String, String>) b.getParcelableArrayList(key).get(0);
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, String>> rows(Bundle b, String key) {
		return (List<Map<String, String>>) b.getParcelableArrayList(key).get(0);
	}

	/**
	 * Replies that carry raw JSON text are parsed here. A resultCode other than "1" fails the test
	 * before resultData is read, so refusals must be read with new JSONObject directly, as
	 * unknownOrExpiredTokenIsRefused does.
	 */
	private static JSONObject data(Bundle b, String key) throws Exception {
		JSONObject reply = new JSONObject(b.getString(key));
		assertEquals("1", reply.getString("resultCode"));
		return reply.getJSONObject("resultData");
	}

	private String token(String phone) {
		// Logs the user in on the server itself, skipping the login thread, and returns the fresh
		// oauthToken.
		return (String) server.login(server.users.get(phone)).get("oauthToken");
	}

	private ApiServer.User seeded() {
		return server.users.get(PHONE);
	}

	@Test
	public void accountAndStart() throws Exception {
		req("getStartPage");
		assertEquals(server.startPage, data(run(new JsonRequeatThreadGetStartPage(c, a, h, param, value)), QIAN_REQUEAT_GETSTARTPAGE).getString("startPage"));
		req("login", "phone", PHONE, "password", PASSWORD);
		assertEquals("1", map(run(new JsonRequeatThreadLogin(c, a, h, param, value)), QIAN_REQUEAT_LOGIN).get("userId"));
		req("refreshToken", "refreshToken", seeded().refreshToken);
		// The refresh-token reply comes back under the shared-preferences key for the refresh
		// token, not under a request key.
		assertEquals("1", map(run(new JsonRequeatThreadRefreshToken(c, a, h, param, value)), QIAN_SHAREDPREFERENCES_USER_REFRESHTOKEN).get("userId"));
		String t = token(PHONE);
		req("getLatestStatus", "oauthToken", t);
		assertEquals("1", data(run(new JsonRequeatThreadRefresh(c, a, h, param, value)), URL_REQUEAT_MY_GETLATESTSTATUS).getString("realStatus"));
		req("myAccount", "oauthToken", t);
		Map<String, String> my = map(run(new JsonRequeatThreadProductMy(c, a, h, param, value)), QIAN_REQUEAT_MY);
		// The five account fields are joined into one string so that a single assertion compares
		// them all: 10000.00 balance, 5000.00 investing, 5000.00 tender, 1 red packet and the
		// phone.
		assertEquals("10000.00 5000.00 5000.00 1 " + PHONE, my.get(QIAN_MY_BALANCE) + " " + my.get(QIAN_MY_INVESTINGCAPITAL) + " "
				+ my.get(QIAN_MY_TENDERACCOUNT) + " " + my.get(QIAN_MY_REDPACKETCOUNT) + " " + my.get(QIAN_MY_PHONE));
		req("useMoney", "oauthToken", t);
		assertEquals("10000.00", data(run(new JsonRequeatThreadUseMoney(c, a, h, param, value)), QIAN_REQUEAT_MY_USEMONEY).getString("useMoney"));
		req("home");
		JSONObject home = data(run(new JsonRequeatThreadHomePageGaiList(c, a, h, param, value)), URL_REQUEAT_MY_HOMEPAGE);
		// Without an oauthToken the home service reports loginstatus 0. The home1xV4 request below
		// sends one and gets 1, using the same thread class and reply key.
		assertEquals("2 1 0", home.getJSONArray("bannerList").length() + " " + home.getString("userAmount") + " " + home.getString("loginstatus"));
		req("home1xV4", "oauthToken", t);
		home = data(run(new JsonRequeatThreadHomePageGaiList(c, a, h, param, value)), URL_REQUEAT_MY_HOMEPAGE);
		assertEquals("1 1", home.getJSONObject("product").getString("borrowId") + " " + home.getString("loginstatus"));
		req("default");
		// JsonRequestThreadDefault takes no Handler, so the proof it ran is the service name of
		// the last request the server recorded.
		join(new JsonRequestThreadDefault(c, a, param, value));
		assertEquals("default", server.requests.get(server.requests.size() - 1).get("service"));
	}

	@Test
	public void products() throws Exception {
		req("productList1xV4", "pernum", "5", "currentPage", "2", "productType", "1");
		List<Map<String, String>> list = rows(run(new JsonRequeatThreadProductList(c, a, h, param, value)), QIAN_REQUEAT_PRODUCT_LIST);
		// With 5 rows per page, page 2 of product type 1 holds only 2 rows, starting at borrowId
		// 6. Each row map also carries the reply's resultCode. pagePastTheEndIsNo relies on these
		// same numbers for page 3.
		assertEquals("2 6 1", list.size() + " " + list.get(0).get(QIAN_PRODUCT_BORROWID) + " " + list.get(0).get("resultCode"));
		req("productList", "pernum", "10", "currentPage", "1", "productType", "2");
		assertEquals("8", rows(run(new JsonRequeatThreadProductList(c, a, h, param, value)), QIAN_REQUEAT_PRODUCT_LIST).get(0).get(QIAN_PRODUCT_BORROWID));
		req("getProductDetail", "borrowId", "3");
		Map<String, String> detail = map(run(new JsonRequeatThreadProductContent(c, a, h, param, value)), QIAN_REQUEAT_PRODUCT_CONTENT);
		assertEquals("车贷精选3期 90 50000 1", detail.get(QIAN_PRODUCT_NAME) + " " + detail.get(QIAN_PRODUCT_TIMELIMITDAY) + " "
				+ detail.get(QIAN_PRODUCT_ACCOUNT) + " " + detail.get(QIAN_PRODUCT_PRODUCTSTATUS));
		req("productMoreList", "borrowId", "3", "franchiseeId", "1");
		assertEquals(3, rows(run(new JsonRequeatThreadProductMoreList(c, a, h, param, value)), QIAN_REQUEAT_PRODUCT_MORE_LIST).size());
		String t = token(PHONE);
		req("signVerify", "oauthToken", t, "borrowId", "3", "money", "1000", "payPassword", "123456");
		assertEquals("1", map(run(new JsonRequeatThreadSignVerify(c, a, h, param, value)), QIAN_REQUEAT_PACTAPPLY).get("resultCode"));
		req("getHistoryTender", "borrowId", "3", "currentPage", "1", "pernum", "10");
		assertEquals(1, rows(run(new JsonRequeatThreadGetHistoryTender(c, a, h, param, value)), QIAN_REQUEAT_MY_TENDERRECORD).size());
	}

	@Test
	public void securityAndPasswords() throws Exception {
		String[] phones = { "13900000002", "13900000003" };
		for (int i = 0; i < 2; i++) {
			req("regVerify", "phone", phones[i]);
			assertEquals("1", map(run(new JsonRequeatThreadRegVerify(c, a, h, param, value)), QIAN_REQUEAT_REG_VERIFY).get("resultCode"));
			// The code comes from the server after regVerify; without that step lastCode would
			// have no code for the phone. The loop alternates the reg and newReg services and
			// their thread classes.
			req(i == 0 ? "reg" : "newReg", "phone", phones[i], "password", "pw1234", "phoneCode", server.lastCode(phones[i]));
			Bundle b = run(i == 0 ? new JsonRequeatThreadReg(c, a, h, param, value) : new JsonRequeatThreadNewReg(c, a, h, param, value));
			// The expected userId is read from server.users only after registering, since the user
			// does not exist before.
			assertEquals(server.users.get(phones[i]).userId, map(b, QIAN_REQUEAT_REG).get("userId"));
		}
		req("phoneCheckLogin", "phone", PHONE);
		assertEquals("1", map(run(new JsonRequeatThreadPhoneCheckLogin(c, a, h, param, value)), URL_QIAN_PHONECHECK).get("cardExist"));
		// The real name is URL-encoded before it is sent. moreSuggest below sends its content
		// unencoded.
		String t = token(phones[0]), name = URLEncoder.encode("李四", "UTF-8");
		// identifyPhoneCode has to run first so that server.lastCode holds a code for the new
		// number. The phone request then moves this account to 13900000009, which is why later
		// lookups use that number.
		req("identifyPhoneCode", "phone", "13900000009", "oauthToken", t);
		run(new JsonRequeatThreadIdentifyPhoneCode(c, a, h, param, value));
		req("phone", "oauthToken", t, "phone", "13900000009", "phoneCode", server.lastCode("13900000009"), "loginPassword", "pw1234");
		assertEquals("1", map(run(new JsonRequeatThreadPhone(c, a, h, param, value)), URL_REQUEAT_MY_PHONE).get("resultCode"));
		req("openYjfAccount", "oauthToken", t, "realname", name, "cardId", "11010119900101123X");
		assertEquals("1", map(run(new JsonRequeatThreadReal(c, a, h, param, value)), URL_REQUEAT_MY_OPENYJFACCOUNT).get(QIAN_REDPACKETOPEN));
		assertEquals("李四 1", server.users.get("13900000009").realName + " " + server.users.get("13900000009").realStatus);
		req("newReal", "oauthToken", token(phones[1]), "realname", name, "cardId", "110101199001011234");
		assertEquals("1", map(run(new JsonRequeatThreadNewReal(c, a, h, param, value)), URL_REQUEAT_MY_OPENYJFACCOUNT).get("resultCode"));
		t = token(PHONE);
		req("email", "oauthToken", t, "email", "a@b.example");
		run(new JsonRequeatThreadEmail(c, a, h, param, value));
		// The email reply is not read; the check is the seeded user's emailStatus on the server.
		assertEquals("1", seeded().emailStatus);
		req("resetPwdPhoneCode", "phone", PHONE);
		run(new JsonRequeatThreadReturnVerify(c, a, h, param, value));
		req("retrievePhoneMibao", "phone", PHONE, "phoneCode", server.lastCode(PHONE));
		assertEquals("1", map(run(new JsonRequeatThreadRetrievePhoneMibao(c, a, h, param, value)), QIAN_REQUEAT_RETRIEVE_PHONE_MIBAO).get("userId"));
	}

	@Test
	public void bankCardsAndRecords() throws Exception {
		String t = token(PHONE);
		req("myAddBank", "oauthToken", t, "realName", "张三", "cardNo", "6222000011112222", "province", "浙江", "city", "杭州", "payPassword", "123456");
		// The bankId of the first row of the added-card list is kept for myBank and for the
		// deleteBank step at the end.
		String bankId = rows(run(new JsonRequeatThreadMyAddBank(c, a, h, param, value)), URL_REQUEAT_MY_BANKLIST).get(0).get("bankId");
		req("myBank", "oauthToken", t);
		assertEquals(bankId, rows(run(new JsonRequeatThreadMyBank(c, a, h, param, value)), URL_REQUEAT_MY_BANK).get(0).get("bankId"));
		req("myBankGai", "oauthToken", t);
		assertEquals("6222000011112222", rows(run(new JsonRequeatThreadMyBankGai(c, a, h, param, value)), URL_REQUEAT_MY_BANK).get(0).get("cardNo"));
		// The balance steps chain: 10000.00 plus a 100 recharge gives 10100.00. Two withdrawals of
		// 50 then give 10050.00 and 10000.00. Reordering these requests changes every expected
		// number.
		req("myRecharge", "oauthToken", t, "money", "100");
		assertEquals("10100.00", data(run(new JsonRequeatThreadMyRecharge(c, a, h, param, value)), URL_REQUEAT_MY_MYRECHARGE).getString("balance"));
		req("myWithdraw", "oauthToken", t, "money", "50", "payPassword", "123456");
		assertEquals("10050.00", data(run(new JsonRequeatThreadMyWithdraw(c, a, h, param, value)), URL_REQUEAT_MY_MYWITHDRAW).getString("balance"));
		req("withdraw", "oauthToken", t, "money", "50", "payPassword", "123456");
		assertEquals("10000.00", data(run(new JsonRequeatThreadWithdraw(c, a, h, param, value)), URL_REQUEAT_MY_WITHDRAW).getString("balance"));
		String[] page = { "oauthToken", t, "currentPage", "1", "pernum", "10" };
		req("rechargeWithdraw", "oauthToken", t, "type", "0", "pernum", "10", "currentPage", "1");
		// The constructor's last argument matches the type param. "0" reads recharges under
		// URL_REQUEAT_MY_RECHARGE, and "1" reads withdrawals under URL_REQUEAT_MY_WITHDRAW.
		assertEquals("100.00", rows(run(new JsonRequeatThreadRechargeWithdrawList(c, a, h, param, value, "0")), URL_REQUEAT_MY_RECHARGE).get(0).get(QIAN_HOME_RW_MONEY));
		req("rechargeWithdraw", "oauthToken", t, "type", "1", "pernum", "10", "currentPage", "1");
		assertEquals(3, rows(run(new JsonRequeatThreadRechargeWithdrawList(c, a, h, param, value, "1")), URL_REQUEAT_MY_WITHDRAW).size());
		req("getBalanceRecordList", page);
		assertEquals(8, rows(run(new jsonRequeatThreadGetBalanceRecordList(c, a, h, param, value)), URL_QIAN_BALANCE_RECORD).size());
		req("getCashRecordList", page);
		assertEquals(3, rows(run(new jsonRequestThreadGetCashRecordList(c, a, h, param, value)), URL_QIAN_CASH_RECORD).size());
		req("jyCenterList", page);
		assertEquals(2, rows(run(new JsonRequeatThreadJYCenterList(c, a, h, param, value)), URL_REQUEAT_MY_JYCENTER).size());
		req("myTenderRecordList", page);
		assertEquals(2, rows(run(new JsonRequeatThreadMyTenderRecordList(c, a, h, param, value)), QIAN_REQUEAT_MY_TENDERRECORD).size());
		req("myTenderRecordGaiList", page);
		assertEquals("车贷精选3期", rows(run(new JsonRequeatThreadMyTenderRecordGaiList(c, a, h, param, value)), QIAN_REQUEAT_MY_TENDERRECORD).get(0).get("name"));
		req("myRepaymentList", page);
		assertEquals(1, rows(run(new JsonRequeatThreadMyRepaymentList(c, a, h, param, value)), QIAN_REQUEAT_MY_REPAYMENT).size());
		req("myRepaymentGaiList", page);
		assertEquals("5000.00", rows(run(new JsonRequeatThreadMyRepaymentGaiList(c, a, h, param, value)), QIAN_REQUEAT_MY_RETURNRECORD).get(0).get("money"));
		req("deleteBank", "oauthToken", t, "bankId", bankId);
		// The delete thread has no Handler. The result is checked on the server: no cards left and
		// bankStatus "0".
		join(new JsonRequeatThreadDeleteBank(c, a, param, value));
		assertEquals("0 0", server.cards.size() + " " + seeded().bankStatus);
	}

	@Test
	public void transferOut() throws Exception {
		String t = token(PHONE);
		req("goBmOut", "oauthToken", t);
		assertEquals("5000.00", map(run(new JsonRequeatThreadGotoBaoBaoOut(c, a, h, param, value)), URL_QIAN_BAOBAO_GOTO_OUT).get(QIAN_BAOBAO_GOTO_OUT_SURPLUS));
		req("bmOut", "oauthToken", t, "outMoney", "300", "payPassword", "123456", "systemType", systemType);
		String order = map(run(new JsonRequeatThreadBaoBaoOutCommit(c, a, h, param, value)), URL_QIAN_BAOBAO_OUT_COMMIT).get(QIAN_BAOBAO_COMMIT_ORDER_NO);
		req("bmOutResult", "oauthToken", t, "orderNo", order);
		// The same orderNo is polled twice with the same lists. The first answer has resultCode
		// "2", the second "1", along with the BM and account amounts; 10300.00 is 10000.00 plus
		// the 300 moved out.
		assertEquals("2", map(run(new JsonRequeatThreadBaoBaoOutResult(c, a, h, param, value)), URL_QIAN_BAOBAO_OUT_RESULT).get("resultCode"));
		Map<String, String> done = map(run(new JsonRequeatThreadBaoBaoOutResult(c, a, h, param, value)), URL_QIAN_BAOBAO_OUT_RESULT);
		assertEquals("1 1700.00 10300.00", done.get("resultCode") + " " + done.get(QIAN_BAOBAO_OUT_RESULT_BM_MONEY) + " "
				+ done.get(QIAN_BAOBAO_OUT_RESULT_ACCOUNT_MONEY));
		req("getBaoBaoMoneyRecord", "oauthToken", t, "currentPage", "1", "pernum", "10");
		List<Map<String, String>> records = rows(run(new JsonRequeatThreadGetBaoBaoMoneyRecord(c, a, h, param, value)), URL_QIAN_BAOBAO_MONEY_RECORD);
		assertEquals("2 4 300.00", records.size() + " " + records.get(0).get("type") + " " + records.get(0).get("money"));
	}

	@Test
	public void notices() throws Exception {
		String t = token(PHONE);
		req("publishUserNotice", "oauthToken", t);
		assertEquals("1", rows(run(new JsonRequeatThreadPublishUserNotice(c, a, h, param, value)), QIAN_REQUEAT_PUBLISHUSERNOTICE).get(0).get(QIAN_MY_NOTICEID));
		req("updateUserNoticeRead", "noticeId", "1", "oauthToken", t);
		// Marking notice 1 as read is not answered through the Handler. After it, the same
		// publishUserNotice request yields a row with errorCode "no".
		join(new JsonRequeatThreadUpdateUserNoticeRead(c, a, h, param, value));
		req("publishUserNotice", "oauthToken", t);
		assertEquals("no", rows(run(new JsonRequeatThreadPublishUserNotice(c, a, h, param, value)), QIAN_REQUEAT_PUBLISHUSERNOTICE).get(0).get("errorCode"));
	}

	@Test
	public void redPacketsAndFeedback() throws Exception {
		String t = token(PHONE);
		req("redPacket", "pernum", "15", "currentPage", "1", "oauthToken", t);
		// The last constructor argument differs between the two red-packet calls: "1" for the
		// redPacket service, "2" for award, under the same reply key.
		assertEquals(2, data(run(new JsonRequeatThreadMyRedpacketsList(c, a, h, param, value, "1")), URL_REQUEAT_MY_REDPACKETS).getJSONArray("list").length());
		req("award", "pernum", "15", "currentPage", "1", "oauthToken", t);
		assertEquals("8.00", data(run(new JsonRequeatThreadMyRedpacketsList(c, a, h, param, value, "2")), URL_REQUEAT_MY_REDPACKETS)
				.getJSONArray("list").getJSONObject(0).getString("award"));
		req("moreSuggest", "oauthToken", t, "content", "很好用");
		data(run(new JsonRequeatThreadMoreSuggest(c, a, h, param, value)), URL_REQUEAT_MORE_FEEDBACK);
		assertEquals("很好用", server.feedback.get(0).get("content"));
	}

	@Test
	public void failedConnectionGivesUnusual() throws Exception {
		String port = System.getProperty("http.proxyPort");
		// The socket is bound to a free port and closed at once by try-with-resources. The proxy
		// port then points where nothing listens, and every request fails to connect.
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		}
		try {
			req("getStartPage");
			// On a failed connection, each thread shape reports "unusual" in its own way: start
			// page as the raw string, login as the errorCode, and the product list as a row with
			// resultCode "0".
			assertEquals("unusual", run(new JsonRequeatThreadGetStartPage(c, a, h, param, value)).getString(QIAN_REQUEAT_GETSTARTPAGE));
			req("login", "phone", PHONE, "password", PASSWORD);
			assertEquals("unusual", map(run(new JsonRequeatThreadLogin(c, a, h, param, value)), QIAN_REQUEAT_LOGIN).get("errorCode"));
			req("productList", "pernum", "10", "currentPage", "1", "productType", "1");
			Map<String, String> row = rows(run(new JsonRequeatThreadProductList(c, a, h, param, value)), QIAN_REQUEAT_PRODUCT_LIST).get(0);
			assertEquals("0 unusual", row.get("resultCode") + " " + row.get("errorCode"));
		} finally {
			// The original proxy port is restored even if an assertion fails, so later tests reach
			// the server again.
			System.setProperty("http.proxyPort", port);
		}
	}

	@Test
	public void unknownOrExpiredTokenIsRefused() throws Exception {
		req("myAccount", "oauthToken", "unknown");
		assertEquals("TOKEN_NOT_EXIST", map(run(new JsonRequeatThreadProductMy(c, a, h, param, value)), QIAN_REQUEAT_MY).get("errorCode"));
		String t = token(PHONE);
		// After server.expire the same token gives TOKEN_EXPIRED instead of TOKEN_NOT_EXIST. The
		// raw reply is parsed directly because data would fail on the refusal's resultCode.
		server.expire(t);
		req("getLatestStatus", "oauthToken", t);
		assertEquals("TOKEN_EXPIRED", new JSONObject(run(new JsonRequeatThreadRefresh(c, a, h, param, value)).getString(URL_REQUEAT_MY_GETLATESTSTATUS)).getString("errorCode"));
		req("rechargeWithdraw", "oauthToken", t, "type", "0", "pernum", "10", "currentPage", "1");
		assertEquals("TOKEN_EXPIRED", rows(run(new JsonRequeatThreadRechargeWithdrawList(c, a, h, param, value, "0")), URL_REQUEAT_MY_RECHARGE).get(0).get("errorCode"));
	}

	@Test
	public void pagePastTheEndIsNo() {
		req("productList1xV4", "pernum", "5", "currentPage", "3", "productType", "1");
		List<Map<String, String>> list = rows(run(new JsonRequeatThreadProductList(c, a, h, param, value)), QIAN_REQUEAT_PRODUCT_LIST);
		// Past the last page there is exactly one row, holding resultCode "0" and errorCode "no"
		// and no top-intro entry.
		assertEquals("1 0 no", list.size() + " " + list.get(0).get("resultCode") + " " + list.get(0).get("errorCode"));
		assertNull(list.get(0).get(QIAN_PRODUCT_LIST_TOP_INTRO));
	}

	@Test
	public void wrongCodeOrPasswordIsRefused() throws Exception {
		String t = token(PHONE);
		req("identifyPhoneCode", "phone", "13900000009", "oauthToken", t);
		run(new JsonRequeatThreadIdentifyPhoneCode(c, a, h, param, value));
		// Picks whichever of two fixed codes differs from the one the server sent, so the code is
		// always wrong.
		String wrong = server.lastCode("13900000009").equals("111111") ? "222222" : "111111";
		req("phone", "oauthToken", t, "phone", "13900000009", "phoneCode", wrong, "loginPassword", PASSWORD);
		// The errorCode is passed through Check.checkReturn, and the test compares the message it
		// maps to.
		assertEquals("验证码错误", Check.checkReturn(map(run(new JsonRequeatThreadPhone(c, a, h, param, value)), URL_REQUEAT_MY_PHONE).get("errorCode")));
	}
}
