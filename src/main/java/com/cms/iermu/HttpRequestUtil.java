package com.cms.iermu;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

// HTTP请求，返回的连接调用getResponseCode()时发出
public class HttpRequestUtil {

	private static String encodeParams(Map<String, String> params) throws Exception {
		StringBuilder ret = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (ret.length() > 0)
					ret.append('&');
				ret.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
			}
		}
		return ret.toString();
	}

	private static HttpURLConnection openConn(String strUrl, String strMethod, Map<String, String> headers) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(strUrl).openConnection();
		conn.setRequestMethod(strMethod);
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(20000);
		if (headers != null) {
			for (Map.Entry<String, String> e : headers.entrySet())
				conn.setRequestProperty(e.getKey(), e.getValue());
		}
		return conn;
	}

	public static HttpURLConnection sendGetRequest(String strUrl, Map<String, String> params, Map<String, String> headers) throws Exception {
		String strQuery = encodeParams(params);
		if (strQuery.length() > 0)
			strUrl += (strUrl.indexOf('?') < 0 ? "?" : "&") + strQuery;
		return openConn(strUrl, "GET", headers);
	}

	public static HttpURLConnection sendPostRequest(String strUrl, Map<String, String> params, Map<String, String> headers) throws Exception {
		HttpURLConnection conn = openConn(strUrl, "POST", headers);
		byte[] body = encodeParams(params).getBytes("UTF-8");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream out = conn.getOutputStream();
		out.write(body);
		out.close();
		return conn;
	}
}
