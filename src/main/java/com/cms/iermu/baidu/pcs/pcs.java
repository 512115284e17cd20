/*
 * Wraps a cloud camera HTTP API in static calls. Most methods fill a parameter map and send it
 * through HttpRequestUtil, usually to m_strUrl (the device endpoint), sometimes to m_strUrl_file
 * or a fixed URL. Each then reads the whole response body into one string and parses JSON fields
 * into strings, arrays or cmsUtils structs. Errors go back through a caller-supplied pcsErr:
 * usually code 0 on success, the server's error_code from a JSON error body on other statuses, and
 * -3 when something throws. m_strUrl is public and compared with utils.IERMU_URL_DEV to pick hosts
 * and app credentials, so it must be set before those calls. Times are shifted by
 * cmsUtils.iTzOffset before sending and shifted back when read.
 */
package com.cms.iermu.baidu.pcs;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import com.cms.iermu.FileUtils;
import com.cms.iermu.HttpRequestUtil;
import com.cms.iermu.baidu.pcsErr;
import com.cms.iermu.baidu.utils;
import com.cms.iermu.cms.cmsMenu;
import com.cms.iermu.cms.cmsProtocolDef;
import com.cms.iermu.cms.cmsRecStruct;
import com.cms.iermu.cms.cmsThumbnailStruct;
import com.cms.iermu.cmsUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds no per-call state: apart from the two URL fields, everything is local to each static
 * method. Every request blocks the calling thread until the server answers or the connection
 * fails, so these methods belong on a worker thread.
 */
public class pcs {
	static final String TAG = pcs.class.getSimpleName();
	static final int MAX_REC_LEN = 600;
	
	/**
	 * Base URL for device calls. Because it is public and not final, callers can repoint it.
	 * getAccessToken, getMyCamList, getUserInfo and both getShareDevList overloads compare its
	 * current value with utils.IERMU_URL_DEV to choose the auth host and the credentials they sign
	 * with.
	 */
	public static String m_strUrl = "https://pcs.baidu.com/rest/2.0/pcs/device";
	/**
	 * File endpoint that isExistFile and getMyclip query for paths under /apps/iermu/clip/.
	 */
	static String m_strUrl_file = "https://pcs.baidu.com/rest/2.0/pcs/file";
	
	/**
	 * Returns null, so every call that uses it passes no extra header map to HttpRequestUtil.
	 * creatDmfData and getDmfData build their own header map instead.
	 */
	private static Map<String, String> getHeaders() {
        return null;
    }
	
	/**
	 * Saves the given stream as vod.m3u8 under /baiducam/ through FileUtils.inputSD and returns
	 * the saved file's path. getVodUrl is its caller.
	 */
	private static String getVodAddr(InputStream inputstream) {
		String strPath = "/baiducam/";
        String strFilename = "vod.m3u8";
        
        FileUtils fu = new FileUtils();
    	File myVodFile = fu.inputSD(strPath, strFilename, inputstream);
        
    	return myVodFile.getPath();
	}
	
	/**
	 * Sends one register request and turns the reply into a string code. A 200 gives the reply's
	 * stream_id. A 403 whose body contains "device already exist" gives "-1". Any other 403 or any
	 * other status gives "-2". Anything that throws gives "ff", including a 200 body that has no
	 * stream_id. Error bodies and exception messages are uploaded through cmsMenu.uploadLogThread
	 * under LOG_REGDEV, tagged with the deviceid from params.
	 */
	public static String regDev(Map<String, String> params) {
		// "ff" is also what the catch block sets, and registerDev treats it, like "-2", as worth
		// another attempt.
		String ret = "ff";
		try {
	        HttpURLConnection conn = HttpRequestUtil.sendGetRequest(m_strUrl, params, getHeaders());
	        
	        int retCode = conn.getResponseCode();
	        if(retCode == 200) {
		        // readLine strips line breaks, so a body that spans several lines is joined
		        // without separators before it is parsed. The same read loop appears in almost
		        // every method below.
		        BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            	
		        String responseData = "";
                while (true) {
                	String retData = in.readLine();
                	if (retData == null) {
                		break;
                	}
                	responseData += retData;
                }
                in.close();
                JSONObject retMsg = new JSONObject(responseData);
                ret = retMsg.getString("stream_id");
	        }
	        else if(retCode == 403) {
		        // HttpURLConnection serves the body of an error status through getErrorStream;
		        // getInputStream throws for those statuses, so error branches read from
		        // getErrorStream.
		        BufferedReader in = new BufferedReader(new InputStreamReader(conn.getErrorStream()));
            	
		        String responseData = "";
                while (true) {
                	String retData = in.readLine();
                	if (retData == null) {
                		break;
                	}
                	responseData += retData;
                }
                in.close();
                // The device id for the log upload comes from the same params map registerDev
                // built, so each log entry carries the id being registered.
                String strDevID = params.get("deviceid");
        		cmsMenu.uploadLogThread(strDevID, cmsProtocolDef.LOG_REGDEV, responseData);
                Log.d(TAG, "reg ret msg: " + conn.getResponseMessage() + ", ret stream is:" + responseData);
                // A plain text search decides between the two 403 codes. For example, a body
                // containing "device already exist" yields "-1", which registerDev returns without
                // retrying.
                int iIndex = responseData.indexOf("device already exist");
                if(iIndex >= 0) {
                	ret = "-1";
                }
                else {
                	ret = "-2";
                }
                
                Log.d(TAG,  "ret = " + retCode + "!!!");
	        }
	        else{
	        	BufferedReader in = new BufferedReader(new InputStreamReader(conn.getErrorStream()));
            	
		        String responseData = "";
                while (true) {
                	String retData = in.readLine();
                	if (retData == null) {
                		break;
                	}
                	responseData += retData;
                }
                in.close();
                String strDevID = params.get("deviceid");
        		cmsMenu.uploadLogThread(strDevID, cmsProtocolDef.LOG_REGDEV, responseData);
                Log.d(TAG, "ret msg: " + conn.getResponseMessage() + ", ret stream is:" + responseData);
	        	// Every status other than 200 and 403 collapses to "-2", so registerDev retries it
	        	// the same way as an unrecognised 403.
	        	ret = "-2";
	        }
	        conn.disconnect();
		}catch (Exception e) {
			// JSON errors from a 200 reply and I/O failures both end here. The exception message,
			// which can be null, is uploaded before ret is set to "ff".
			String strDevID = params.get("deviceid");
			cmsMenu.uploadLogThread(strDevID, cmsProtocolDef.LOG_REGDEV, e.getMessage());
        	try {
            	ret="ff";
        	}catch (Exception e1){
        		e = e1;
        		strDevID = params.get("deviceid");
        		cmsMenu.uploadLogThread(strDevID, cmsProtocolDef.LOG_REGDEV, e.getMessage());
        		
        	}
		}
		return ret;
	}
		
	/**
	 * Registers strDevID under the user's token with device_type 1 and the given description. It
	 * calls regDev up to three times, sleeping one second between attempts. Only "-2" and "ff"
	 * cause a retry, so a stream id or "-1" (already registered) is returned at once. For example,
	 * the results "ff", then "-2", then a stream id take three calls and about two seconds of
	 * sleep, and the stream id is returned.
	 */
	public static String registerDev(String strDevID, String strAccessToken, String strDesc) {
		Map<String, String> params = new HashMap<String, String>();
        params.put("method", "register");
        params.put("access_token", strAccessToken);
        params.put("device_type", "1");
        params.put("deviceid", strDevID);
        params.put("desc", strDesc);

        Log.d(TAG, "register dev, dev id = " + strDevID + "!!!");
        
        String ret = regDev(params);
        if(ret.equals("-2") || ret.equals("ff")) {    
        	// SystemClock.sleep blocks the current thread and ignores interrupts, which adds to
        	// the time this method holds its caller.
        	SystemClock.sleep(1000);
        	ret = regDev(params);    	
        	if(ret.equals("-2") || ret.equals("ff")) {
            	SystemClock.sleep(1000);
        		ret = regDev(params);      
        	}
        }
		
		// After the third attempt the last regDev result is returned whatever it is, so callers
		// can still receive "-2" or "ff".
		Log.d("cms", "ret = " + ret);
		return ret;
	}
	
	/**
	 * Sends the drop request for a device and returns the raw 200 body. It returns null for any
	 * other status or for an exception; apart from the log, no error detail reaches the caller.
	 */
	public static String unregisterDev(String strDevID, String strAccessToken) {
		String ret = null;
		Map<String, String> params = new HashMap<String, String>();
        params.put("method", "drop");
        params.put("access_token", strAccessToken);
        params.put("deviceid", strDevID);

        Log.d(TAG, "drop dev, dev id = " + strDevID + "!!!");
        
        try {
	        HttpURLConnection conn = HttpRequestUtil.sendGetRequest(m_strUrl, params, getHeaders());
	        int retCode = conn.getResponseCode();
	        if(retCode == 200) {
		        BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            	
		        String responseData = "";
                while (true) {
                	String retData = in.readLine();
                	if (retData == null) {
                		break;
                	}
                	responseData += retData;
                }
                in.close();
                // The body is returned as-is without JSON parsing, so callers get the server's
                // text unchanged.
                ret = responseData;
	        }
	        else if(retCode == 403) {
	        	Log.d(TAG,  "ret = " + retCode + "!!!");
	        }
	        
	        conn.disconnect();
        } catch (Exception e) {
        	e.printStackTrace();
		}
		Log.d(TAG, "ret = " + ret + "!!!");
        
		return ret;
	}
		
	/**
	 * Asks the server whether strDevID is known. The request carries cmsUtils.getMetaValue("") as
	 * appid instead of a user token. It returns true only when the 200 body contains the text
	 * "deviceid". Any other status gives false but still sets pcserr to 0, so pcserr separates a
	 * network failure (-3) from a negative answer (0 with false).
	 */
	public static boolean checkDev(String strDevID, pcsErr pcserr) {
		boolean ret = false;
		Map<String, String> params = new HashMap<String, String>();
        params.put("method", "check");
        params.put("appid", cmsUtils.getMetaValue(""));
        params.put("deviceid", strDevID);

        Log.d(TAG, "check dev, dev id = " + strDevID + "!!!");
        
        try {
	        HttpURLConnection conn = HttpRequestUtil.sendGetRequest(m_strUrl, params, getHeaders());
	        int retCode = conn.getResponseCode();
	        if(retCode == 200) {
		        BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            	
		        String responseData = "";
                while (true) {
                	String retData = in.readLine();
                	if (retData == null) {
                		break;
                	}
                	responseData += retData;
                }
                in.close();
                
                // This is a substring test, not a JSON parse, so any 200 body that mentions
                // deviceid anywhere counts as found.
                if(responseData.indexOf("deviceid") >= 0) {
                	ret = true;
                }
	        }
	        else {
	        	ret = false;
	        	Log.d(TAG, "ret = " + retCode + "!!!");
	        }
	        conn.disconnect();
	        // Reached for every status, not only 200, because it follows the if/else. A caller
	        // must read the boolean, not the code, to know the answer.
	        pcserr.setErrValue(0, "ret ok");
        }catch(Exception e) {
        	pcserr.setErrValue(-3, e.getMessage());
        	
			e.printStackTrace();
		}
		Log.d(TAG, "ret = " + ret + "!!!");
        
		return ret;
	}
	
	/**
	 * Looks up one device through the meta call getDevList(token, ids, err). It returns {stream
	 * id, description} for the first entry whose devID contains strDevID, or null when a list
	 * arrives but nothing matches. A null list is retried while pcsErr's code is zero or below,
	 * for four calls at most. If all four return null, ret becomes {"-1"}. A positive error code
	 * stops the retries early and leaves ret null.
	 */
	public static String[] getMyCamStreamID(String strAccessToken, String strDevID) {
		String []ret = null;
		// The code starts at -1, so the retry test does not stop before the first real reply has
		// set it.
		pcsErr pcsErr = new pcsErr(-1, "");
		int iNum = 0;
		cmsUtils.baiduDevStruct mycams[] = getDevList(strAccessToken, new String[]{strDevID}, pcsErr);
		// Trace: iNum 0, 1 and 2 each lead to another call. When iNum reaches 3 after the fourth
		// call, a null result sets {"-1"} and the next check breaks out.
		while (mycams == null){
			if(iNum > 2) {
				ret = new String[] {"-1"};
			}
		
			if (pcsErr.getErrCode() > 0 || iNum > 2) {
				break;
			}
			iNum++;
			mycams = getDevList(strAccessToken, new String[]{strDevID}, pcsErr);
		}
		int iLen = 0;
		if (mycams != null) {
			iLen = mycams.length;
		}
		
		for(int i = 0; i < iLen; i++) {
			// Uses indexOf rather than equals, so a returned devID that merely contains strDevID
			// also matches, and the first such entry wins.
			if(mycams[i].devID.indexOf(strDevID) >= 0){
				String strDevStreamID = mycams[i].devStreamID;
				String strDevDesc = mycams[i].devDesc;
				ret = new String[] {strDevStreamID, strDevDesc};
				break;
			}
		}
		
		return ret;
	}
	
	/**
	 * Registers an access/refresh token pair with the server (method addusertoken). It returns
	 * true on 200 and ignores the body. On other statuses pcserr gets error_code and error_msg
	 * from the JSON error body. An unparsable error body or an I/O failure gives -3 with false.
	 */
	public static boolean addAccessToken(String strAccessToken, String strRefreshToken, pcsErr pcserr) {
		boolean ret = false;
		
		Map<String, String> params = new HashMap<String, String>();
        params.put("method", "addusertoken");
        params.put("access_token", strAccessToken);
        params.put("refresh_token", strRefreshToken);
        
        try {
        	HttpURLConnection conn = HttpRequestUtil.sendGetRequest(m_strUrl, params, getHeaders());
	        int retCode = conn.getResponseCode();
	        if(retCode == 200) {
	        	BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            	
		        String responseData = "";
                while (true) {
                	String retData = in.readLine();
                	if (retData == null) {
                		break;
                	}
                	responseData += retData;
                }
                in.close();
                ret = true;
                pcserr.setErrValue(0, "ok");
	        }
	        else{
	        	BufferedReader in = new BufferedReader(new InputStreamReader(conn.getErrorStream()));
            	
		        String responseData = "";
                while (true) {
                	String retData = in.readLine();
                	if (retData == null) {
                		break;
                	}
                	responseData += retData;
                }
                in.close();
                Log.d(TAG,  "ret msg: " + conn.getResponseMessage() + ", ret stream is:" + responseData);
                
                // A non-JSON error body makes this constructor throw, so the catch block
                // overwrites the code with -3.
                JSONObject retMsg = new JSONObject(responseData);
                int iErrCode = retMsg.getInt("error_code");
				String strMsg = retMsg.getString("error_msg");
				pcserr.setErrValue(iErrCode, strMsg);
	        }
	        
		}catch (Exception e){
        	e.printStackTrace();
        	pcserr.setErrValue(-3, e.getMessage());
		}
		
		return ret;
	}
	
