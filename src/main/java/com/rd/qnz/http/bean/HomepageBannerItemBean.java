/*
 * Read-only holder for one banner entry: image address, page opened on tap, and title; with no
 * setters, each getter returns null until the fields are filled from outside.
 */
package com.rd.qnz.http.bean;

/**
 * 首页横幅（home1xV4 的 bannerList、horBanner 的一项）
 */
public class HomepageBannerItemBean {

	private String url;
	private String locationUrl;
	private String fileName;

	/** 图片地址 */
	public String getUrl() {
		return url;
	}

	/** 点击打开的页面 */
	public String getLocationUrl() {
		return locationUrl;
	}

	/** 标题 */
	public String getFileName() {
		return fileName;
	}
}
