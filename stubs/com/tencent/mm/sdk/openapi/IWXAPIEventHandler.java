package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the WeChat SDK's event handler, which can't be had here: nothing calls it.
 */
public interface IWXAPIEventHandler {

	void onReq(BaseReq req);

	void onResp(BaseResp resp);
}
