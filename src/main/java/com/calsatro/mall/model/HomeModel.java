/*
 * Builds home-screen requests: the channel list, channel home data, floating-layer data, daily and
 * AI recommendations, popular items and goods categories. Each method sets "client"="android",
 * tags a Bundle with a "method" name and sends a GET through the inherited retrofit helper. The
 * result goes only to the supplied callback. Only getBaoKuan sends the stored token, and only
 * getAIRecommendGoodsList adds a device identifier.
 */
package com.calsatro.mall.model;

import android.content.Context;
import android.os.Bundle;

import com.calsatro.mall.api.ApiPaths;
import com.calsatro.mall.net.BaseMallCallback;
import com.melmebex.taobaoer.config.AppConfig;
import com.melmebex.taobaoer.utils.SharePrenerceUtil;
import com.melmebex.taobaoer.utils.TrackEventUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 首页导航数据
 */
public class HomeModel extends BasicModel {

    public HomeModel(Context mContext) {
        super(mContext);
    }

    /**
     * 获取频道数据，含：名称、小图标、版广告等
     */
    public void getChannelList(final BaseMallCallback getDataCallBack) {
        // A fresh map and Bundle are built, so this call needs no input besides the callback.
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("client", "android");
        Bundle reqaram = new Bundle();
        reqaram.putString("method", "getChannelList");
        retrofit.get(ApiPaths.CHANNEL_LIST_URL, paramMap, reqaram, getDataCallBack);
    }

    /**
     * 获取频道首页数据
     */
    public void getHomeData(Bundle reqaram, final BaseMallCallback getDataCallBack) {
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("client", "android");
        // channel_id is read from AppConfig at call time, so changing the configured channel
        // before the call changes which channel's data is requested.
        paramMap.put("channel_id", AppConfig.INSTANCE.getChannelId());
        reqaram.putString("method", "getHomeData");
        retrofit.get(ApiPaths.HOME_DATA_URL, paramMap, reqaram, getDataCallBack);
    }

    /**
     * 获取频道数据:返回频道首页数据列表
     *
     * @param getDataCallBack
     */
    public void getChannelData(Map<String, String> paramMap, Bundle reqaram, final BaseMallCallback getDataCallBack) {
        paramMap.put("client", "android");
        reqaram.putString("method", "getChannelData");
        // Shares HOME_DATA_URL with getHomeData but uses the caller's map and the tag
        // "getChannelData". No channel_id is added here, so the caller's map must carry any
        // channel selection.
        retrofit.get(ApiPaths.HOME_DATA_URL, paramMap, reqaram, getDataCallBack);
    }

    /**
     * 获取首页浮层数据
     */
    public void getFloatData(final BaseMallCallback getDataCallBack) {
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("client", "android");
        Bundle reqaram = new Bundle();
        reqaram.putString("method", "getFloatData");
        retrofit.get(ApiPaths.FLOAT_DATA_URL, paramMap, reqaram, getDataCallBack);
    }

    /**
     * 每日推荐
     *
     * @param paramMap
     * @param reqaram
     * @param getDataCallBack
     */
    public void getRecommendGoodsList(Map<String, String> paramMap, Bundle reqaram, final BaseMallCallback getDataCallBack) {
        paramMap.put("client", "android");
        reqaram.putString("method", "getRecommendGoodsList");
        String strUrl = ApiPaths.RECOMMEND_GOODS_LIST_URL;
        retrofit.get(strUrl, paramMap, reqaram, getDataCallBack);
    }

    public void getAIRecommendGoodsList(Map<String, String> paramMap, Bundle reqaram, final BaseMallCallback getDataCallBack) {
        paramMap.put("client", "android");
        // imei is read from the static TrackEventUtil.sIMEI as it stands when this line runs.
        paramMap.put("imei", TrackEventUtil.sIMEI);
        reqaram.putString("method", "getAIRecommendGoodsList");
        String strUrl = ApiPaths.AI_RECOMMEND_GOODS_LIST_URL;
        retrofit.get(strUrl, paramMap, reqaram, getDataCallBack);
    }

    public void getBaoKuan(Map<String, String> paramMap, Bundle reqaram, final BaseMallCallback getDataCallBack) {
        // Unlike the other home requests, this one adds the stored token.
        paramMap.put("token", SharePrenerceUtil.INSTANCE.getStrData(context, "token"));
        paramMap.put("client", "android");
        reqaram.putString("method", "getBaoKuan");
        String strUrl = ApiPaths.BAO_KUAN_URL;
        retrofit.get(strUrl, paramMap, reqaram, getDataCallBack);
    }

    /**
     * 获取商品分类列表
     *
     * @param getDataCallBack
     */
    public void getGoodsClassList(final BaseMallCallback getDataCallBack) {
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("client", "android");
        Bundle reqaram = new Bundle();
        reqaram.putString("method", "getGoodsClassList");
        // Sent with client only, under the tag "getGoodsClassList".
        retrofit.get(ApiPaths.GOODS_CLASS_LIST_URL, paramMap, reqaram, getDataCallBack);
    }

}
