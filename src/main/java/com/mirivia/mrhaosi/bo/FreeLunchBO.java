/*
 * Calls the free-lunch and QR-code prize endpoints, covering today's lunch, order confirmation
 * data, order creation, balance payment, order lists, cancellation, adverts and delivery details
 * for prizes. Each method builds a parameter map, sends it through Http.request and parses the
 * JSON reply with fastjson into a ResultBean of the endpoint's type. Only getTodayLunch reads
 * shared state, the current user held by MyApplication. Every other method relies solely on its
 * arguments, so the caller must supply userId and sessionId itself.
 */
package com.mirivia.mrhaosi.bo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.mirivia.mrhaosi.activity.MyApplication;
import com.mirivia.mrhaosi.bo.entity.Advert;
import com.mirivia.mrhaosi.bo.entity.FreeLunch;
import com.mirivia.mrhaosi.bo.entity.FreeLunchOrder;
import com.mirivia.mrhaosi.bo.entity.FreeLunchOrderConfirmMsg;
import com.mirivia.mrhaosi.bo.entity.Prize;
import com.mirivia.mrhaosi.bo.result.ResultBean;
import com.mirivia.mrhaosi.http.Http;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 免费午餐
 */
public class FreeLunchBO {
    /*当日午餐*/
    public ResultBean<FreeLunch> getTodayLunch(){
        Map<String ,String > params = new HashMap<>();
        // userId is added only when a current user exists. When getCurrentUser returns null, the
        // map stays empty and the request goes out with no parameters.
        if( MyApplication.getCurrentUser() != null )
            params.put( "userId" , MyApplication.getCurrentUser().getUserId() );
        String jsonString = Http.request("https://www.api-server.example/lunchapp/App/Freelunch/getTodayLunch" ,params ,true );
        ResultBean<FreeLunch> result = JSON.parseObject( jsonString ,new TypeReference<ResultBean<FreeLunch>>(){});
        return result;
    }

    /**免费午餐去下单*/
    public ResultBean<FreeLunchOrderConfirmMsg> freeLunchGoCreateOrder( String userId ,String sessionId ){
        Map<String ,String > params = new HashMap<>();
        params.put( "userId" ,userId );
        params.put( "sessionId" ,sessionId );
        String jsonString = Http.request("https://www.api-server.example/lunchapp/App/Freelunch/goCreateOrder" ,params ,true );
        ResultBean<FreeLunchOrderConfirmMsg> result = JSON.parseObject( jsonString ,new TypeReference<ResultBean<FreeLunchOrderConfirmMsg>>(){});
        return result;
    }

    /**免费午餐创建订单*/
    public ResultBean<Map<String ,String >> freeLunchCreateOrder(String userId, String sessionId, String goods
            , String addrId, String orderTime, String maxTime, String minTime ){
        Map<String ,String > params = new HashMap<>();
        params.put( "userId" ,userId );
        params.put( "sessionId" ,sessionId );
        // goods, orderTime, maxTime and minTime are sent as preformatted strings. This method does
        // no encoding or validation, so the caller must build them in the form the server expects.
        params.put( "goods" ,goods );
        params.put( "addrId" ,addrId );
        params.put( "orderTime" ,orderTime );
        params.put( "maxTime" ,maxTime );
        params.put( "minTime" ,minTime );
        String jsonString = Http.request("https://www.api-server.example/lunchapp/App/Freelunch/createOrder" ,params ,true );
        ResultBean<Map<String ,String >> result = JSON.parseObject( jsonString ,new TypeReference<ResultBean<Map<String ,String >>>(){});
        return result;
    }

    /**余额支付*/
    public ResultBean<Map<String,String>> freeLunchBalancePay( String userId ,String sessionId ,String orderId ,String payPassword  ){
        Map<String ,String > params = new HashMap<>();
        params.put( "userId" ,userId );
        params.put( "sessionId" ,sessionId );
        params.put( "orderId" ,orderId );
        params.put( "payPassword" ,payPassword );
        // Takes the same four fields as PayBO.balancePay but goes to the free-lunch endpoint
        // instead of the user one.
        String jsonString = Http.request("https://www.api-server.example/lunchapp/App/Freelunch/balancePay" ,params ,true );
        ResultBean<Map<String,String>> result = JSON.parseObject( jsonString ,new TypeReference<ResultBean<Map<String,String>>>(){});
        return result;
    }

