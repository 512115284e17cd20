/*
 * Requests payment for an order in one of two ways: by balance with a pay password, or by fetching
 * a token string for a free-lunch order. Both methods send userId, sessionId and orderId through
 * Http.request and parse the fastjson reply into a ResultBean.
 */
package com.mirivia.mrhaosi.bo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.mirivia.mrhaosi.bo.result.ResultBean;
import com.mirivia.mrhaosi.http.Http;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付相关
 */
public class PayBO {
    /**
     * 余额支付
     */
    public ResultBean<Map<String,String>> balancePay( String userId ,String sessionId ,String orderId ,String payPassword  ){
        Map<String ,String > params = new HashMap<>();
        params.put( "userId" ,userId );
        params.put( "sessionId" ,sessionId );
        params.put( "orderId" ,orderId );
        params.put( "payPassword" ,payPassword );
        // This is the User path. FreeLunchBO.freeLunchBalancePay sends the same four fields to the
        // free-lunch path, so picking the wrong class reaches the wrong endpoint.
        String jsonString = Http.request("https://www.api-server.example/lunchapp/App/User/balancePay" ,params ,true );
        ResultBean<Map<String,String>> result = JSON.parseObject( jsonString ,new TypeReference<ResultBean<Map<String,String>>>(){});
        return result;
    }
    /**
     * 支付宝支付  免费午餐
     */
    public ResultBean<String> alipayAppFreelunchToken( String userId ,String sessionId ,String orderId ){
        Map<String ,String > params = new HashMap<>();
        params.put( "userId" ,userId );
        params.put( "sessionId" ,sessionId );
        params.put( "orderId" ,orderId );
        String jsonString = Http.request("https://www.api-server.example/lunchapp/App/Freelunchalipay/aliPayAppFreeLunchToken" ,params ,true );
        // The token comes back as a bare String payload.
        ResultBean<String> result = JSON.parseObject( jsonString ,new TypeReference<ResultBean<String>>(){});
        return result;
    }
}
