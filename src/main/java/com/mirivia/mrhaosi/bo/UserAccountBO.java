/*
 * Wraps three account endpoints as blocking calls. Each method copies its arguments into a new
 * HashMap under the server's parameter names and sends it with Http.request, passing the endpoint
 * address and true. It then binds the JSON reply into a ResultBean typed for that endpoint. Every
 * call here takes a userId and sessionId, and the class keeps no fields, so calls share no state.
 */
package com.mirivia.mrhaosi.bo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.mirivia.mrhaosi.bo.entity.UserAccount;
import com.mirivia.mrhaosi.bo.result.ResultBean;
import com.mirivia.mrhaosi.http.Http;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserAccountBO {

	/**
	 * 查询账户余额
	 */
	public ResultBean<UserAccount> userAccount(String userId, String sessionId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", userId);
		params.put("sessionId", sessionId);
		String jsonString = Http.request("https://www.shop.example/shop/App/User/userAccount", params, true);
		// The anonymous TypeReference subclass keeps the full generic type ResultBean<UserAccount>
		// at runtime, so fastjson binds the nested part as UserAccount rather than as a generic
		// JSON object.
		ResultBean<UserAccount> result = JSON.parseObject(jsonString, new TypeReference<ResultBean<UserAccount>>(){});
		return result;
	}

	/**
	 * 查询账户明细
	 * @param nextStartId 游标，下次查询传本次结果中尾记录的游标值
	 * @param days 查询的时间范围
	 * @param type 记录类型
	 */
	public ResultBean<List<UserAccount>> accountDetail(String nextStartId,
			String userId, String sessionId, String days, String type) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("nextStartId", nextStartId);
		params.put("userId", userId);
		params.put("sessionId", sessionId);
		params.put("days", days);
		params.put("type", type);
		String jsonString = Http.request("https://www.shop.example/shop/App/User/accountDetail", params, true);
		// A plain class argument cannot express List<UserAccount>, so this TypeReference is what
		// makes each list element a UserAccount.
		ResultBean<List<UserAccount>> result = JSON.parseObject(jsonString, new TypeReference<ResultBean<List<UserAccount>>>(){});
		return result;
	}

	/**
	 * 获取做饭账户信息
	 */
	public ResultBean<String> userMakeDinnerAccount(String userId,
			String sessionId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("sessionId", sessionId);
		params.put("userId", userId);
		String jsonString = Http.request("https://www.shop.example/shop/App/User/userMakeDinnerAccount", params, true);
		ResultBean<String> result = JSON.parseObject(jsonString, new TypeReference<ResultBean<String>>(){});
		return result;
	}

}
