/*
 * Finishes a phone-number sign-up: on open it reads the phone number and flags from the intent,
 * requests an SMS code and starts a 60-second countdown, then submits the typed code as a plain or
 * oauth-bound registration through the presenter. A LoginBean or OauthBean reply in onSuc stores
 * the token and closes the login screens, then getMemberInfo saves member ids, sends tracking
 * events and calls getConfig. The ConfigBean reply stores settings, routes according to the
 * "params" bundle and finishes the activity. SMS callbacks and timer ticks arrive off the main
 * thread, so they are passed to mHandler as messages and the views are updated there. Every path
 * uses phone!!, so the intent must carry a "phone" extra.
 */
package com.melmebex.taobaoer.ui.activity

import android.Manifest
import android.app.ProgressDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.os.Parcelable
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.google.gson.reflect.TypeToken
import com.fenvovik.ysx.R
import com.calsatro.mall.helper.ChannelCodeUtil
import com.calsatro.mall.model.RedPacketModel
import com.calsatro.mall.model.UserModel
import com.calsatro.mall.model.event.CommonEvent
import com.calsatro.mall.net.BaseMallCallback
import com.calsatro.mall.util.LogUtil
import com.calsatro.mall.util.ExternalIdRunnable
import com.calsatro.mall.view.weidget.edit.PhoneCodeView
import com.calsatro.mall.view.weidget.textview.PhoneTextView
import com.melmebex.taobaoer.TaobaoerApplication
import com.melmebex.taobaoer.component.AppComponentBuilder
import com.melmebex.taobaoer.component.ApplicationComponent
import com.melmebex.taobaoer.bean.BaseBean
import com.melmebex.taobaoer.bean.ConfigBean
import com.melmebex.taobaoer.bean.LoginBean
import com.melmebex.taobaoer.bean.MemberInfoBean
import com.melmebex.taobaoer.bean.OauthBean
import com.melmebex.taobaoer.presenter.PPXPresenter
import com.melmebex.taobaoer.utils.Common
import com.melmebex.taobaoer.utils.DataHelper
import com.melmebex.taobaoer.utils.SharePrenerceUtil
import com.melmebex.taobaoer.utils.StringUtil
import com.melmebex.taobaoer.utils.TrackEventUtil
import com.melmebex.taobaoer.utils.ViewUtils
import com.melmebex.taobaoer.utils.getRequestJson
import com.tracking.sdk.TrackEventManager
import com.tracking.sdk.event.IdMappingEvent
import com.tracking.sdk.event.TrackEventBuilder
import cn.smssdk.EventHandler
import cn.smssdk.SMSSDK
import cn.gardelin.util.DeviceUtil
import cn.gardelin.util.JsonUtil
import cn.gardelin.util.StringUtil2
import de.greenrobot.event.EventBus
import java.io.Serializable
import java.util.ArrayList
import java.util.HashMap
import java.util.Timer
import java.util.TimerTask
import org.json.JSONObject

class RegisterActivity : BaseActivity<PPXPresenter>() {

    override fun getContentLayout(): Int {
        return R.layout.activity_register2
    }

