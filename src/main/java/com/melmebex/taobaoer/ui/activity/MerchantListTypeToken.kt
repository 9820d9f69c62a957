package com.melmebex.taobaoer.ui.activity

import com.google.gson.reflect.TypeToken
import com.calsatro.mall.model.entity.homedata.MerchantEntity

/**
 * 商家信息列表的Gson解析的TypeToken
 */
class MerchantListTypeToken : TypeToken<ArrayList<MerchantEntity>>()
