/*
 * Read-only holder for a product's values, with one getter per field and no setters or logic.
 * Every value is kept as the String received, so callers must parse anything numeric or flag-like
 * themselves and must handle null for any field the payload lacked.
 */
package com.rd.qnz.http.bean;

/**
 * 产品（首页推荐产品），字段同 getProductDetail
 */
public class ProductItemBean {

	/**
	 * All twenty fields are Strings, so numeric use needs parsing first; compared as text, "10"
	 * orders before "9".
	 */
	private String isNewHand;
	private String account;
	private String accountYes;
	private String apr;
	private String brType;
	private String isday;
	private String timeLimitDay;
	private String timeLimit;
	private String productStatus;
	private String preSaleTimeDes;
	private String lowestAccount;
	private String tenderTimes;
	private String borrowId;
	private String status;
	private String name;
	private String type;
	private String flowCount;
	private String flowMoney;
	private String lastRepayTime;
	private String style;

	public String getIsNewHand() {
		return isNewHand;
	}

	public String getAccount() {
		return account;
	}

	public String getAccountYes() {
		return accountYes;
	}

	public String getApr() {
		return apr;
	}

	public String getBrType() {
		return brType;
	}

	public String getIsday() {
		return isday;
	}

	public String getTimeLimitDay() {
		return timeLimitDay;
	}

	public String getTimeLimit() {
		return timeLimit;
	}

	public String getProductStatus() {
		return productStatus;
	}

	public String getPreSaleTimeDes() {
		return preSaleTimeDes;
	}

	public String getLowestAccount() {
		return lowestAccount;
	}

	public String getTenderTimes() {
		return tenderTimes;
	}

	public String getBorrowId() {
		return borrowId;
	}

	public String getStatus() {
		return status;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public String getFlowCount() {
		return flowCount;
	}

	public String getFlowMoney() {
		return flowMoney;
	}

	public String getLastRepayTime() {
		return lastRepayTime;
	}

	public String getStyle() {
		return style;
	}
}
