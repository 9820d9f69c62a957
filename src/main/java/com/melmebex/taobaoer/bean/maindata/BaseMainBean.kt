package com.melmebex.taobaoer.bean.maindata

import java.io.Serializable

/**
 * 首页数据项的基类
 */
open class BaseMainBean : Serializable
