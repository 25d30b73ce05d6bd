/*
 * Gathers static helpers used across the app: a background refresh of the logged-in user's status
 * flags into the "user" preferences, formatting of server times given as epoch-second digit
 * strings, SD card and cache-file checks, image download with an optional PNG save, and lookups
 * for amounts and progress-ring images. Each time helper turns non-digit input into the text
 * unchanged or an empty result rather than throwing.
 */
package com.rd.qnz.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Environment;

import com.rd.qnz.R;
import com.rd.qnz.custom.APIModel;
import com.rd.qnz.custom.MyApplication;
import com.rd.qnz.custom.Profile;
import com.rd.qnz.image.ImageGetFromHttp;
import com.rd.qnz.tools.webservice.JsonRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 公用的工具方法。
 */
public class AppTool {

	/**
	 * 在后台向接口取登录用户的实名、交易密码、新手与弹出绑卡状态，成功后保存（Profile 读取）。
	 * 没有登录时什么也不做。
	 */
	public static void getUserStatusInfoRequest() {
		final MyApplication myApp = MyApplication.getInstance();
		final String token = Profile.getoAutoToken();
		// An empty token means nobody is logged in, so no request is sent at all.
		if (token.equals("")) {
			return;
		}
		// The request and the preference writes both run on a new thread, so this method returns
		// at once. Callers see new values only after commit has run.
		new Thread(new Runnable() {
			public void run() {
				ArrayList<String> param = new ArrayList<String>();
				ArrayList<String> value = new ArrayList<String>();
				APIModel.params(param, value, "getUserStatusInfo", BaseParam.QIAN_SHAREDPREFERENCES_USER_OAUTHTOKEN, token);
				HashMap<String, String> map = new JsonRequest(myApp, myApp).getWebserviceResult_getQIANUserStatusInfo(param, value);
				// Any result code other than "1", including a missing one, leaves every stored
				// value as it was.
				if (!"1".equals(map.get("resultCode"))) {
					return;
				}
				SharedPreferences.Editor editor = myApp.getSharedPreferences(BaseParam.QIAN_SHAREDPREFERENCES_USER, Context.MODE_PRIVATE).edit();
				for (String key : new String[] { BaseParam.QIAN_SHAREDPREFERENCES_USER_REALSTATUS, BaseParam.QIAN_SHAREDPREFERENCES_USER_PAYPWDFLAG,
						BaseParam.QIAN_USER_STATUS_INFO_NEW_HAND_STATUS, BaseParam.QIAN_USER_STATUS_INFO_NEED_POP_STATUS }) {
					// Only keys present in the response are written, so a field the response omits
					// keeps its previous stored value rather than being cleared.
					if (map.containsKey(key)) {
						editor.putString(key, map.get(key));
					}
				}
				editor.commit();
			}
		}).start();
	}

