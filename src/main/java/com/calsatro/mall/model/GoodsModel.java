/*
 * Builds and sends goods requests: listings, text and photo search, details, reviews, parameters,
 * favourites, group-buy items, statistics and recommendations. Each method puts "client"="android"
 * into a string parameter map and adds the stored token when the endpoint needs it. It then writes
 * a "method" tag into a Bundle and hands the URL, map, Bundle and callback to the inherited
 * retrofit helper's get, post or upload. Methods that take a map or Bundle from the caller change
 * those objects in place, so a caller that reuses them sees the added entries. No method returns a
 * value, so results reach the caller only through the BaseMallCallback.
 */
package com.calsatro.mall.model;

import android.content.Context;
import android.os.Bundle;

import cn.gardelin.util.StringUtil2;

import com.calsatro.mall.api.ApiPaths;
import com.calsatro.mall.net.BaseMallCallback;
import com.melmebex.taobaoer.utils.SharePrenerceUtil;

import okhttp3.MultipartBody;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Declares no fields of its own. Every request method depends on the inherited context and
 * retrofit fields from BasicModel.
 */
public class GoodsModel extends BasicModel {
	
	public GoodsModel(final Context mContext) {
		super(mContext);
	}
    
	/**
	 * @param paramMap 查询参数
	 * @param getDataCallBack 回调
     */
    public void getGoodsList(HashMap<String, String> paramMap, Bundle reqaram,
                             final BaseMallCallback getDataCallBack) {
        // The caller's map is written to, so it must accept put. Any "client" entry already in it
        // is replaced with "android".
        paramMap.put("client", "android");
        // putString replaces any "method" value already in the caller's Bundle, so a Bundle reused
        // across calls holds only the latest tag. OrderModel.fromJson shows this tag being read
        // back from its extendParam Bundle to choose a parsing branch.
        reqaram.putString("method", "getGoodsList");
        String strUrl = ApiPaths.GOODS_LIST_URL;
        retrofit.get(strUrl, paramMap, reqaram, getDataCallBack);
    }

    /**
     * 特价搜索商品列表
     * @param paramMap
     * @param reqaram
     * @param getDataCallBack
     */
    public void getXianshiSearchGoods(HashMap<String, String> paramMap, Bundle reqaram,
                                      final BaseMallCallback getDataCallBack) {
        // Handled the same way as getGoodsList, but sent to a separate search endpoint under the
        // tag "getXianshiSearchGoods". No token is added.
        paramMap.put("client", "android");
        reqaram.putString("method", "getXianshiSearchGoods");
        String strUrl = ApiPaths.XIANSHI_SEARCH_GOODS_URL;
        retrofit.get(strUrl, paramMap, reqaram, getDataCallBack);
    }

    /**
     * 已收藏列表
     * @param paramMap
     * @param reqaram
     * @param getDataCallBack
     */
    public void getCollectList(HashMap<String, String> paramMap, Bundle reqaram,
                                      final BaseMallCallback getDataCallBack) {
        paramMap.put("client", "android");
        // The token is fetched through SharePrenerceUtil on each call rather than kept in a field,
        // so each request asks for the value stored under "token" at that moment.
        paramMap.put("token", SharePrenerceUtil.INSTANCE.getStrData(context , "token"));
        reqaram.putString("method", "getCollectList");
        // This overload takes a HashMap and sends a GET to COLLECT_GOODS_LIST_URL. The Map
        // overload further down posts to COLLECT_LIST_URL under the same "getCollectList" tag.
        // Java picks this one when the argument's declared type is HashMap<String,String>, and the
        // other when it is declared as Map<String,String>.
        String strUrl = ApiPaths.COLLECT_GOODS_LIST_URL;
        retrofit.get(strUrl, paramMap, reqaram, getDataCallBack);
    }

    
    /**
     * 获得商品分类列表
     */
    public void getGcGoodsList(Map<String, String> map, Bundle reqaram, BaseMallCallback getDataCallBack) {
    	// Unlike the listing calls above, this one always sends the token as well as the client.
    	map.put("client", "android");
    	map.put("token", SharePrenerceUtil.INSTANCE.getStrData(context , "token"));
    	reqaram.putString("method", "getGcGoodsList");
    	String strUrl = ApiPaths.GC_GOODS_LIST_URL;
    	retrofit.get(strUrl, map, reqaram, getDataCallBack);
    }