	/**
	 * Trades a user token for a device-scoped token (method getusertoken). The request is signed
	 * with an MD5 over the device id, an app id, the second dot-separated part of strToken and a
	 * key. When m_strUrl is the IERMU_URL_DEV endpoint the app id and key are fixed strings;
	 * otherwise they come from cmsUtils.getMetaValue. If strToken has fewer than two dot-separated
	 * parts, nothing is sent, null is returned and pcserr keeps its previous value.
	 */
	public static String getAccessToken(String strDevID, String strToken, pcsErr pcserr) {
		String ret = null;
		boolean bIermu = m_strUrl.equals(utils.IERMU_URL_DEV);
		String strAppid = bIermu ? "1" : cmsUtils.getMetaValue("");
		// Only the element at index 1 of this split enters the signature; the rest of the token is
		// sent unchanged as access_token.
		String[] strTemp = cmsUtils.split(strToken, ".");
		if(strTemp.length >= 2) {
			String AK = strTemp[1];
			String SK = bIermu ? "22222222222222222222" : cmsUtils.getMetaValue("p");
			// The operand order is part of what gets hashed: device id, then app id, then the
			// token part, then the key. Reordering them produces a different sign value.
			String strSign = cmsUtils.MD5(strDevID + strAppid +  AK + SK);			
			Log.d("pcs", "sign=" + strSign);
			Map<String, String> params = new HashMap<String, String>();
	        params.put("method", "getusertoken");
	        params.put("access_token", strToken);
	        params.put("deviceid", strDevID);
	        params.put("sign", strSign);
	        
	        try {
	        	HttpURLConnection conn = HttpRequestUtil.sendGetRequest(m_strUrl, params, getHeaders());
		        int retCode = conn.getResponseCode();
		        if(retCode == 200) {
		        	BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
	            	
			        String responseData = "";
	                while (true) {
	                	String retData = in.readLine();
	                	if (retData == null) {
	                		break;
	                	}
	                	responseData += retData;
	                }
	                in.close();
	                
	                // A 200 reply without access_token throws here, so pcserr ends at -3 and null
	                // is returned.
	                JSONObject retMsg = new JSONObject(responseData);
	                ret = retMsg.getString("access_token");
	                pcserr.setErrValue(0, "ok");
		        }
		        else{
		        	BufferedReader in = new BufferedReader(new InputStreamReader(conn.getErrorStream()));
	            	
			        String responseData = "";
	                while (true) {
	                	String retData = in.readLine();
	                	if (retData == null) {
	                		break;
	                	}
	                	responseData += retData;
	                }
	                in.close();
	                Log.d(TAG,  "ret msg: " + conn.getResponseMessage() + ", ret stream is:" + responseData);
	                
	                JSONObject retMsg = new JSONObject(responseData);
	                int iErrCode = retMsg.getInt("error_code");
					String strMsg = retMsg.getString("error_msg");
					pcserr.setErrValue(iErrCode, strMsg);
		        }
		        
			}catch (Exception e){
	        	e.printStackTrace();
	        	pcserr.setErrValue(-3, e.getMessage());
			}
		}

		return ret;
	}
	
	/**
	 * Completes an OAuth 2.0 authorization-code grant. It POSTs the code, client id, client secret
	 * and redirect_uri to oauth/2.0/token on the IERMU auth host or the public openapi host,
	 * chosen from m_strUrl. It returns {access token, refresh token} on 200. A null code gives -6
	 * with no request. A non-200 status gives -4 with the raw body as the message. Exceptions give
	 * -3.
	 */
	public static String[]  getAccessToken(String sCode, pcsErr pcserr) {
		String []ret = null;
		if (sCode == null) {
			pcserr.setErrValue(-6, "param error");
			return ret;
		}
		
			
		boolean bIermu = m_strUrl.equals(utils.IERMU_URL_DEV);
		// For example, with m_strUrl left at its initial value the request goes to the openapi
		// host's oauth/2.0/token path.
		String strUrl = (bIermu ? utils.IERMU_AUTH_URL : "https://openapi.baidu.com/") + "oauth/2.0/token";
		
		String strAK, strSK;
		// Away from the IERMU endpoint, the client id and secret are read from the metadata keys
		// "a" and "s"; on it they are fixed strings.
		if(!bIermu) {
			strAK = cmsUtils.getMetaValue("a");
			strSK = cmsUtils.getMetaValue("s");
		}
		else {
			strAK = "2222222222";
			strSK = "22222222222222222222";
		}
		Map<String, String> params = new HashMap<String, String>();
        params.put("grant_type", "authorization_code");
        params.put("code", sCode);
        params.put("client_id", strAK);
        params.put("client_secret", strSK);
        // Under the OAuth code grant the redirect_uri must match the one used when the code was
        // issued, so this literal has to stay in step with the authorization step.
        params.put("redirect_uri", "bdconnect://success");

        try {
	        HttpURLConnection conn = HttpRequestUtil.sendPostRequest(strUrl, params, getHeaders());
	        int retCode = conn.getResponseCode();
	        if(retCode == 200) {
	        	BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            	
		        String responseData = "";
                while (true) {
                	String retData = in.readLine();
                	if (retData == null) {
                		break;
                	}
                	responseData += retData;
                }
                in.close();
                
                JSONObject retMsg = new JSONObject(responseData);
                // Both tokens are required; if refresh_token is missing the call ends at -3 with
                // null even when access_token is present.
                String sRefreshToken = retMsg.getString("refresh_token");
                String sAccessToken = retMsg.getString("access_token");				
                ret = new String[] {sAccessToken, sRefreshToken};
                pcserr.setErrValue(0, "ok");
	        }
	        else{
	        	BufferedReader in = new BufferedReader(new InputStreamReader(conn.getErrorStream()));
            	
		        String responseData = "";
                while (true) {
                	String retData = in.readLine();
                	if (retData == null) {
                		break;
                	}
                	responseData += retData;
                }
                in.close();
                Log.d(TAG,  "ret msg: " + conn.getResponseMessage() + ", ret stream is:" + responseData);
                pcserr.setErrValue(-4, responseData);
	        }
	        
        }catch (Exception e){
        	e.printStackTrace();
        	pcserr.setErrValue(-3, e.getMessage());
		}
		
		return ret;
	}
	
	/**
	 * Lists the devices owned by the token's user (device_type 1). It marks each with bMycam and
	 * returns them sorted by devStatus, highest first. An empty or null token gives -5, and an
	 * IERMU token paired with a non-IERMU m_strUrl gives -6; neither sends a request. Optional
	 * fields are read only when present, but deviceid and stream_id are required in every entry. A
	 * missing one throws, and the call returns null with -3.
	 */
	public static cmsUtils.baiduDevStruct[] getMyCamList(String strAccessToken, pcsErr pcsErr) {
		cmsUtils.baiduDevStruct []ret = null;
		
		if(strAccessToken == null  || strAccessToken.equals("")) {
			pcsErr.setErrValue(-5, "token err!");
			return ret;
		}
		
		// cmsUtils.getIermuToken() being set means the session belongs to the IERMU service. This
		// API call is refused unless m_strUrl points there too.
		if(cmsUtils.getIermuToken() != null && !m_strUrl.equals(utils.IERMU_URL_DEV)) {
			pcsErr.setErrValue(-6, "unsurport api!");
			return ret;
		}
		
		Log.d(TAG, "get dev list start!");
		Map<String, String> params = new HashMap<String, String>();
        params.put("method", "list");
        params.put("access_token", strAccessToken);
        params.put("device_type", "1");
        
        try {
	        HttpURLConnection conn = HttpRequestUtil.sendGetRequest(m_strUrl, params, getHeaders());
	        int retCode = conn.getResponseCode();
	        if(retCode == 200) {
	        	BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            	
		        String responseData = "";
                while (true) {
                	String retData = in.readLine();
                	if (retData == null) {
                		break;
                	}
                	responseData += retData;
                }
                in.close();
                
                JSONObject retMsg = new JSONObject(responseData);
                
                // The array is sized from "count", not from list.length(). If count is larger than
                // the list, getString throws and the whole result is dropped with -3.
                int iCount = retMsg.getInt("count");
                JSONArray listDevs = retMsg.getJSONArray("list");
                cmsUtils.baiduDevStruct myCams[] = new cmsUtils.baiduDevStruct[iCount];
                
                for(int i = 0; i < iCount; i++) {
                	JSONObject myCam = new JSONObject(listDevs.getString(i));
                	myCams[i] = new cmsUtils.baiduDevStruct();
                	myCams[i].bMycam = true;
					myCams[i].devID = myCam.getString("deviceid");
					// has() guards leave a missing optional field at the struct's default value
					// instead of failing the entry.
					if(myCam.has("description")) {
						myCams[i].devDesc = myCam.getString("description");
					}
					if(myCam.has("status")) {
						myCams[i].devStatus = myCam.getInt("status");
					}

					myCams[i].devStreamID = myCam.getString("stream_id");
					if(myCam.has("thumbnail")) {
						myCams[i].devThumbnail = myCam.getString("thumbnail");
					}
					if(myCam.has("share")) {
						myCams[i].devShare = myCam.getString("share");
					}
					
					if(myCam.has("cvr_day")) {
						myCams[i].devRecDay = myCam.getInt("cvr_day");
					}
					if(myCam.has("cvr_end_time")) {
						myCams[i].devExpireTime = myCam.getLong("cvr_end_time");
					}
                }
                // request_id is required too: getString throws when it is absent, and since ret is
                // assigned only afterwards, the parsed list is lost.
                Log.d(TAG, retMsg.getString("request_id"));
                
                // This sorts by descending devStatus. For each i, any later entry with a higher
                // status is swapped into slot i and becomes the new value to beat. iS is always
                // i+1, so the inner loop only looks past slot i. For example, statuses [0, 2, 1]
                // become [2, 0, 1] after i=0 and [2, 1, 0] after i=1. The new struct assigned to
                // curDev here is replaced before it is ever read.
                cmsUtils.baiduDevStruct curDev = new cmsUtils.baiduDevStruct();
                int iS = 1;
                for(int i = 0; i < iCount; i++) {
                	curDev = myCams[i];
                	for(int j = iS; j < iCount; j++) {
                		if(curDev.devStatus < myCams[j].devStatus) {
                			myCams[i] = myCams[j];
                			myCams[j] = curDev;
                			curDev = myCams[i];
                		}
                	}
                	iS++;
                }

                ret = myCams;
                pcsErr.setErrValue(0, "");
	        }else{
	        	BufferedReader in = new BufferedReader(new InputStreamReader(conn.getErrorStream()));
            	
		        String responseData = "";
                while (true) {
                	String retData = in.readLine();
                	if (retData == null) {
                		break;
                	}
                	responseData += retData;
                }
                in.close();
                Log.d(TAG,  "ret msg: " + conn.getResponseMessage() + ", ret stream is:" + responseData);
                
                JSONObject retMsg = new JSONObject(responseData);
                int iErrCode = retMsg.getInt("error_code");
                // error_code 31353 is reported as 0, so callers see success with a null list. The
                // server's error_msg is still kept as the message.
                if(iErrCode == 31353) {
                	iErrCode = 0;
                }
				String strMsg = retMsg.getString("error_msg");
				pcsErr.setErrValue(iErrCode, strMsg);
	        }
	        
	        conn.disconnect();
        }
        catch (Exception e)
        {
        	pcsErr.setErrValue(-3, e.getMessage());
        	Log.d(TAG, "err is:" + e.getMessage());
        	e.printStackTrace();
        }
        Log.d(TAG, "ret ok!");
        return ret;
	}
	
	/**
	 * Asks for a live-play address (method liveplay). With a real token it sends the token and
	 * device id and returns the reply's url passed through cmsUtils.getIpByHost. With a null token
	 * or "-1", strDevID must be "shareid,uk" and the call becomes a share lookup. On 200 a
	 * non-null pcsErr gets code 0 with the status field as its message. pcsErr may be null, and
	 * every use of it is guarded.
	 */
	public static String getLivePlayAddr(String strAccessToken, String strDevID, pcsErr pcsErr) {
		String ret = null;
		Map<String, String> params = new HashMap<String, String>();
        params.put("method", "liveplay");
        String strUrlHttp = m_strUrl;
        if(strAccessToken == null || strAccessToken.equals("-1")) {
        	// The share form needs both parts: for example "12345,678" sends shareid 12345 and uk
        	// 678. The indexing happens before the try block, so a string without a second part
        	// throws straight to the caller.
        	String strShare[] = cmsUtils.split(strDevID, ",");
        	params.put("shareid", strShare[0]);
        	params.put("uk", strShare[1]);
        }
        else {
        	params.put("access_token", strAccessToken);
        	params.put("deviceid", strDevID);
        	params.put("device_type", "1");
        }

        Log.d(TAG, "get liveplay url start!, devid=" + strDevID);
        try {
	        HttpURLConnection conn = HttpRequestUtil.sendGetRequest(strUrlHttp, params, getHeaders());
	        int retCode = conn.getResponseCode();
	        if(retCode == 200) {
		        BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
	            	
			    String responseData = "";
	                while (true) {
	                	String retData = in.readLine();
	                	if (retData == null) {
	                		break;
	                	}
	                	responseData += retData;
	                }
	                in.close();

	                JSONObject retMsg = new JSONObject(responseData);
	                String strUrl = retMsg.getString("url");
	                // Only the exact token "-1" returns the whole JSON body. A null token takes
	                // the else branch and gets the resolved url, like an owner. In the "-1" case
	                // getString on description throws when the field is missing, so such a reply
	                // ends at -3 with null.
	                if(strAccessToken != null && strAccessToken.equals("-1")) {
	                	String temp = retMsg.getString("description");
	                	ret = responseData;
	                }
	                else {
	                	ret = cmsUtils.getIpByHost(strUrl);
	                }
	                
	                // status and request_id are required. When they are missing the exception
	                // comes after ret is set, so the address is still returned while pcsErr ends
	                // at -3.
	                String strStatus = retMsg.getString("status");
	                if (pcsErr != null) {
	                	pcsErr.setErrValue(0, strStatus);
	                }
	                
	                Log.d(TAG, "cam status is " + strStatus + ", request_id=" + retMsg.getString("request_id"));
	        }else{
	        	BufferedReader in = new BufferedReader(new InputStreamReader(conn.getErrorStream()));
	            	
			    String responseData = "";
				    while (true) {
				    	String retData = in.readLine();
				    	if (retData == null) {
				    		break;
				    	}
				        responseData += retData;
				    }
				    in.close();
				    // Error statuses report -1 with the raw body rather than a parsed error_code.
				    if (pcsErr != null) {
				    	pcsErr.setErrValue(-1, responseData);
				    }
				    Log.d(TAG, "ret msg: " + conn.getResponseMessage() + ", ret stream is:" + responseData);
	        }
	        
	        conn.disconnect();
		}catch (Exception e){
        	e.printStackTrace();
        	if (pcsErr != null) {
        		pcsErr.setErrValue(-3, e.getMessage());
        	}
		}
        
        Log.d(TAG, "ret ok!");
		return ret;
	}
	