    /**
     * Source of the typed SMS code; register and onClickRegister read its phoneCode.
     */
    private var phoneCodeView: PhoneCodeView? = null
    /**
     * Countdown label, written only by mHandler.
     */
    private var tvCountSecond: TextView? = null
    private var handler: Handler? = null
    /**
     * Country code handed to SMSSDK.getVerificationCode; it stays null when
     * ViewUtils.getCurrentCountry returns null.
     */
    private var countCode: String? = null
    /**
     * Seconds left in the countdown: getNoteAuthCode sets it to 60, and every timer tick
     * decrements it on the timer thread.
     */
    var mCount = 0
    private var mTimer: Timer? = null
    private var progressDialog: ProgressDialog? = null
    /**
     * Routing bundle from the "params" extra; it is read only after config succeeds, to decide
     * where to go next.
     */
    private var params: Bundle? = null
    /**
     * When this or isRefreshToken is true, a config success returns RESULT_OK to the caller.
     */
    private var isBackToLogin: Boolean = false// 是否是回退登录页(即用户没有登录退出时跳回登录页)
    private var isRefreshToken: Boolean = false
    /**
     * Selects oauthRegister instead of register on submit, and adds a tracking event when config
     * succeeds.
     */
    private var isBindApp: Boolean = false//是否是绑定app
    private var phone: String? = null // 手机号
    /**
     * Built with the no-argument Handler constructor while the activity is constructed, so
     * messages run on the main thread and may touch views. Returning false lets the Handler's own
     * handleMessage run as well. Timer messages leave what at 0 and reach the last branch, which
     * shows arg1; for example arg1 = 59 shows "(59s)", while 0 or a negative value clears the
     * label.
     */
    var mHandler = Handler { msg ->
        if (msg.what == 291) {
            ViewUtils.toast(this@RegisterActivity, "发送验证码成功!")
        } else if (msg.what == 293) {
            dismissDialog()
            ViewUtils.toast(this@RegisterActivity, "发送语音验证码成功，注意接听电话!")
        } else if (msg.what == 295) {
            dismissDialog()
            val obj = msg.obj
            // Only a Throwable with a message is shown. Its message is first parsed as JSON for a
            // "detail" field, and the raw message is used when parsing or the lookup fails. Any
            // other obj shows nothing, though the dialog is still closed.
            if (obj != null && obj is Throwable && obj.message != null) {
                try {
                    val jsonObject = JSONObject(obj.message)
                    ViewUtils.toast(this@RegisterActivity, jsonObject.getString("detail"))
                } catch (e: Exception) {
                    ViewUtils.toast(this@RegisterActivity, obj.message)
                }

            }
        } else {
            if (msg.arg1 > 0) {
                if (tvCountSecond != null) {
                    tvCountSecond!!.text = "(" + msg.arg1.toString() + "s)"
                }
            } else {
                if (tvCountSecond != null) {
                    tvCountSecond!!.text = ""
                }
            }
        }
        false
    }

    private val TAG = "RegisterActivity"

    /**
     * Builds the component and injects this activity's fields, which supply the presenter used by
     * register, oauthRegister and getConfig.
     */
    override fun initInjector(appComponent: ApplicationComponent) {
        AppComponentBuilder.builder().appComponent(appComponent).build()
                .inject(this)
    }

    override fun bindView(view: View, savedInstanceState: Bundle?) {
        initViews()
    }

