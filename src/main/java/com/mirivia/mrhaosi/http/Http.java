/*
 * Sends form-encoded GET or POST requests through Apache HttpClient and returns the response body
 * as a string. request adds ver, timestamp and sign parameters, chooses post or get, and always
 * ends with either text that JSON.parseObject accepts or a fixed {"result":"N","errorCode":...}
 * object. Each get or post builds a fresh DefaultHttpClient and stores it in a per-thread slot so
 * the shared response handler can reach it and save the PHPSESSID cookie into SharedConfig. post
 * sends that saved cookie back, and every call shuts its client down in finally.
 */
package com.mirivia.mrhaosi.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.mirivia.mrhaosi.activity.MyApplication;
import com.mirivia.mrhaosi.utils.AuthUtil;
import com.mirivia.mrhaosi.utils.DeviceInfo;
import com.mirivia.mrhaosi.utils.SharedConfig;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public class Http {
	/**
	 * The response handler gets no client argument, so it reads the client for the current thread
	 * from here; get and post must set it before execute.
	 */
	private static ThreadLocal<HttpClient> httpclient = new ThreadLocal<HttpClient>();
	private static final String CHARSET_UTF8 = "UTF-8";
	private static final String USERAGENT = DeviceInfo.userAgent(MyApplication.getContext());
	/**
	 * Stops once three executions have run, so one request makes at most three attempts. No
	 * response is retried and SSL handshake failures are not. Any other IOException is retried
	 * only when the request carries no body, so GETs retry and POSTs do not.
	 */
	private static HttpRequestRetryHandler requestRetryHandler = new HttpRequestRetryHandler() {
		public boolean retryRequest(IOException exception, int executionCount, HttpContext context) {
			if (executionCount >= 3)
				return false;
			if (exception instanceof NoHttpResponseException)
				return true;
			else if (exception instanceof SSLHandshakeException)
				return false;
			// HttpClient keeps the request being executed under this context attribute.
			HttpRequest request = (HttpRequest) context.getAttribute("http.request");
			if (!(request instanceof HttpEntityEnclosingRequest))
				return true;
			return false;
		}
	};
	
	private static ResponseHandler<String> responseHandler = new ResponseHandler<String>() {
		public String handleResponse(HttpResponse response) throws ClientProtocolException, IOException {
			int status = response.getStatusLine().getStatusCode();
			String content = null;
			// Any status other than 200 yields null, which request turns into NO_REQUEST_DATA; get
			// and post return that null as is.
			if (HttpStatus.SC_OK == status) {
				HttpEntity entity = response.getEntity();
				// Cookies are saved only from successful responses.
				saveCookie(httpclient.get());
				if (entity != null) {
					// A body with no declared charset is decoded as UTF-8.
					String charset = EntityUtils.getContentCharSet(entity) == null ? "UTF-8" : EntityUtils.getContentCharSet(entity);
					content = new String(EntityUtils.toByteArray(entity), charset);
				}
			}
			return content;
		}
	};
	
	/**
	 * 向服务器请求数据处理方法
	 * @param requestURL 请求的地址
	 * @param paramsMap 传递的参数
	 * @param isPost true:Post请求 false:Get请求
	 * @return 请求返回的内容
	 */
	public static String request(String requestURL,Map<String,String> paramsMap,boolean isPost){
		// paramsMap is modified, so callers must pass a non-null, mutable map.
		String result = "";

		// 判断网络是否可用并进行请求
		if (isNetworkAvailable(MyApplication.getContext())) {
			paramsMap.put("ver", DeviceInfo.versionName(MyApplication.getContext()));
			paramsMap.put("timestamp", String.valueOf(System.currentTimeMillis()));
			// sign is computed after ver and timestamp are added, so the map it receives already
			// holds both.
			paramsMap.put("sign", AuthUtil.auth(paramsMap));
			if (isPost) {
				result = post(requestURL, paramsMap,CHARSET_UTF8,USERAGENT);
			} else {
				result = get(requestURL, paramsMap,CHARSET_UTF8,USERAGENT);
			}
		} else {
			// Without a connected network no request is made and this error object is returned
			// directly.
			result = "{\"result\":\"N\",\"errorCode\":\"NO_NETWORK\"}";
		}
		
		// 判断返回的数据是否为空
		if (isEmpty(result)) {
			result = "{\"result\":\"N\",\"errorCode\":\"NO_REQUEST_DATA\"}";
		} else {
			// 判断返回的数据是否为json数据
			try {
				// The parse only checks the text; the parsed object is discarded and the original
				// string returned.
				JSON.parseObject(result);
			} catch (Exception e) {
				result = "{\"result\":\"N\",\"errorCode\":\"DATA_EXCEPTION\"}";
			}
		}
		return result;
	}
	
	/**
	 * Get方式请求
	 */
	public static String get(String url, Map<String, String> paramsMap, String charset,String ua) {
		String result = null;
		HttpGet hg = null;
		// A null or blank URL is rejected before any client is created.
		if (url == null || url.trim().length() == 0) {
			return "{\"result\":\"N\",\"errorCode\":\"URL_INVALID\"}";
		}
		// Clears the previous client for this thread before the new one is built.
		httpclient.set(null);
		String patchUrl = patchUrl(url);
		List<NameValuePair> params = getParamsList(paramsMap);
		// Parameters go into the query string, joined with & if the URL already has a ?, e.g.
		// "/p?a=1" plus b=2 gives "/p?a=1&b=2".
		if (params != null && params.size() > 0) {
			if (charset == null) {
				charset = CHARSET_UTF8;
			}
			String str = URLEncodedUtils.format(params, charset);
			if (patchUrl.indexOf("?") < 0) {
				patchUrl += "?" + str;
			} else {
				patchUrl += "&" + str;
			}
		}
		httpclient.set(getDefaultHttpClient(charset));
		hg = new HttpGet(patchUrl);
		hg.addHeader(HTTP.USER_AGENT, ua);
		try {
			result = httpclient.get().execute(hg, responseHandler);
		} catch (Exception e) {
			// Any failure during execute, including one thrown by the response handler, becomes
			// SYSTEM_EXCEPTION.
			result = "{\"result\":\"N\",\"errorCode\":\"SYSTEM_EXCEPTION\"}";
		} finally {
			// Runs after a success too; the handler has already read the whole body by then.
			abortConnection(hg, httpclient.get());
		}
		return result;
	}

	private static boolean isEmpty(String str) {
		// Whitespace-only text counts as empty.
		if (str == null || str.length() == 0 || str.trim().length() == 0) {
			return true;
		}
		return false;
	}

	/**
	 * Post方式请求
	 */
	public static String post(String url, Map<String, String> paramsMap, String charset,String ua) {
		String result = null;
		if (url == null || url.trim().length() == 0) {
			return "{\"result\":\"N\",\"errorCode\":\"URL_INVALID\"}";
		}
		String patchUrl = patchUrl(url);
		httpclient.set(getDefaultHttpClient(charset));
		HttpPost hp = null;
		// Default result, returned as is if the form entity cannot be built with this charset.
		result = "{\"result\":\"N\",\"errorCode\":\"NO_REQUEST_DATA\"}";
		UrlEncodedFormEntity formEntity = null;
		try {
			if (charset != null && charset.trim().length() != 0) {
				formEntity = new UrlEncodedFormEntity(getParamsList(paramsMap), charset);
			} else {
				formEntity = new UrlEncodedFormEntity(getParamsList(paramsMap));
			}
		} catch (UnsupportedEncodingException e) {
			return result;
		}
		hp = new HttpPost(patchUrl);
		
		hp.addHeader(HTTP.USER_AGENT, ua);
		
		//去缓存中取到cookie然后添加请求头
		SharedConfig sc = new SharedConfig(MyApplication.getContext());
		// The cookie header is added only once a session id has been saved by saveCookie.
		if(sc.GetConfig().getString("PHPSESSID",null)  != null){
			hp.setHeader("cookie", "PHPSESSID="+sc.GetConfig().getString("PHPSESSID",null));
		}
		hp.setEntity(formEntity);
		try {
			result = httpclient.get().execute(hp, responseHandler);
		} catch (Exception e) {
			Log.d("*&%^&%&*%&^%&^%^&%&", e.toString());
			result = "{\"result\":\"N\",\"errorCode\":\"SYSTEM_EXCEPTION\"}";
		} finally {
			abortConnection(hp, httpclient.get());
		}
		return result;
	}

	/**
	 * 设置超时时间
	 */
	private static DefaultHttpClient getDefaultHttpClient(String charset) {
		// Gives each request its own client with 30 second connect and read timeouts and the
		// shared retry rule.
		DefaultHttpClient httpclient = new DefaultHttpClient();
		httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 30000); //设置请求超时时间
		httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 30000); //设置读取超时时间
		httpclient.getParams().setParameter(CoreProtocolPNames.HTTP_CONTENT_CHARSET, charset == null ? CHARSET_UTF8: charset);
		httpclient.setHttpRequestRetryHandler(requestRetryHandler);
		return httpclient;
	}

	/**
	 * 关闭请求
	 */
	private static void abortConnection(HttpRequestBase hrb, HttpClient httpclient) {
		// Aborts the request, then shuts down the connection manager, because the client is used
		// only once.
		if (hrb != null) {
			hrb.abort();
		}
		if (httpclient != null) {
			httpclient.getConnectionManager().shutdown();
		}
	}

	/**
	 * 设置提交的参数
	 */
	private static List<NameValuePair> getParamsList(Map<String, String> paramsMap) {
		// An empty or null map yields null; get then sends the URL without a query string.
		if (paramsMap == null || paramsMap.size() == 0) {
			return null;
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		Map.Entry<String, String> mapEntry;
		for (Iterator<Map.Entry<String, String>> iterator = paramsMap.entrySet().iterator(); iterator.hasNext();) {
			mapEntry = iterator.next();
			params.add(new BasicNameValuePair(mapEntry.getKey(), mapEntry.getValue()));
		}
		return params;
	}
	
	/**
	 * 转义url中的空格和|
	 */
	private static String patchUrl(String url) {
		// replace space
		url = url.replaceAll(" ", "%20");
		// replace |
		url = url.replaceAll("\\|", "%7C");
		return url;
	}
	
	/**
	 * 保存cookie
	 */
    private  static void saveCookie(HttpClient mHttpClient) {  
    	// The cast holds because getDefaultHttpClient always creates a DefaultHttpClient. The name
    	// is matched without regard to case, and if several match, the last one written wins.
    	List<Cookie> cookies = ((AbstractHttpClient)mHttpClient).getCookieStore().getCookies();   
            for(int i = 0; i < cookies.size(); i++){  
                Cookie cookie = cookies.get(i);   
                String cookieName = cookie.getName();   
                String cookieValue = cookie.getValue();   
                if("PHPSESSID".equalsIgnoreCase(cookieName)){
                	SharedConfig sc = new SharedConfig(MyApplication.getContext());
                	sc.GetConfig().edit().putString("PHPSESSID", cookieValue).commit();
                }
            }   
    }  
    
    /**
	 * 验证网络是否可用
	 */
	public static boolean isNetworkAvailable(Context context) {
		// Any network in CONNECTED state counts as available.
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] info = connectivity.getAllNetworkInfo();
		if (info != null) {
			for (int i = 0; i < info.length; i++) {
				if (info[i].getState() == NetworkInfo.State.CONNECTED) {
					return true;
				}
			}
		}
		return false;
	}
}