	/**
	 * Sends the same liveplay request as getLivePlayAddr but returns a baiduLiveUrlStruct for
	 * every caller type, including share lookups. The struct holds the description, the url
	 * resolved through cmsUtils.getIpByHost, and the status. Error handling matches
	 * getLivePlayAddr: -1 with the raw body on error statuses, -3 on exceptions, and pcsErr may be
	 * null.
	 */
	public static cmsUtils.baiduLiveUrlStruct getLiveAddr(String strAccessToken, String strDevID, pcsErr pcsErr) {
		cmsUtils.baiduLiveUrlStruct ret = null;
		Map<String, String> params = new HashMap<String, String>();
        params.put("method", "liveplay");
        
        String strUrlHttp = m_strUrl;
        
        if(strAccessToken == null || strAccessToken.equals("-1")) {
        	String strShare[] = cmsUtils.split(strDevID, ",");
        	params.put("shareid", strShare[0]);
        	params.put("uk", strShare[1]);
        }
        else {
        	params.put("access_token", strAccessToken);
        	params.put("deviceid", strDevID);
        	params.put("device_type", "1");
        }

        Log.d(TAG, "get liveplay url start!");
        try {
	        HttpURLConnection conn = HttpRequestUtil.sendGetRequest(strUrlHttp, params, getHeaders());
	        int retCode = conn.getResponseCode();
	        if(retCode == 200) {
		        BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
	            	
			    String responseData = "";
	                while (true) {
	                	String retData = in.readLine();
	                	if (retData == null) {
	                		break;
	                	}
	                	responseData += retData;
	                }
	                in.close();

	                JSONObject retMsg = new JSONObject(responseData);
	                String strUrl = retMsg.getString("url");
	                
                	// The struct is created before its fields are read. A reply missing
                	// description or status therefore still returns a partly filled struct, with
                	// pcsErr set to -3.
                	ret = new cmsUtils.baiduLiveUrlStruct();
                	ret.strDevDesc = retMsg.getString("description");
                	
                	ret.strLiveUrl = cmsUtils.getIpByHost(strUrl);
                
                	ret.strStatus = retMsg.getString("status");
                	if (pcsErr != null) {
                		pcsErr.setErrValue(0, ret.strStatus);
                	}
                	
	                Log.d(TAG, "cam status is " + ret.strStatus + ", request_id=" + retMsg.getString("request_id"));
	        }else{
	        	BufferedReader in = new BufferedReader(new InputStreamReader(conn.getErrorStream()));
	            	
			    String responseData = "";
				    while (true) {
				    	String retData = in.readLine();
				    	if (retData == null) {
				    		break;
				    	}
				        responseData += retData;
				    }
				    in.close();
				    if (pcsErr != null) {
				    	pcsErr.setErrValue(-1, responseData);
				    }
				    Log.d(TAG, "ret msg: " + conn.getResponseMessage() + ", ret stream is:" + responseData);
	        }
	        conn.disconnect();
        }catch (Exception e)
        {
        	e.printStackTrace();
        	if (pcsErr != null) {
        		pcsErr.setErrValue(-3, e.getMessage());
        	}
        }
        Log.d(TAG, "ret ok!");
        return ret;
	}
		
	/**
	 * Fetches recorded segments of one device between lSt and lEt. Both bounds are shifted by
	 * +cmsUtils.iTzOffset before sending, and each returned [start, end, alarm?] entry is shifted
	 * back, so callers work in their own time base. It returns null on a non-200 status, on an
	 * exception, or when results is empty. There is no pcsErr, so those three cases cannot be told
	 * apart.
	 */
	public static ArrayList<cmsRecStruct> getPlayList(String strAccessToken, String strDevID, long lSt, long lEt ) {
		ArrayList<cmsRecStruct> ret = null;
		String strSt = Long.toString(cmsUtils.iTzOffset + lSt);
		String strEt = Long.toString(cmsUtils.iTzOffset + lEt);
		Map<String, String> params = new HashMap<String, String>();
        params.put("method", "playlist");
        params.put("access_token", strAccessToken);
        params.put("deviceid", strDevID);
        params.put("device_type", "1");
        // Long.toString never returns null, so st and et are always sent.
        if (strSt != null && strEt != null) {
	        params.put("st", strSt);
	        params.put("et", strEt);
        }

        Log.d(TAG, "get playlist start!");
        try {
	        HttpURLConnection conn = HttpRequestUtil.sendGetRequest(m_strUrl, params, getHeaders());
	        int retCode = conn.getResponseCode();
	        if(retCode == 200) {
		        BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
	            	
			    String responseData = "";
	                while (true) {
	                	String retData = in.readLine();
	                	if (retData == null) {
	                		break;
	                	}
	                	responseData += retData;
	                }
	                in.close();

	                JSONObject retMsg = new JSONObject(responseData);
                	ArrayList<cmsRecStruct> reclist = new ArrayList<cmsRecStruct>();
                	
                	// One stream_id from the top level is copied into every record, and the reply
                	// must contain it or the call throws.
                	String strStreamID = retMsg.getString("stream_id");
                	JSONArray playlist = retMsg.getJSONArray("results");
	                
	                int iLen = playlist.length();
	                if (iLen >  0) {
        	            for(int i = 0; i < iLen; i++) {
        	            	JSONArray recTime = new JSONArray(playlist.getString(i));
        	            	// Values are read with getInt and then widened. For example, if
        	            	// iTzOffset were 28800, a server start of 1400028800 would become
        	            	// 1400000000.
        	            	long recSt = recTime.getInt(0) - cmsUtils.iTzOffset;
        	            	long recEt = recTime.getInt(1) - cmsUtils.iTzOffset;
        	            	boolean bAlarm = false;
        	            	// The third element is optional, and only the value 1 marks a segment
        	            	// as an alarm recording.
        	            	if(recTime.length() > 2) {
        	            		bAlarm = (recTime.getInt(2) == 1 ? true : false);
        	            	}
        	            	cmsRecStruct rec = new cmsRecStruct();
        	            	rec.rec_stream_id = strStreamID;
        	            	rec.rec_start_time = recSt;
        	            	rec.rec_end_time = recEt;
        	            	rec.rec_alarm = bAlarm;
        	            	reclist.add(rec);
        	            }
        	            
        	            // request_id is read before ret is assigned, so a reply without it returns
        	            // null even though the records were parsed.
        	            Log.d(TAG, retMsg.getString("request_id"));
        	            
        	            ret = reclist;
	                }
	        }else{
	        	ret = null;
	        	BufferedReader in = new BufferedReader(new InputStreamReader(conn.getErrorStream()));
	            	
			    String responseData = "";
				    while (true) {
				    	String retData = in.readLine();
				    	if (retData == null) {
				    		break;
				    	}
				        responseData += retData;
				    }
				    in.close();
				    Log.d(TAG, "ret msg: " + conn.getResponseMessage() + ", ret stream is:" + responseData);
	        }
	        
	        conn.disconnect();
        }
        catch (Exception e)
        {
        	e.printStackTrace();
        }
        Log.d(TAG, "playlist ret ok!");
        return ret;
	}
	
	/**
	 * Asks the server to delete a device's recordings in [lSt, lEt], shifted by iTzOffset like the
	 * other range calls. It returns the raw 200 body, which also becomes pcserr's message with
	 * code 0. Otherwise it returns null with the server's error_code, where 31353 is turned into 0
	 * as in getMyCamList, or -3 on exceptions.
	 */
	public static String dropPlaylist(String strAccessToken, String strDevID, long lSt, long lEt, pcsErr pcserr) {
		String ret = null;
		String strSt = Long.toString(cmsUtils.iTzOffset + lSt);
		String strEt = Long.toString(cmsUtils.iTzOffset + lEt);
		
		Map<String, String> params = new HashMap<String, String>();
        params.put("method", "dropvideo");
        params.put("access_token", strAccessToken);
        params.put("deviceid", strDevID);
        params.put("st", strSt);
        params.put("et", strEt);
        
        Log.d(TAG, "drop playlist start!");
        try {
	        HttpURLConnection conn = HttpRequestUtil.sendGetRequest(m_strUrl, params, getHeaders());
	        int retCode = conn.getResponseCode();
	        if(retCode == 200) {
		        BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
	            	
			    String responseData = "";
	                while (true) {
	                	String retData = in.readLine();
	                	if (retData == null) {
	                		break;
	                	}
	                	responseData += retData;
	                }
	                in.close();

	                pcserr.setErrValue(0, responseData);
	                ret = responseData;
	        }else{
	        	BufferedReader in = new BufferedReader(new InputStreamReader(conn.getErrorStream()));
            	
		        String responseData = "";
                while (true) {
                	String retData = in.readLine();
                	if (retData == null) {
                		break;
                	}
                	responseData += retData;
                }
                in.close();
                Log.d(TAG, "ret msg: " + conn.getResponseMessage() + ", ret stream is:" + responseData);
                
                JSONObject retMsg = new JSONObject(responseData);
                int iErrCode = retMsg.getInt("error_code");
                if(iErrCode == 31353) {
                	iErrCode = 0;
                }
				String strMsg = retMsg.getString("error_msg");
				pcserr.setErrValue(iErrCode, strMsg);
	        }
	        
	        conn.disconnect();
        }catch (Exception e){
        	e.printStackTrace();
        	pcserr.setErrValue(-3, e.getMessage());
		}
        Log.d(TAG, "drop playlist ret ok!");
        return ret;
	}
	
	
	/**
	 * Builds the vod request URL by hand with st and et shifted by iTzOffset, and returns that URL
	 * for a player to open. The token and device id are concatenated into the query exactly as
	 * given.
	 */
	public static String getVodUrl(String strAccessToken, String strDevID, long lSt, long lEt) {
		String ret = null;
		String strSt = Long.toString(cmsUtils.iTzOffset + lSt);
		String strEt = Long.toString(cmsUtils.iTzOffset + lEt);
		
		// For example, token T, device D and a range of 100 to 200 with offset 0 give
		// m_strUrl?method=vod&access_token=T&deviceid=D&device_type=1&st=100&et=200.
		String strUrl =	m_strUrl + "?method=vod" + "&access_token=" + strAccessToken
		            	+ "&deviceid=" + strDevID + "&device_type=1" + "&st=" + strSt + "&et=" + strEt;	
        boolean bOn = false;
        if(bOn) {
	        try {
		        HttpURLConnection conn = HttpRequestUtil.sendGetRequest(strUrl, null, null);
		        int retCode = conn.getResponseCode();
		        if(retCode == 200) {
			    	InputStream in = conn.getInputStream();
			    	
		            ret = getVodAddr(in);
			    }
		        
	        }
	        catch (Exception e)
	        {
	        	e.printStackTrace();
	        }
			
	        strUrl = ret;
        }

		return strUrl;
	}
	
	/**
	 * Asks vodseek for the start_time of the recording that covers lTime. It sends lTime +
	 * iTzOffset and subtracts the offset from the answer. On a non-200 status or any exception it
	 * returns lTime unchanged; for example, a failed call for 1000 returns 1000.
	 */
	public static long getVodSeek(String strAccessToken, String strDevID, long lTime) {
		// ret is captured before the offset is added, so the fallback stays in the caller's time
		// base.
		long ret = lTime;
		lTime += cmsUtils.iTzOffset;
		Map<String, String> params = new HashMap<String, String>();
		params.put("method", "vodseek");
        params.put("access_token", strAccessToken);
        params.put("deviceid", strDevID);
        params.put("time", Long.toString(lTime));
        params.put("device_type", "1");

        try {
	        HttpURLConnection conn = HttpRequestUtil.sendGetRequest(m_strUrl, params, getHeaders());
	        int retCode = conn.getResponseCode();
	        if(retCode == 200) {
		        BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
	            	
			    String responseData = "";
	                while (true) {
	                	String retData = in.readLine();
	                	if (retData == null) {
	                		break;
	                	}
	                	responseData += retData;
	                }
	                in.close();
	                
	                JSONObject retMsg = new JSONObject(responseData);
	                long lStime = retMsg.getLong("start_time");
	                lStime -= cmsUtils.iTzOffset;
    	            ret = lStime;
	        }
	        
	        conn.disconnect();
        }
        catch (Exception e)
        {
        	e.printStackTrace();
        }

		return ret;
	}
	
	/**
	 * Fetches the latest thumbnail of a shared device by shareid and uk, without any token. It
	 * returns the url of the first list entry. The result is null on an empty list, a non-200
	 * status or an exception. ret is set before request_id is read, so a reply without request_id
	 * still returns the url.
	 */
	public static String getThumbnailByShare(String strShareID, String strUk) {
		String ret = null;
		Map<String, String> params = new HashMap<String, String>();
        params.put("method", "thumbnail");
        params.put("shareid", strShareID);
        params.put("uk", strUk);
        params.put("latest", "1");
        
        Log.d(TAG, "get share dev thumbnail start!");
        
        try {
	        HttpURLConnection conn = HttpRequestUtil.sendGetRequest(m_strUrl, params, getHeaders());
	        int retCode = conn.getResponseCode();
	        if(retCode == 200) {
		        BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
	            	
			    String responseData = "";
	                while (true) {
	                	String retData = in.readLine();
	                	if (retData == null) {
	                		break;
	                	}
	                	responseData += retData;
	                }
	                in.close();
	                
	                JSONObject retMsg = new JSONObject(responseData);
    				JSONArray retlist = retMsg.getJSONArray("list");
	                
	                int iLen = retlist.length();
	                if (iLen >  0) {
	                	// Only element 0 is used; latest=1 asks for the newest image, and any
	                	// further entries are ignored.
	                	JSONObject thumbnail = new JSONObject(retlist.get(0).toString());
	                	ret = thumbnail.getString("url");
    	            }
    	            
					Log.d(TAG, retMsg.getString("request_id"));
	        }else{
	        	ret = null;
	        }
	        
	        conn.disconnect();
        }catch (Exception e){
        	e.printStackTrace();
		}
				
		Log.d(TAG, "ret ok!");
		return ret;
	}
	
	/**
	 * Fetches the first thumbnail in the window from the shifted start to 120 past it, and returns
	 * it with its time shifted back. For example, lSt 1000 with an offset of 0 queries st 1000 and
	 * et 1120. The result is null on an empty list, a non-200 status or an exception.
	 */
	public static cmsThumbnailStruct getRecThumbnail(String strAccessToken, String strDevID, long lSt) {
		cmsThumbnailStruct ret = null;
		long lAdjustedSt = lSt + cmsUtils.iTzOffset;
		
		Map<String, String> params = new HashMap<String, String>();
        params.put("method", "thumbnail");
        params.put("access_token", strAccessToken);
        params.put("deviceid", strDevID);
        params.put("device_type", "1");

        params.put("st", Long.toString(lAdjustedSt));
        params.put("et", Long.toString(lAdjustedSt + 120));
        
        Log.d(TAG, "get rec time thumbnail start!" + Long.toString(lAdjustedSt));
        
        try {
	        HttpURLConnection conn = HttpRequestUtil.sendGetRequest(m_strUrl, params, getHeaders());
	        int retCode = conn.getResponseCode();
	        if(retCode == 200) {
		        BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
	            	
			    String responseData = "";
	                while (true) {
	                	String retData = in.readLine();
	                	if (retData == null) {
	                		break;
	                	}
	                	responseData += retData;
	                }
	                in.close();
	                
	                JSONObject retMsg = new JSONObject(responseData);
    				JSONArray retlist = retMsg.getJSONArray("list");
	                
	                int iLen = retlist.length();
	                if (iLen >  0) {
	                	cmsThumbnailStruct my_thumbnail = new cmsThumbnailStruct();
	                	JSONObject thumbnail = new JSONObject(retlist.get(0).toString());
	                	my_thumbnail.dev_ID = strDevID;
	                	// The thumbnail's own time is returned rather than lSt, so callers see
	                	// when the image was actually taken inside the window.
	                	my_thumbnail.thumbnail_time = thumbnail.getLong("time") - cmsUtils.iTzOffset;
	                	my_thumbnail.thumbnail_url = thumbnail.getString("url");
	                	ret = my_thumbnail;
    	            }
    	            
					Log.d(TAG, retMsg.getString("request_id"));
	        }else{
	        	ret = null;
	        }
	        
	        conn.disconnect();
        }catch (Exception e){
        	e.printStackTrace();
		}
				
		Log.d(TAG, "ret ok!");
		return ret;
	}
	
