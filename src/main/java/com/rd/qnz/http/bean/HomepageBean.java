/*
 * Read-only holder for the home screen payload: login status, one horizontal banner, the featured
 * product, two totals kept as strings, the latest announcement time, and the banner list. Banner
 * entries in both places share the HomepageBannerItemBean shape, and every getter returns its
 * field as stored, null when absent.
 */
package com.rd.qnz.http.bean;

import java.util.List;

/**
 * 首页数据（home1xV4 的 resultData）
 */
public class HomepageBean {

	private String loginstatus;
	private HomepageBannerItemBean horBanner;
	private ProductItemBean product;
	private String memberNum;
	private String tenderTotal;
	private String latestDate;
	private List<HomepageBannerItemBean> bannerList;

	/** "1" 已登录 */
	public String getLoginstatus() {
		return loginstatus;
	}

	public HomepageBannerItemBean getHorBanner() {
		return horBanner;
	}

	/** 首页推荐产品 */
	public ProductItemBean getProduct() {
		return product;
	}

	public String getMemberNum() {
		return memberNum;
	}

	public String getTenderTotal() {
		return tenderTotal;
	}

	/** 最新公告时间 */
	public String getLatestDate() {
		return latestDate;
	}

	public List<HomepageBannerItemBean> getBannerList() {
		return bannerList;
	}
}
