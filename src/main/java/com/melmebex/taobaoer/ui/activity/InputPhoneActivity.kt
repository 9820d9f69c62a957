/*
 * Drives phone-number entry for sign-in and also completes a WeChat authorization login. Typing a
 * valid number and tapping next hands the number on to RegisterActivity. The WeChat path runs in a
 * fixed order: the SDK request goes out, an EventBus JSONObject carries back the oauthCode, and
 * the presenter's oauthLogin answer arrives in onSuc as an OauthBean. A token there leads to
 * saving the login, then fetchMemberInfo, then fetchConfig, and only the ConfigBean answer
 * finishes the screen. When the OauthBean has no token, the activity relaunches itself in
 * "bindWeixin" mode, carrying unionid and openid on to registration.
 */
package com.melmebex.taobaoer.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.google.gson.reflect.TypeToken
import com.track.event.TrackEventManager
import com.track.event.model.TrackEventBuilder
import com.track.event.model.TrackEventUserBuilder
import com.fenvovik.ysx.R
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.calsatro.mall.helper.ChannelCodeUtil
import com.calsatro.mall.util.LogUtil
import com.calsatro.mall.model.RedPacketModel
import com.calsatro.mall.model.UserModel
import com.calsatro.mall.net.BaseMallCallback
import com.calsatro.mall.util.ExternalIdRunnable
import com.melmebex.taobaoer.TaobaoerApplication
import com.melmebex.taobaoer.component.ApplicationComponent
import com.melmebex.taobaoer.component.AppComponentBuilder
import com.melmebex.taobaoer.bean.BaseBean
import com.melmebex.taobaoer.bean.ConfigBean
import com.melmebex.taobaoer.bean.MemberInfoBean
import com.melmebex.taobaoer.bean.OauthBean
import com.melmebex.taobaoer.presenter.PPXPresenter
import com.melmebex.taobaoer.utils.Common
import com.melmebex.taobaoer.utils.DataHelper
import com.melmebex.taobaoer.utils.SharePrenerceUtil
import com.melmebex.taobaoer.utils.StringUtil
import com.melmebex.taobaoer.utils.TrackEventUtil
import com.melmebex.taobaoer.utils.getRequestJson
import com.melmebex.taobaoer.utils.ViewUtils
import cn.gardelin.util.JsonUtil
import cn.gardelin.util.StringUtil2
import de.greenrobot.event.EventBus
import de.greenrobot.event.Subscribe
import java.util.HashMap
import org.json.JSONObject

class InputPhoneActivity : BaseActivity<PPXPresenter>(), View.OnClickListener {

    private var phoneEditText: EditText? = null
    /**
     * Taken from the "params" extra and passed to RegisterActivity untouched.
     */
    private var extraParams: Bundle? = null
    /**
     * Values checked in this activity are "bindWeixin", which hides the WeChat entry and forwards
     * the bind ids, and "authCodeLogin", the only mode in which OnClickWechat sends a request.
     */
    private var loginType: String? = null
    private var wxApi: IWXAPI? = null
    /**
     * Together with isRefreshToken, this decides whether a finished login returns a result to the
     * caller or opens MainActivity.
     */
    private var isBackToLogin = false
    private var isRefreshToken = false
    private var isBindApp = false
    /**
     * Filled only from the relaunch intent built in onSuc, and forwarded to RegisterActivity only
     * in "bindWeixin" mode.
     */
    private var unionId: String? = null
    private var openId: String? = null

    override fun getContentLayout(): Int = R.layout.activity_register1

    /**
     * Injects this activity's dependencies through the application component, which is how the
     * presenter used below gets its value.
     */
    override fun initInjector(appComponent: ApplicationComponent) {
        AppComponentBuilder.builder().appComponent(appComponent).build().inject(this)
    }

