package cn.jpush.android.api;

import android.content.Context;

/**
 * Stand-in for the JPush push SDK, which can't be had here: init registers with no push service.
 */
public class JPushInterface {

	public static void init(Context context) {
	}
}