    /**
     * 拍照搜商品
     *
     * @param reqParams
     * @param imgLists
     * @param reqaram
     * @param getDataCallBack
     */
    public void getSearchPictrueGoodsList(Map<String, String> reqParams, List<MultipartBody.Part> imgLists, Bundle reqaram, BaseMallCallback getDataCallBack) {
        reqParams.put("client", "android");
        reqParams.put("token", SharePrenerceUtil.INSTANCE.getStrData(context , "token"));
        reqaram.putString("method", "getSearchPictrueGoodsList");
        String strUrl = ApiPaths.SEARCH_PICTURE_GOODS_LIST_URL;
        // upload sends the string parameters together with the image parts. Nothing here checks
        // imgLists, so an empty list is passed on as given.
        retrofit.upload(strUrl, reqParams, imgLists, reqaram, getDataCallBack);
    }

    public void getGoodsDetail(String strGoodsId , String promotionType, final BaseMallCallback getDataCallBack) {
        // Builds its own map and Bundle, so nothing the caller holds is modified.
        Map<String , String> paramMap = new HashMap<String,  String>();
        paramMap.put("client", "android");
        paramMap.put("goods_id", strGoodsId);
        // promotion_type is added only when StringUtil2.isEmpty reports the value as not empty.
        // Otherwise the request carries just client and goods_id.
        if (!StringUtil2.isEmpty(promotionType))
        {
            paramMap.put("promotion_type", promotionType);
        }
        Bundle reqaram = new Bundle();
        reqaram.putString("method", "getGoodsDetail");
        String strUrl = ApiPaths.GOODS_DETAIL_URL;
        retrofit.get(strUrl, paramMap, reqaram, getDataCallBack);
    }

    /**
     * 获取商品评论
     * @param strGoodsId
     * @param getDataCallBack
     */
    public void getGoodsDetailOthers(String strGoodsId, final BaseMallCallback getDataCallBack) {
        Map<String , String> paramMap = new HashMap<String,  String>();
        // This request adds the token, whereas getGoodsDetail sends none.
        paramMap.put("token", SharePrenerceUtil.INSTANCE.getStrData(context , "token"));
        paramMap.put("client", "android");
        paramMap.put("goods_id", strGoodsId);
        Bundle reqaram = new Bundle();
        reqaram.putString("method", "getGoodsDetailOthers");
        String strUrl = ApiPaths.GOODS_DETAIL_OTHERS_URL;
        retrofit.get(strUrl, paramMap, reqaram, getDataCallBack);
    }

    public void getStroeGoodsDetail(String strGoodsId, String strStoreId, final BaseMallCallback getDataCallBack) {
        Map<String , String> paramMap = new HashMap<String,  String>();
        paramMap.put("token", SharePrenerceUtil.INSTANCE.getStrData(context , "token"));
        paramMap.put("client", "android");
        paramMap.put("goods_id", strGoodsId);
        paramMap.put("store_id", strStoreId);
        Bundle reqaram = new Bundle();
        reqaram.putString("method", "getStroeGoodsDetail");
        // Reuses GOODS_DETAIL_URL from getGoodsDetail but adds token, store_id and the distinct
        // tag "getStroeGoodsDetail". The two requests are therefore told apart by their parameters
        // and tag, not by their path.
        String strUrl = ApiPaths.GOODS_DETAIL_URL;
        retrofit.get(strUrl, paramMap, reqaram, getDataCallBack);
    }
    