    /**
     * Does nothing unless isResponseSuccess is true, so a failed config or OAuth reply leaves the
     * screen open.
     */
    override fun onSuc(bean: BaseBean?) {
        super.onSuc(bean)
        if (bean!!.isResponseSuccess!!) {
            if (bean is ConfigBean) {
                //保存配置信息
                SharePrenerceUtil.saveStrData(this, "defaultCode", bean.d?.defaultShareCode)

                // incomeRatio and jinE must be non-null in the reply, because the !! throws before
                // anything after it is stored.
                SharePrenerceUtil.clear(this, "incomeRatio")
                SharePrenerceUtil.saveFloatData(this, "incomeRatio", bean.d?.incomeRatio!!)
                SharePrenerceUtil.saveStrData(this, "customerService", bean.d?.kefuwx)
                SharePrenerceUtil.saveStrData(this, "downloadUrl", bean.d?.downloadUrl)
                SharePrenerceUtil.saveStrData(this, "shareUrl", bean.d?.shareUrl)
                SharePrenerceUtil.saveIntData(this, "JinE", bean.d?.jinE!!)

                if (!StringUtil.isEmpty(bean.d?.pddminiApp))
                    SharePrenerceUtil.saveStrData(this, "pddminiApp", bean.d?.pddminiApp)
                // Set before any branch so whichever screen shows next knows the user info is
                // stale.
                DataHelper.getTempData()?.needUpdateUserInfo = true
                // Caller-driven flow: the result goes back through setResult, and isLogin=1 is
                // added only when isBackToLogin is true; a refresh-only return carries no isLogin
                // extra.
                if (isBackToLogin || isRefreshToken) {

                    val intent = Intent()
                    if (isBackToLogin) {
                        intent.putExtra("isLogin", 1)
                    }

                    val localIntent = Intent("com.calsatro.mall.main")
                    localIntent.putExtra("cmd", "load.userinfo")
                    sendBroadcast(localIntent)
                    val atomicIntent = Intent("com.calsatro.mall.main")
                    atomicIntent.putExtra("cmd", "request.refresh.cart.list")
                    sendBroadcast(atomicIntent)

                    setResult(Activity.RESULT_OK, intent)
                } else {

                    // Default flow opens MainActivity on the user tab; the two refresh broadcasts
                    // go out only if a MainActivity instance is already open.
                    val intent = Intent(this, MainActivity::class.java)
                    intent.putExtra("toIndex", "user")
                    startActivity(intent)
                    if (TaobaoerApplication.getInstance().isActivityOpen(MainActivity::class.java.name)) {
                        val localIntent = Intent("com.calsatro.mall.main")
                        localIntent.putExtra("cmd", "load.userinfo")
                        sendBroadcast(localIntent)
                        val atomicIntent = Intent("com.calsatro.mall.main")
                        atomicIntent.putExtra("cmd", "request.refresh.cart.list")
                        sendBroadcast(atomicIntent)
                    }
                }
                // Runs after either branch, then LoginActivity and this screen are both closed,
                // ending the login stack.
                loginRecord()
                //关闭登录界面
                TaobaoerApplication.getInstance().finishActivity(LoginActivity::class.java.name)
                finish()
            } else if (bean is OauthBean) {
                // A token means the OAuth login succeeded; login state and token are saved before
                // member info is requested, so that request sees the new session.
                if (!StringUtil.isEmpty(bean.d?.token)) {
                    SharePrenerceUtil.saveBolData(this, "isLogin", true)
                    Log.i("PPX-LOG", "token-->***")
                    SharePrenerceUtil.saveStrData(this, "token", bean.d?.token)
                    DataHelper.getTempData()?.needUpdateMain = true
                    DataHelper.getTempData()?.needUpdatePpsg = true
                    fetchMemberInfo(bean.d?.token, bean.d?.statue)
                } else {
                    val intent = Intent(this, InputPhoneActivity::class.java)
                    intent.putExtra("loginType", "bindWeixin")
                    intent.putExtra("isBackToLogin", isBackToLogin)
                    intent.putExtra("isRefreshToken", isRefreshToken)
                    intent.putExtra("isBindApp", true)
                    intent.putExtra("unionid", bean.d?.unionid)
                    intent.putExtra("openid", bean.d?.openid)
                    startActivity(intent)
                    finish()
                }
            }
        }
    }