    /**
     * Replies are dispatched by bean type. A bean whose isResponseSuccess is false only closes the
     * dialog. Because of the !!, baseBean must not be null here.
     */
    override fun onSuc(baseBean: BaseBean?) {
        super.onSuc(baseBean)
        dismissDialog()
        if (baseBean?.isResponseSuccess!!) {
            // Registration reply. Login state and token are stored first. The main screen is told
            // to remove a tab, cookies are cleared, and the login and phone-input screens are
            // finished so Back does not return to them. getMemberInfo then continues the chain.
            if (baseBean is LoginBean) {
                SharePrenerceUtil.saveStrData(this, "username", phone)
                SharePrenerceUtil.saveBolData(this, "isLogin", true)
                DataHelper.getTempData()?.setNeedUpdateMain(true)
                SharePrenerceUtil.saveStrData(this, "token", baseBean.d?.token)
                val intent = Intent("com.calsatro.mall.main")
                intent.putExtra("cmd", "remove.tab")
                sendBroadcast(intent)
                ViewUtils.clearCookie(applicationContext)
                //清除历史登录
                TaobaoerApplication.getInstance().finishActivity(LoginActivity::class.java.name)
                TaobaoerApplication.getInstance().finishActivity(InputPhoneActivity::class.java.name)
                EventBus.getDefault().post(CommonEvent("refresh"))

                SharePrenerceUtil.saveBolData(this, "isRegister", true)

                val token = baseBean.d?.token
                val statue = baseBean.d?.statue
                LogUtil.log("statue->$statue")
                LogUtil.log("token->$token")
                getMemberInfo(token, statue)
            } else if (baseBean is ConfigBean) {
                if (isBindApp) {
                    val builder = TrackEventBuilder()
                    builder.setEventCode("UDE_1HGJTQ7PD")
                    builder.setExternalId(TrackEventUtil.getExternalId(this))
                    builder.setVar1(StringUtil2.formatNow("yyyy-MM-dd HH:mm:ss"))
                    builder.setVar3(TrackEventUtil.sDeviceId)
                    builder.setVar4(TrackEventUtil.sIMEI)
                    builder.setVar6(TrackEventUtil.sIMSI)
                    builder.setVar7(ChannelCodeUtil.getChannelCode(this))
                    builder.setVar8(TrackEventUtil.sPlatform)
                    TrackEventManager.getInstance().track(builder)
                }

                // The !! on incomeRatio and jinE mean the reply must carry both fields, or this
                // branch throws before routing and finish.
                SharePrenerceUtil.saveStrData(this, "defaultCode", baseBean.d?.defaultShareCode)
                SharePrenerceUtil.clear(this, "incomeRatio")
                SharePrenerceUtil.saveFloatData(this, "incomeRatio", baseBean.d?.incomeRatio!!)
                SharePrenerceUtil.saveStrData(this, "customerService", baseBean.d?.kefuwx)
                SharePrenerceUtil.saveStrData(this, "downloadUrl", baseBean.d?.downloadUrl)
                SharePrenerceUtil.saveStrData(this, "shareUrl", baseBean.d?.shareUrl)
                SharePrenerceUtil.saveIntData(this, "JinE", baseBean.d?.jinE!!)
                if (!StringUtil.isEmpty(baseBean.d?.pddminiApp)) {
                    SharePrenerceUtil.saveStrData(this, "pddminiApp", baseBean.d?.pddminiApp)
                }
                if (isBackToLogin || isRefreshToken) {
                    setResult(RESULT_OK, Intent())
                }

                // Routing by goto_type: "1" starts the class named in "goto" with every param
                // copied in, "2" posts the serializable "event" to EventBus, and "3" broadcasts to
                // "action" with the params. Any other or missing value does nothing. For "1",
                // "goto" must name a loadable class, or Class.forName throws.
                if (params != null) {
                    val goto_type = params!!.getString("goto_type")
                    if (goto_type != null) {
                        when (goto_type) {
                            "1" -> {
                                val gotoClass = params!!.getString("goto")
                                val targetIntent = Intent(this, Class.forName(gotoClass))
                                setParams(targetIntent, params!!)
                                startActivity(targetIntent)
                            }
                            "2" -> {
                                val msgEvent = params!!.getSerializable("event")
                                EventBus.getDefault().post(msgEvent)
                            }
                            "3" -> {
                                val action = params!!.getString("action")
                                val targetIntent = Intent(action)
                                setParams(targetIntent, params!!)
                                sendBroadcast(targetIntent)
                            }
                        }
                    }
                }
                // Records the login, then closes this screen after any routing has been started.
                loginRecord()
                this.finish()
            } else if (baseBean is OauthBean) {
                SharePrenerceUtil.saveBolData(this, "isLogin", true)
                DataHelper.getTempData()?.setNeedUpdateMain(true)
                SharePrenerceUtil.saveStrData(this, "token", baseBean.d?.token)
                val intent = Intent("com.calsatro.mall.main")
                intent.putExtra("cmd", "remove.tab")
                sendBroadcast(intent)
                ViewUtils.clearCookie(applicationContext)
                //清除历史登录
                TaobaoerApplication.getInstance().finishActivity(LoginActivity::class.java.name)
                TaobaoerApplication.getInstance().finishActivity(InputPhoneActivity::class.java.name)
                EventBus.getDefault().post(CommonEvent("refresh"))
                SharePrenerceUtil.saveBolData(this, "isRegister", true)
                getMemberInfo(baseBean.d?.token, baseBean.d?.statue)
            }

        }
    }

