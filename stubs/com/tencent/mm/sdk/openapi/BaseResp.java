package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the WeChat SDK's response type, which can't be had here: its result code and the
 * codes it takes.
 */
public abstract class BaseResp {

	public int errCode;

	/**
	 * The SDK's ErrCode also defines -1, -3 and -5.
	 */
	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_USER_CANCEL = -2;
		int ERR_AUTH_DENIED = -4;
	}
}