	/**
	 * Returns every thumbnail the server lists for the shifted range, in server order, with times
	 * shifted back. An empty list gives an empty ArrayList; null means a non-200 status or a
	 * failure. count is only logged; the loop uses list.length().
	 */
	public static ArrayList<cmsThumbnailStruct> getThumbnail(String strAccessToken, String strDevID, long lSt, long lEt ) {
		ArrayList<cmsThumbnailStruct> ret = null;
		String strSt = Long.toString(cmsUtils.iTzOffset + lSt);
		String strEt = Long.toString(cmsUtils.iTzOffset + lEt);
		Map<String, String> params = new HashMap<String, String>();
        params.put("method", "thumbnail");
        params.put("access_token", strAccessToken);
        params.put("deviceid", strDevID);
        params.put("device_type", "1");
        if (strSt != null && strEt != null) {
	        params.put("st", strSt);
	        params.put("et", strEt);
        }

        Log.d(TAG, "get rec thumbnail start!");
        try {
	        HttpURLConnection conn = HttpRequestUtil.sendGetRequest(m_strUrl, params, getHeaders());
	        int retCode = conn.getResponseCode();
	        if(retCode == 200) {
		        BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
	            	
			    String responseData = "";
	                while (true) {
	                	String retData = in.readLine();
	                	if (retData == null) {
	                		break;
	                	}
	                	responseData += retData;
	                }
	                in.close();
	                
	                JSONObject retMsg = new JSONObject(responseData);
                	ArrayList<cmsThumbnailStruct> thumbnail_list = new ArrayList<cmsThumbnailStruct>();
                	
                	int iCount = retMsg.getInt("count");
                	Log.d(TAG, "thumbnail count is " + iCount);
    				JSONArray retlist = retMsg.getJSONArray("list");
	                
	                int iLen = retlist.length();
    	            for(int i = 0; i < iLen; i++) {
    	            	cmsThumbnailStruct my_thumbnail = new cmsThumbnailStruct();
    	            	JSONObject thumbnail = new JSONObject(retlist.get(i).toString());
    	            	my_thumbnail.dev_ID = strDevID;
    	            	my_thumbnail.thumbnail_time = thumbnail.getLong("time") - cmsUtils.iTzOffset;
    	            	my_thumbnail.thumbnail_url = thumbnail.getString("url");
    	            	thumbnail_list.add(my_thumbnail);
    	            }
    	            
    	            // ret is set before request_id is read, so a reply without request_id still
    	            // returns the list.
    	            ret = thumbnail_list;
    	            
					Log.d(TAG, retMsg.getString("request_id"));
	        }else{
	        	ret = null;
	        }
	        
	        conn.disconnect();
        }catch (Exception e){
        	e.printStackTrace();
		}catch (OutOfMemoryError e){
        	e.printStackTrace();
		}
				
		Log.d(TAG, "ret ok!");
		return ret;
	}
	
	/**
	 * Sends a new description for the device (method update). It returns the HTTP status as a
	 * string, for example "200" or "403", and null only when the request throws. The success body
	 * is read and discarded, and error bodies are not read, so callers see no server message.
	 */
	public static String updateDevDesc(String strDevID, String strAccessToken, String strDesc) {
		String ret = null;
		Map<String, String> params = new HashMap<String, String>();
        params.put("method", "update");
        params.put("access_token", strAccessToken);
        params.put("deviceid", strDevID);
        params.put("device_type", "1");
        
        params.put("desc", strDesc);
        
        try {
	        HttpURLConnection conn = HttpRequestUtil.sendGetRequest(m_strUrl, params, getHeaders());
	        int retCode = conn.getResponseCode();
	        if(retCode == 200) {
		        BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
	            	
			    String responseData = "";
	                while (true) {
	                	String retData = in.readLine();
	                	if (retData == null) {
	                		break;
	                	}
	                	responseData += retData;
	                }
	                in.close();
	        }
	        
	        ret = Integer.toString(retCode);
	        
	        conn.disconnect();
        }catch (Exception e){
        	e.printStackTrace();
		}
        
        return ret;
	}
	
	/**
	 * Fetches the logged-in user for sToken from the passport endpoint on the IERMU auth host or
	 * the public openapi host, chosen from m_strUrl. On 200 it returns a struct. If the body
	 * contains "uname", the struct gets uid, name and a portrait URL. If it contains "error_code",
	 * the raw body goes into strUName. Otherwise the struct stays empty. Non-200 statuses and
	 * exceptions return null.
	 */
	public static cmsUtils.baiduUserStruct getUserInfo(String sToken) {
		cmsUtils.baiduUserStruct ret = null;
		Map<String, String> params = new HashMap<String, String>();
		params.put("access_token", sToken);
		
		try {
			String strUrl;
			if(m_strUrl.equals(utils.IERMU_URL_DEV)) {
				strUrl = utils.IERMU_AUTH_URL + "rest/2.0/passport/users/getLoggedInUser";
			}
			else {
				strUrl = "https://openapi.baidu.com/rest/2.0/passport/users/getLoggedInUser";
			}
			HttpURLConnection conn = HttpRequestUtil.sendGetRequest(strUrl, params, null);
	        int retCode = conn.getResponseCode();
	        if(retCode == 200) {
		        BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
	            	
			    String responseData = "";
	                while (true) {
	                	String retData = in.readLine();
	                	if (retData == null) {
	                		break;
	                	}
	                	responseData += retData;
	                }
	                in.close();
	                
	                String strUid = "uid";
	                String strUname = "uname";
	                String strPortrait = "portrait";
	                String strErrCode = "error_code";
	                // The struct is created before the body is inspected. Callers must therefore
	                // check its fields, not just the reference, to tell a user from an error or an
	                // empty reply.
	                ret = new cmsUtils.baiduUserStruct();
	                // The test is > 0, not >= 0, so a match at position 0 is ignored. A JSON
	                // object starts with '{', so the key can never sit at position 0 anyway.
	                if(responseData.indexOf(strUname) > 0) {
	                	JSONObject retMsg = new JSONObject(responseData);
		                ret.strUID = retMsg.getString(strUid);
		                ret.strUName = retMsg.getString(strUname);
		                // The portrait field is appended to a fixed image path to form
		                // strThumbUrl; uid and portrait are required once uname is present.
		                ret.strThumbUrl = "http://tb.himg.baidu.com/sys/portraitn/item/" + retMsg.getString(strPortrait);
	                }
	                else if(responseData.indexOf(strErrCode) > 0) {
	                	// An error body is passed back in strUName, so callers must check for the
	                	// text error_code there before treating it as a name.
	                	ret.strUName = responseData;
	                }
	        }
	        
	        conn.disconnect();
		}catch (Exception e){
        	e.printStackTrace();
		}
		
		return ret;
	}

	/**
	 * Lists the devices the user subscribed to (method listsubscribe) and returns them as an array
	 * in server order. Every field read is required, so one missing field in any entry throws and
	 * the call returns null with -3. error_code 31353 is turned into 0 as in getMyCamList.
	 */
	public static cmsUtils.baiduDevStruct[] getFavDevList(String strAccessToken, pcsErr pcsErr) {
		cmsUtils.baiduDevStruct []ret = null;
		Map<String, String> params = new HashMap<String, String>();
        params.put("method", "listsubscribe");
        params.put("access_token", strAccessToken);

        Log.d(TAG, "get favorite dev list start!");
        
        try {
	        HttpURLConnection conn = HttpRequestUtil.sendGetRequest(m_strUrl, params, getHeaders());
	        int retCode = conn.getResponseCode();
	        if(retCode == 200) {
	        	BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            	
		        String responseData = "";
                while (true) {
                	String retData = in.readLine();
                	if (retData == null) {
                		break;
                	}
                	responseData += retData;
                }
                in.close();
                JSONObject retMsg = new JSONObject(responseData);
                int iCount = retMsg.getInt("count");
                JSONArray listDevs = retMsg.getJSONArray("device_list");
                ArrayList<cmsUtils.baiduDevStruct> mycams = new ArrayList<cmsUtils.baiduDevStruct>();
                // The loop runs to "count" rather than to the list length, so a count above the
                // list size throws and drops the result.
                for(int i = 0; i < iCount; i++){
                	JSONObject myCam = new JSONObject(listDevs.getString(i));
                	{
                		cmsUtils.baiduDevStruct newCam = new cmsUtils.baiduDevStruct();
	                	newCam.devID = myCam.getString("deviceid");
	                	newCam.devShareID = myCam.getString("shareid");
	                	newCam.devDesc = myCam.getString("description");
	                	newCam.devShareUK = myCam.getString("uk");
	                	newCam.devStatus = myCam.getInt("status");
	                	newCam.devThumbnail = myCam.getString("thumbnail");
	                	newCam.devShare = myCam.getString("share");
		                mycams.add(newCam);
                	}
                }
                
                if(mycams != null) {
                	ret = new cmsUtils.baiduDevStruct[mycams.size()];
                	for(int i = 0; i < ret.length; i ++) {
                		ret[i] = mycams.get(i);
                	}
                }
	                
                pcsErr.setErrValue(0, "");
                Log.d(TAG, retMsg.getString("request_id"));
	        }
	        else{
	        	BufferedReader in = new BufferedReader(new InputStreamReader(conn.getErrorStream()));
            	
		        String responseData = "";
                while (true) {
                	String retData = in.readLine();
                	if (retData == null) {
                		break;
                	}
                	responseData += retData;
                }
                in.close();
                Log.d(TAG,  "ret msg: " + conn.getResponseMessage() + ", ret stream is:" + responseData);
                
                JSONObject retMsg = new JSONObject(responseData);
                int iErrCode = retMsg.getInt("error_code");
                if(iErrCode == 31353) {
                	iErrCode = 0;
                }
				String strMsg = retMsg.getString("error_msg");
				pcsErr.setErrValue(iErrCode, strMsg);
	        }
	        
	        conn.disconnect();
        }
        catch (Exception e)
        {
        	pcsErr.setErrValue(-3, e.getMessage());
        	
        	e.printStackTrace();
        }
        Log.d(TAG, "ret ok!");
        return ret;
	}

	/**
	 * Subscribes to or unsubscribes from a shared camera, depending on addFavorite. It returns
	 * true only on a 200 whose body has a shareid. A 403 sets -1, and a 404 sets 0 with "device
	 * not exist" and returns false. Any other status leaves pcsErr as it was.
	 */
	public static boolean favoriteCam(String strAccessToken, String strShareID, String strUK, pcsErr pcsErr, boolean addFavorite) {
		boolean ret = false;
		Map<String, String> params = new HashMap<String, String>();
        params.put("method", addFavorite ? "subscribe" : "unsubscribe");
        params.put("access_token", strAccessToken);
        params.put("shareid", strShareID);
        params.put("uk", strUK);

        Log.d(TAG, "create favorite cam start!");
        
        try {
	        HttpURLConnection conn = HttpRequestUtil.sendGetRequest(m_strUrl, params, getHeaders());
	        int retCode = conn.getResponseCode();
	        if(retCode == 200) {
	        	BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            	
		        String responseData = "";
                while (true) {
                	String retData = in.readLine();
                	if (retData == null) {
                		break;
                	}
                	responseData += retData;
                }
                in.close();
                
                JSONObject retMsg = new JSONObject(responseData);
                // getString throws when shareid is absent, so a 200 reply without it ends at -3
                // with false.
                String temp = retMsg.getString("shareid");
                
                pcsErr.setErrValue(0, "");
                ret = true;
                
                Log.d(TAG, retMsg.getString("request_id"));
	        }
            else if(retCode == 403) {
            	pcsErr.setErrValue(-1, "No permission to do this operation");
            }
            else if(retCode == 404) {
            	// A missing device is reported with code 0, so callers must read the boolean or
            	// the message, not only the code, to tell it from success.
            	pcsErr.setErrValue(0, "device not exist");
            }
	        conn.disconnect();
        }catch (Exception e){
        	pcsErr.setErrValue(-3, e.getMessage());
        	e.printStackTrace();
		}
		
        Log.d(TAG, "ret ok!");
		return ret;
	}
			
	/**
	 * Grants another user, identified by uk strUid and display name strName, access to the device
	 * under the owner's token, with auth_code "5". The outcome is reported only through pcsErr: 0
	 * on 200, the server's error_code and error_msg on other statuses, -3 on exceptions.
	 */
	public static void grantDevPlay(String strAccessToken, String strDevID, String strUid, String strName, pcsErr pcsErr) {
		String strAuth_code = "5";  
		Map<String, String> params = new HashMap<String, String>();
        params.put("method", "grant");
        params.put("access_token", strAccessToken);
        params.put("deviceid", strDevID);
        params.put("auth_code", strAuth_code);
        params.put("uk", strUid);
        params.put("name", strName);
        Log.d(TAG, "grant dev for me!");
        
        try {
	        HttpURLConnection conn = HttpRequestUtil.sendGetRequest(m_strUrl, params, getHeaders());
	        int retCode = conn.getResponseCode();
	        if(retCode == 200) {
	        	BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            	
		        String responseData = "";
                while (true) {
                	String retData = in.readLine();
                	if (retData == null) {
                		break;
                	}
                	responseData += retData;
                }
                in.close();
                pcsErr.setErrValue(0, "grant ok!");
	        }
	        else {
	        	BufferedReader in = new BufferedReader(new InputStreamReader(conn.getErrorStream()));
            	
		        String responseData = "";
                while (true) {
                	String retData = in.readLine();
                	if (retData == null) {
                		break;
                	}
                	responseData += retData;
                }
                in.close();
                Log.d(TAG,  "ret msg: " + conn.getResponseMessage() + ", ret stream is:" + responseData);
                
                JSONObject retMsg = new JSONObject(responseData);
                int iErrCode = retMsg.getInt("error_code");
				String strMsg = retMsg.getString("error_msg");
				pcsErr.setErrValue(iErrCode, strMsg);
	        }
	        
	        conn.disconnect();
        }
        catch (Exception e)
        {
        	pcsErr.setErrValue(-3, e.getMessage());
        	e.printStackTrace();
        }
        Log.d(TAG, "ret ok!");
	}

	/**
	 * Lists the devices other users granted to this token's user, marks them bMycam false, and
	 * sorts them by descending devStatus with the same swap loop as getMyCamList. Unlike
	 * getMyCamList, every field is required, cvr_day included. One incomplete entry therefore
	 * returns null with -3.
	 */
	public static cmsUtils.baiduDevStruct[] getGrantCam(String strAccessToken, pcsErr pcsErr) {
		cmsUtils.baiduDevStruct []ret = null;		
		Map<String, String> params = new HashMap<String, String>();
        params.put("method", "listgrantdevice");
        params.put("access_token", strAccessToken);

        Log.d(TAG, "get grant dev list!");
        
        try {
	        HttpURLConnection conn = HttpRequestUtil.sendGetRequest(m_strUrl, params, getHeaders());
	        int retCode = conn.getResponseCode();
	        if(retCode == 200) {
	        	BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            	
		        String responseData = "";
                while (true) {
                	String retData = in.readLine();
                	if (retData == null) {
                		break;
                	}
                	responseData += retData;
                }
                in.close();
                
                JSONObject retMsg = new JSONObject(responseData);
                
                int iCount = retMsg.getInt("count");
                JSONArray listDevs = retMsg.getJSONArray("list");
                cmsUtils.baiduDevStruct myCams[] = new cmsUtils.baiduDevStruct[iCount];
                
                for(int i = 0; i < iCount; i++) {
                	JSONObject myCam = new JSONObject(listDevs.getString(i));
                	myCams[i] = new cmsUtils.baiduDevStruct();
                	myCams[i].bMycam = false;
                	myCams[i].devID = myCam.getString("deviceid");
                	myCams[i].devDesc = myCam.getString("description");
                	myCams[i].devStatus = myCam.getInt("status");
                	myCams[i].devStreamID = myCam.getString("stream_id");
                	myCams[i].devThumbnail = myCam.getString("thumbnail");
                	myCams[i].devShare = myCam.getString("share");
                	myCams[i].devRecDay = myCam.getInt("cvr_day");
                }
	                
                Log.d(TAG, retMsg.getString("request_id"));
                
                cmsUtils.baiduDevStruct curDev = new cmsUtils.baiduDevStruct();
                int iS = 1;
                // Same ordering as in getMyCamList: for example, statuses [1, 3, 2] become [3, 1,
                // 2] and then [3, 2, 1].
                for(int i = 0; i < iCount; i++) {
                	curDev = myCams[i];
                	for(int j = iS; j < iCount; j++) {
                		if(curDev.devStatus < myCams[j].devStatus) {
                			myCams[i] = myCams[j];
                			myCams[j] = curDev;
                			curDev = myCams[i];
                		}
                	}
                	iS ++;
                }
                
                ret = myCams;
                pcsErr.setErrValue(0, "");
	        }
	        else{
	        	BufferedReader in = new BufferedReader(new InputStreamReader(conn.getErrorStream()));
            	
		        String responseData = "";
                while (true) {
                	String retData = in.readLine();
                	if (retData == null) {
                		break;
                	}
                	responseData += retData;
                }
                in.close();
                Log.d(TAG,  "ret msg: " + conn.getResponseMessage() + ", ret stream is:" + responseData);
                
                JSONObject retMsg = new JSONObject(responseData);
                int iErrCode = retMsg.getInt("error_code");
				String strMsg = retMsg.getString("error_msg");
				pcsErr.setErrValue(iErrCode, strMsg);
	        }
	        
	        conn.disconnect();
        }
        catch (Exception e)
        {
        	pcsErr.setErrValue(-3, e.getMessage()); 
        	e.printStackTrace();
        }
        Log.d(TAG, "ret ok!");
        return ret;
	}
	
