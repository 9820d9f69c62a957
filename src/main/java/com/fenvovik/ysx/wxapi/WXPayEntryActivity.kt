/*
 * Short-lived activity that receives the WeChat payment result. onCreate passes the launching
 * intent to the WeChat SDK and then finishes. The SDK reports the result through onResp, which
 * rebroadcasts the error code for the payment screen.
 */
package com.fenvovik.ysx.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * 微信支付结果页：把结果（0 成功，-1 失败，-2 取消）以广播 com.calsatro.mall.pay 交给支付页
 */
class WXPayEntryActivity : Activity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WXAPIFactory.createWXAPI(this, null).handleIntent(intent, this)
        finish()
    }

    override fun onReq(req: BaseReq?) {
    }

    override fun onResp(resp: BaseResp) {
        val intent = Intent("com.calsatro.mall.pay")
        intent.putExtra("cmd", "callback.pay")
        intent.putExtra("payType", "WeiXinPay")
        // The error code is sent as an int extra, not a string.
        intent.putExtra("code", resp.errCode)
        sendBroadcast(intent)
    }
}