    /**
     * Copies each bundle entry into the intent by testing its runtime type in order and using the
     * matching putExtra overload. String is tested before CharSequence, and Parcelable before
     * Serializable, so a value that fits both takes the earlier branch. Values of any other type,
     * including null, are skipped. Any exception is swallowed, which can leave the intent with
     * only the entries copied before it.
     */
    fun setParams(intent: Intent, params: Bundle) {
        try {
            for (key in params.keySet()) {
                val value = params.get(key)
                if (value is String) {
                    intent.putExtra(key, value)
                } else if (value is Boolean) {
                    intent.putExtra(key, value)
                } else if (value is Byte) {
                    intent.putExtra(key, value)
                } else if (value is CharSequence) {
                    intent.putExtra(key, value)
                } else if (value is Double) {
                    intent.putExtra(key, value)
                } else if (value is Float) {
                    intent.putExtra(key, value)
                } else if (value is Int) {
                    intent.putExtra(key, value as Serializable)
                } else if (value is Long) {
                    intent.putExtra(key, value)
                } else if (value is Short) {
                    intent.putExtra(key, value)
                } else if (value is Parcelable) {
                    intent.putExtra(key, value)
                } else if (value is Serializable) {
                    intent.putExtra(key, value)
                }
            }
        } catch (e: Exception) {
        }

    }

