/*
 * Calls the user order endpoints to list orders, show one order, load an order for commenting,
 * submit a comment and append a follow-up comment. Each method fills a new parameter map, sends it
 * through Http.request and parses the JSON reply into a ResultBean with fastjson. The two comment
 * methods flatten a list of CommentScore entries into keys built from each entry's id, so the
 * request carries separate fields per id.
 */
package com.mirivia.mrhaosi.bo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.mirivia.mrhaosi.bo.entity.CommentScore;
import com.mirivia.mrhaosi.bo.entity.Order;
import com.mirivia.mrhaosi.bo.result.ResultBean;
import com.mirivia.mrhaosi.http.Http;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的订单
 */
public class MyOrderBO {
    /** 用户订单列表*/
    public ResultBean<List<Order>> userOrderList(String userId ,String sessionId ,String type , String nextStartId){
        Map<String ,String > params = new HashMap<>();
        params.put( "userId" ,userId );
        params.put( "sessionId" ,sessionId );
        params.put( "type" ,type );
        // type and nextStartId are forwarded unchanged. Paging relies on the caller passing the
        // cursor value for the page it wants.
        params.put( "nextStartId" ,nextStartId );
        String jsonString = Http.request("https://www.api-server.example/lunchapp/App/User/userOrderList" ,params ,true );
        ResultBean<List<Order>> result = JSON.parseObject( jsonString ,new TypeReference<ResultBean<List<Order>>>(){});
        return result;
    }

    /** 用户订单详情*/
    public ResultBean<Order> userOrderDetail(String userId ,String sessionId ,String orderId){
        Map<String ,String > params = new HashMap<>();
        params.put( "userId" ,userId );
        params.put( "sessionId" ,sessionId );
        params.put( "orderId" ,orderId );
        String jsonString = Http.request("https://www.api-server.example/lunchapp/App/User/userOrderDetail" ,params ,true );
        ResultBean<Order> result = JSON.parseObject( jsonString ,new TypeReference<ResultBean<Order>>(){});
        return result;
    }

    /** 去评论*/
    public ResultBean<Order> goUserComment(String userId ,String sessionId ,String orderId){
        Map<String ,String > params = new HashMap<>();
        params.put( "userId" ,userId );
        params.put( "sessionId" ,sessionId );
        params.put( "orderId" ,orderId );
        // The reply is parsed into the same Order type as userOrderDetail, so any Order field
        // change affects both calls.
        String jsonString = Http.request("https://www.api-server.example/lunchapp/App/User/goUserComment" ,params ,true );
        ResultBean<Order> result = JSON.parseObject( jsonString ,new TypeReference<ResultBean<Order>>(){});
        return result;
    }

    /** 订单评论*/
    public ResultBean<Map<String,String>> userComment(String userId ,String sessionId ,String orderId
            ,String sdStar ,String fwStar ,List<CommentScore> CommentScoreList ){
        Map<String ,String > params = new HashMap<>();
        params.put( "userId" ,userId );
        params.put( "sessionId" ,sessionId );
        params.put( "orderId" ,orderId );
        params.put( "sdStar" ,sdStar );
        params.put( "fwStar" ,fwStar );
        // Each CommentScore becomes two keys suffixed with its id. For example, an entry with id
        // 7, score 5 and detail "good" adds star_7=5 and remarker_7=good. A null list throws
        // NullPointerException here, and an empty list sends only the five fixed fields. If two
        // entries share an id, only the later entry's values remain in the HashMap.
        for( CommentScore cs : CommentScoreList ){
            params.put( "star_" + cs.getId() ,cs.getScore() );
            params.put( "remarker_" + cs.getId() ,cs.getDetail() );
        }
        String jsonString = Http.request("https://www.api-server.example/lunchapp/App/User/userComment" ,params ,true );
        ResultBean<Map<String,String>> result = JSON.parseObject( jsonString ,new TypeReference<ResultBean<Map<String,String>>>(){});
        return result;
    }

    /** 订单追评*/
    public ResultBean<Map<String,String>> appendUserComment(String userId ,String sessionId ,String orderId
            ,List<CommentScore> CommentScoreList ){
        Map<String ,String > params = new HashMap<>();
        params.put( "userId" ,userId );
        params.put( "sessionId" ,sessionId );
        params.put( "orderId" ,orderId );
        // Only remarker_ keys are added here, with no star_ keys, so any score in the CommentScore
        // entries is not sent. Duplicate ids again keep the last detail, and a null list throws
        // NullPointerException.
        for( CommentScore cs : CommentScoreList ){
            params.put( "remarker_" + cs.getId() ,cs.getDetail() );
        }
        String jsonString = Http.request("https://www.api-server.example/lunchapp/App/User/appendUserComment" ,params ,true );
        ResultBean<Map<String,String>> result = JSON.parseObject( jsonString ,new TypeReference<ResultBean<Map<String,String>>>(){});
        return result;
    }
}
