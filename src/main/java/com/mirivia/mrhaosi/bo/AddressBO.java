/*
 * Wraps the server's address and region endpoints as calls that return only after Http.request
 * yields the response text. Each method packs its arguments into a new String-to-String map, sends
 * it to one fixed endpoint path and parses the JSON reply with fastjson into a ResultBean whose
 * payload type matches that endpoint. No state is kept between calls, so the methods can run in
 * any order. getProvinces, getCitys and getAreas link only through the ids the caller copies from
 * one result into the next call. Session-bound calls take userId and sessionId from the caller
 * every time.
 */
package com.mirivia.mrhaosi.bo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.mirivia.mrhaosi.bo.entity.Address;
import com.mirivia.mrhaosi.bo.entity.Area;
import com.mirivia.mrhaosi.bo.entity.City;
import com.mirivia.mrhaosi.bo.entity.Province;
import com.mirivia.mrhaosi.bo.entity.SearchDetail;
import com.mirivia.mrhaosi.bo.result.ResultBean;
import com.mirivia.mrhaosi.http.Http;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 地址服务
 */
public class AddressBO {

    /**
     * 用户地址列表
     */
    public ResultBean<List<Address>> userAddressList( String userId ,String sessionId ){
        // A new map per call keeps parameters from leaking between requests. The put order carries
        // no meaning because HashMap keeps no insertion order.
        Map<String ,String > params = new HashMap<>();
        params.put( "userId" ,userId );
        params.put( "sessionId" ,sessionId );
        String jsonString = Http.request("https://www.api-server.example/lunchapp/App/User/userAddressList" ,params ,true );
        // The anonymous TypeReference subclass keeps the full generic type
        // ResultBean<List<Address>> at runtime, which type erasure would otherwise drop. Without
        // it, fastjson could not build Address elements and would return generic JSON objects
        // instead.
        ResultBean<List<Address>> result = JSON.parseObject( jsonString ,new TypeReference<ResultBean<List<Address>>>(){});
        return result;
    }

    /**
     * 地址小区列表
     */
    public ResultBean<List<SearchDetail>> community( String community ,String areaId ){
        Map<String ,String > params = new HashMap<>();
        params.put( "community" ,community );
        params.put( "areaId" ,areaId );
        // Both values are sent exactly as given. Neither is trimmed or checked here, so an empty
        // community string reaches the server unchanged.
        String jsonString = Http.request("https://www.api-server.example/lunchapp/App/System/community" ,params ,true );
        ResultBean<List<SearchDetail>> result = JSON.parseObject( jsonString ,new TypeReference<ResultBean<List<SearchDetail>>>(){});
        return result;
    }

    /**
     * 新增地址
     */
    public ResultBean<Address> addUserAddress(String userId, String sessionId
            , String contact, String contactSex
            , String contactTel, String communityId, String addr){
        // modifyUserAddress sends these same seven fields plus id, so a field added here usually
        // has to be added there as well.
        Map<String ,String > params = new HashMap<>();
        params.put( "userId" ,userId );
        params.put( "sessionId" ,sessionId );
        params.put( "contact" ,contact );
        params.put( "contactSex" ,contactSex );
        params.put( "contactTel" ,contactTel );
        params.put( "communityId" ,communityId );
        params.put( "addr" ,addr );
        String jsonString = Http.request("https://www.api-server.example/lunchapp/App/User/addUserAddress" ,params ,true );
        // The created address comes back as a single Address rather than a list.
        ResultBean<Address> result = JSON.parseObject( jsonString ,new TypeReference<ResultBean<Address>>(){});
        return result;
    }

    /**
     * 修改地址
     */
    public ResultBean<Address> modifyUserAddress(String userId, String sessionId
            , String contact, String contactSex
            , String contactTel, String communityId, String addr, String id){
        Map<String ,String > params = new HashMap<>();
        params.put( "userId" ,userId );
        params.put( "sessionId" ,sessionId );
        params.put( "contact" ,contact );
        params.put( "contactSex" ,contactSex );
        params.put( "contactTel" ,contactTel );
        params.put( "communityId" ,communityId );
        params.put( "addr" ,addr );
        // id selects the existing address. Every field is put into the map even when it is null,
        // and how a null value travels depends on Http.request.
        params.put( "id" ,id );
        String jsonString = Http.request("https://www.api-server.example/lunchapp/App/User/modifyUserAddress" ,params ,true );
        ResultBean<Address> result = JSON.parseObject( jsonString ,new TypeReference<ResultBean<Address>>(){});
        return result;
    }