    private fun loginRecord() {
        val rpm = RedPacketModel()
        rpm.loginRecord(this)
    }

    /**
     * Tells the main screen to remove a tab and clears cookies first, then loads member info with
     * the new token; the callback always ends by calling fetchConfig, whether or not member info
     * loaded.
     */
    private fun fetchMemberInfo(token: String?, statue: String?) {
        val intent = Intent("com.calsatro.mall.main")
        intent.putExtra("cmd", "remove.tab")
        sendBroadcast(intent)

        ViewUtils.clearCookie(applicationContext)
        val userModel = UserModel(this)
        userModel.getMemberInfo(token, object : BaseMallCallback {

            // m_id starts as "" and m_name as null; both are replaced only when the method tag is
            // "getMemberInfo", the code is 1 and member_info is a JSON object.
            override fun response(code: Int, datas: Any, `object`: JSONObject?, tag: Any) {
                var m_id: String? = ""
                var m_name: String? = null
                var isMemberLoaded = false
                try {
                    // If tag is not a Bundle or parsing throws, the exception is logged and the
                    // callback carries on as if member info were missing.
                    val method = (tag as Bundle).getString("method")
                    if ("getMemberInfo" == method && code == 1) {
                        val memberInfo = `object`?.get("member_info")
                        if (memberInfo is JSONObject) {
                            val reflectType = object : TypeToken<MemberInfoBean>() {

                            }.type
                            val memberInfoBean = JsonUtil.fromJson(memberInfo.toString(), reflectType) as MemberInfoBean
                            LogUtil.log("externalId->" + memberInfo.toString())
                            if (memberInfoBean != null) {
                                m_id = memberInfoBean.m_id
                                m_name = memberInfoBean.user_name
                                SharePrenerceUtil.saveStrData(this@InputPhoneActivity, "m_id", m_id)
                                SharePrenerceUtil.saveStrData(this@InputPhoneActivity, "m_name", m_name)
                                isMemberLoaded = true
                                val localIntent = Intent("action_refresh_price")
                                sendBroadcast(localIntent)
                            }
                        }
                    }
                } catch (e: Exception) {
                    Log.i("PPX-LOG", "异常->" + e.message)
                }

                // Read from the edit field, so in the WeChat path this may be an empty string when
                // nothing was typed.
                val memberPhone = phoneEditText?.text.toString()
                // without member info the phone number stands in for the name
                if (!isMemberLoaded) {
                    m_id = ""
                    m_name = memberPhone
                }
                LogUtil.log("token-->***")
                LogUtil.log("statue-->" + statue)
                // statue "0" makes the typed phone the external id (for example, a typed number
                // becomes the id itself); any other value, including null, uses sIMEI, and the !!
                // throws if it is null.
                val externalId: String = if ("0" == statue) memberPhone else TrackEventUtil.sIMEI!!
                LogUtil.log("externalId-->" + externalId)
                SharePrenerceUtil.saveStrData(this@InputPhoneActivity, "m_phone", memberPhone)
                SharePrenerceUtil.saveStrData(this@InputPhoneActivity, "NzEvent.externalId", externalId)

                // The tracking user gets the same external id, name and phone that were just
                // stored in preferences.
                val userBuilder = TrackEventUserBuilder()
                userBuilder.setExternalId(externalId)
                LogUtil.log("PPX-LOG", "externalId1->$externalId")
                userBuilder.setName(m_name)
                userBuilder.setPhone(memberPhone)
                TrackEventManager.getInstance().setUser(userBuilder)
                //埋点
                LogUtil.log("确认登录->UDE_1KT382DGA")
                val builder = TrackEventBuilder()
                builder.setEventId("UDE_1KT382DGA")
                builder.setExternalId(externalId)
                LogUtil.log("PPX-LOG", "externalId2->$externalId")
                builder.setMemberId(m_id)
                builder.setPhone(memberPhone)
                builder.setEventTime(StringUtil2.formatNow("yyyy-MM-dd HH:mm:ss"))
                builder.setDeviceId(TrackEventUtil.sDeviceId)
                builder.setImei(TrackEventUtil.sIMEI)
                builder.setImsi(TrackEventUtil.sIMSI)
                builder.setChannel(ChannelCodeUtil.getChannelCode(this@InputPhoneActivity))
                builder.setPlatform(TrackEventUtil.sPlatform)
                TrackEventManager.getInstance().track(builder)

                // Runs on a new plain thread, so it does not block this callback and nothing here
                // waits for it.
                Thread(ExternalIdRunnable(externalId, m_name, memberPhone)).start()

                // Config is fetched only now, after the member data and tracking are set, so the
                // ConfigBean branch of onSuc always runs last.
                this@InputPhoneActivity.fetchConfig()
            }
        })
    }

