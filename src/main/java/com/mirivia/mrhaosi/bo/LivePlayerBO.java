/*
 * Asks the server for the live video status, sending an empty parameter map through Http.request,
 * and returns the reply parsed by fastjson into a ResultBean holding a String map.
 */
package com.mirivia.mrhaosi.bo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.mirivia.mrhaosi.bo.result.ResultBean;
import com.mirivia.mrhaosi.http.Http;

import java.util.HashMap;
import java.util.Map;

/**
 * 直播
 */
public class LivePlayerBO {
    /** 直播状态*/
    public ResultBean<Map<String,String>> appLiveVideoStatus(){
        Map<String ,String > params = new HashMap<>();
        String jsonString = Http.request("https://www.api-server.example/lunchapp/App/System/appLiveVideoStatus" ,params ,true );
        ResultBean<Map<String,String>> result = JSON.parseObject( jsonString ,new TypeReference<ResultBean<Map<String,String>>>(){});
        return result;
    }
}