    /**
     * Shows a login toast, fires giveYSB only when the application's give flag is non-empty (its
     * reply is ignored), then fetches member info. The callback always ends by calling getConfig,
     * whether or not member info was parsed.
     */
    private fun getMemberInfo(token: String?, statue: String?) {
        ViewUtils.toast(this, "登录成功")
        val userModel = UserModel(this)
        if (!StringUtil2.isEmpty(TaobaoerApplication.getInstance().getGiveYsbFlag())) {
            userModel.giveYSB(token, object : BaseMallCallback {
                override fun response(i: Int, datas: Any, jsonObject: JSONObject?, tag: Any) {
                }
            })
        }
        userModel.getMemberInfo(token, object : BaseMallCallback {
            override fun response(respResult: Int, datas: Any, jsonObject: JSONObject?, tag: Any) {
                var hasMemberInfo = false
                var userName: String? = null
                var memberId: String? = null
                try {
                    var memberInfo: Any? = null
                    // A tag that is not a Bundle throws a cast error here, which the catch below
                    // turns into the phone-number fallback.
                    val params = tag as Bundle
                    val method = params.getString("method")
                    // Only a "getMemberInfo" reply with respResult == 1 is parsed. A missing
                    // "member_info" key throws inside this try and falls through to the
                    // phone-number fallback.
                    if ("getMemberInfo" == method) {
                        if (respResult == 1) {
                            if (jsonObject != null) {
                                memberInfo = jsonObject.get("member_info")
                            }
                            if (memberInfo is JSONObject) {
                                val type = object : TypeToken<MemberInfoBean>() {

                                }.type
                                // The member_info object is converted to MemberInfoBean. Its m_id
                                // and user_name are saved as "m_id" and "m_name", and a
                                // price-refresh broadcast is sent.
                                val beanData = JsonUtil.fromJson(memberInfo.toString(), type) as MemberInfoBean
                                if (beanData != null) {
                                    memberId = beanData.m_id
                                    userName = beanData.user_name
                                    SharePrenerceUtil.saveStrData(this@RegisterActivity, "m_id", memberId)
                                    SharePrenerceUtil.saveStrData(this@RegisterActivity, "m_name", userName)
                                    hasMemberInfo = true
                                    val intent = Intent("action_refresh_price")
                                    sendBroadcast(intent)
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    LogUtil.log("PPX-LOG", "异常->" + e.message)
                    LogUtil.log("异常->" + e.message)
                }

                // 未取到会员信息时使用手机号
                if (!hasMemberInfo) {
                    // Fallback values: the phone number as the user name and an empty member id,
                    // so the tracking calls below always get values.
                    userName = phone
                    memberId = ""
                }
                // The external id is sIMEI unless statue is exactly "0", in which case it is the
                // phone number; a null or any other statue keeps the IMEI.
                var externalId = TrackEventUtil.sIMEI
                if ("0" == statue) {
                    externalId = phone!!
                }
                // 存储手机号和externalId
                SharePrenerceUtil.saveStrData(this@RegisterActivity, "m_phone", phone)
                SharePrenerceUtil.saveStrData(this@RegisterActivity, "NzEvent.externalId", externalId)
                // Links the external id to the user name and phone number in the tracking SDK
                // before the event below is sent with the same id.
                val idMappingEvent = IdMappingEvent()
                idMappingEvent.setExternalId(externalId)
                LogUtil.log("PPX-LOG", "externalId1->$externalId")
                idMappingEvent.setUserName(userName)
                idMappingEvent.setPhone(phone)
                TrackEventManager.getInstance().track(idMappingEvent)
                val builder = TrackEventBuilder()
                builder.setEventCode("UDE_1TKE0HLGI")
                builder.setExternalId(externalId)
                LogUtil.log("PPX-LOG", "externalId2->$externalId")
                builder.setVar1(memberId)//用户ID
                builder.setVar2("1")
                builder.setVar3(ChannelCodeUtil.getChannelCode(this@RegisterActivity))
                builder.setVar4(TrackEventUtil.sDeviceId)
                builder.setVar5(TrackEventUtil.sIMEI)
                builder.setVar7(TrackEventUtil.sIMSI)
                builder.setVar8(TrackEventUtil.sPlatform)
                builder.setVar9(StringUtil2.formatNow("yyyy-MM-dd HH:mm:ss"))
                builder.setVar10(DeviceUtil.getVersion(this@RegisterActivity))
                builder.setVar11(SharePrenerceUtil.getStrData(this@RegisterActivity, "gjc"))
                TrackEventManager.getInstance().track(builder)
                // Started on its own thread with the same external id, user name and phone number
                // used above.
                Thread(ExternalIdRunnable(externalId, userName, phone)).start()
                // Must stay last: its ConfigBean reply runs the routing and finish in onSuc.
                getConfig()
            }
        })
    }

    /**
     * The base class handles the error; this override only closes the progress dialog.
     */
    override fun onError(e: Throwable) {
        super.onError(e)
        dismissDialog()
    }

    /**
     * Skipped while the activity is finishing. The !! means progressDialog must already exist,
     * which initViews ensures before any request or SMS callback can arrive.
     */
    private fun dismissDialog() {
        if (!this@RegisterActivity.isFinishing)
            if (progressDialog?.isShowing!!) {
                progressDialog?.dismiss()
            }
    }

    /**
     * Requests config with a payload holding only a = 1, wrapped by getRequestJson; the ConfigBean
     * branch of onSuc handles the reply.
     */
    private fun getConfig() {
        val map = HashMap<String, Any>()
        map["a"] = 1
        presenter?.getConfig(getRequestJson(this, map))
    }

    /**
     * Ticks every 1000 ms on the Timer's own thread, starting at once, and posts the decremented
     * mCount to mHandler. Trace from 60: the first tick posts 59 at once. The tick that finds 0
     * cancels the timer but still decrements and posts -1, which clears the label.
     */
    private fun setTimer() {
        mTimer = Timer()
        mTimer?.schedule(object : TimerTask() {
            override fun run() {
                if (mCount <= 0) {
                    if (mTimer != null) {
                        mTimer!!.cancel()
                    }
                }
                mCount--
                val message = Message.obtain()
                message.arg1 = mCount
                mHandler.sendMessage(message)
            }
        }, 0, 1000)

    }

    private fun initViews() {
        // Extras are read first because getNoteAuthCode, called at the end, needs phone.
        params = intent.getParcelableExtra("params")
        isBackToLogin = intent.getBooleanExtra("isBackToLogin", false)
        isRefreshToken = intent.getBooleanExtra("isRefreshToken", false)
        isBindApp = intent.getBooleanExtra("isBindApp", false)
        phone = intent.getStringExtra("phone") //手机号

        handler = Handler()
        val mIvBack = findViewById<View>(R.id.mIvBack)
        phoneCodeView = findViewById<View>(R.id.mPhoneCodeView) as PhoneCodeView?
        tvCountSecond = findViewById<View>(R.id.mTvCountSecond) as TextView

        val mTvPhone = findViewById<View>(R.id.mTvPhone) as PhoneTextView
        val tvSubmit = findViewById<TextView>(R.id.mTvSubmit)

        mTvPhone.setText(phone)

        // The submit button turns red with white text once at least one code character is typed,
        // and gray again when the field is empty; it is not disabled.
        if (phoneCodeView != null) {
            phoneCodeView!!.setOnCountListener(object : PhoneCodeView.CountListener {
                override fun onCountChanged(length: Int) {
                    if (length > 0) {
                        tvSubmit.setBackgroundResource(R.drawable.shape_login_red)
                        tvSubmit.setTextColor(ContextCompat.getColor(this@RegisterActivity, R.color.white))
                    } else {
                        tvSubmit.setBackgroundResource(R.drawable.shape_login_gray)
                        tvSubmit.setTextColor(ContextCompat.getColor(this@RegisterActivity, R.color.color_333333))
                    }
                }
            })
        }
        tvSubmit.setOnClickListener { onClickRegister(it) }

        // Disabling for 500 ms stops a double tap from running the click twice.
        mIvBack.setOnClickListener { v ->
            v.isEnabled = false
            v.postDelayed({ v.isEnabled = true }, 500)
            finish()
        }
        progressDialog = ProgressDialog(this)
        progressDialog?.setCancelable(true)
        progressDialog?.setMessage("正在提交数据，请耐心等待...")
        // SMS results are handed to mHandler as messages. A completed code request posts 291, and
        // a completed voice code request posts 293. Event 1 posts nothing. Any other result posts
        // 295 with data as obj, which is shown as the error.
        SMSSDK.registerEventHandler(object : EventHandler() {
            override fun afterEvent(event: Int, result: Int, data: Any?) {
                if (result == SMSSDK.RESULT_COMPLETE) {
                    if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                        mHandler.sendEmptyMessage(291)
                    } else if (event == 1) {

                    } else if (event == SMSSDK.EVENT_GET_VOICE_VERIFICATION_CODE) {
                        mHandler.sendEmptyMessage(293)
                    }
                } else {
                    val message = Message()
                    message.obj = data
                    message.what = 295
                    mHandler.sendMessage(message)
                }
            }
        })
        // READ_PHONE_STATE is requested with request code 100 when missing, but the SMS request
        // below goes ahead without waiting for the answer.
        val mPermissionList = ArrayList<String>()
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            mPermissionList.add(Manifest.permission.READ_PHONE_STATE)
        }
        if (mPermissionList.size > 0) {//有权限没有通过，需要申请
            ActivityCompat.requestPermissions(this, mPermissionList.toTypedArray(), 100)
        }

        getNoteAuthCode()
    }

    /**
     * Builds the plain registration payload: phone, a recommend code taken from the saved "myCode"
     * or a fixed fallback, "IMSI", channel code, the typed code, app version, and "scene" only
     * when one is saved. phoneCodeView and its phoneCode must be non-null here.
     */
    private fun register() {
        val map = HashMap<String, Any>()
        map["a"] = "1"
        map["phone"] = phone!!
        val myCode = SharePrenerceUtil.getStrData(this, "myCode")
        if (!TextUtils.isEmpty(myCode)) {
            map["recommendCode"] = myCode
        } else {
            map["recommendCode"] = "rbwpn2tq"
        }

        //手机IMSI，渠道号
        val imsi = TrackEventUtil.sIMSI
        val channelsCode = ChannelCodeUtil.getChannelCode(this)
        map["IMSI"] = imsi
        map["channelsCode"] = channelsCode

        val phoneCode = phoneCodeView!!.phoneCode
        map["verCode"] = phoneCode!!
        val version = DeviceUtil.getVersion(this)
        map["version"] = version
        val scene = SharePrenerceUtil.getStrData(this, "scene")
        if (!TextUtils.isEmpty(scene)) {
            map["scene"] = scene
        }
        presenter?.register(getRequestJson(this, map))
    }

    /**
     * Unregisters every SMS event handler, not only this screen's, and cancels the countdown timer
     * so it stops posting to mHandler.
     */
    override fun onDestroy() {
        super.onDestroy()
        SMSSDK.unregisterAllEventHandler()
        if (mTimer != null) {
            mTimer!!.cancel()
        }
    }

    /**
     * 注册
     */
    fun onClickRegister(v: View?) {
        // The 500 ms disable blocks double submission. The checks then run in order: non-empty
        // phone, phone format, non-empty code. The progress dialog is shown only after all three
        // pass.
        v?.isEnabled = false
        v?.postDelayed({ v.isEnabled = true }, 500)
        val mobile = phone!!
        if ("" != mobile) {
            if (!Common.isPhoneNum(mobile)) {
                ViewUtils.toast(this, "手机号格式不正确~")
            } else {
                val phoneCode = phoneCodeView!!.phoneCode
                if (phoneCode == null || "" == phoneCode) {
                    ViewUtils.toast(this, "请输入短信验证码~")
                    return
                }
                progressDialog?.show()
                if (!isBindApp) {
                    register()
                } else {
                    // The oauth payload adds "unionid" and "openid" from the intent and isOauthApp
                    // = true. Unlike register, it uses the lowercase keys "imsi" and "imei" and
                    // sends no recommend code or scene.
                    val map = HashMap<String, Any>()
                    map["a"] = 1
                    map["phone"] = phone!!
                    map["verCode"] = phoneCodeView!!.phoneCode!!
                    val unionid = intent.getStringExtra("unionid")
                    map["unionid"] = unionid
                    val openid = intent.getStringExtra("openid")
                    map["openid"] = openid
                    map["isOauthApp"] = true
                    val channelsCode = ChannelCodeUtil.getChannelCode(this)
                    val imsi = TrackEventUtil.sIMSI
                    val imei = TrackEventUtil.sIMEI
                    map["imsi"] = imsi
                    map["imei"] = imei
                    map["channelsCode"] = channelsCode
                    val version = DeviceUtil.getVersion(this)
                    map["version"] = version
                    presenter?.oauthRegister(getRequestJson(this, map))
                }
            }

        } else {
            ViewUtils.toast(this, "请填写手机号~")
        }
    }

    fun getNoteAuthCode() {
        // 3.短信验证EVENT
        val builder = TrackEventBuilder()
        builder.setEventCode("UDE_132YKOGLO")
        builder.setExternalId(TrackEventUtil.getExternalId(this))
        builder.setVar1(TrackEventUtil.sDeviceId)
        builder.setVar3(phone!!)
        val myCode = SharePrenerceUtil.getStrData(this, "myCode")
        if (!TextUtils.isEmpty(myCode)) {
            builder.setVar5(myCode)
        } else {
            builder.setVar5("rbwpn2tq")
        }
        builder.setVar6(TrackEventUtil.sChannelName)
        builder.setVar7(StringUtil2.formatNow("yyyy-MM-dd HH:mm:ss"))
        builder.setVar8(TrackEventUtil.sIMEI)
        builder.setVar10(TrackEventUtil.sIMSI)
        builder.setVar11(TrackEventUtil.sPlatform)
        TrackEventManager.getInstance().track(builder)
        val mobile = phone!!
        if ("" != mobile) {
            if (!Common.isPhoneNum(mobile)) {
                ViewUtils.toast(this, "手机号格式不正确~")
            } else {
                // The countdown starts before the code is requested, so it runs even if the SMS
                // request later fails.
                mCount = 60
                setTimer()
                // Index 1 of the returned array is used as the country code; when the call returns
                // null, the earlier countCode, initially null, is sent.
                val currentCountry = ViewUtils.getCurrentCountry(this)
                if (currentCountry != null) {
                    countCode = currentCountry[1]
                }
                SMSSDK.getVerificationCode(countCode, mobile)
            }
        } else {
            ViewUtils.toast(this, "请填写手机号~")
        }
    }

    fun onClickViewProtocol(v: View) {
        // Opens the privacy page in WebActivity through its "url" extra.
        val intent = Intent(this, WebActivity::class.java)
        intent.putExtra("url", "http://static.example/template/privacy/privacy.html")
        this.startActivity(intent)
    }


    /**
     * Common.dispatchTouchEvent decides the routing: 0 consumes the event, 2 sends it to
     * onTouchEvent without reaching child views, and 1 or any other value uses normal dispatch.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        val flag = Common.dispatchTouchEvent(this, ev)
        if (flag == 0) {
            return true
        } else if (flag == 1) {
            return super.dispatchTouchEvent(ev)
        } else if (flag == 2) {
            return onTouchEvent(ev)
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Closes the screen with no result set.
     */
    fun onClickBack(view: View) {
        this.finish()
    }

    /**
     * Delegates login recording to RedPacketModel with this activity as context.
     */
    private fun loginRecord() {
        RedPacketModel().loginRecord(this)
    }

}
