/*
 * Fetches the lunch banner, the menu, product lists, product details and product comments, then
 * loads order confirmation data, creates orders and requests a payment token string. Every method
 * builds a new parameter map, sends it via Http.request and parses the JSON text with fastjson
 * into a ResultBean of the endpoint's type. The browsing calls send no user fields. goCreateOrder,
 * createOrder and aliPayAppConsumeToken take userId and sessionId from the caller. createOrder is
 * the only method that leaves some fields out when they are empty.
 */
package com.mirivia.mrhaosi.bo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.mirivia.mrhaosi.bo.entity.CurrentUserComment;
import com.mirivia.mrhaosi.bo.entity.HallMenu;
import com.mirivia.mrhaosi.bo.entity.OrderConfirmMsg;
import com.mirivia.mrhaosi.bo.entity.Product;
import com.mirivia.mrhaosi.bo.result.ResultBean;
import com.mirivia.mrhaosi.http.Http;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderingBO {
    /**获取午餐横幅*/
    public ResultBean<Map<String,String>> lunchBanner(){
        Map<String ,String > params = new HashMap<>();
        String jsonString = Http.request("https://www.api-server.example/lunchapp/App/System/lunchBanner" ,params ,true );
        ResultBean<Map<String,String>> result = JSON.parseObject( jsonString ,new TypeReference<ResultBean<Map<String,String>>>(){});
        return result;
    }

    /**获取菜单*/
    public ResultBean<List<HallMenu>> getProductMenu(){
        Map<String ,String > params = new HashMap<>();
        String jsonString = Http.request("https://www.api-server.example/lunchapp/App/Product/getProductMenu" ,params ,true );
        ResultBean<List<HallMenu>> result = JSON.parseObject( jsonString ,new TypeReference<ResultBean<List<HallMenu>>>(){});
        return result;
    }

    /**获取热门和分类列表*/
    public ResultBean<List<Product>> productList( String type ,String nextStartId){
        Map<String ,String > params = new HashMap<>();
        // Both values are sent as given and neither is checked here.
        params.put( "type" ,type );
        params.put( "nextStartId" ,nextStartId );
        String jsonString = Http.request("https://www.api-server.example/lunchapp/App/Product/productList" ,params ,true );
        ResultBean<List<Product>> result = JSON.parseObject( jsonString ,new TypeReference<ResultBean<List<Product>>>(){});
        return result;
    }

    /**商品详情*/
    public ResultBean<Product> productDetail(String lunchId ){
        Map<String ,String > params = new HashMap<>();
        // The product is addressed by lunchId, the same key productCommentList sends, so one id
        // serves both the detail and comment requests.
        params.put( "lunchId" ,lunchId );
        String jsonString = Http.request("https://www.api-server.example/lunchapp/App/Product/productDetail" ,params ,true );
        ResultBean<Product> result = JSON.parseObject( jsonString ,new TypeReference<ResultBean<Product>>(){});
        return result;
    }

    /**商品详情页_商品评论列表*/
    public ResultBean<List<CurrentUserComment>> productCommentList(String lunchId ,String nextStartId ){
        Map<String ,String > params = new HashMap<>();
        params.put( "lunchId" ,lunchId );
        params.put( "nextStartId" ,nextStartId );
        String jsonString = Http.request("https://www.api-server.example/lunchapp/App/Product/productCommentList" ,params ,true );
        ResultBean<List<CurrentUserComment>> result = JSON.parseObject( jsonString ,new TypeReference<ResultBean<List<CurrentUserComment>>>(){});
        return result;
    }

    /**订单去下单*/
    public ResultBean<OrderConfirmMsg> goCreateOrder( String userId ,String sessionId ){
        Map<String ,String > params = new HashMap<>();
        params.put( "userId" ,userId );
        params.put( "sessionId" ,sessionId );
        // This call uses the User path, unlike freeLunchGoCreateOrder in FreeLunchBO, and parses
        // OrderConfirmMsg instead of FreeLunchOrderConfirmMsg.
        String jsonString = Http.request("https://www.api-server.example/lunchapp/App/User/goCreateOrder" ,params ,true );
        ResultBean<OrderConfirmMsg> result = JSON.parseObject( jsonString ,new TypeReference<ResultBean<OrderConfirmMsg>>(){});
        return result;
    }

    /** 创建订单*/
    public ResultBean<Map<String,String>> createOrder( String userId, String sessionId, String goods, String addrId
            , String orderTime ,String isLunch ,String offsetId ,String remark ,String makeDinnerBalance
            ,String maxTime ,String minTime ){
        Map<String ,String > params = new HashMap<>();
        params.put( "userId" ,userId );
        params.put( "sessionId" ,sessionId );
        params.put( "goods" ,goods );
        params.put( "addrId" ,addrId );
        params.put( "orderTime" ,orderTime );
        // remark, offsetId and makeDinnerBalance are optional, and an empty string leaves the key
        // out entirely. A null value throws NullPointerException at length(), so callers must pass
        // "" for an absent value. For example, remark "" with offsetId "12" sends offsetId but no
        // remark key.
        if(remark.length() != 0) {
            params.put("remark",remark);
        }
        // isLunch, maxTime and minTime are put unconditionally, so unlike the three optional
        // fields they are present even when empty.
        params.put( "isLunch" ,isLunch );
        if(offsetId.length()!=0) {
            params.put("offsetId", offsetId);
        }
        if(makeDinnerBalance.length()!=0) {
            params.put("makeDinnerBalance",makeDinnerBalance);
        }
        params.put( "maxTime" ,maxTime );
        params.put( "minTime" ,minTime );

        String jsonString = Http.request("https://www.api-server.example/lunchapp/App/User/createOrder" ,params ,true );
        ResultBean<Map<String,String>> result = JSON.parseObject( jsonString ,new TypeReference<ResultBean<Map<String,String>>>(){});
        return result;
    }
    /** 阿里支付 */
    public ResultBean<String> aliPayAppConsumeToken(String userId ,String sessionId ,String orderId){
        Map<String ,String > params = new HashMap<>();
        params.put( "userId" ,userId );
        params.put( "sessionId" ,sessionId );
        params.put( "orderId" ,orderId );
        String jsonString = Http.request("https://www.api-server.example/lunchapp/App/Consume/aliPayAppConsumeToken" ,params ,true );
        // The payload is parsed as a bare String rather than a map.
        ResultBean<String> result = JSON.parseObject( jsonString ,new TypeReference<ResultBean<String>>(){});
        return result;
    }


}
