/*
 * Stand-in for Alipay's client SDK class com.alipay.sdk.app.PayTask (the old one-argument pay API), which no
 * registry serves. Billing: pay answers unpaid (resultStatus 6001) unless a test's own call setPay(true) says the
 * user pays; then it tells the order's notify_url that the trade succeeded, as Alipay's server would, and
 * answers resultStatus 9000.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class PayTask {
	private static volatile boolean pay;

	/** Whether the next payments are paid (true) or left unpaid (false, the default). */
	public static void setPay(boolean pay) {
		PayTask.pay = pay;
	}

	public PayTask(Activity activity) {
	}

	/** orderInfo: key="value" pairs joined by '&' (partner, out_trade_no, total_fee, notify_url, sign, ...). */
	public String pay(String orderInfo) {
		if (!pay) {
			return "resultStatus={6001};memo={用户中途取消};result={}";
		}
		Map<String, String> order = new HashMap<String, String>();
		try {
			for (String pair : orderInfo.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					order.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1).replace("\"", ""), "UTF-8"));
				}
			}
			String body = "out_trade_no=" + URLEncoder.encode(order.get("out_trade_no"), "UTF-8")
					+ "&trade_status=TRADE_SUCCESS";
			HttpURLConnection conn = (HttpURLConnection) new URL(order.get("notify_url")).openConnection();
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "resultStatus={4000};memo={订单支付失败};result={}";
			}
		} catch (IOException | RuntimeException e) {
			return "resultStatus={6002};memo={网络连接出错};result={}";
		}
		return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
	}
}