    /**免费午餐 用户订单列表*/
    public ResultBean<List<FreeLunchOrder>> freeLunchUserOrderList( String userId, String sessionId, String type
            , String nextStartId){
        Map<String ,String > params = new HashMap<>();
        params.put( "userId" ,userId );
        params.put( "sessionId" ,sessionId );
        params.put( "type" ,type );
        // nextStartId is forwarded unchanged for paging. The same cursor parameter appears in
        // prizeUserOrderList and in MyOrderBO.userOrderList.
        params.put( "nextStartId" ,nextStartId );
        String jsonString = Http.request("https://www.api-server.example/lunchapp/App/Freelunch/userOrderList" ,params ,true );
        ResultBean<List<FreeLunchOrder>> result = JSON.parseObject( jsonString ,new TypeReference<ResultBean<List<FreeLunchOrder>>>(){});
        return result;
    }

    /**用户取消订单*/
    public ResultBean<Map<String ,String >> freeLunchUserCancelOrder( String userId ,String sessionId ,String orderId ){
        // This call has the same shape as the user-side cancel, but it targets the Freelunch path,
        // so only that endpoint receives it.
        Map<String ,String > params = new HashMap<>();
        params.put( "userId" ,userId );
        params.put( "sessionId" ,sessionId );
        params.put( "orderId" ,orderId );
        String jsonString = Http.request("https://www.api-server.example/lunchapp/App/Freelunch/userCancelOrder" ,params ,true );
        ResultBean<Map<String ,String >> result = JSON.parseObject( jsonString ,new TypeReference<ResultBean<Map<String ,String >>>(){});
        return result;
    }

    /** 获取广告*/
    public ResultBean<Advert> getAdLink(String qrcode ){
        Map<String ,String > params = new HashMap<>();
        // Only the qrcode value is sent, with no user fields.
        params.put( "qrcode" ,qrcode );
        String jsonString = Http.request("https://www.api-server.example/lunchapp/App/Qrcode/getAdLink" ,params ,true );
        ResultBean<Advert> result = JSON.parseObject( jsonString ,new TypeReference<ResultBean<Advert>>(){});
        return result;
    }

    /**
     * 中奖用户订单列表
     */
    public ResultBean<List<Prize>> prizeUserOrderList( String userId, String sessionId, String nextStartId ){
        Map<String ,String > params = new HashMap<>();
        params.put( "userId" ,userId );
        params.put( "sessionId" ,sessionId );
        params.put( "nextStartId" ,nextStartId );
        // This path ends in userOrderList like the free-lunch and user order lists, but it sits
        // under Qrcode and parses Prize items. The three list calls are therefore not
        // interchangeable.
        String jsonString = Http.request("https://www.api-server.example/lunchapp/App/Qrcode/userOrderList" ,params ,true );
        ResultBean<List<Prize>> result = JSON.parseObject( jsonString ,new TypeReference<ResultBean<List<Prize>>>(){});
        return result;
    }

    /**
     * APP 用户填写地址
     */
    public ResultBean<String> appendUserAddress(String userId, String sessionId
            , String orderId, String contact
            , String tel, String address){
        // The address is given as contact, tel and free text for a single orderId rather than as a
        // saved address id. Note that the key here is tel, not the contactTel used in AddressBO.
        Map<String ,String > params = new HashMap<>();
        params.put( "userId" ,userId );
        params.put( "sessionId" ,sessionId );
        params.put( "orderId" ,orderId );
        params.put( "contact" ,contact );
        params.put( "tel" ,tel );
        params.put( "address" ,address );
        String jsonString = Http.request("https://www.api-server.example/lunchapp/App/Qrcode/appendUserAddressForApp" ,params ,true );
        // The payload is parsed as a bare String rather than a map.
        ResultBean<String> result = JSON.parseObject( jsonString ,new TypeReference<ResultBean<String>>(){});
        return result;
    }
}