	/**
	 * Lists the users who hold grants on strDevID. It returns null when count is 0, but still sets
	 * code 0, so an empty list is success with no array. Error statuses give the server's
	 * error_code and exceptions give -3.
	 */
	public static cmsUtils.authUserStruct[] getGrantUser(String strAccessToken, String strDevID, pcsErr pcsErr) {
		cmsUtils.authUserStruct []ret = null;		
		Map<String, String> params = new HashMap<String, String>();
        params.put("method", "listgrantuser");
        params.put("access_token", strAccessToken);
        params.put("deviceid", strDevID);

        Log.d(TAG, "get dev grant user list!");
        
        try {
	        HttpURLConnection conn = HttpRequestUtil.sendGetRequest(m_strUrl, params, getHeaders());
	        int retCode = conn.getResponseCode();
	        if(retCode == 200) {
	        	BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            	
		        String responseData = "";
                while (true) {
                	String retData = in.readLine();
                	if (retData == null) {
                		break;
                	}
                	responseData += retData;
                }
                in.close();
                
                JSONObject retMsg = new JSONObject(responseData);
                
                int iCount = retMsg.getInt("count");
                JSONArray listUsers = retMsg.getJSONArray("list");
                cmsUtils.authUserStruct mycamUsers[] = new cmsUtils.authUserStruct[iCount];
                
                for(int i = 0; i < iCount; i++) {
                	JSONObject myUser = listUsers.getJSONObject(i);
                	mycamUsers[i] = new cmsUtils.authUserStruct();
	                // uk is read as a number, while auth_code and time arrive as strings and are
	                // parsed. A non-numeric auth_code or time throws NumberFormatException, which
	                // the catch turns into -3.
	                mycamUsers[i].strUID = Integer.toString(myUser.getInt("uk"));
	                mycamUsers[i].strUName = myUser.getString("name");
	                mycamUsers[i].iAuthCode = Integer.parseInt(myUser.getString("auth_code"));
	                mycamUsers[i].iTime = Long.parseLong(myUser.getString("time"));
                }

                if(iCount > 0){
                	ret = mycamUsers;
                }
                pcsErr.setErrValue(0, "grant ok!");
                Log.d(TAG, retMsg.getString("request_id"));
	        }
	        else{
	        	BufferedReader in = new BufferedReader(new InputStreamReader(conn.getErrorStream()));
            	
		        String responseData = "";
                while (true) {
                	String retData = in.readLine();
                	if (retData == null) {
                		break;
                	}
                	responseData += retData;
                }
                in.close();
                Log.d(TAG,  "ret msg: " + conn.getResponseMessage() + ", ret stream is:" + responseData);
                
                JSONObject retMsg = new JSONObject(responseData);
                int iErrCode = retMsg.getInt("error_code");
				String strMsg = retMsg.getString("error_msg");
				pcsErr.setErrValue(iErrCode, strMsg);
	        }
	        
	        conn.disconnect();
        }
        catch (Exception e)
        {
        	pcsErr.setErrValue(-3, e.getMessage());
        	e.printStackTrace();
        }
        Log.d(TAG, "ret ok!");
        return ret;
	}
	
	/**
	 * Revokes one user's grant on a device, identified by uk. It returns true on 200. Otherwise
	 * pcsErr carries the server's error_code and error_msg, or -3 when something throws.
	 */
	public static boolean dropGrantUser(String strAccessToken, String strDevID, String strUK, String strName, pcsErr pcsErr) {
		boolean ret = false;
		Map<String, String> params = new HashMap<String, String>();
        params.put("method", "dropgrantuser");
        params.put("access_token", strAccessToken);
        params.put("deviceid", strDevID);
        params.put("uk", strUK);
        Log.d(TAG, "del dev grant user!");
        
        try {
	        HttpURLConnection conn = HttpRequestUtil.sendGetRequest(m_strUrl, params, getHeaders());
	        int retCode = conn.getResponseCode();
	        if(retCode == 200) {
	        	BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            	
		        String responseData = "";
                while (true) {
                	String retData = in.readLine();
                	if (retData == null) {
                		break;
                	}
                	responseData += retData;
                }
                in.close();
                pcsErr.setErrValue(0, "grant ok!");
                ret = true;
	        }
	        else {
	        	BufferedReader in = new BufferedReader(new InputStreamReader(conn.getErrorStream()));
            	
		        String responseData = "";
                while (true) {
                	String retData = in.readLine();
                	if (retData == null) {
                		break;
                	}
                	responseData += retData;
                }
                in.close();
                Log.d(TAG,  "ret msg: " + conn.getResponseMessage() + ", ret stream is:" + responseData);

                JSONObject retMsg = new JSONObject(responseData);
                int iErrCode = retMsg.getInt("error_code");
				String strMsg = retMsg.getString("error_msg");
				pcsErr.setErrValue(iErrCode, strMsg);
	        }
	        
	        conn.disconnect();
        } catch (Exception e) {
        	pcsErr.setErrValue(-3, e.getMessage());
			e.printStackTrace();
		}
		
        Log.d(TAG, "ret ok!");
		return ret;
	}
	
	/**
	 * Removes a device that was granted to this user (method dropgrantdevice). It returns true on
	 * 200; otherwise the error detail is in pcsErr, as the server's error_code or -3.
	 */
	public static boolean dropGrantCam(String strAccessToken, String strDevID, pcsErr pcsErr) {
		boolean ret = false;
		Map<String, String> params = new HashMap<String, String>();
        params.put("method", "dropgrantdevice");
        params.put("access_token", strAccessToken);
        params.put("deviceid", strDevID);

        Log.d(TAG, "del my grant cam!");
        
        try {
	        HttpURLConnection conn = HttpRequestUtil.sendGetRequest(m_strUrl, params, getHeaders());
	        int retCode = conn.getResponseCode();
	        if(retCode == 200) {
	        	BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            	
		        String responseData = "";
                while (true) {
                	String retData = in.readLine();
                	if (retData == null) {
                		break;
                	}
                	responseData += retData;
                }
                in.close();
                
                pcsErr.setErrValue(0, "drop grant ok!");
                ret = true;
	        }
	        else {
	        	BufferedReader in = new BufferedReader(new InputStreamReader(conn.getErrorStream()));
            	
		        String responseData = "";
                while (true) {
                	String retData = in.readLine();
                	if (retData == null) {
                		break;
                	}
                	responseData += retData;
                }
                in.close();
                Log.d(TAG,  "ret msg: " + conn.getResponseMessage() + ", ret stream is:" + responseData);

                JSONObject retMsg = new JSONObject(responseData);
                int iErrCode = retMsg.getInt("error_code");
				String strMsg = retMsg.getString("error_msg");
				pcsErr.setErrValue(iErrCode, strMsg);
	        }
	        
	        conn.disconnect();
        } catch (Exception e) {
        	pcsErr.setErrValue(-3, e.getMessage());
			e.printStackTrace();
		}
		
        Log.d(TAG, "ret ok!");
		return ret;
	}
	
	/**
	 * Pages through publicly shared devices without a user token. The request is signed with an
	 * MD5 over the app id, an expiry and two app keys, and carries start=iIndex with a fixed page
	 * size of 50. Only entries that pass the share-bit test are returned. pcsErr's message is the
	 * server's unfiltered count for the page, for example "50" even when only 3 devices pass.
	 */
	public static cmsUtils.baiduDevStruct[] getShareDevList(Context c, int iIndex, pcsErr pcsErr) {
		cmsUtils.baiduDevStruct []ret = null;
		
		
		// All three credential values switch together on m_strUrl: fixed strings for the
		// IERMU_URL_DEV endpoint, otherwise the metadata keys "", "a" and "s".
		String strAppid = m_strUrl.equals(utils.IERMU_URL_DEV) ? "1" : cmsUtils.getMetaValue("");
		// The expiry is ten minutes ahead in epoch seconds; for example, at 1400000000 it is
		// 1400000600. The same value is hashed and sent as expire, so the two must come from this
		// one variable.
		long lExpire = (System.currentTimeMillis()/1000) + 600L;
		String AK = m_strUrl.equals(utils.IERMU_URL_DEV) ? "2222222222" : cmsUtils.getMetaValue("a");
		String SK = m_strUrl.equals(utils.IERMU_URL_DEV) ? "22222222222222222222" : cmsUtils.getMetaValue("s");
		
		String strRealSign = cmsUtils.MD5(strAppid + Long.toString(lExpire) + AK + SK);
		// The sign parameter is the app id, the first key and the hash joined by dashes. The
		// second key is used only inside the hash and is never sent.
		String strSign = strAppid + "-" + AK + "-" + strRealSign;
		
		Map<String, String> params = new HashMap<String, String>();
        params.put("method", "listshare");
        params.put("sign", strSign);
        params.put("expire", Long.toString(lExpire));
        params.put("start", Integer.toString(iIndex));
        params.put("num", Integer.toString(50));
        
        Log.d(TAG, "get share dev list start!");
        
        try {
	        HttpURLConnection conn = HttpRequestUtil.sendGetRequest(m_strUrl, params, getHeaders());
	        int retCode = conn.getResponseCode();
	        if(retCode == 200) {
		        BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
	            	
			    String responseData = "";
	                while (true) {
	                	String retData = in.readLine();
	                	if (retData == null) {
	                		break;
	                	}
	                	responseData += retData;
	                }
	                in.close();
	                
	                
					
	                JSONObject retMsg = new JSONObject(responseData);
	                
	                int iCount = retMsg.getInt("count");
	                JSONArray listDevs = retMsg.getJSONArray("device_list");
	                ArrayList<cmsUtils.baiduDevStruct> mycams = new ArrayList<cmsUtils.baiduDevStruct>();
	                for(int i = 0; i < iCount; i++){
	                	JSONObject myCam = new JSONObject(listDevs.getString(i));
	                	// For example, status 4 or 5 passes because (4 >> 2) & 1 is 1, while 2 and
	                	// 3 fail.
	                	int iStatus = myCam.getInt("status");

	                	// only devices whose share bit (bit 2) is set
	                	if(iStatus > 1 
	                			&& ((iStatus >> 2) & 1) != 0 ) 
	                	{
	                		cmsUtils.baiduDevStruct newCam = new cmsUtils.baiduDevStruct();
		                	newCam.devShareID = myCam.getString("shareid");
		                	newCam.devDesc = myCam.getString("description");
		                	newCam.devShareUK = myCam.getString("uk");
		                	newCam.devStatus = myCam.getInt("status");
		                	newCam.devThumbnail = myCam.getString("thumbnail");
		                	newCam.devID = myCam.getString("deviceid");
			                mycams.add(newCam);
	                	}
	                }
	                
	                if(mycams != null) {
	                	ret = new cmsUtils.baiduDevStruct[mycams.size()];
	                	for(int i = 0; i < ret.length; i ++) {
	                		ret[i] = mycams.get(i);
	                	}
	                }
		                
	                // The message is the server count, not ret.length; the difference shows how
	                // many entries on the page were filtered out.
	                pcsErr.setErrValue(0, Integer.toString(iCount));
	                Log.d(TAG, retMsg.getString("request_id"));
	        }else{
	        	BufferedReader in = new BufferedReader(new InputStreamReader(conn.getErrorStream()));
            	
		        String responseData = "";
                while (true) {
                	String retData = in.readLine();
                	if (retData == null) {
                		break;
                	}
                	responseData += retData;
                }
                in.close();
                Log.d(TAG,  "ret msg: " + conn.getResponseMessage() + ", ret stream is:" + responseData);
                
                JSONObject retMsg = new JSONObject(responseData);
                int iErrCode = retMsg.getInt("error_code");
				String strMsg = retMsg.getString("error_msg");
				pcsErr.setErrValue(iErrCode, strMsg);
	        }
	        
	        conn.disconnect();
        }
        catch (Exception e)
        {
        	pcsErr.setErrValue(-3, e.getMessage());   
        	e.printStackTrace();
        }
        Log.d(TAG, "ret ok!");
        return ret;
	}
	
	/**
	 * Sends the same signed listshare request, share-bit filter and count-as-message result as the
	 * three-argument overload. The only difference is that the caller supplies the page size iNum
	 * instead of the fixed 50.
	 */
	public static cmsUtils.baiduDevStruct[] getShareDevList(Context c, int iIndex, int iNum, pcsErr pcsErr) {
		cmsUtils.baiduDevStruct []ret = null;
		
		String strAppid = m_strUrl.equals(utils.IERMU_URL_DEV) ? "1" : cmsUtils.getMetaValue("");
		// The expiry is again ten minutes ahead, and the same value is both hashed and sent.
		long lExpire = (System.currentTimeMillis()/1000) + 600L;
		String AK = m_strUrl.equals(utils.IERMU_URL_DEV) ? "2222222222" : cmsUtils.getMetaValue("a");
		String SK = m_strUrl.equals(utils.IERMU_URL_DEV) ? "22222222222222222222" : cmsUtils.getMetaValue("s");
		String strRealSign = cmsUtils.MD5(strAppid + Long.toString(lExpire) + AK + SK);
		String strSign = strAppid + "-" + AK + "-" + strRealSign;
		
		Map<String, String> params = new HashMap<String, String>();
        params.put("method", "listshare");
        params.put("sign", strSign);
        params.put("expire", Long.toString(lExpire));
        params.put("start", Integer.toString(iIndex));
        params.put("num", Integer.toString(iNum));
        
        Log.d(TAG, "get share dev list start!");
        
        try {
	        HttpURLConnection conn = HttpRequestUtil.sendGetRequest(m_strUrl, params, getHeaders());
	        int retCode = conn.getResponseCode();
	        if(retCode == 200) {
	        	BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            	
		        String responseData = "";
                while (true) {
                	String retData = in.readLine();
                	if (retData == null) {
                		break;
                	}
                	responseData += retData;
                }
                in.close();
				
                JSONObject retMsg = new JSONObject(responseData);
                
                int iCount = retMsg.getInt("count");
                JSONArray listDevs = retMsg.getJSONArray("device_list");
                ArrayList<cmsUtils.baiduDevStruct> mycams = new ArrayList<cmsUtils.baiduDevStruct>();
                for(int i = 0; i < iCount; i++){
                	JSONObject myCam = new JSONObject(listDevs.getString(i));
                	int iStatus = myCam.getInt("status");

                	// only devices whose share bit (bit 2) is set
                	if(iStatus > 1 
                			&& ((iStatus >> 2) & 1) != 0 ) 
                	{
                		cmsUtils.baiduDevStruct newCam = new cmsUtils.baiduDevStruct();
                    	newCam.devShareID = myCam.getString("shareid");
                    	newCam.devDesc = myCam.getString("description");
                    	newCam.devShareUK = myCam.getString("uk");
                    	newCam.devStatus = myCam.getInt("status");
                    	newCam.devThumbnail = myCam.getString("thumbnail");
                    	newCam.devID = myCam.getString("deviceid");
		                mycams.add(newCam);
                	}
                }
                
                if(mycams != null) {
                	ret = new cmsUtils.baiduDevStruct[mycams.size()];
                	for(int i = 0; i < ret.length; i ++) {
                		ret[i] = mycams.get(i);
                	}
                }
	                
                pcsErr.setErrValue(0, Integer.toString(iCount));
                Log.d(TAG, retMsg.getString("request_id"));
	        }
	        else{
	        	BufferedReader in = new BufferedReader(new InputStreamReader(conn.getErrorStream()));
            	
		        String responseData = "";
                while (true) {
                	String retData = in.readLine();
                	if (retData == null) {
                		break;
                	}
                	responseData += retData;
                }
                in.close();
                Log.d(TAG,  "ret msg: " + conn.getResponseMessage() + ", ret stream is:" + responseData);
                
                JSONObject retMsg = new JSONObject(responseData);
                int iErrCode = retMsg.getInt("error_code");
				String strMsg = retMsg.getString("error_msg");
				pcsErr.setErrValue(iErrCode, strMsg);
	        }
	        
	        conn.disconnect();
        }
        catch (Exception e)
        {
        	pcsErr.setErrValue(-3, e.getMessage());
        	e.printStackTrace();
        }
        Log.d(TAG, "ret ok!");
        return ret;
	}
	
