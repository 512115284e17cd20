/*
 * Queries the server for a client update, the home page configuration and the home page
 * activities. Each method builds a parameter map, sends it via Http.request and parses the JSON
 * reply with fastjson into a typed ResultBean.
 */
package com.mirivia.mrhaosi.bo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.mirivia.mrhaosi.bo.entity.AppActivity;
import com.mirivia.mrhaosi.bo.entity.AppConfig;
import com.mirivia.mrhaosi.bo.result.ResultBean;
import com.mirivia.mrhaosi.http.Http;
import com.mirivia.mrhaosi.update.UpdateBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UpdateBO {
    /** 更新*/
    public ResultBean<UpdateBean> update(String versionName  ){
        Map<String ,String > params = new HashMap<>();
        params.put( "versionName" ,versionName );
        // type is hard-coded to "1" on every update check, independently of versionName. appIndex,
        // by contrast, takes its type from the caller.
        params.put( "type", "1");
        String jsonString = Http.request("https://www.api-server.example/lunchapp/App/System/updateClient" ,params ,true );
        ResultBean<UpdateBean> result = JSON.parseObject( jsonString ,new TypeReference<ResultBean<UpdateBean>>(){});
        return result;
    }

    /** 首页获取*/
    public ResultBean<AppConfig> appIndex(String type  ){
        Map<String ,String > params = new HashMap<>();
        params.put( "type" ,type );
        String jsonString = Http.request("https://www.api-server.example/lunchapp/App/System/appIndex" ,params ,true );
        ResultBean<AppConfig> result = JSON.parseObject( jsonString ,new TypeReference<ResultBean<AppConfig>>(){});
        return result;
    }

    /** 首页活动 */
    public ResultBean<List<AppActivity>> appActivity(){
        Map<String ,String > params = new HashMap<>();
        // This path sits directly under App rather than under System like the other two calls
        // here.
        String jsonString = Http.request("https://www.api-server.example/lunchapp/App/appActivity" ,params ,true );
        ResultBean<List<AppActivity>> result = JSON.parseObject( jsonString ,new TypeReference<ResultBean<List<AppActivity>>>(){});
        return result;
    }

}
