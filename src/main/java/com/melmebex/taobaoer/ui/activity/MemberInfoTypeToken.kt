package com.melmebex.taobaoer.ui.activity

import com.google.gson.reflect.TypeToken
import com.melmebex.taobaoer.bean.MemberInfoBean

/**
 * 会员信息的Gson解析的TypeToken
 */
class MemberInfoTypeToken : TypeToken<MemberInfoBean>()
