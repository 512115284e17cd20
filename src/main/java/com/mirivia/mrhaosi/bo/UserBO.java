/*
 * Wraps the user endpoints for login, registration, password and phone changes, payment tokens,
 * red packets, suggestions and user-center data. Every method follows one pattern: copy its
 * arguments into a new HashMap under the server's parameter names, call Http.request with the
 * endpoint address, params and true, then let fastjson bind the JSON reply to the ResultBean type
 * that method declares. Methods taking userId and sessionId are session-bound. login,
 * getPhoneCode, register, findPwd and findPayPassword take neither, and the class has no fields.
 */
package com.mirivia.mrhaosi.bo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.mirivia.mrhaosi.bo.entity.RedPacket;
import com.mirivia.mrhaosi.bo.entity.UserCenterData;
import com.mirivia.mrhaosi.bo.entity.UserInfo;
import com.mirivia.mrhaosi.bo.result.ResultBean;
import com.mirivia.mrhaosi.http.Http;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserBO {

	/**
	 * 登陆
	 */
	public ResultBean<UserInfo> login(String tel, String password, String imgCode) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("tel", tel);
		params.put("password", password);
		params.put("imgCode", imgCode);
		String jsonString = Http.request("https://www.shop.example/shop/App/User/login", params, true) ;
		// The anonymous TypeReference subclass records ResultBean<UserInfo> as a full generic type
		// at runtime, which a plain ResultBean.class argument could not do. As a result, fastjson
		// builds a UserInfo for the nested part instead of a generic JSON object.
		ResultBean<UserInfo> result = JSON.parseObject(jsonString, new TypeReference<ResultBean<UserInfo>>() {});
		return result;
	}

	/**
	 * 获取手机验证码
	 * @param type 验证码类型
	 */
    public ResultBean<String> getPhoneCode(String tel, String type) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("tel", tel);
        params.put("type", type);
        // Calls the sendPhoneCode endpoint with the phone number and type. This class stores
        // nothing from the call, so the phoneCode arguments taken by register, findPwd,
        // findPayPassword and modifyTel must come from the caller.
        String jsonString = Http.request("https://www.shop.example/shop/App/User/sendPhoneCode", params, true);
        ResultBean<String> result = JSON.parseObject(jsonString, new TypeReference<ResultBean<String>>() {});
        return result;
    }
    
    /**
     * 注册
     */
    public ResultBean<UserInfo> register(String username, String tel, String password,
    		String phoneCode, String refereename) {
    	Map<String ,String> params = new HashMap<String, String>();
    	params.put("username", username);
    	params.put("tel", tel);
    	params.put("password", password);
    	params.put("phoneCode", phoneCode);
    	// refereename is put into the map even when null, because HashMap accepts null values.
    	params.put("refereename", refereename);
    	String jsonString = Http.request("https://www.shop.example/shop/App/User/register", params, true);
    	ResultBean<UserInfo> result = JSON.parseObject(jsonString, new TypeReference<ResultBean<UserInfo>>() {});
    	return result;
    }
    
    /**
     * 找回密码
     */
    public ResultBean<String> findPwd(String tel, String password, String phoneCode) {
    	Map<String ,String> params = new HashMap<String, String>();
    	params.put("tel", tel);
    	params.put("password", password);
    	params.put("phoneCode", phoneCode);
    	// Sends tel, the new password and phoneCode with no userId or sessionId, unlike modifyPwd,
    	// which needs the session pair and the old password.
    	String jsonString = Http.request("https://www.shop.example/shop/App/User/findPwd", params, true);
    	ResultBean<String> result = JSON.parseObject(jsonString, new TypeReference<ResultBean<String>>() {});
    	return result;
    }

    /**
     * 设置支付密码
     */
    public ResultBean<Map<String, String>> setPaPassword(String userId, String sessionId, String payPassword) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", userId);
        params.put("sessionId", sessionId);
        params.put("payPassword", payPassword);
        // The reply is bound as ResultBean<Map<String, String>>, so callers read result fields by
        // key rather than through an entity class.
        String jsonString = Http.request("https://www.shop.example/shop/App/User/setPayPassword", params, true);
        ResultBean<Map<String, String>> result = JSON.parseObject(jsonString,
                new TypeReference<ResultBean<Map<String, String>>>() {
                });
        return result;
    }

    /**
     * 支付宝充值
     */
    public ResultBean<String> alipayAppRechargeToken(String userId, String sessionId, String totalFee) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", userId);
        params.put("sessionId", sessionId);
        // totalFee goes to the server exactly as the caller formatted it; nothing here parses,
        // rounds or checks the amount.
        params.put("totalFee", totalFee);
        String jsonString = Http.request("https://www.shop.example/shop/App/Recharge/aliPayAppRechargeToken", params,
                true);
        ResultBean<String> result = JSON.parseObject(jsonString, new TypeReference<ResultBean<String>>() {
        });
        return result;
    }

    /**
     * 修改密码
     */
    public ResultBean<String> modifyPwd(String userId, String sessionId, String oldPassword, String newPassword) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", userId);
        params.put("sessionId", sessionId);
        // Both oldPassword and newPassword are sent as given, with no transformation or comparison
        // in this class.
        params.put("oldPassword", oldPassword);
        params.put("newPassword", newPassword);
        String jsonString = Http.request("https://www.shop.example/shop/App/User/modifyPwd", params, true);
        ResultBean<String> result = JSON.parseObject(jsonString, new TypeReference<ResultBean<String>>() {
        });
        return result;
    }

    /**
     * 找回支付密码
     */
    public ResultBean<Map<String, String>> findPayPassword(String tel, String phoneCode, String payPassword) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("tel", tel);
        params.put("phoneCode", phoneCode);
        params.put("payPassword", payPassword);
        // Works without a session: like findPwd, it sends tel plus phoneCode, but its reply is
        // bound to a map rather than a string.
        String jsonString = Http.request("https://www.shop.example/shop/App/User/findPayPassword", params, true);
        ResultBean<Map<String, String>> result = JSON.parseObject(jsonString,
                new TypeReference<ResultBean<Map<String, String>>>() {
                });
        return result;
    }

    /**
     * 修改手机号码
     * @param phoneCode 验证码
     */
    public ResultBean<Map<String, String>> modifyTel(String userId, String sessionId, String oldTel, String newTel,
            String phoneCode) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", userId);
        params.put("sessionId", sessionId);
        params.put("oldTel", oldTel);
        params.put("newTel", newTel);
        params.put("phoneCode", phoneCode);
        // oldTel and newTel are sent together with the session pair and phoneCode; this class does
        // not check that the two numbers differ.
        String jsonString = Http.request("https://www.shop.example/shop/App/User/modifyTel", params, true);
        ResultBean<Map<String, String>> result = JSON.parseObject(jsonString,
                new TypeReference<ResultBean<Map<String, String>>>() {
                });
        return result;
    }

    /**
     * 提意见
     */
	public ResultBean<Map<String, String>> suggestion(String userId,
			String sessionId, String suggestionDetail) {
		Map<String, String> params = new HashMap<String, String>();
        params.put("userId", userId);
        params.put("sessionId", sessionId);
        // suggestionDetail is sent unchanged, with no length or empty check here.
        params.put("suggestionDetail", suggestionDetail);
        String jsonString = Http.request("https://www.shop.example/shop/App/User/suggestion", params, true);
        ResultBean<Map<String, String>> result = JSON.parseObject(jsonString,
                new TypeReference<ResultBean<Map<String, String>>>() {
                });
        return result;
	}

	/**
	 * 红包列表
	 * @param state 红包状态
	 * @param nextStartId 游标，下次查询传本次结果中尾记录的游标值
	 */
	public ResultBean<List<RedPacket>> offSetList(String userId,
			String sessionId, String state, String nextStartId) {
		Map<String, String> params = new HashMap<String, String>();
        params.put("userId", userId);
        params.put("sessionId", sessionId);
        params.put("state", state);
        params.put("nextStartId", nextStartId);
        // state is sent as given with no check on its value, and the List<RedPacket> TypeReference
        // below makes each list element a RedPacket.
        String jsonString = Http.request("https://www.shop.example/shop/App/User/offsetList", params, true);
        ResultBean<List<RedPacket>> result = JSON.parseObject(jsonString,
                new TypeReference<ResultBean<List<RedPacket>>>() {
                });
        return result;
	}

	/**
	 * 购买红包
	 * @param faceValue 红包的面值
	 */
	public ResultBean<String> buyOffSetToken(String userId, String sessionId,
			String faceValue) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", userId);
		params.put("sessionId", sessionId);
		params.put("faceValue", faceValue);
        // Uses the Buyoffset path rather than the User path, and like alipayAppRechargeToken
        // returns a ResultBean<String>; faceValue is passed through unchanged.
        String jsonString = Http.request("https://www.shop.example/shop/App/Buyoffset/aliPayAppBuyOffsetToken", params, true);
        ResultBean<String> result = JSON.parseObject(jsonString,
                new TypeReference<ResultBean<String>>() {
                });
        return result;
	}

	/**
	 * 用户中心数据
	 */
	public ResultBean<UserCenterData> userCenterData(String userId,
			String sessionId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", userId);
		params.put("sessionId", sessionId);
        // Needs only the session pair, and the whole reply is bound to a single UserCenterData
        // object.
        String jsonString = Http.request("https://www.shop.example/shop/App/User/userCenterData", params, true);
        ResultBean<UserCenterData> result = JSON.parseObject(jsonString,
                new TypeReference<ResultBean<UserCenterData>>() {
                });
        return result;
	}
}
