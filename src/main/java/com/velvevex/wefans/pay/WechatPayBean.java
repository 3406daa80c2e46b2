/*
 * Order fields WechatPay copies into a WeChat PayReq.
 */
package com.velvevex.wefans.pay;

public class WechatPayBean {
	public String partnerid;
	public String prepay_id;
	public String noncestr;
	public String timestamp;
	public String sign;
	public String spbill_create_ip;
}
