package com.mirivia.mrhaosi.utils;

import java.util.Map;
import java.util.TreeMap;

public class AuthUtil {
    /** 签名：参数按名称排序后以 k=v&k=v 拼接，取MD5 */
    public static String auth(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<String, String>(params).entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(e.getKey()).append('=').append(e.getValue() == null ? "" : e.getValue());
        }
        return MD5Util.encode(sb.toString());
    }
}