    /**
     * This overload creates a fresh Bundle. Otherwise it works like the three-argument collect,
     * posting goods_id with token and client to COLLECT_URL.
     */
    public void collect(String strGoodsId, final BaseMallCallback getDataCallBack) {
        Map<String , String> paramMap = new HashMap<String,  String>();
        paramMap.put("token", SharePrenerceUtil.INSTANCE.getStrData(context , "token"));
        paramMap.put("client", "android");
        paramMap.put("goods_id", strGoodsId);
        Bundle reqaram = new Bundle();
        reqaram.putString("method", "collect");
        String strUrl = ApiPaths.COLLECT_URL;
        retrofit.post(strUrl, paramMap, reqaram, getDataCallBack);
    }

    /**
     * Keys already in the caller's Bundle are kept; only "method" is overwritten with "collect".
     */
    public void collect(String strGoodsId, Bundle reqaram, final BaseMallCallback getDataCallBack) {
        Map<String , String> paramMap = new HashMap<String,  String>();
        paramMap.put("token", SharePrenerceUtil.INSTANCE.getStrData(context , "token"));
        paramMap.put("client", "android");
        paramMap.put("goods_id", strGoodsId);
        reqaram.putString("method", "collect");
        String strUrl = ApiPaths.COLLECT_URL;
        retrofit.post(strUrl, paramMap, reqaram, getDataCallBack);
    }

     /**
     * 取消收藏
     * @param strFavId
     * @param reqaram
     * @param getDataCallBack
     */
    public void deleteCollect(String strFavId, Bundle reqaram, final BaseMallCallback getDataCallBack) {
        Map<String , String> paramMap = new HashMap<String,  String>();
        paramMap.put("token", SharePrenerceUtil.INSTANCE.getStrData(context , "token"));
        paramMap.put("client", "android");
        paramMap.put("fav_id", strFavId);
        reqaram.putString("method", "deleteCollect");
        // fav_id goes into both the request map and the Bundle, so code that reads the Bundle can
        // tell which favourite the request concerned without the parameter map.
        reqaram.putString("fav_id", strFavId);
        String strUrl = ApiPaths.DELETE_COLLECT_URL;
        retrofit.post(strUrl, paramMap, reqaram, getDataCallBack);
    }

    /**
     * 关注商品和店铺列表
     *
     * @param paramMap
     * @param reqaram
     * @param getDataCallBack
     */
    public void getCollectList(Map<String , String> paramMap, Bundle reqaram, final BaseMallCallback getDataCallBack) {
        // This overload is chosen when the argument is declared as Map. It posts to
        // COLLECT_LIST_URL, while the HashMap overload above sends a GET to a different URL.
        paramMap.put("token", SharePrenerceUtil.INSTANCE.getStrData(context , "token"));
        paramMap.put("client", "android");
        reqaram.putString("method", "getCollectList");
        String strUrl = ApiPaths.COLLECT_LIST_URL;
        retrofit.post(strUrl, paramMap, reqaram, getDataCallBack);
    }

    /**
     * 参团商品
     * @param paramMap
     * @param reqaram
     * @param getDataCallBack
     */
    public void getAssembleList(Map<String , String> paramMap, Bundle reqaram, final BaseMallCallback getDataCallBack) {
        // The caller's map must already hold any paging or filter keys, since only token and
        // client are added here.
        paramMap.put("token", SharePrenerceUtil.INSTANCE.getStrData(context , "token"));
        paramMap.put("client", "android");
        reqaram.putString("method", "getAssembleList");
        String strUrl = ApiPaths.ASSEMBLE_LIST_URL;
        retrofit.get(strUrl, paramMap, reqaram, getDataCallBack);
    }