	/**
	 * Fetches metadata for up to 50 shared devices, given as {shareid, uk} pairs, in one POST to
	 * method=meta with a hand-built JSON list in the param field. The result array lines up with
	 * shareDev: slot i holds the device whose shareid equals shareDev[i][0], with devShareUK
	 * copied from the input, or null. A count of 0 gives -2 and null. Error statuses give the
	 * server's error_code and exceptions give -3.
	 */
	public static cmsUtils.baiduDevStruct[] getDevList(String [][]shareDev, pcsErr pcsErr) {
		cmsUtils.baiduDevStruct []ret = null;
        
		int iLen = shareDev.length;
		// An empty array or one with more than 50 pairs gives -4 before any request is built.
		if(iLen == 0 || iLen > 50) {
			pcsErr.setErrValue(-4, "params error");
			return ret;
		}
		Map<String, String> params = new HashMap<String, String>();
        StringBuilder strParam = new StringBuilder();
		strParam.append("{\"list\":[");
		for(int i = 0; i < iLen; i++) {
			// For example, {{"s1","u1"},{"s2","u2"}} produces
			// {"list":[{"shareid":"s1","uk":"u1"},{"shareid":"s2","uk":"u2"}]}, with commas only
			// between entries.
			String strDev = "{\"shareid\":\"" + shareDev[i][0] + "\",\"uk\":\"" +  shareDev[i][1] + "\"}";
			strParam.append(strDev);
			if(i < iLen -1) {
				strParam.append(",");
			}
		}
		strParam.append("]}");
		params.put("param", strParam.toString());

        Log.d(TAG, "get share dev list start!");
        
        try {
        	// method=meta rides in the URL query, while param is handed to sendPostRequest along
        	// with it.
        	String strUrl = m_strUrl + "?method=meta";
        	HttpURLConnection conn = HttpRequestUtil.sendPostRequest(strUrl, params, getHeaders());
	        int retCode = conn.getResponseCode();
	        if(retCode == 200) {
	        	BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            	
		        String responseData = "";
                while (true) {
                	String retData = in.readLine();
                	if (retData == null) {
                		break;
                	}
                	responseData += retData;
                }
                in.close();
            	
                JSONObject retMsg = new JSONObject(responseData);
                
                int iCount = retMsg.getInt("count");
                JSONArray listDevs = retMsg.getJSONArray("list");
                ArrayList<cmsUtils.baiduDevStruct> mycams = new ArrayList<cmsUtils.baiduDevStruct>();
                for(int i = 0; i < iCount; i++){
                	JSONObject myCam = new JSONObject(listDevs.getString(i));

                	{
                		cmsUtils.baiduDevStruct newCam = new cmsUtils.baiduDevStruct();
                    	newCam.devShareID = myCam.getString("shareid");
                    	newCam.devDesc = myCam.getString("description");
                    	newCam.devStatus = myCam.getInt("status");
                    	newCam.devThumbnail = myCam.getString("thumbnail");
                    	newCam.devID = myCam.getString("deviceid");
		                mycams.add(newCam);
                	}
                }
                
                // The reply supplies no uk, which is why devShareUK is filled from the request
                // pair.
                if(iCount > 0) {
                	ret = new cmsUtils.baiduDevStruct[shareDev.length];
                	// Request and reply lists are walked in step, and j only advances on a match,
                	// so found devices are expected in request order. For example, a request [A,
                	// B, C] answered with [A, C] gives [A, null, C], while an answer of [C, A]
                	// gives [null, null, C].
                	for(int i = 0, j = 0; i < ret.length; i ++) {
                		if(j < iCount && mycams.get(j).devShareID.equals(shareDev[i][0])) {
                			ret[i] = mycams.get(j);
                			ret[i].devShareUK = shareDev[i][1];
                			Log.d("camdbg", "output shareid[" + i + "]=" + ret[i].devShareID);
                			j++;
                		}
                		else {
                			ret[i] = null;
                		}
                	}
                	pcsErr.setErrValue(0, Integer.toString(iCount));
                }
                else {
                	pcsErr.setErrValue(-2, "devices not exist!");
                }
                Log.d(TAG, retMsg.getString("request_id"));
	        }
	        else{
	        	BufferedReader in = new BufferedReader(new InputStreamReader(conn.getErrorStream()));
            	
		        String responseData = "";
                while (true) {
                	String retData = in.readLine();
                	if (retData == null) {
                		break;
                	}
                	responseData += retData;
                }
                in.close();
                Log.d(TAG,  "ret msg: " + conn.getResponseMessage() + ", ret stream is:" + responseData);
                
                JSONObject retMsg = new JSONObject(responseData);
                int iErrCode = retMsg.getInt("error_code");
				String strMsg = retMsg.getString("error_msg");
				pcsErr.setErrValue(iErrCode, strMsg);
	        }
	        
	        conn.disconnect();
        }
        catch (Exception e)
        {
        	pcsErr.setErrValue(-3, e.getMessage());  
        	e.printStackTrace();
        }
        Log.d(TAG, "ret ok!");
        return ret;
	}
	
	/**
	 * Fetches full metadata for up to 50 device ids under one token through a POST to method=meta.
	 * Entries are parsed like getMyCamList (bMycam true, deviceid and stream_id required) but stay
	 * in server order, unsorted. On success pcsErr's message is the count as a string. When
	 * exactly one id is requested, the raw body is uploaded through cmsMenu.uploadLogThread under
	 * LOG_REGDEV on both success and error statuses.
	 */
	public static cmsUtils.baiduDevStruct[] getDevList(String strToken, String[] strDevs, pcsErr pcsErr) {
		cmsUtils.baiduDevStruct []ret = null;
        
		int iLen = strDevs.length;
		// An empty array or more than 50 ids gives -4 without a request; a null array throws to
		// the caller.
		if(iLen == 0 || iLen > 50) {
			pcsErr.setErrValue(-4, "params error");
			return ret;
		}
		Map<String, String> params = new HashMap<String, String>();
        StringBuilder strParam = new StringBuilder();
		strParam.append("{\"list\":[");
		for(int i = 0; i < iLen; i++) {
			// For example, {"a","b"} produces {"list":["a","b"]}.
			String strDev = "\"" + strDevs[i] + "\"";
			strParam.append(strDev);
			if(i < iLen -1) {
				strParam.append(",");
			}
		}
		strParam.append("]}");
		params.put("param", strParam.toString());

        Log.d(TAG, "get meta dev list start!");
        
        try {
        	// The token is placed in the URL query here, unlike most methods, which pass it in the
        	// params map.
        	String strUrl = m_strUrl + "?method=meta&access_token=" + strToken;
        	HttpURLConnection conn = HttpRequestUtil.sendPostRequest(strUrl, params, getHeaders());
	        int retCode = conn.getResponseCode();
	        if(retCode == 200) {
	        	BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            	
		        String responseData = "";
                while (true) {
                	String retData = in.readLine();
                	if (retData == null) {
                		break;
                	}
                	responseData += retData;
                }
                in.close();
            	
                JSONObject retMsg = new JSONObject(responseData);
                
                int iCount = retMsg.getInt("count");
                JSONArray listDevs = retMsg.getJSONArray("list");
                cmsUtils.baiduDevStruct myCams[] = new cmsUtils.baiduDevStruct[iCount];
                
                for(int i = 0; i < iCount; i++) {
                	JSONObject myCam = new JSONObject(listDevs.getString(i));
                	myCams[i] = new cmsUtils.baiduDevStruct();
                	myCams[i].bMycam = true;
					myCams[i].devID = myCam.getString("deviceid");
					if(myCam.has("description")) {
						myCams[i].devDesc = myCam.getString("description");
					}
					if(myCam.has("status")) {
						myCams[i].devStatus = myCam.getInt("status");
					}

					myCams[i].devStreamID = myCam.getString("stream_id");
					if(myCam.has("thumbnail")) {
						myCams[i].devThumbnail = myCam.getString("thumbnail");
					}
					if(myCam.has("share")) {
						myCams[i].devShare = myCam.getString("share");
					}
					
					if(myCam.has("cvr_day")) {
						myCams[i].devRecDay = myCam.getInt("cvr_day");
					}
					if(myCam.has("cvr_end_time")) {
						myCams[i].devExpireTime = myCam.getLong("cvr_end_time");
					}
                }

                if(myCams != null) {
                	ret = new cmsUtils.baiduDevStruct[myCams.length];
                	for(int i = 0; i < ret.length; i ++) {
                		ret[i] = myCams[i];
                	}
                }
                
                // The single-id case is the lookup that getMyCamStreamID makes, so its raw reply
                // is kept in the device's log.
                if (strDevs.length == 1) {
                	cmsMenu.uploadLogThread(strDevs[0], cmsProtocolDef.LOG_REGDEV, responseData);
                }
                	
                pcsErr.setErrValue(0, Integer.toString(iCount));
	            
                Log.d(TAG, retMsg.getString("request_id"));
	        }
	        else{
	        	BufferedReader in = new BufferedReader(new InputStreamReader(conn.getErrorStream()));
            	
		        String responseData = "";
                while (true) {
                	String retData = in.readLine();
                	if (retData == null) {
                		break;
                	}
                	responseData += retData;
                }
                in.close();
                Log.d(TAG,  "ret msg: " + conn.getResponseMessage() + ", ret stream is:" + responseData);
                
                JSONObject retMsg = new JSONObject(responseData);
                int iErrCode = retMsg.getInt("error_code");
				String strMsg = retMsg.getString("error_msg");
				
				if (strDevs.length == 1) {
	            	cmsMenu.uploadLogThread(strDevs[0], cmsProtocolDef.LOG_REGDEV, responseData);
	            }
				
				pcsErr.setErrValue(iErrCode, strMsg);
	        }
	        
	        conn.disconnect();
        }
        catch (Exception e)
        {
        	pcsErr.setErrValue(-3, e.getMessage());
        	
        	e.printStackTrace();
        }
        Log.d(TAG, "ret ok!");
        return ret;
	}
		
	/**
	 * Sends a grant request for strDevID signed with app credentials instead of a user token. The
	 * MD5 covers the app id, auth_code "5", an expiry 60 seconds ahead and the two keys. The reply
	 * is parsed as a device list with the share-bit filter. Callers learn the outcome only through
	 * pcsErr: 0 with the count as the message on 200, the server's error_code on other statuses,
	 * -3 on exceptions.
	 */
	public static void grantDev(Context c, String strDevID, pcsErr pcsErr) {
		String strAppid = cmsUtils.getMetaValue("");
		// The expiry here is 60 seconds ahead, against 600 in getShareDevList, so the request must
		// go out soon after this line.
		long lExpire = (System.currentTimeMillis()/1000) + 60L;
		String AK = cmsUtils.getMetaValue("a");
		String SK = cmsUtils.getMetaValue("s");
		String strAuth_code = "5";  
		// auth_code is hashed between the app id and the expiry, and it must equal the auth_code
		// parameter sent below.
		String strRealSign = cmsUtils.MD5(strAppid + strAuth_code + Long.toString(lExpire) + AK + SK);
		String strSign = strAppid + "-" + AK + "-" + strRealSign;
		
		Map<String, String> params = new HashMap<String, String>();
        params.put("method", "grant");
        params.put("sign", strSign);
        params.put("expire", Long.toString(lExpire));
        params.put("deviceid", strDevID);
        params.put("auth_code", strAuth_code);
        
        Log.d(TAG, "grant dev for me!");
        
        try {
	        HttpURLConnection conn = HttpRequestUtil.sendGetRequest(m_strUrl, params, getHeaders());
	        int retCode = conn.getResponseCode();
	        if(retCode == 200) {
	        	BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            	
		        String responseData = "";
                while (true) {
                	String retData = in.readLine();
                	if (retData == null) {
                		break;
                	}
                	responseData += retData;
                }
	            	
                in.close();
                
                JSONObject retMsg = new JSONObject(responseData);
                
                int iCount = retMsg.getInt("count");
                JSONArray listDevs = retMsg.getJSONArray("device_list");
                ArrayList<cmsUtils.baiduDevStruct> mycams = new ArrayList<cmsUtils.baiduDevStruct>();
                for(int i = 0; i < iCount; i++){
                	JSONObject myCam = new JSONObject(listDevs.getString(i));
                	// The same share-bit test as getShareDevList keeps only entries with bit 2 of
                	// status set.
                	int iStatus = myCam.getInt("status");

                	// only devices whose share bit (bit 2) is set
                	if(iStatus > 1 
                			&& ((iStatus >> 2) & 1) != 0 ) 
                	{
                		cmsUtils.baiduDevStruct newCam = new cmsUtils.baiduDevStruct();
	                	newCam.devShareID = myCam.getString("shareid");
	                	newCam.devDesc = myCam.getString("description");
	                	newCam.devShareUK = myCam.getString("uk");
	                	newCam.devStatus = myCam.getInt("status");
	                	newCam.devThumbnail = myCam.getString("thumbnail");
	                	newCam.devID = myCam.getString("deviceid");
		                mycams.add(newCam);
                	}
                }
                
                if(mycams != null) {
                	cmsUtils.baiduDevStruct ret[] = new cmsUtils.baiduDevStruct[mycams.size()];
                	for(int i = 0; i < ret.length; i ++) {
                		ret[i] = mycams.get(i);
                	}
                }
	                
                pcsErr.setErrValue(0, Integer.toString(iCount));
                Log.d(TAG, retMsg.getString("request_id"));
	        }
	        else{
	        	BufferedReader in = new BufferedReader(new InputStreamReader(conn.getErrorStream()));
            	
		        String responseData = "";
                while (true) {
                	String retData = in.readLine();
                	if (retData == null) {
                		break;
                	}
                	responseData += retData;
                }
                in.close();
                Log.d(TAG,  "ret msg: " + conn.getResponseMessage() + ", ret stream is:" + responseData);
                
                JSONObject retMsg = new JSONObject(responseData);
                int iErrCode = retMsg.getInt("error_code");
				String strMsg = retMsg.getString("error_msg");
				pcsErr.setErrValue(iErrCode, strMsg);
	        }
	        
	        conn.disconnect();
        }
        catch (Exception e)
        {
        	pcsErr.setErrValue(-3, e.getMessage());
        	e.printStackTrace();
        }
        Log.d(TAG, "ret ok!");
	}
	
