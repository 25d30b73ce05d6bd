/*
 * Sends every API call as a UTF-8 form-encoded POST to BaseParam.URL_QIAN_API through post(),
 * which turns every Exception it catches, and any non-200 status, into the string "unusual". The
 * public methods only choose the shape of the result: the raw-string group returns post()
 * directly, the map group flattens the reply through head(), and the list group builds rows from
 * resultData.list through list(). Both parsed shapes share copy() and failure(), so a reply that
 * is not JSON, including "unusual" itself, becomes resultCode "0" with errorCode "unusual".
 */
package com.rd.qnz.tools.webservice;

import android.content.Context;

import com.rd.qnz.custom.APIModel;
import com.rd.qnz.custom.MyApplication;
import com.rd.qnz.tools.BaseParam;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 接口请求：把参数对 POST 到接口地址，应答按调用方要的形式返回。
 * String 为原样的 JSON（连接失败为 "unusual"）；Map 为平铺的 resultCode、errorCode 与 resultData 的字段；
 * List 为 resultData.list 的每一行，每行带 resultCode，失败或没有数据时只有一行带 errorCode（"no" 为没有数据）。
 * 在工作线程里调用。
 */
public class JsonRequest {

	/**
	 * Because this word is not valid JSON, parsing it always raises JSONException, which map() and
	 * list() turn into an error map carrying the same word.
	 */
	public static final String UNUSUAL = "unusual";

	private Context context;
	private MyApplication myApp;

	public JsonRequest(Context context, MyApplication myApp) {
		this.context = context;
		this.myApp = myApp;
	}

	/** 发送请求，返回应答原文，连接失败返回 "unusual" */
	private String post(ArrayList<String> param, ArrayList<String> value) {
		HttpURLConnection conn = null;
		try {
			StringBuilder body = new StringBuilder();
			// Pairs param and value by index, e.g. ["a","b"] with ["x y", null] gives "a=x+y&b=";
			// a null value becomes empty, and a value list shorter than param throws, which the
			// catch turns into "unusual".
			for (int i = 0; i < param.size(); i++) {
				if (i > 0) {
					body.append('&');
				}
				body.append(URLEncoder.encode(param.get(i), "UTF-8")).append('=')
						.append(URLEncoder.encode(value.get(i) == null ? "" : value.get(i), "UTF-8"));
			}
			conn = (HttpURLConnection) new URL(BaseParam.URL_QIAN_API).openConnection();
			// Connecting and each read wait at most 15 seconds before throwing, which also ends in
			// "unusual".
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			try (OutputStream out = conn.getOutputStream()) {
				out.write(body.toString().getBytes("UTF-8"));
			}
			// Any status other than 200 returns "unusual" without reading the body, so error pages
			// never reach the parsers.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return UNUSUAL;
			}
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			try (InputStream in = conn.getInputStream()) {
				byte[] b = new byte[4096];
				// Reads in 4 KB chunks until read returns -1 and decodes the whole body once, so
				// multi-byte UTF-8 characters split across chunks stay intact.
				for (int n; (n = in.read(b)) > 0;) {
					buf.write(b, 0, n);
				}
			}
			return buf.toString("UTF-8");
		} catch (Exception e) {
			return UNUSUAL;
		} finally {
			// The connection is released on every path, including the early non-200 return.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Copies only scalar fields as strings, overwriting same-named keys: 5 becomes "5", true
	 * becomes "true" and a JSON null becomes ""; nested objects and arrays are skipped, and a null
	 * source adds nothing.
	 */
	private static void copy(JSONObject from, Map<String, String> to) throws JSONException {
		if (from == null) {
			return;
		}
		for (Iterator<String> keys = from.keys(); keys.hasNext();) {
			String key = keys.next();
			Object v = from.get(key);
			if (!(v instanceof JSONArray) && !(v instanceof JSONObject)) {
				to.put(key, from.isNull(key) ? "" : String.valueOf(v));
			}
		}
	}

	/**
	 * Error shape shared by map() and list(): resultCode "0" plus the given code, "unusual" for a
	 * transport or parse failure and "no" for an empty list.
	 */
	private static HashMap<String, String> failure(String errorCode) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("resultCode", "0");
		map.put("errorCode", errorCode);
		return map;
	}

