/*
 * Profile fields filled from the WeChat userinfo reply after login.
 */
package com.velvevex.wefans;

public class UserInfo {
	public String openid;
	public String unionid;
	public String nickname;
	public String headimgurl;
	public String country;
	public String province;
	public String city;
	public int sex;
}