	/**
	 * Creates a share of type strShareType for a device and returns {shareid, uk}. It returns null
	 * on any non-200 status or exception; the error body is not read, so no error detail is kept.
	 */
	public static String[] createShareDev(String strAccessToken, String strDevID, String strShareType) {
		String []ret = null;
		Map<String, String> params = new HashMap<String, String>();
        params.put("method", "createshare");
        params.put("access_token", strAccessToken);
        params.put("deviceid", strDevID);
        params.put("device_type", "1");
        params.put("share", strShareType);
        
        try {
	        HttpURLConnection conn = HttpRequestUtil.sendGetRequest(m_strUrl, params, getHeaders());
	        int retCode = conn.getResponseCode();
	        if(retCode == 200) {
	        	BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            	
		        String responseData = "";
                while (true) {
                	String retData = in.readLine();
                	if (retData == null) {
                		break;
                	}
                	responseData += retData;
                }
                in.close();
                
                JSONObject retMsg = new JSONObject(responseData);
                // Both fields are required; a 200 without uk throws and yields null.
                String strShareID = retMsg.getString("shareid");
                String strShareUK = retMsg.getString("uk");
                ret = new String[] {strShareID,strShareUK};
	        }

	        conn.disconnect();
        }catch (Exception e){
        	e.printStackTrace();
		}
		
		return ret;
	}
	
	/**
	 * Cancels a device's share. It returns true only on HTTP 200, and the body is read and
	 * ignored.
	 */
	public static boolean cancelShareDev(String strAccessToken, String strDevID) {
		boolean ret = false;
		Map<String, String> params = new HashMap<String, String>();
        params.put("method", "cancelshare");
        params.put("access_token", strAccessToken);
        params.put("deviceid", strDevID);
        params.put("device_type", "1");
        
        try {
	        HttpURLConnection conn = HttpRequestUtil.sendGetRequest(m_strUrl, params, getHeaders());
	        int retCode = conn.getResponseCode();
	        if(retCode == 200) {
	        	BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            	
		        String responseData = "";
                while (true) {
                	String retData = in.readLine();
                	if (retData == null) {
                		break;
                	}
                	responseData += retData;
                }
                in.close();
                
	            ret = true;
	        }

	        conn.disconnect();
        }catch (Exception e){
        	e.printStackTrace();
		}
		
		return ret;
	}
	
	
	public static String getCtrlCHRtmpServer(String strToken, String strDevID, String strStreamID) {
		String ret = null;
		if(strToken == null) {
			ret = "\ufeffrtmp://qd.bms.baidu.com:1935/live";
			
		}
		else{
			Map<String, String> params = new HashMap<String, String>();
	        params.put("method", "info");
	        params.put("access_token", strToken);
	        params.put("deviceid", strDevID);
	        params.put("streamid", strStreamID);
	        params.put("device_type", "1");
	
	        try {
		        HttpURLConnection conn = HttpRequestUtil.sendGetRequest(m_strUrl, params, getHeaders());
		        int retCode = conn.getResponseCode();
		        if(retCode == 200) {
		        	BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
	            	
			        String responseData = "";
	                while (true) {
	                	String retData = in.readLine();
	                	if (retData == null) {
	                		break;
	                	}
	                	responseData += retData;
	                }
	                in.close();
	                
	                JSONObject retMsg = new JSONObject(responseData);
	                
	                ret = retMsg.getString("server");
		        }
		        
		        conn.disconnect();
	        }catch (Exception e){
	        	e.printStackTrace();
			}
	        
	        // null here covers a non-200 status, a missing server field and any exception alike,
	        // and all of them fall back to the default.
	        if(ret == null) {
	        	Log.d("camdbg", "get rtmp server is error!!!");
	        	ret = "\ufeffrtmp://qd.bms.baidu.com:1935/live";
	        }
	        else {
	        	ret = "rtmp://" + ret + "/live";
	        }
		}
		
		return ret;
	}
	
	/**
	 * Returns the integer status that method info reports for a device stream. It returns -3 when
	 * the HTTP status is not 200, when the reply lacks status, or when the call throws.
	 */
	public static int getDevStatus(String strToken, String strDevID, String strStreamID) {
		int ret = -3;
		Map<String, String> params = new HashMap<String, String>();
        params.put("method", "info");
        params.put("access_token", strToken);
        params.put("deviceid", strDevID);
        params.put("streamid", strStreamID);
        params.put("device_type", "1");

        Log.d("camdbg", "get info: dev id is " + strDevID);
        
        try {
	        HttpURLConnection conn = HttpRequestUtil.sendGetRequest(m_strUrl, params, getHeaders());
	        int retCode = conn.getResponseCode();
	        if(retCode == 200) {
	        	BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            	
		        String responseData = "";
                while (true) {
                	String retData = in.readLine();
                	if (retData == null) {
                		break;
                	}
                	responseData += retData;
                }
                in.close();
                
                JSONObject retMsg = new JSONObject(responseData);
                
                	ret = retMsg.getInt("status");
	            Log.d("camdbg", "get dev status ret: " + ret);
		        }
		        
		        conn.disconnect();
	        }catch (Exception e){
	        	e.printStackTrace();
		}
        
        return ret;
	}
		
	/**
	 * Starts a server-side clip of [lSt, lEt], shifted by iTzOffset, for a device. A name is sent
	 * only when it is non-empty. It returns true on 200 without touching pcsErr, so after a true
	 * result pcsErr keeps whatever it held before.
	 */
	public static boolean startClip(String strAccessToken, String strDevID, long lSt, long lEt, String strClipName, pcsErr pcsErr) {
		boolean ret = false;
		String strSt = Long.toString(cmsUtils.iTzOffset + lSt);
		String strEt = Long.toString(cmsUtils.iTzOffset + lEt);
		
		Map<String, String> params = new HashMap<String, String>();
        params.put("method", "clip");
        params.put("access_token", strAccessToken);
        params.put("deviceid", strDevID);
        // An empty or null name leaves the parameter out entirely, rather than sending an empty
        // value.
        if(strClipName != null && !strClipName.equals("")) {
	        params.put("name", strClipName);
        }
        if (strSt != null && strEt != null) {
	        params.put("st", strSt);
	        params.put("et", strEt);
        }

        Log.d(TAG, "clip start: " + strDevID + ", st=" + strSt + ", et=" + strEt);
        
        try {
	        HttpURLConnection conn = HttpRequestUtil.sendGetRequest(m_strUrl, params, getHeaders());
	        int retCode = conn.getResponseCode();
	        if(retCode == 200) {
		        BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
	            	
			    String responseData = "";
                while (true) {
                	String retData = in.readLine();
                	if (retData == null) {
                		break;
                	}
                	responseData += retData;
                }
                in.close();
                ret = true;
	        }
	        else {
	        	BufferedReader in = new BufferedReader(new InputStreamReader(conn.getErrorStream()));
	            	
			    String responseData = "";
                while (true) {
                	String retData = in.readLine();
                	if (retData == null) {
                		break;
                	}
                	responseData += retData;
                }
                in.close();

				// An error body that is not JSON throws here, and the catch block turns it into
				// -3.
				JSONObject retMsg = new JSONObject(responseData);
                int iErrCode = retMsg.getInt("error_code");
				String strMsg = retMsg.getString("error_msg");
				pcsErr.setErrValue(iErrCode, strMsg);

				Log.d(TAG,  "ret msg: " + conn.getResponseMessage() + ", ret stream is:" + responseData);
	        }

	        conn.disconnect();
        }catch (Exception e){
        	pcsErr.setErrValue(-3, e.getMessage());
        	e.printStackTrace();
		}

		Log.d(TAG, "ret ok!");
  		return ret;
	}
	
	/**
	 * Queries clip information, of type task when bTask is true and quota otherwise. It returns
	 * the raw body on success and on error statuses. On success pcsErr's code is the HTTP status
	 * 200, not 0 as in most methods. Error statuses set -1, and exceptions set -3 and return null.
	 */
	public static String getClipStatus(String strAccessToken, String strDevID, boolean bTask, pcsErr pcsErr) {
		String ret = null;
		Map<String, String> params = new HashMap<String, String>();
        params.put("method", "infoclip");
        params.put("access_token", strAccessToken);
        params.put("deviceid", strDevID);
        params.put("type", bTask ? "task" : "quota");
        
        Log.d(TAG, "clip search status start");
        
        try {
	        HttpURLConnection conn = HttpRequestUtil.sendGetRequest(m_strUrl, params, getHeaders());
	        int retCode = conn.getResponseCode();
	        if(retCode == 200) {
		        BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
	            	
			    String responseData = "";
                while (true) {
                	String retData = in.readLine();
                	if (retData == null) {
                		break;
                	}
                	responseData += retData;
                }
                in.close();
                // Callers comparing the code with 0 for success must compare with 200 for this
                // call.
                pcsErr.setErrValue(retCode, responseData);
                ret = responseData;
	        }else{
	        	BufferedReader in = new BufferedReader(new InputStreamReader(conn.getErrorStream()));
	            	
			    String responseData = "";
                while (true) {
                	String retData = in.readLine();
                	if (retData == null) {
                		break;
                	}
                	responseData += retData;
                }
                in.close();
				pcsErr.setErrValue(-1, responseData);
				ret = responseData;
				Log.d(TAG, "ret msg: " + conn.getResponseMessage() + ", ret stream is:" + responseData);
	        }
	        
	        conn.disconnect();
        }catch (Exception e){
        	Log.d(TAG, "timeout");
        	pcsErr.setErrValue(-3, e.getMessage());
        	e.printStackTrace();
		}
        
        Log.d(TAG, "ret ok!");
  		return ret;
	}
	
	/**
	 * Sends a control command string to a device (method control) and returns the raw 200 body.
	 * Other statuses set the server's error_code and error_msg and return null, and exceptions set
	 * -3.
	 */
	public static String getDevData(String strAccessToken, String strDevID, String strCmd, pcsErr pcsErr) {
		String ret = null;
		Map<String, String> params = new HashMap<String, String>();
        params.put("method", "control");   
        params.put("access_token", strAccessToken);
        params.put("deviceid", strDevID);
        params.put("command", strCmd);
        
        Log.d(TAG, "send ctrl data to dev");
        
        try {
            HttpURLConnection conn = HttpRequestUtil.sendGetRequest(m_strUrl, params, getHeaders());
            int retCode = conn.getResponseCode();
            if(retCode == 200) {
            	// The log upload comes before the body is read, so a command is logged as sent
            	// even if reading the reply then throws.
            	cmsMenu.uploadLogThread(strDevID, cmsProtocolDef.LOG_SEND_CMD_BY_PCS, strCmd);
            	
            	BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
	            	
			    String responseData = "";
                while (true) {
                	String retData = in.readLine();
                	if (retData == null) {
                		break;
                	}
                	responseData += retData;
                }

               	in.close();
               	pcsErr.setErrValue(0, "ok");
               	ret = responseData;
            }
            else {
            	BufferedReader in = new BufferedReader(new InputStreamReader(conn.getErrorStream()));
	            	
			    String responseData = "";
                while (true) {
                	String retData = in.readLine();
                	if (retData == null) {
                		break;
                	}
                	responseData += retData;
                }
                in.close();

				JSONObject retMsg = new JSONObject(responseData);
                int iErrCode = retMsg.getInt("error_code");
				String strMsg = retMsg.getString("error_msg");
				pcsErr.setErrValue(iErrCode, strMsg);
            }

            conn.disconnect();
		}catch (Exception e){
			pcsErr.setErrValue(-3, e.getMessage());
        	e.printStackTrace();
		}
        
        Log.d(TAG, "ret ok!" + ret);
        
		return ret;
	}
	
	/**
	 * Checks whether a clip file exists through a file meta request on m_strUrl_file. For example,
	 * strName "clip1" checks /apps/iermu/clip/clip1.mp4. It returns true only when the 200 body
	 * contains "fs_id". An error status sets -1 with the body, and any exception sets -2 with
	 * "timeout", whatever its cause.
	 */
	public static boolean isExistFile(String strAccessToken, String strName, pcsErr pcsErr) {
		boolean ret = false;
		String strPath = "/apps/iermu/clip/" + strName + ".mp4";
		Map<String, String> params = new HashMap<String, String>();
        params.put("method", "meta");
        params.put("access_token", strAccessToken);
        params.put("path", strPath);
        
        Log.d(TAG, "get file is exist start");
        
        try {
	        HttpURLConnection conn = HttpRequestUtil.sendGetRequest(m_strUrl_file, params, getHeaders());
	        int retCode = conn.getResponseCode();
	        if(retCode == 200) {
		        BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
	            	
			    String responseData = "";
                while (true) {
                	String retData = in.readLine();
                	if (retData == null) {
                		break;
                	}
                	responseData += retData;
                }
                in.close();
                
                // A text search rather than a JSON parse, so the shape of the reply beyond
                // containing fs_id does not matter.
                if(responseData.indexOf("fs_id") < 0) {
        			ret = false;
        		}
        		else {
        			ret = true;
        		}
                Log.d(TAG, "ret msg: " + responseData);
                pcsErr.setErrValue(0, "ok");
	        } else {
	        	BufferedReader in = new BufferedReader(new InputStreamReader(conn.getErrorStream()));
            	
		        String responseData = "";
                while (true) {
                	String retData = in.readLine();
                	if (retData == null) {
                		break;
                	}
                	responseData += retData;
                }
                in.close();
                pcsErr.setErrValue(-1, responseData);
                Log.d(TAG, "ret msg: " + conn.getResponseMessage() + ", ret stream is:" + responseData);
	        }

	        conn.disconnect();
        } catch (Exception e) {
        	pcsErr.setErrValue(-2, "timeout");
        	Log.d(TAG, "get file info timeout");
        	e.printStackTrace();
		}
        
        Log.d(TAG, "ret ok!");
  		return ret;
	}
			
	/**
	 * Returns the raw cvrstatus body for a device, or null on an error status or an exception.
	 * pcsErr may be null; when present it gets 0 on success, -1 with the error body, or -3.
	 */
	public static String getCvrStatus(String strAccessToken, String strDevID, pcsErr pcsErr) {
		String ret = null;
		Map<String, String> params = new HashMap<String, String>();
        params.put("method", "cvrstatus");
        String strUrlHttp = m_strUrl; 
        params.put("access_token", strAccessToken);
        params.put("deviceid", strDevID);

        Log.d(TAG, "get cvrstatus start!");
        try {
	        HttpURLConnection conn = HttpRequestUtil.sendGetRequest(strUrlHttp, params, getHeaders());
	        int retCode = conn.getResponseCode();
	        if(retCode == 200) {
		        BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
	            	
			    String responseData = "";
                while (true) {
                	String retData = in.readLine();
                	if (retData == null) {
                		break;
                	}
                	responseData += retData;
                }
                in.close();

                ret = responseData;
                if (pcsErr != null) {
                	pcsErr.setErrValue(0, "");
                }
	        }else{
	        	BufferedReader in = new BufferedReader(new InputStreamReader(conn.getErrorStream()));
            	
			    String responseData = "";
                while (true) {
                	String retData = in.readLine();
                	if (retData == null) {
                		break;
                	}
                	responseData += retData;
                }
                in.close();
                if (pcsErr != null) {
                	pcsErr.setErrValue(-1, responseData);
                }
                Log.d(TAG, "ret msg: " + conn.getResponseMessage() + ", ret stream is:" + responseData);
	        }
	        
	        conn.disconnect();
		}catch (Exception e){
        	e.printStackTrace();
        	if (pcsErr != null) {
        		pcsErr.setErrValue(-3, e.getMessage());
        	}
		}
        
        Log.d(TAG, "ret ok!");
		return ret;
	}
	
