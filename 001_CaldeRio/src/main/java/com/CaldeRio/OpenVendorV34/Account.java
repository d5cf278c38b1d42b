/*
 * Holds one reconciliation record as plain strings with getters and setters; NetTran.getResultList
 * fills eight of its fields by position from each reply line, with no checking or conversion.
 */
package com.CaldeRio.OpenVendorV34;

/**
 * 对账返回对象明细
 */
public class Account
{
	private String OrderNo; // 订单编号

	public String getCurrCode() {
		return CurrCode;
	}

	public void setCurrCode(String currCode) {
		CurrCode = currCode;
	}

	public String getOrderNo() {
		return OrderNo;
	}

	public void setOrderNo(String orderNo) {
		OrderNo = orderNo;
	}

	public String getPayAmount() {
		return PayAmount;
	}

	public void setPayAmount(String payAmount) {
		PayAmount = payAmount;
	}

	public String getPayNo() {
		return PayNo;
	}

	public void setPayNo(String payNo) {
		PayNo = payNo;
	}

	public String getReserved01() {
		return Reserved01;
	}

	public void setReserved01(String reserved01) {
		Reserved01 = reserved01;
	}

	public String getReserved02() {
		return Reserved02;
	}

	public void setReserved02(String reserved02) {
		Reserved02 = reserved02;
	}

	public String getRespCode() {
		return RespCode;
	}

	public void setRespCode(String respCode) {
		RespCode = respCode;
	}

	public String getSystemSSN() {
		return SystemSSN;
	}

	public void setSystemSSN(String systemSSN) {
		SystemSSN = systemSSN;
	}

	public String getShoppingDate() {
		return ShoppingDate;
	}

	public void setShoppingDate(String shoppingDate) {
		ShoppingDate = shoppingDate;
	}

	/**
	 * getResultList fills fields in the order ShoppingDate, PayAmount, OrderNo, PayNo, SystemSSN,
	 * RespCode, Reserved01, Reserved02.
	 */
	private String ShoppingDate; // 交易日期

	private String PayNo; // 支付订单号

	private String PayAmount; // 支付金额
	
	/**
	 * Currency code has no position in the parsed reply, so it stays null unless a caller sets it.
	 */
	private String CurrCode;

	private String SystemSSN; // 支付流水号

	private String RespCode; // 返回交易码

	private String Reserved01; // 预留字段一

	private String Reserved02; // 预留字段二

}