    override fun onError(e: Throwable) {
        super.onError(e)
    }

    override fun bindView(v: View, savedInstanceState: Bundle?) {
        // All launch extras are read before any view is set up, because the handlers below depend
        // on loginType and the flags.
        extraParams = intent.getParcelableExtra("params")
        loginType = intent.getStringExtra("loginType")
        isBackToLogin = intent.getBooleanExtra("isBackToLogin", false)
        isRefreshToken = intent.getBooleanExtra("isRefreshToken", false)
        isBindApp = intent.getBooleanExtra("isBindApp", false)
        unionId = intent.getStringExtra("unionid")
        openId = intent.getStringExtra("openid")


        // Once logged in, the user is also marked as registered, so the description block below
        // stays hidden from then on.
        if (SharePrenerceUtil.getBolData(this, "isLogin")) {
            SharePrenerceUtil.saveBolData(this, "isRegister", true)
        }
        val mLayoutDesc: View = findViewById(R.id.mLayoutDesc)
        if (SharePrenerceUtil.getBolData(this, "isRegister")) {
            mLayoutDesc.visibility = View.GONE
        } else {
            mLayoutDesc.visibility = View.VISIBLE
        }

        findViewById<TextView>(R.id.mTvPasswordLogin).setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Disabling the view for 200 ms blocks double taps from opening LoginActivity
                    // twice.
                    v!!.isEnabled = false
                    v.postDelayed({ v.isEnabled = true }, 200)
                    val intent = Intent(this@InputPhoneActivity, LoginActivity::class.java)
                    intent.putExtra(LoginActivity.KEY_IS_INIT_LOGIN, false)
                    startActivity(intent)
                    finish()
                }
            }
        )

        findViewById<ImageView>(R.id.mIvBack).setOnClickListener(this)
        val mTvNext = findViewById<TextView>(R.id.mTvNext)
        mTvNext.setOnClickListener(this)
        phoneEditText = findViewById<EditText>(R.id.mEditPhone)
        Common.setEditTextInhibitInputSpace(phoneEditText!!)
        // Only recolours the next button, red when there is text and grey when empty; it never
        // disables it, so validation happens in onClick.
        phoneEditText?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (s != null && s.isNotEmpty()) {
                    mTvNext.setBackgroundResource(R.drawable.shape_login_red)
                    mTvNext.setTextColor(ContextCompat.getColor(this@InputPhoneActivity, R.color.white))
                } else {
                    mTvNext.setBackgroundResource(R.drawable.shape_login_gray)
                    mTvNext.setTextColor(ContextCompat.getColor(this@InputPhoneActivity, R.color.color_333333))
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })

        val mLayoutWeixin: View = this.findViewById(R.id.mLayoutWeixin)
        if ("bindWeixin" == loginType) {
            // INVISIBLE rather than GONE keeps the layout space while bind mode hides the WeChat
            // entry.
            mLayoutWeixin.visibility = View.INVISIBLE
        } else {
            mLayoutWeixin.visibility = View.VISIBLE
        }

        // Registered here and unregistered in onDestroy; onEventMainThread receives the OAuth code
        // only while registered.
        EventBus.getDefault().register(this)
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true)
        wxApi?.registerApp("YOUR_WECHAT_APP_ID")
    }

    fun OnClickWechat(v: View) {
        // Sends the WeChat authorization only in "authCodeLogin" mode, and disables the view for
        // 500 ms to avoid duplicate requests; in any other mode the tap is ignored.
        if ("authCodeLogin" == loginType) {
            //1、发起授权
            v.isEnabled = false
            v.postDelayed({ v.isEnabled = true }, 500)
            val req = SendAuth.Req()
            req.scope = "snsapi_userinfo"
            req.state = "ysx_login_test"
            wxApi?.sendReq(req)
        }
    }

    /**
     * The reply arrives in onSuc as a ConfigBean, which saves settings and closes the screen.
     */
    private fun fetchConfig() {
        val objectHashMap = HashMap<String, Any>()
        objectHashMap["a"] = 1
        presenter?.getConfig(getRequestJson(this, objectHashMap))
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Disabled for 500 ms, like the other handlers, so one tap opens a single WebActivity.
     */
    fun onClickViewProtocol(v: View) {
        v.isEnabled = false
        v.postDelayed({ v.isEnabled = true }, 500)
        val intent = Intent(this, WebActivity::class.java)
        intent.putExtra("url", "http://static.app-host.example/template/privacy/privacy_ysx.html")
        startActivity(intent)
    }

    /**
     * Does not call super; it returns isLogin=0 to the caller and finishes, the same as the back
     * icon in onClick.
     */
    override fun onBackPressed() {
        val intent = Intent()
        intent.putExtra("isLogin", 0)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    @Subscribe
    fun onEventMainThread(obj: JSONObject) {
        runOnUiThread {
            val isTopActivity = TaobaoerApplication.getInstance().getTopActivity() == this@InputPhoneActivity
            if (obj.has("oauthCode") && !obj.isNull("oauthCode") && isTopActivity) {
                val objectHashMap = HashMap<String, Any>()
                objectHashMap["a"] = 2
                objectHashMap["isOauthApp"] = true
                val oauthCode = obj.getString("oauthCode")
                objectHashMap["code"] = oauthCode
                // sIMEI must be set, since the !! throws before oauthLogin is called.
                val imei = TrackEventUtil.sIMEI
                objectHashMap["imei"] = imei!!
                presenter?.oauthLogin(getRequestJson(this@InputPhoneActivity, objectHashMap))
            }
        }
    }

    override fun onClick(v: View) {
        if (v.id == R.id.mIvBack) {
            val intent = Intent()
            intent.putExtra("isLogin", 0)
            setResult(Activity.RESULT_OK, intent)
            finish()
        } else if (v.id == R.id.mTvNext) {
            // Rules checked in order: empty text toasts one message; otherwise the number must
            // start with "1" and be exactly 11 characters, so a 10-character "1381234567" gets the
            // format error toast.
            val phoneStr = phoneEditText?.text.toString()
            if (phoneStr != "") {
                if (phoneStr.startsWith("1") && phoneStr.length == 11) {
                    val intent = Intent(this, RegisterActivity::class.java)
                    intent.putExtra("params", extraParams)
                    intent.putExtra("isBackToLogin", isBackToLogin)
                    intent.putExtra("isRefreshToken", isRefreshToken)
                    intent.putExtra("phone", phoneEditText?.text.toString())
                    // Bind ids are forwarded only in "bindWeixin" mode; in other modes
                    // RegisterActivity gets no unionid or openid.
                    if ("bindWeixin" == loginType) {
                        intent.putExtra("isBindApp", isBindApp)
                        intent.putExtra("unionid", unionId)
                        intent.putExtra("openid", openId)
                    }
                    // This activity is not finished here, so it stays in the back stack under
                    // RegisterActivity.
                    startActivity(intent)
                } else {
                    ViewUtils.toast(this, "手机号码格式不正确")
                }
            } else {
                ViewUtils.toast(this, "手机号码格式不能为空")
            }
        }
    }
}