    /**
     * 删除地址
     */
    public ResultBean<Map<String ,String >> delUserAddress(String userId, String sessionId, String addrId){
        Map<String ,String > params = new HashMap<>();
        params.put( "userId" ,userId );
        params.put( "sessionId" ,sessionId );
        // This endpoint names the address addrId, not id as modifyUserAddress does. Key strings
        // must match the server exactly, because a misspelled key is simply sent under the wrong
        // name.
        params.put( "addrId" ,addrId );
        String jsonString = Http.request("https://www.api-server.example/lunchapp/App/User/delUserAddress" ,params ,true );
        // The payload is parsed as a plain String map because this call returns no typed entity.
        // setDefaultUserAddr and applyAddress do the same.
        ResultBean<Map<String ,String >> result = JSON.parseObject( jsonString ,new TypeReference<ResultBean<Map<String ,String >>>(){});
        return result;
    }

    /**
     * 默认地址
     */
    public ResultBean<Map<String ,String >> setDefaultUserAddr(String userId, String sessionId, String addrId){
        Map<String ,String > params = new HashMap<>();
        params.put( "userId" ,userId );
        params.put( "sessionId" ,sessionId );
        params.put( "addrId" ,addrId );
        String jsonString = Http.request("https://www.api-server.example/lunchapp/App/User/setDefaultUserAddr" ,params ,true );
        ResultBean<Map<String ,String >> result = JSON.parseObject( jsonString ,new TypeReference<ResultBean<Map<String ,String >>>(){});
        return result;
    }

    /**
     * 申请新地址
     */
    public ResultBean<Map<String ,String >> applyAddress(String addr, String contact, String contactTel){
        // Unlike the other address writes, this call carries no userId or sessionId, so these
        // fields do not tie the request to a user session.
        Map<String ,String > params = new HashMap<>();
        params.put( "addr" ,addr );
        params.put( "contact" ,contact );
        params.put( "contactTel" ,contactTel );
        String jsonString = Http.request("https://www.api-server.example/lunchapp/App/User/applyAddress" ,params ,true );
        ResultBean<Map<String ,String >> result = JSON.parseObject( jsonString ,new TypeReference<ResultBean<Map<String ,String >>>(){});
        return result;
    }

    /** 省列表*/
    public ResultBean<List<Province>> getProvinces(  ){
        Map<String ,String > params = new HashMap<>();
        // An empty map is passed because the endpoint takes no parameters.
        String jsonString = Http.request("https://www.api-server.example/lunchapp/App/System/provinces" ,params ,true );
        ResultBean<List<Province>> result = JSON.parseObject( jsonString ,new TypeReference<ResultBean<List<Province>>>(){});
        return result;
    }
    /** 城市列表*/
    public ResultBean<List<City>> getCitys( String provinceId ){
        Map<String ,String > params = new HashMap<>();
        // provinceId is expected to come from a Province in the getProvinces result. getAreas
        // likewise takes its cityId from this call's City list.
        params.put("provinceId" ,provinceId);
        String jsonString = Http.request("https://www.api-server.example/lunchapp/App/System/citys" ,params ,true );
        ResultBean<List<City>> result = JSON.parseObject( jsonString ,new TypeReference<ResultBean<List<City>>>(){});
        return result;
    }
    /** 区县列表*/
    public ResultBean<List<Area>> getAreas( String cityId ){
        Map<String ,String > params = new HashMap<>();
        params.put("cityId" ,cityId);
        String jsonString = Http.request("https://www.api-server.example/lunchapp/App/System/areas" ,params ,true );
        ResultBean<List<Area>> result = JSON.parseObject( jsonString ,new TypeReference<ResultBean<List<Area>>>(){});
        return result;
    }

}