    /**
     * Same parameter handling as getAssembleList but sent to ASSEMBLE_INFO_URL. Any identifying
     * keys must already be in paramMap, because none are added here.
     */
    public void getAssembleInfo(Map<String , String> paramMap, Bundle reqaram, final BaseMallCallback getDataCallBack) {
        paramMap.put("token", SharePrenerceUtil.INSTANCE.getStrData(context , "token"));
        paramMap.put("client", "android");
        reqaram.putString("method", "getAssembleInfo");
        String strUrl = ApiPaths.ASSEMBLE_INFO_URL;
        retrofit.get(strUrl, paramMap, reqaram, getDataCallBack);
    }

    /**
     * Builds its own map with goods_id, token and client, and a fresh Bundle tagged
     * "getGoodsParamsList".
     */
    public void getGoodsParamsList(String strGoodsId , final BaseMallCallback getDataCallBack) {
        Map<String , String> paramMap = new HashMap<String,  String>();
        paramMap.put("goods_id", strGoodsId);
        paramMap.put("token", SharePrenerceUtil.INSTANCE.getStrData(context , "token"));
        paramMap.put("client", "android");
        Bundle reqaram = new Bundle();
        reqaram.putString("method", "getGoodsParamsList");
        String strUrl = ApiPaths.GOODS_PARAMS_LIST_URL;
        retrofit.get(strUrl, paramMap, reqaram, getDataCallBack);
    }
    
    /**
     * Like getGoodsDetail, this sends no token, but the request goes to VKA_GOODS_DETAIL_URL with
     * its own tag.
     */
    public void getVKAGoodsDetail(String strGoodsId , final BaseMallCallback getDataCallBack) {
        Map<String , String> paramMap = new HashMap<String,  String>();
        paramMap.put("client", "android");
        paramMap.put("goods_id", strGoodsId);
        Bundle reqaram = new Bundle();
        reqaram.putString("method", "getVKAGoodsDetail");
        String strUrl = ApiPaths.VKA_GOODS_DETAIL_URL;
        retrofit.get(strUrl, paramMap, reqaram, getDataCallBack);
    }
    
    /**
     * Takes the caller's HashMap but creates its own Bundle, so the caller cannot add extra Bundle
     * keys to this request. The request is sent as a GET.
     */
    public void setStatisticsNum(HashMap<String, String> paramMap,  final BaseMallCallback getDataCallBack) {
    	paramMap.put("client", "android");
        paramMap.put("token", SharePrenerceUtil.INSTANCE.getStrData(context , "token"));
        Bundle reqaram = new Bundle();
    	reqaram.putString("method", "setStatisticsNum");
    	String strUrl = ApiPaths.STATISTICS_NUM_URL;
    	retrofit.get(strUrl, paramMap, reqaram, getDataCallBack);
    }

    /**
     * 商品详情智能推荐
     * @param paramMap
     * @param getDataCallBack
     */
    public void getGoodsRecommend(HashMap<String, String> paramMap,  final BaseMallCallback getDataCallBack) {
    	paramMap.put("client", "android");
        paramMap.put("token", SharePrenerceUtil.INSTANCE.getStrData(context , "token"));
        Bundle reqaram = new Bundle();
        reqaram.putString("method", "getGoodsRecommend");
        // Passes the URL constant straight to get. Token and client are handled the same way as in
        // getSameRecommend below.
        retrofit.get(ApiPaths.GOODS_RECOMMEND_URL, paramMap, reqaram , getDataCallBack);
    }

    /**
     * 看了还要推荐
     * @param paramMap
     * @param getDataCallBack
     */
    public void getSameRecommend(HashMap<String, String> paramMap,  final BaseMallCallback getDataCallBack) {
        paramMap.put("client", "android");
        paramMap.put("token", SharePrenerceUtil.INSTANCE.getStrData(context , "token"));
        Bundle reqaram = new Bundle();
        reqaram.putString("method", "getSameRecommend");
        // Differs from getGoodsRecommend only in its URL and in the "getSameRecommend" tag.
        retrofit.get(ApiPaths.SAME_RECOMMEND_URL, paramMap, reqaram , getDataCallBack);
    }
}