	/**
	 * Lists the files in /apps/iermu/clip/, ordered by time, and maps each to a baiduFileStruct
	 * holding its name, creation date and size. When iStart is zero or more it sends limit
	 * "iStart-(iStart+20)", for example "40-60". A negative iStart sends no limit. An error status
	 * sets -1 with the body, and an exception sets -2 with "timeout".
	 */
	public static cmsUtils.baiduFileStruct[] getMyclip(String strAccessToken, int iStart, pcsErr pcsErr) {
		cmsUtils.baiduFileStruct []ret = null;
		String strPath = "/apps/iermu/clip/";
		Map<String, String> params = new HashMap<String, String>();
        params.put("method", "list");
        params.put("access_token", strAccessToken);
        params.put("path", strPath);
        params.put("by", "time");
        String strLimit;
        if(iStart >= 0) {
        	strLimit = Integer.toString(iStart) + "-" + Integer.toString(iStart + 20);
        	params.put("limit", strLimit);
        }
        
        Log.d(TAG, "get my file list start");
        
        try {
	        HttpURLConnection conn = HttpRequestUtil.sendGetRequest(m_strUrl_file, params, getHeaders());
	        int retCode = conn.getResponseCode();
	        if(retCode == 200) {
		        BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
	            	
			    String responseData = "";
                while (true) {
                	String retData = in.readLine();
                	if (retData == null) {
                		break;
                	}
                	responseData += retData;
                }
                in.close();
                JSONObject cmsFile = new JSONObject(responseData);
                JSONArray listMyclip = cmsFile.getJSONArray("list");
				int iCount = listMyclip.length();
				if(iCount > 0) {
					cmsUtils.baiduFileStruct strFiles[] = new cmsUtils.baiduFileStruct[iCount];
					for(int i = 0; i < iCount; i++) {
						JSONObject myFile = new JSONObject(listMyclip.getString(i));
						strFiles[i] = new cmsUtils.baiduFileStruct();
						strFiles[i].strName = myFile.getString("path");
						String strTemp[] = cmsUtils.split(strFiles[i].strName, "/");
						// The name is cut down to the fifth element only when the split yields
						// exactly five parts; any other path keeps its full text as the name.
						if(strTemp.length == 5) {
							strFiles[i].strName = strTemp[4];
						}
						
						// strMtime simply copies the creation time; no mtime field is read from
						// the reply.
						strFiles[i].strCtime = cmsUtils.timeStamp2Date(myFile.getLong("ctime"));
						strFiles[i].strMtime = strFiles[i].strCtime;
						// Size is shown in MiB with two decimals: 3145728 bytes gives "3.00M". The
						// "#.00" pattern drops a leading zero, so 524288 bytes gives ".50M".
						strFiles[i].strSize = new DecimalFormat("#.00").format(myFile.getLong("size") / 1024.0f / 1024.0f) + "M";
					}
					ret = strFiles;
				}
	            	
                // The code is 0 even for an empty list. The message tells "ok" from "no file", and
                // in the empty case ret stays null.
                pcsErr.setErrValue(0, (iCount > 0 ? "ok" : "no file"));
                Log.d(TAG, "ret msg: ok");
	        }else{
	        	BufferedReader in = new BufferedReader(new InputStreamReader(conn.getErrorStream()));
            	
			    String responseData = "";
                while (true) {
                	String retData = in.readLine();
                	if (retData == null) {
                		break;
                	}
                	responseData += retData;
                }
                in.close();
                pcsErr.setErrValue(-1, responseData);
                Log.d(TAG, "ret msg: " + conn.getResponseMessage() + ", ret stream is:" + responseData);
	        }
	        
	        conn.disconnect();
        } catch (Exception e) {
        	pcsErr.setErrValue(-2, "timeout");
        	Log.d(TAG, "get file info timeout");
        	e.printStackTrace();
		}
        
        Log.d(TAG, "ret ok!");
  		return ret;
	}
	
	/**
	 * Posts a shared device's id, uk, owner id, name and cover to an external device-update
	 * endpoint. The request is authenticated by cmsUtils.getWbSign over the current epoch seconds
	 * and the fixed nonce "iermu". It returns true on 200. Error statuses set -1 with the body,
	 * and any exception sets -2.
	 */
	public static boolean updateDevWB(String strOwnerID, String []strShare, String strDesc, String strThumb, pcsErr pcsErr) {
		boolean ret = false;
		String strNonce = "iermu";
		// The same seconds string is passed to getWbSign and sent as timestamp, so both must come
		// from this one value.
		String strTime = Long.toString(System.currentTimeMillis()/1000);
		String strSign = cmsUtils.getWbSign(strTime, strNonce);
		
		Map<String, String> params = new HashMap<String, String>();
        // strShare is indexed before the try block, so an array shorter than two elements throws
        // to the caller instead of setting pcsErr.
        params.put("id", strShare[0]);
        params.put("uk", strShare[1]);
        
        params.put("ownerid", strOwnerID);
        params.put("name", strDesc);
        params.put("timestamp", strTime);
        params.put("nonce", strNonce);
        params.put("signature", strSign);
        params.put("cover", strThumb);
        Log.d(TAG, "update dev to weibo");
        
        try {
	        String strUrl = "https://iot.sina.cn/webcam/api/1/device/update";
	        HttpURLConnection conn = HttpRequestUtil.sendPostRequest(strUrl, params, getHeaders());
	        int retCode = conn.getResponseCode();
	        if(retCode == 200) {
		        BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
	            	
			    String responseData = "";
                while (true) {
                	String retData = in.readLine();
                	if (retData == null) {
                		break;
                	}
                	responseData += retData;
                }
                in.close();
                pcsErr.setErrValue(0, "ok");
                ret = true;
                Log.d(TAG, "ret msg: " + responseData);
	        }else{
	        	BufferedReader in = new BufferedReader(new InputStreamReader(conn.getErrorStream()));
            	
			    String responseData = "";
                while (true) {
                	String retData = in.readLine();
                	if (retData == null) {
                		break;
                	}
                	responseData += retData;
                }
                in.close();
                pcsErr.setErrValue(-1, responseData);
                Log.d(TAG, "ret msg: " + conn.getResponseMessage() + ", ret stream is:" + responseData);
	        }
	        
	        conn.disconnect();
        } catch (Exception e) {
        	pcsErr.setErrValue(-2, "timeout");
        	Log.d(TAG, "get file info timeout");
        	e.printStackTrace();
		}
        
        Log.d(TAG, "ret ok!");
  		return ret;
	}
	
	/**
	 * Builds a 284x160 thumbnail-generation URL for a clip file, with the token in the query; no
	 * request is made. For example, file "a.mp4" gives
	 * ...path=./clip/a.mp4&access_token=<token>&width=284&height=160.
	 */
	public static String getPcsThumbnailUrl(String strToken, String strFilename) {
		String strUrl = "https://pcs.baidu.com/rest/2.0/pcs/thumbnail?method=generate&path=./clip/" + strFilename
				+ "&access_token=" + strToken + "&width=284&height=160";
	
		return strUrl;
	}
		
	/**
	 * Builds a web link for viewing a share from its shareid and uk, or returns null if either is
	 * null; nothing is sent.
	 */
	public static String getLiveplayByShare(String strShareID, String strUK) {
		String ret = null;
		if(strShareID != null && strUK != null) {
			ret = "http://www.camvendor.example/view_share.php?shareid=" + strShareID + "&uk=" + strUK;
		}
		
		return ret;
	}
	
	/**
	 * Gets an access token from an external c.php endpoint. The parameters c, u, i, e and s carry
	 * the app id, the user, the uid, the current epoch seconds and a sign. The sign is the first
	 * 16 characters of cmsUtils.MD5(user + pwd + seconds); strPwd is used only inside that hash
	 * and is never sent. The method returns access_token when the 200 body contains it. Otherwise
	 * pcserr gets -1 with the body, a non-200 status leaves pcserr unset, and exceptions give -3.
	 */
	public static String getTokenFromIermu(String strAppID, String strUser, String strPwd, String strUid, pcsErr pcserr) {
		String ret = null;
		try {
			String strExpire = Long.toString(System.currentTimeMillis()/1000);
			// The same seconds string is hashed and sent as e, so the server can rebuild the hash
			// from what it receives.
			String strSign = cmsUtils.MD5(strUser + strPwd + strExpire).substring(0, 16);
			Map<String, String> params = new HashMap<String, String>();
	        params.put("c", strAppID);
	        params.put("u", strUser);
	        params.put("i", strUid);
	        params.put("e", strExpire);
	        params.put("s", strSign);
	        
	        String strUrl = "https://www.camvendor.example/c.php";
	        
	        
	        HttpURLConnection conn = HttpRequestUtil.sendGetRequest(strUrl, params, null);
	        int retCode = conn.getResponseCode();
	        if(retCode == 200) {
		        BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
	            	
			    String responseData = "";
                while (true) {
                	String retData = in.readLine();
                	if (retData == null) {
                		break;
                	}
                	responseData += retData;
                }
                in.close();
                
                if(responseData.indexOf("access_token") >= 0) {
    				JSONObject retMsg = new JSONObject(responseData);
                    ret = retMsg.getString("access_token");
                    pcserr.setErrValue(0, "ok");
    			}
                else {
                	Log.d(TAG, "get token ret: " + responseData);
                	pcserr.setErrValue(-1, responseData);
                }
	        }
	        
	        conn.disconnect();
		}catch (Exception e) {
			pcserr.setErrValue(-3, e.getMessage());
			
			e.printStackTrace();
		}
		
		return ret;
	}
	
	/**
	 * Performs an OAuth 2.0 password grant against the IERMU auth host by POSTing the user name,
	 * password, client id and secret. It returns {access token, refresh token} when the 200 body
	 * contains access_token. A 200 without it, or an error status, sets -1 with the raw body.
	 * Exceptions set -3.
	 */
	public static String[] getTokenFromIermu(String strAppID, String strSK, String strUser, String strPwd, String strUid, pcsErr pcserr) {
		String []ret = null;
		
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("grant_type", "password");
	        params.put("username", strUser);
	        params.put("password", strPwd);
	        params.put("client_id", strAppID);
	        params.put("client_secret", strSK);
	        
	        HttpURLConnection conn = HttpRequestUtil.sendPostRequest(utils.IERMU_AUTH_URL + "oauth/2.0/token", params, null);
	        int retCode = conn.getResponseCode();
	        if(retCode == 200) {
		        BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
	            	
			    String responseData = "";
                while (true) {
                	String retData = in.readLine();
                	if (retData == null) {
                		break;
                	}
                	responseData += retData;
                }
                in.close();
                // A text check comes before parsing. A 200 reply that carries an error object
                // instead of tokens therefore gets -1 with its body rather than a JSON exception.
                if(responseData.indexOf("access_token") >= 0) {
                	JSONObject retMsg = new JSONObject(responseData);
        			String strAccessToken = retMsg.getString("access_token");
        			String strRefreshToken = retMsg.getString("refresh_token");
        			ret = new String[] {strAccessToken, strRefreshToken};
        			pcserr.setErrValue(0, "ok");
                }
                else {
                	Log.d("camdbg", "get token ret: " + responseData);
                	pcserr.setErrValue(-1, responseData);
                }
	        }
            else {
            	BufferedReader in = new BufferedReader(new InputStreamReader(conn.getErrorStream()));
            	
			    String responseData = "";
                while (true) {
                	String retData = in.readLine();
                	if (retData == null) {
                		break;
                	}
                	responseData += retData;
                }
                in.close();
                pcserr.setErrValue(-1, responseData);
                Log.d(TAG, "ret msg: " + conn.getResponseMessage() + ", ret stream is:" + responseData);
            }
	        
	        conn.disconnect();
	        
		}catch (Exception e) {
			pcserr.setErrValue(-3, e.getMessage());
			
			e.printStackTrace();
		}
		
		return ret;
	}
		
	/**
	 * Posts a comment (popcomment) from user strUID for a device to an external cam_api.php with a
	 * GET request. It returns true on 200 and false otherwise, with no error detail kept.
	 */
	public static boolean creatDmfData(String strDevID, String strUID, String strData) {
		boolean ret = false;
		
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("method", "createPopcomment");
	        params.put("deviceid", strDevID);
	        params.put("critics", strUID);
	        params.put("popcomment", strData);
	        
	        String strUrl = "http://www.camvendor.example/cam_api.php";
	        
	        // Asks for a JSON reply explicitly; this map replaces the null that getHeaders would
	        // supply.
	        Map<String, String> heads = new HashMap<String, String>();
	        heads.put("Accept", "application/json");

	        HttpURLConnection conn = HttpRequestUtil.sendGetRequest(strUrl, params, heads);
	        int retCode = conn.getResponseCode();
	        if(retCode == 200) {
		        BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
	            	
			    String responseData = "";
                while (true) {
                	String retData = in.readLine();
                	if (retData == null) {
                		break;
                	}
                	responseData += retData;
                }
                in.close();
                ret = true;
	        }

	        conn.disconnect();
		}catch (Exception e) {
			
			e.printStackTrace();
		}
		
		return ret;
	}
	
	/**
	 * Fetches the comments for a device from the same external cam_api.php. Each entry becomes a
	 * cmsDmfStruct with device id, user, refresh_time and text. pcserr is set to 0 only when at
	 * least one entry exists. An empty array or a non-200 status returns null and leaves pcserr as
	 * it was, and exceptions set -3.
	 */
	public static cmsUtils.cmsDmfStruct[] getDmfData(String strDevID, pcsErr pcserr) {
		cmsUtils.cmsDmfStruct[] ret = null;
		
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("method", "getPopcomment");
	        params.put("deviceid", strDevID);
	        
	        String strUrl = "http://www.camvendor.example/cam_api.php";
	        
	        Map<String, String> heads = new HashMap<String, String>();
	        heads.put("Accept", "application/json");
	        
	        HttpURLConnection conn = HttpRequestUtil.sendGetRequest(strUrl, params, heads);
	        int retCode = conn.getResponseCode();
	        if(retCode == 200) {
		        BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
	            	
			    String responseData = "";
                while (true) {
                	String retData = in.readLine();
                	if (retData == null) {
                		break;
                	}
                	responseData += retData;
                }
                in.close();
                
                // The reply is a top-level JSON array, not an object, so it is parsed with
                // JSONArray and has no count or request_id.
                JSONArray retMsg = new JSONArray(responseData);
                
                int iLen = retMsg.length();
                if(iLen > 0) {
                	ret = new cmsUtils.cmsDmfStruct[iLen];
                	for(int i = 0; i < iLen; i++) {
	                	JSONObject cmsDmf = new JSONObject(retMsg.getString(i));
	                	String strData = cmsDmf.getString("popcomment");
	                	// An empty comment is shown as "good" instead: for example,
	                	// {"popcomment":""} gives sData "good".
	                	if(strData == null || strData.equals("")) {
	                		strData = "good";
	                	}
	                	ret[i] = new cmsUtils.cmsDmfStruct();
	                	ret[i].sDevID = cmsDmf.getString("deviceid");
	                	ret[i].sUser = cmsDmf.getString("critics");
	                	ret[i].sTime = cmsDmf.getString("refresh_time");
	                	ret[i].sData = strData;
                	}
                	pcserr.setErrValue(0, "ok");
                }
	        }
	        
	        conn.disconnect();
		}catch (Exception e) {
			pcserr.setErrValue(-3, e.getMessage());
			
			e.printStackTrace();
		}
		
		return ret;
	}
}
