package com.mirivia.mrhaosi.utils;

/**
 * 输入格式校验
 */
public class CheckUtil {

	/** 手机号：1开头的11位号码 */
	public static boolean checkPhone(String phone) {
		return phone != null && phone.matches("^1[3-9]\\d{9}$");
	}

	/** 用户名：以字母开头，6-20位的英文数字下划线组成 */
	public static boolean checkUserName(String userName) {
		return userName != null && userName.matches("^[A-Za-z][A-Za-z0-9_]{5,19}$");
	}

	/** 密码：6-20位字母或数字组成 */
	public static boolean checkPassword(String password) {
		return password != null && password.matches("^[A-Za-z0-9]{6,20}$");
	}

	/** 手机验证码：6位数字 */
	public static boolean checkPhoneCode(String phoneCode) {
		return phoneCode != null && phoneCode.matches("^\\d{6}$");
	}
}