	/** 接口的时间（秒数）显示为 yyyy-MM-dd HH:mm（充值提现记录） */
	public static String getMsgTwoDateDistance(String time) {
		// Digit strings are seconds, so they are multiplied by 1000 for Date and formatted in the
		// default time zone; "0" gives 1970-01-01 08:00 on a UTC+8 device. Other input goes
		// through getMsgTwoDateDistance1, which returns it unchanged, or "" for null.
		return time == null || !time.matches("\\d+") ? getMsgTwoDateDistance1(time) : new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(Long.parseLong(time) * 1000));
	}

	/** 接口的时间（秒数）与今天相隔的天数：今天、N天前、N天后（我的钱袋的最近投资与回款） */
	public static String getMsgTwoDateDistance2(String time) {
		if (time == null || !time.matches("\\d+")) {
			return time == null ? "" : time;
		}
		// Both instants become local day numbers, so the difference counts calendar days, not
		// 24-hour spans. 23:59 today against 00:01 tomorrow gives 1, shown as "1天后".
		long days = localDay(Long.parseLong(time) * 1000) - localDay(System.currentTimeMillis());
		return days == 0 ? "今天" : days < 0 ? -days + "天前" : days + "天后";
	}

	private static long localDay(long millis) {
		// Adding the zone offset puts local midnight on a multiple of 86400000. floorDiv keeps
		// instants before 1970 rounding down: -1 ms in UTC gives day -1, not 0.
		return Math.floorDiv(millis + TimeZone.getDefault().getOffset(millis), 86400000L);
	}

	/** 接口的时间（秒数）显示为日期 yyyy-MM-dd；不是数字时原样显示 */
	public static String getMsgTwoDateDistance1(String time) {
		if (time == null || !time.matches("\\d+")) {
			return time == null ? "" : time;
		}
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(Long.parseLong(time) * 1000));
	}

	/** 外部存储（SD 卡）是否可用 */
	public static boolean ExistSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** 外部存储上本应用的目录，没有时为 "" */
	public static String getSDPath() {
		File dir = MyApplication.getInstance().getExternalFilesDir(null);
		return dir == null ? "" : dir.getPath();
	}

	/** 缓存文件存在，且不早于 timestamp（秒，图片地址里带的版本时间；没有时不比较） */
	public static boolean checkFileExists(String path, String timestamp) {
		File file = new File(path);
		// A null or non-numeric timestamp skips the age check. Otherwise lastModified is cut from
		// ms to seconds, so a file written at second 1700 counts as current for timestamp 1700 but
		// not for 1701.
		return file.isFile() && (timestamp == null || !timestamp.matches("\\d+") || file.lastModified() / 1000 >= Long.parseLong(timestamp));
	}

	/** 下载图片，save 为 true 时存到 savePath；失败返回 null */
	public static Bitmap getHttpBitmapAndSave(String url, String savePath, MyApplication app, boolean save) {
		Bitmap bmp = ImageGetFromHttp.downloadBitmap(url);
		if (save && bmp != null) {
			// Parent directories are created first, since FileOutputStream cannot create them. A
			// write error is only logged, and the downloaded bitmap is still returned.
			new File(savePath).getParentFile().mkdirs();
			try (FileOutputStream out = new FileOutputStream(savePath)) {
				bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bmp;
	}

	/** 预售时间（秒数）在今天为 "今"，明天为 "明"，更晚为 "预"；不是时间时为 "" */
	public static String getHomePageTimeIcon(String preSaleTime) {
		if (preSaleTime == null || !preSaleTime.matches("\\d+")) {
			return "";
		}
		long day = day(Long.parseLong(preSaleTime) * 1000) - day(System.currentTimeMillis());
		return day <= 0 ? "今" : day == 1 ? "明" : "预";
	}

	private static long day(long millis) {
		return (millis + TimeZone.getDefault().getOffset(millis)) / 86400000L;
	}

	/** 预售的开售时间，如 "今天 10:00 开售"、"明天 10:00 开售"、"12月20日 10:00 开售" */
	public static String getHomePageTime(String preSaleTime) {
		String icon = getHomePageTimeIcon(preSaleTime);
		if (icon.length() == 0) {
			return "";
		}
		Date date = new Date(Long.parseLong(preSaleTime) * 1000);
		String day = icon.equals("预") ? new SimpleDateFormat("MM月dd日", Locale.CHINA).format(date) : icon + "天";
		return day + " " + new SimpleDateFormat("HH:mm", Locale.CHINA).format(date) + " 开售";
	}

	/** 已售百分比（0-100）对应的进度环图 progressbar_0img…progressbar_50img（每格 2%） */
	public static int ProgressBarIcon(int percent) {
		try {
			// Clamps to 0–100, then halves with integer division: 37 gives progressbar_18img and
			// 101 gives progressbar_50img. The id is read by field name through reflection, and
			// any lookup failure falls back to the 0 image.
			return R.drawable.class.getField("progressbar_" + Math.max(0, Math.min(100, percent)) / 2 + "img").getInt(null);
		} catch (Exception e) {
			return R.drawable.progressbar_0img;
		}
	}

	/** 金额：满一万显示为万元，如 "1000000" 为 "100万元"、"5000" 为 "5000元"；不是数字时原样 */
	public static String zhuanhua(String amount) {
		try {
			BigDecimal value = new BigDecimal(amount);
			// From 10000 up the value is divided by 10000, which always terminates, so the exact
			// divide cannot throw. stripTrailingZeros drops the scale, so "15000.00" gives
			// "1.5万元". A null or non-numeric amount is returned unchanged through the catch.
			boolean wan = value.compareTo(BigDecimal.valueOf(10000)) >= 0;
			return (wan ? value.divide(BigDecimal.valueOf(10000)) : value).stripTrailingZeros().toPlainString() + (wan ? "万元" : "元");
		} catch (RuntimeException e) {
			return amount;
		}
	}

	/** 预售时间 yyyy-MM-dd_HH:mm 的日期（MM-dd）与时刻（HH:mm） */
	public static MyTimeBean getMyTimeBean(String preSaleTimeDes) {
		MyTimeBean bean = new MyTimeBean();
		// Only the exact dddd-dd-dd_dd:dd shape is split: characters 5–9 give MM-dd and everything
		// from 11 gives HH:mm. Any other input leaves both fields as "".
		if (preSaleTimeDes != null && preSaleTimeDes.matches("\\d{4}-\\d\\d-\\d\\d_\\d\\d:\\d\\d")) {
			bean.date = preSaleTimeDes.substring(5, 10);
			bean.time = preSaleTimeDes.substring(11);
		}
		return bean;
	}

	public static class MyTimeBean {
		public String time = "";
		public String date = "";
	}
}
