package com.cms.iermu.baidu;

// 爱耳目自己的服务器(与百度PCS同样的接口)
public class utils {
	public static String IERMU_AUTH_URL = "https://www.camvendor.example/";
	public static String IERMU_URL_DEV = IERMU_AUTH_URL + "rest/2.0/pcs/device";
}
