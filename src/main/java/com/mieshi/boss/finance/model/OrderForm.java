/*
 * Read-only recharge order: who paid by passportId, on which server, how much in fen, through
 * which channel and medium, its status text and its creation time.
 */
package com.mieshi.boss.finance.model;

/**
 * 充值订单
 */
public class OrderForm {

	private String orderId;
	private long passportId;
	private String serverName;
	/** 分 */
	private long payMoney;
	private String userChannel;
	private String savingMedium;
	private String mediumInfo;
	private String statusDesp;
	/**
	 * Sort key for OrderFormManager.getUserOrderForms, which puts larger values first.
	 */
	private long createTime;

	public String getOrderId() {
		return orderId;
	}

	public long getPassportId() {
		return passportId;
	}

	public String getServerName() {
		return serverName;
	}

	public long getPayMoney() {
		return payMoney;
	}

	public String getUserChannel() {
		return userChannel;
	}

	public String getSavingMedium() {
		return savingMedium;
	}

	public String getMediumInfo() {
		return mediumInfo;
	}

	public String getStatusDesp() {
		return statusDesp;
	}

	public long getCreateTime() {
		return createTime;
	}

}