	/** 应答的 resultCode、errorCode 与 resultData 的字段，平铺为一个 map */
	private static HashMap<String, String> head(JSONObject reply) throws JSONException {
		HashMap<String, String> map = new HashMap<String, String>();
		// resultData is copied first, so the top-level resultCode and errorCode written after it
		// win over any same-named fields inside resultData.
		copy(reply.optJSONObject("resultData"), map);
		// A missing resultCode reads as "0", the same as a failure, and a missing or JSON-null
		// errorCode reads as "".
		map.put("resultCode", reply.optString("resultCode", "0"));
		map.put("errorCode", reply.isNull("errorCode") ? "" : reply.optString("errorCode"));
		return map;
	}

	/**
	 * Never returns null: a network failure reaches new JSONObject as "unusual", throws, and comes
	 * back as failure("unusual").
	 */
	private HashMap<String, String> map(ArrayList<String> param, ArrayList<String> value) {
		try {
			return head(new JSONObject(post(param, value)));
		} catch (JSONException e) {
			return failure(UNUSUAL);
		}
	}

	/**
	 * resultData.list 逐行为 map，每行也带着 head 的字段；应答带 topIntro 时它单独占第 0 行。
	 * 失败或没有数据时只有一行：resultCode 不为 "1"，errorCode 为错误码或 "no"。
	 */
	private List<Map<String, String>> list(ArrayList<String> param, ArrayList<String> value) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		HashMap<String, String> head;
		try {
			JSONObject reply = new JSONObject(post(param, value));
			head = head(reply);
			JSONObject data = reply.optJSONObject("resultData");
			JSONArray array = data == null ? null : data.optJSONArray("list");
			for (int i = 0; array != null && i < array.length(); i++) {
				// Each row starts as a copy of head and then takes the entry's own fields, so an
				// entry field named resultCode or errorCode replaces the reply's value in that
				// row.
				Map<String, String> row = new HashMap<String, String>(head);
				// An entry that is not a JSON object throws here, which discards every row built
				// so far and leaves the single "unusual" row.
				copy(array.getJSONObject(i), row);
				rows.add(row);
			}
			String intro = data == null ? "" : data.optString(BaseParam.QIAN_PRODUCT_LIST_TOP_INTRO);
			// The intro row is added only when real rows exist, and it holds just that one key, so
			// its resultCode is absent.
			if (!rows.isEmpty() && intro.length() > 0) {
				Map<String, String> row = new HashMap<String, String>();
				row.put(BaseParam.QIAN_PRODUCT_LIST_TOP_INTRO, intro);
				rows.add(0, row);
			}
		} catch (JSONException e) {
			head = failure(UNUSUAL);
			// Rows built before the failure are dropped, so the result is the single error row
			// alone.
			rows.clear();
		}
		if (rows.isEmpty()) {
			// Example: resultCode "1" with an empty or absent list gives resultCode "0" and
			// errorCode "no", while resultCode "0" returns the head map unchanged, so the server's
			// errorCode reaches the caller.
			rows.add("1".equals(head.get("resultCode")) ? failure("no") : head);
		}
		return rows;
	}

	// 应答原文
	public String getWebserviceResult_getQIANcheckLoginPwd(ArrayList<String> param, ArrayList<String> value) {
		// Callers get the body as received or "unusual", and must check for that before parsing it
		// as JSON.
		return post(param, value);
	}

	public String getWebserviceResult_getQIANGETStartPage(ArrayList<String> param, ArrayList<String> value) {
		return post(param, value);
	}

	public String getWebserviceResult_getQIANMoreSuggest(ArrayList<String> param, ArrayList<String> value) {
		return post(param, value);
	}

	public String getWebserviceResult_getQIANMyRecharge(ArrayList<String> param, ArrayList<String> value) {
		return post(param, value);
	}

	public String getWebserviceResult_getQIANMyWithdraw(ArrayList<String> param, ArrayList<String> value) {
		return post(param, value);
	}

	public String getWebserviceResult_getQIANUseMoney(ArrayList<String> param, ArrayList<String> value) {
		return post(param, value);
	}

	public String getWebserviceResult_getQIANWithdraw(ArrayList<String> param, ArrayList<String> value) {
		return post(param, value);
	}

	public String getWebserviceResult_getQIANHomePageGaiList(ArrayList<String> param, ArrayList<String> value) {
		return post(param, value);
	}

	public String getWebserviceResult_getQIANRefresh(ArrayList<String> param, ArrayList<String> value) {
		return post(param, value);
	}

	public String getWebserviceResult_getQIANMyRedpacketsList(ArrayList<String> param, ArrayList<String> value) {
		return post(param, value);
	}

	// 平铺的 map（返回值不用的几个也一样）
	public HashMap<String, String> getWebserviceResult_getQIANEmail(ArrayList<String> param, ArrayList<String> value) {
		// The flat map is never null and always holds resultCode and errorCode, so callers can
		// branch on resultCode first.
		return map(param, value);
	}

	public HashMap<String, String> getWebserviceResult_getQIANIdentifyPhoneCode(ArrayList<String> param, ArrayList<String> value) {
		return map(param, value);
	}

	public HashMap<String, String> getWebserviceResult_getQIANUserStatusInfo(ArrayList<String> param, ArrayList<String> value) {
		return map(param, value);
	}

	public HashMap<String, String> getWebserviceResult_getQIANLogin(ArrayList<String> param, ArrayList<String> value) {
		return map(param, value);
	}

	public HashMap<String, String> getWebserviceResult_getQIANNewReal(ArrayList<String> param, ArrayList<String> value) {
		return map(param, value);
	}

	public HashMap<String, String> getWebserviceResult_getQIANNewReg(ArrayList<String> param, ArrayList<String> value) {
		return map(param, value);
	}

	public HashMap<String, String> getWebserviceResult_getQIANPactSign(ArrayList<String> param, ArrayList<String> value) {
		return map(param, value);
	}

	public HashMap<String, String> getWebserviceResult_getQIANPhone(ArrayList<String> param, ArrayList<String> value) {
		return map(param, value);
	}

	public HashMap<String, String> getWebserviceResult_getQIANPhoneCheckLogin(ArrayList<String> param, ArrayList<String> value) {
		return map(param, value);
	}

	public HashMap<String, String> getWebserviceResult_getQIANReal(ArrayList<String> param, ArrayList<String> value) {
		return map(param, value);
	}

	public HashMap<String, String> getWebserviceResult_getQIANRefreshToken(ArrayList<String> param, ArrayList<String> value) {
		return map(param, value);
	}

	public HashMap<String, String> getWebserviceResult_getQIANReg(ArrayList<String> param, ArrayList<String> value) {
		return map(param, value);
	}

	public HashMap<String, String> getWebserviceResult_getQIANRegVerify(ArrayList<String> param, ArrayList<String> value) {
		return map(param, value);
	}

	public HashMap<String, String> getWebserviceResult_getQIANReseting(ArrayList<String> param, ArrayList<String> value) {
		return map(param, value);
	}

	public HashMap<String, String> getWebserviceResult_getQIANRetrieve(ArrayList<String> param, ArrayList<String> value) {
		return map(param, value);
	}

	public HashMap<String, String> getWebserviceResult_getQIANRetrieveGai(ArrayList<String> param, ArrayList<String> value) {
		return map(param, value);
	}

	public HashMap<String, String> getWebserviceResult_getQIANRetrievePhoneMibao(ArrayList<String> param, ArrayList<String> value) {
		return map(param, value);
	}

	public HashMap<String, String> getWebserviceResult_getQIANReturnVerify(ArrayList<String> param, ArrayList<String> value) {
		return map(param, value);
	}

	public HashMap<String, String> getWebserviceResult_getQIANSignVerify(ArrayList<String> param, ArrayList<String> value) {
		return map(param, value);
	}

	public HashMap<String, String> getWebserviceResult_getQIANProductMy(ArrayList<String> param, ArrayList<String> value) {
		return map(param, value);
	}

	public HashMap<String, String> getWebserviceResult_getQIANProductContent(ArrayList<String> param, ArrayList<String> value) {
		return map(param, value);
	}

	public HashMap<String, String> getWebserviceResult_getQIANGotoBaoBaoOut(ArrayList<String> param, ArrayList<String> value) {
		return map(param, value);
	}

	public HashMap<String, String> getWebserviceResult_getQIANBaoBaoOutCommit(ArrayList<String> param, ArrayList<String> value) {
		return map(param, value);
	}

	public HashMap<String, String> getWebserviceResult_getQIANBaoBaoOutResult(ArrayList<String> param, ArrayList<String> value) {
		return map(param, value);
	}

	public HashMap<String, String> getWebserviceResult_getQIANDeleteBank(ArrayList<String> param, ArrayList<String> value) {
		return map(param, value);
	}

	public HashMap<String, String> getWebserviceResult_getQIANUpdateuserNoticeRead(ArrayList<String> param, ArrayList<String> value) {
		return map(param, value);
	}

	public HashMap<String, String> getWebserviceResult_getQIANDefault(ArrayList<String> param, ArrayList<String> value) {
		return map(param, value);
	}

	/** login（"1" 登录密码，"2" 交易密码）作为参数 login 随请求发送，签名把它算在内 */
	public Map<String, String> getWebserviceResult_getQIANMyUpdatePassword(ArrayList<String> param, ArrayList<String> value, String login) {
		// Works on copies, so the caller's lists keep their original entries.
		ArrayList<String> p = new ArrayList<String>(param);
		ArrayList<String> v = new ArrayList<String>(value);
		// Only the first sign pair is dropped, e.g. [a, sign] becomes [a, login] before
		// APIModel.sign runs on the copies.
		int sign = p.indexOf(BaseParam.URL_QIAN_API_SIGN);
		if (sign >= 0) {
			p.remove(sign);
			v.remove(sign);
		}
		p.add("login");
		v.add(login);
		APIModel.sign(p, v);
		return map(p, v);
	}

	// 列表
	public List<Map<String, String>> getBaoBaoPayRecord(ArrayList<String> param, ArrayList<String> value) {
		// Every list method returns at least one row, so get(0) always exists; its resultCode and
		// errorCode show whether the rows are data.
		return list(param, value);
	}

	public List<Map<String, String>> getWebserviceResult_getQIANMyGethistoryTender(ArrayList<String> param, ArrayList<String> value) {
		return list(param, value);
	}

	public List<Map<String, String>> getWebserviceResult_getQIANJYCenterList(ArrayList<String> param, ArrayList<String> value) {
		return list(param, value);
	}

	public List<Map<String, String>> getWebserviceResult_getQIANMyAddBank(ArrayList<String> param, ArrayList<String> value) {
		return list(param, value);
	}

	public List<Map<String, String>> getWebserviceResult_getQIANMyBank(ArrayList<String> param, ArrayList<String> value) {
		return list(param, value);
	}

	public List<Map<String, String>> getWebserviceResult_getQIANMyBankGai(ArrayList<String> param, ArrayList<String> value) {
		return list(param, value);
	}

	public List<Map<String, String>> getWebserviceResult_getQIANMyRepaymentGaiList2(ArrayList<String> param, ArrayList<String> value) {
		return list(param, value);
	}

	public List<Map<String, String>> getWebserviceResult_getQIANMyRepaymentList(ArrayList<String> param, ArrayList<String> value) {
		return list(param, value);
	}

	public List<Map<String, String>> getWebserviceResult_getQIANMyTenderRecordGaiList(ArrayList<String> param, ArrayList<String> value) {
		return list(param, value);
	}

	public List<Map<String, String>> getWebserviceResult_getQIANMyTenderRecordList(ArrayList<String> param, ArrayList<String> value) {
		return list(param, value);
	}

	public List<Map<String, String>> getWebserviceResult_getQIANProductList(ArrayList<String> param, ArrayList<String> value) {
		return list(param, value);
	}

	public List<Map<String, String>> getWebserviceResult_getQIANProductMoreList(ArrayList<String> param, ArrayList<String> value) {
		return list(param, value);
	}

	public List<Map<String, String>> getWebserviceResult_getQIANPublishuserNotice(ArrayList<String> param, ArrayList<String> value) {
		return list(param, value);
	}

	public List<Map<String, String>> getWebserviceResult_getQIANRechargeList(ArrayList<String> param, ArrayList<String> value) {
		return list(param, value);
	}

	public List<Map<String, String>> getWebserviceResult_getQIANBalanceRecordList(ArrayList<String> param, ArrayList<String> value) {
		return list(param, value);
	}

	public List<Map<String, String>> getWebserviceResult_getQIANCashRecordList(ArrayList<String> param, ArrayList<String> value) {
		return list(param, value);
	}

	public List<Map<String, String>> getWebserviceResult_getQIANMoreActiveList(ArrayList<String> param, ArrayList<String> value) {
		return list(param, value);
	}

	public List<Map<String, String>> getWebserviceResult_getQIANMoreAnnouncementList(ArrayList<String> param, ArrayList<String> value) {
		return list(param, value);
	}
}
