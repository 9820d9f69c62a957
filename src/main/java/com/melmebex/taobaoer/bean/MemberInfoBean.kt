/*
 * Plain model without the BaseBean status fields, with field names kept in snake_case.
 */
package com.melmebex.taobaoer.bean

/**
 * 商城会员信息
 */
class MemberInfoBean {
    var m_id: String? = null
    var user_name: String? = null
}
