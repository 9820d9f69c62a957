/*
 * Receives WeChat SDK callbacks for this app. onCreate hands the launching intent to an IWXAPI
 * created with APP_ID, and that API calls back onReq or onResp. Login (SendAuth) responses become
 * a package-scoped broadcast and, on success, an EventBus event carrying the code, after which the
 * activity finishes. Other responses are relayed to the Umeng WXCallbackActivity base class.
 */
package com.fenvovik.ysx.wxapi

import android.content.Intent
import android.os.Bundle

import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.umeng.socialize.weixin.view.WXCallbackActivity
import com.umeng.weixin.umengwx.WXResp
import de.greenrobot.event.EventBus
import org.json.JSONObject

class WXEntryActivity :WXCallbackActivity(), IWXAPIEventHandler {

    private var wxResp: WXResp?=null

    private lateinit var wxapi: IWXAPI

    companion object {
        private const val APP_ID = "YOUR_WECHAT_APP_ID"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        wxapi = WXAPIFactory.createWXAPI(this, APP_ID)
        // wxapi must be assigned before this call, which dispatches to onReq or onResp with this
        // activity as the handler.
        wxapi.handleIntent(intent,this)
    }

    /**
     * Requests coming from WeChat are ignored.
     */
    override fun onReq(baseReq: BaseReq?) {

    }

    override fun onResp(baseResp: BaseResp?) {
        if (baseResp is SendAuth.Resp) {
            handleLoginAuth(baseResp)
        }else{
            // Non-login responses reach the Umeng handler only after onResp(WXResp) has stored a value;
            // otherwise they are dropped.
            wxResp?.let {
                super.onResp(it)
            }
        }
    }

    // Holds the response until onResp forwards it to the Umeng callback
    override fun onResp(value: WXResp?) {
        wxResp = value
    }

    /**
     * 获取Code
     */
    private fun handleLoginAuth(resp: SendAuth.Resp){
        val intent = Intent("action_auth_result")
        // setPackage limits delivery of the broadcast to receivers inside this app.
        intent.setPackage(packageName)
        // Success puts the auth code under "code"; user cancel puts error 401, and any other
        // errCode puts 400.
        when(resp.errCode){
            BaseResp.ErrCode.ERR_OK -> intent.putExtra("code",resp.code)
            BaseResp.ErrCode.ERR_USER_CANCEL -> intent.putExtra("error",401)
            else -> intent.putExtra("error",400)
        }
        sendBroadcast(intent)
        // 登录页等待 EventBus 上的 oauthCode
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) EventBus.getDefault().post(JSONObject().put("oauthCode", resp.code))
        // The activity closes after every auth response, whatever its outcome.
        finish()
    }
}
