/*
 * Runs an account-and-password login screen that also starts WeChat sign-in, and by default it
 * only forwards to InputPhoneActivity for code login and closes unless the caller passes
 * KEY_IS_INIT_LOGIN as false. Password and OAuth requests go through the presenter, and every
 * reply comes back into onSuc, which branches on the bean type. A successful login or OAuth bean
 * stores the token, pokes MainActivity when it is open, then fetchMemberInfo loads the member
 * record, reports the user to the tracking manager and calls sendInitRequest. The ConfigBean reply
 * to that request saves settings, sets the result, carries out the navigation described by the
 * params bundle and finishes. params, isBackToLogin and isRefreshToken are read in bindView and
 * passed along on every hop to InputPhoneActivity, and the receiver and EventBus registration made
 * there are released in onDestroy.
 */
package com.melmebex.taobaoer.ui.activity

import android.app.Activity
import android.app.ProgressDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Parcelable
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import cn.gardelin.util.AppUtil
import cn.gardelin.util.DeviceUtil
import cn.gardelin.util.JsonUtil
import cn.gardelin.util.StringUtil2
import cn.gardelin.view.dialog.UIDialog
import cn.gardelin.view.textview.UITextView
import com.google.gson.reflect.TypeToken
import com.fenvovik.ysx.Manifest
import com.fenvovik.ysx.R
import com.squareup.picasso.Picasso
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.calsatro.mall.helper.ChannelCodeUtil
import com.calsatro.mall.util.LogUtil
import com.calsatro.mall.model.UserModel
import com.calsatro.mall.model.event.CommonEvent
import com.calsatro.mall.net.BaseMallCallback
import com.calsatro.mall.util.ExternalIdRunnable
import com.track.sdk.TrackEventManager
import com.track.sdk.model.TrackEventBuilder
import com.track.sdk.model.TrackUserBuilder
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
import com.melmebex.taobaoer.utils.Md5
import com.melmebex.taobaoer.utils.SharePrenerceUtil
import com.melmebex.taobaoer.utils.StringUtil
import com.melmebex.taobaoer.utils.TrackEventUtil
import com.melmebex.taobaoer.utils.ViewUtils
import com.melmebex.taobaoer.utils.getRequestJson
import de.greenrobot.event.EventBus
import de.greenrobot.event.Subscribe
import java.io.Serializable
import java.util.HashMap
import org.json.JSONObject

/**
 * Serves as its own click listener for the close, login, forget and register views that bindView
 * wires up.
 */
class LoginActivity : BaseActivity<PPXPresenter>(), View.OnClickListener {

    /**
     * Holds the typed account. Its text is sent as "phone" on login, saved as "username" on
     * success, and used as the phone value for tracking after either kind of login.
     */
    private var mNameInput: EditText? = null
    private var mPassInput: EditText? = null
    /**
     * Caller's bundle that describes where to go once config has loaded, through the keys
     * goto_type, goto, event and action. It is forwarded unchanged whenever the flow moves to
     * InputPhoneActivity.
     */
    private var params: Bundle? = null
    /**
     * When this or isRefreshToken is true, the ConfigBean branch sets RESULT_OK before finishing.
     * Both flags come from the launching intent in bindView.
     */
    private var isBackToLogin = false
    private var isRefreshToken = false
    /**
     * WeChat API handle, created and registered in bindView and used by OnClickWechat to send the
     * auth request.
     */
    private var mWechat: IWXAPI? = null
    /**
     * Notice dialog and its message view. They are filled and shown by MBroadcastReceiver, and the
     * OK button cancels the dialog.
     */
    private var dialog: UIDialog? = null
    private var mTvMessage: TextView? = null
    /**
     * Shown when the login button passes validation, and dismissed by both onSuc and onError.
     */
    var progressDialog: ProgressDialog? = null

    override fun getContentLayout(): Int = R.layout.activity_login

    /**
     * Created with the activity so it already exists when bindView registers it and when onDestroy
     * unregisters it.
     */
    private var mReceiver: MBroadcastReceiver? = MBroadcastReceiver()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The default is true, so a caller must pass false explicitly to keep this password screen
        // open. Otherwise the user is sent to code login at once.
        val init = intent.getBooleanExtra(KEY_IS_INIT_LOGIN, true)
        if (init) {
            val intent = Intent(this, InputPhoneActivity::class.java)
            intent.putExtra("params", params)
            intent.putExtra("loginType", "authCodeLogin")
            // These two flags are copied straight from this activity's own intent, not from the
            // fields, which bindView sets.
            intent.putExtra("isBackToLogin", getIntent().getBooleanExtra("isBackToLogin", false))
            intent.putExtra("isRefreshToken", getIntent().getBooleanExtra("isRefreshToken", false))
            startActivity(intent)

            // Finishing means that backing out of the phone screen does not return here.
            finish()
        }
    }

    /**
     * Builds the component and injects this activity, which supplies the presenter that the login,
     * OAuth and config calls use.
     */
    override fun initInjector(appComponent: ApplicationComponent) {
        AppComponentBuilder.builder()
                .appComponent(appComponent)
                .build()
                .inject(this)
    }

    /**
     * Single callback for every presenter success, whether login, config or OAuth. The bean's
     * runtime type decides which branch runs.
     */
    override fun onSuc(bean: BaseBean?) {
        super.onSuc(bean)
        // The progress dialog is touched only while the activity is alive. It is dismissed for any
        // bean type, even one that reports failure.
        if (!isFinishing) {
            if (progressDialog?.isShowing()!!) {
                progressDialog?.dismiss()
            }
        }
        // When the response is not successful, none of the branches run, so nothing is saved and
        // the screen stays as it is.
        if (bean?.isResponseSuccess()!!) {
            if (bean is LoginBean) {
                DataHelper.getTempData()?.setNeedUpdateUserInfo(true)

                // When a different account logs in than the one last saved, for example saved "A"
                // and typed "B", the cached avatar image is dropped from Picasso and the avatar
                // and income ratio prefs are cleared. This keeps the previous user's data from
                // showing.
                val userName = SharePrenerceUtil.getStrData(this, "username")
                if (userName != mNameInput?.text.toString()) {
                    Picasso.with(this).invalidate(SharePrenerceUtil.getStrData(this, "currAvatar"))
                    SharePrenerceUtil.clear(this, "currAvatar")
                    SharePrenerceUtil.clear(this, "incomeRatio")
                }
                SharePrenerceUtil.saveStrData(this, "username", mNameInput?.text.toString())
                SharePrenerceUtil.saveBolData(this, "isLogin", true)
                ViewUtils.toast(this, "登录成功！")
                Log.i("PPX-LOG", "token-->***")
                SharePrenerceUtil.saveStrData(this, "token", bean.d?.token)
                DataHelper.getTempData()?.setNeedUpdateMain(true)
                DataHelper.getTempData()?.setNeedUpdatePpsg(true)
                // statue is passed on to fetchMemberInfo, where the value "0" makes the phone the
                // tracking external id.
                val statue = bean.d?.statue
                val token = bean.d?.token
                // MainActivity is told to reload the user info and the cart list, and a refresh
                // event is posted, but only when MainActivity is already open.
                if (TaobaoerApplication.getInstance().isActivityOpen(MainActivity::class.java.getName())) {
                    val refreshIntent = Intent("com.calsatro.mall.main")
                    refreshIntent.putExtra("cmd", "load.userinfo")
                    sendBroadcast(refreshIntent)
                    val cartIntent = Intent("com.calsatro.mall.main")
                    cartIntent.putExtra("cmd", "request.refresh.cart.list")
                    sendBroadcast(cartIntent)
                    EventBus.getDefault().post(CommonEvent("refresh"))
                }
                fetchMemberInfo(token, statue)
            } else if (bean is ConfigBean) {
                // This reply comes from sendInitRequest, which is the last step after
                // fetchMemberInfo, so this branch ends the login flow.
                SharePrenerceUtil.saveBolData(this, "isRegister", true)//更新注册标志
                SharePrenerceUtil.saveStrData(this, "defaultCode", bean.d?.defaultShareCode)
                SharePrenerceUtil.clear(this, "incomeRatio")
                SharePrenerceUtil.saveFloatData(this, "incomeRatio", bean.d?.incomeRatio!!)
                SharePrenerceUtil.saveStrData(this, "customerService", bean.d?.kefuwx)
                SharePrenerceUtil.saveStrData(this, "downloadUrl", bean.d?.downloadUrl)
                SharePrenerceUtil.saveStrData(this, "shareUrl", bean.d?.shareUrl)
                SharePrenerceUtil.saveIntData(this, "JinE", bean.d?.jinE!!)

                // pddminiApp is overwritten only when the new value is non-empty, so an empty
                // reply keeps whatever was stored before.
                if (!StringUtil.isEmpty(bean.d?.pddminiApp)) {
                    SharePrenerceUtil.saveStrData(this, "pddminiApp", bean.d?.pddminiApp)
                }

                DataHelper.getTempData()?.setNeedUpdateUserInfo(true)

                // For any other caller no result is set on this path.
                if (isBackToLogin || isRefreshToken) {
                    setResult(Activity.RESULT_OK, Intent())
                }

                if (params != null) {
                    // Type "1" starts the activity whose class name is in "goto" and copies all
                    // params as extras. Type "2" posts the serialized "event" on EventBus. Type
                    // "3" broadcasts an intent with the "action" string and the params. Any other
                    // or missing type does nothing.
                    when (params!!.getString("goto_type")) {
                        "1" -> {
                            val cls = Class.forName(params!!.getString("goto")!!)
                            val intent = Intent(this@LoginActivity, cls)
                            setParams(intent, params!!)
                            startActivity(intent)
                        }
                        "2" -> {
                            val event = params!!.getSerializable("event") as Serializable?
                            EventBus.getDefault().post(event)
                        }
                        "3" -> {
                            val intent = Intent(params!!.getString("action"))
                            setParams(intent, params!!)
                            sendBroadcast(intent)
                        }
                    }
                }
                // The price refresh broadcast and finish() happen whatever goto_type was,
                // including when params is null.
                sendBroadcast(Intent("action_refresh_price"))
                finish()
            } else if (bean is OauthBean) {
                if (!StringUtil.isEmpty(bean.d?.token)) {
                    SharePrenerceUtil.saveBolData(this, "isLogin", true)
                    Log.i("PPX-LOG", "token-->***")
                    SharePrenerceUtil.saveStrData(this, "token", bean.d?.token)
                    if (TaobaoerApplication.getInstance().isActivityOpen(MainActivity::class.java.getName())) {
                        val refreshIntent = Intent("com.calsatro.mall.main")
                        refreshIntent.putExtra("cmd", "load.userinfo")
                        sendBroadcast(refreshIntent)
                        val cartIntent = Intent("com.calsatro.mall.main")
                        cartIntent.putExtra("cmd", "request.refresh.cart.list")
                        sendBroadcast(cartIntent)
                        EventBus.getDefault().post(CommonEvent("refresh"))
                    }
                    DataHelper.getTempData()?.setNeedUpdateMain(true)
                    DataHelper.getTempData()?.setNeedUpdatePpsg(true)
                    fetchMemberInfo(bean.d?.token, bean.d?.statue)
                } else {
                    val intent = Intent(this@LoginActivity, InputPhoneActivity::class.java)
                    intent.putExtra("params", params)
                    intent.putExtra("loginType", "bindWeixin")
                    intent.putExtra("isBackToLogin", isBackToLogin)
                    intent.putExtra("isRefreshToken", isRefreshToken)
                    intent.putExtra("isBindApp", true)
                    intent.putExtra("unionid", bean.d?.unionid)
                    intent.putExtra("openid", bean.d?.openid)
                    startActivity(intent)
                }
            }
        }
    }

    /**
     * Runs after either successful login. It asks MainActivity to remove a tab, clears cookies,
     * then requests member info with the new token. The callback ends by calling sendInitRequest.
     */
    private fun fetchMemberInfo(token: String?, statue: String?) {

        val removeTabIntent = Intent("com.calsatro.mall.main")
        removeTabIntent.putExtra("cmd", "remove.tab")
        sendBroadcast(removeTabIntent)
        ViewUtils.clearCookie(applicationContext)
        val model = UserModel(this@LoginActivity)
        model.getMemberInfo(token, object : BaseMallCallback {

            // m_id starts as "" and suc as false. They change only when every check below passes.
            override fun response(respResult: Int, datas: Any, result: JSONObject?, tag: Any) {
                var m_id: String? = ""
                var m_name: String? = null
                var suc = false
                try {
                    // The tag is cast to a Bundle, and its method must be "getMemberInfo" with
                    // respResult equal to 1. A failed cast or any parse error is caught below and
                    // treated as no member info.
                    if ("getMemberInfo" == (tag as Bundle).getString("method") && respResult == 1) {
                        // member_info must be a JSONObject. Any other value or a missing key
                        // leaves suc false.
                        val memberInfo = result?.get("member_info")
                        if (memberInfo is JSONObject) {
                            val type = object : TypeToken<MemberInfoBean>() {

                            }.type
                            val memberInfoBean = JsonUtil.fromJson(memberInfo.toString(), type) as MemberInfoBean
                            LogUtil.log("externalId->" + memberInfo.toString())
                            if (memberInfoBean != null) {
                                m_id = memberInfoBean.m_id
                                m_name = memberInfoBean.user_name
                                SharePrenerceUtil.saveStrData(this@LoginActivity, "m_id", m_id)
                                SharePrenerceUtil.saveStrData(this@LoginActivity, "m_name", m_name)
                                suc = true
                            }
                        }
                    }
                } catch (e: Exception) {
                    Log.i("PPX-LOG", "异常->" + e.message)
                }

                // The phone is read from the account field even after OAuth login, where it holds
                // whatever the user typed.
                val phone = mNameInput?.text.toString()
                if (!suc) {
                    m_id = ""
                }
                // The display name is the member's user_name on success and falls back to the
                // typed phone otherwise.
                var cName = if (suc) m_name else phone
                LogUtil.log("token-->***")
                LogUtil.log("statue-->$statue")
                // The external id defaults to the IMEI. For example, statue "0" with phone "abc"
                // gives the external id "abc", while any other statue keeps the IMEI.
                var externalId = TrackEventUtil.sIMEI
                if ("0" == statue) {
                    externalId = phone
                }
                LogUtil.log("externalId-->$externalId")


                // These are stored so that later screens and tracking calls can reuse the same
                // phone and external id.
                SharePrenerceUtil.saveStrData(this@LoginActivity, "m_phone", phone)
                SharePrenerceUtil.saveStrData(this@LoginActivity, "NzEvent.externalId", externalId)

                // Registers the user profile, made of external id, name and phone, with the
                // tracking manager before the login event is sent under the same external id.
                val userBuilder = TrackUserBuilder()
                userBuilder.setExternalId(externalId)
                LogUtil.log("PPX-LOG", "externalId1->$externalId")
                userBuilder.setUserName(cName)
                userBuilder.setPhone(phone)

                TrackEventManager.getInstance().trackUser(userBuilder)

                LogUtil.log("确认登录->UDE_1KT382DGA")
                // The login event carries m_id (empty on failure), the phone, the current
                // timestamp, device and SIM identifiers, the channel code and the platform. The
                // other custom fields are left unset.
                val eventBuilder = TrackEventBuilder()
                eventBuilder.setEventId("UDE_1KT382DGA")
                eventBuilder.setExternalId(externalId)
                LogUtil.log("PPX-LOG", "externalId2->$externalId")
                eventBuilder.setCustomField1(m_id)
                eventBuilder.setCustomField2(phone)
                eventBuilder.setCustomField4(StringUtil2.formatNow("yyyy-MM-dd HH:mm:ss"))

                eventBuilder.setCustomField6(TrackEventUtil.sDeviceId)
                eventBuilder.setCustomField7(TrackEventUtil.sIMEI)
                eventBuilder.setCustomField9(TrackEventUtil.sIMSI)
                eventBuilder.setCustomField10(ChannelCodeUtil.getChannelCode(this@LoginActivity))
                eventBuilder.setCustomField11(TrackEventUtil.sPlatform)

                val eventManager = TrackEventManager.getInstance()
                eventManager.trackEvent(eventBuilder)

                // Hands the same external id, name and phone to ExternalIdRunnable on a separate
                // thread.
                Thread(ExternalIdRunnable(externalId, cName, phone)).start()

                // The config request is sent whether or not member info succeeded, so the
                // ConfigBean branch of onSuc always follows once this callback runs.
                sendInitRequest()
            }
        })
    }

    /**
     * Only hides the progress dialog. No message is shown and nothing is retried, so the user can
     * tap login again.
     */
    override fun onError(e: Throwable) {
        super.onError(e)
        if (!isFinishing) {
            if (progressDialog?.isShowing()!!) {
                progressDialog?.dismiss()
            }
        }
    }

    override fun bindView(view: View, savedInstanceState: Bundle?) {
        val filter = IntentFilter("com.melmebex.taobaoer.login.receiver.action")
        // The broadcast permission means that only senders holding INNER_BROADCAST reach this
        // receiver. It is unregistered in onDestroy.
        registerReceiver(mReceiver, filter, Manifest.permission.INNER_BROADCAST, null)
        // These three values come from the launching intent and are forwarded on every hop to
        // InputPhoneActivity.
        params = intent.getParcelableExtra<Bundle>("params")
        isBackToLogin = intent.getBooleanExtra("isBackToLogin", false)
        isRefreshToken = intent.getBooleanExtra("isRefreshToken", false)
        val closeView = findViewById<View>(R.id.close) as ImageView
        closeView.setOnClickListener(this)
        val loginView = findViewById<View>(R.id.login_bnt) as TextView
        loginView.setOnClickListener(this)

        val forgetView = findViewById<View>(R.id.forget) as TextView

        forgetView.setOnClickListener(this)
        val registerView = findViewById<View>(R.id.register) as TextView
        registerView.setOnClickListener(this)

        mNameInput = findViewById<View>(R.id.mEtName) as EditText
        mPassInput = findViewById<View>(R.id.input_pass) as EditText
        // Blocks spaces in both the account and password fields.
        Common.setEditTextInhibitInputSpace(mNameInput!!)
        Common.setEditTextInhibitInputSpace(mPassInput!!)
        val name = SharePrenerceUtil.getStrData(this, "username")
        // Only the account field drives the login button style: red with white text when it is
        // non-empty, gray otherwise. The password field does not affect it.
        mNameInput?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                if (s != null && s.length > 0) {
                    loginView.setBackgroundResource(R.drawable.shape_login_red)
                    loginView.setTextColor(ContextCompat.getColor(this@LoginActivity, R.color.white))
                } else {
                    loginView.setBackgroundResource(R.drawable.shape_login_gray)
                    loginView.setTextColor(ContextCompat.getColor(this@LoginActivity, R.color.color_333333))
                }
            }
        })

        // The listener is attached before the saved username is filled in, so a pre-filled name
        // already turns the button red. The cursor is put at the end of the text.
        if (!TextUtils.isEmpty(name)) {
            mNameInput?.setText(name)
            mNameInput?.setSelection(mNameInput?.text.toString().length)
        }

        // Subscribes to the JSONObject events handled by onEventMainThread. Unregistered in
        // onDestroy.
        EventBus.getDefault().register(this)

        // The WeChat API must be created and registered here before OnClickWechat can send a
        // request.
        mWechat = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true)
        mWechat?.registerApp("YOUR_WECHAT_APP_ID")

        // Cancelable, so the user can dismiss it while a request is still running.
        progressDialog = ProgressDialog(this)
        progressDialog!!.setCancelable(true)
        progressDialog!!.setMessage("登录中，请稍候...")


        val dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_message_notice, null)
        dialog = UIDialog(this, dialogView)
        val mTvOk = dialogView.findViewById<UITextView>(R.id.mTvOk)
        mTvMessage = dialogView.findViewById(R.id.mTvMessage)
        mTvOk.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                dialog?.cancel()
            }

        })
    }

    /**
     * Disables the view for 500 ms to absorb double taps. It then sends a WeChat auth request for
     * user info. A later JSONObject carrying oauthCode, seen by onEventMainThread, continues the
     * login.
     */
    fun OnClickWechat(v: View) {
        v.isEnabled = false
        v.postDelayed(object : Runnable {
            override fun run() {
                v.isEnabled = true
            }
        }, 500)
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        req.state = "ysx_login_test"
        mWechat?.sendReq(req)
    }

    /**
     * Switches the password field between visible and hidden. Only an input type exactly equal to
     * TYPE_CLASS_TEXT counts as visible. Any other type, including the layout's initial one, falls
     * to the else branch and becomes visible text. The cursor is put back at the end after either
     * change.
     */
    fun onClickEye(v: View) {
        if (mPassInput != null && mPassInput!!.inputType == InputType.TYPE_CLASS_TEXT) {
            mPassInput?.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            val ivSee = v.findViewById<ImageView>(R.id.mIvSee)
            ivSee.setImageResource(R.mipmap.ic_oneye)
            mPassInput?.setSelection(mPassInput?.text.toString().length)
        } else {
            mPassInput?.inputType = InputType.TYPE_CLASS_TEXT
            val ivSee = v.findViewById<ImageView>(R.id.mIvSee)
            ivSee.setImageResource(R.mipmap.ic_offeye)
            mPassInput?.setSelection(mPassInput?.text.toString().length)
        }
    }

    /**
     * The request with a=1 asks for config. Its ConfigBean reply is handled in onSuc, which
     * finishes this activity.
     */
    private fun sendInitRequest() {
        val map = HashMap<String, Any>()
        map.put("a", 1)
        presenter?.getConfig(getRequestJson(this, map))
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        // mReceiver is set when the activity is constructed, so this always unregisters the
        // receiver that bindView registered.
        if (mReceiver != null) {
            unregisterReceiver(mReceiver!!)
        }
        super.onDestroy()
    }

    /**
     * Back reports RESULT_OK with isLogin 0, exactly like the close button, so callers have to
     * read isLogin to tell a cancel apart.
     */
    override fun onBackPressed() {
        val intent = Intent()
        intent.putExtra("isLogin", 0)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * Posts the work to the UI thread. It acts only when this activity is the top activity and the
     * JSON has a non-null oauthCode, so login screens lower in the stack ignore the event.
     */
    @Subscribe
    fun onEventMainThread(jsonObject: JSONObject) {
        runOnUiThread(object : Runnable {
            override fun run() {
                val isCurrentPage = TaobaoerApplication.getInstance().getTopActivity() == this@LoginActivity
                if (jsonObject.has("oauthCode") && !jsonObject.isNull("oauthCode") && isCurrentPage) {
                    val map = HashMap<String, Any>()
                    // The OAuth login request uses a=2 with isOauthApp, the received code and the
                    // IMEI.
                    map.put("a", 2)
                    map.put("isOauthApp", true)
                    val code = jsonObject.getString("oauthCode")
                    map.put("code", code)
                    val imei = TrackEventUtil.sIMEI
                    map.put("imei", imei)
                    presenter?.oauthLogin(getRequestJson(this@LoginActivity, map))
                }
            }
        })
    }

    override fun onClick(v: View) {
        if (v.id == R.id.close) {
            val intent = Intent()
            intent.putExtra("isLogin", 0)
            setResult(Activity.RESULT_OK, intent)
            finish()
        } else if (v.id == R.id.login_bnt) {
            val name = mNameInput?.text.toString()
            val pass = mPassInput?.text.toString()
            if (name != "") {
                if (pass != "") {
                    progressDialog?.show()
                    val map = HashMap<String, Any>()
                    map.put("a", 1)
                    map.put("phone", name)
                    // The password is hashed with Md5.encipher before sending. A recommend code
                    // and a scene are added only when non-empty values are stored.
                    map.put("password", Md5.encipher(pass))
                    val myCode = SharePrenerceUtil.getStrData(this, "myCode")
                    if (!TextUtils.isEmpty(myCode)) {
                        map.put("recommendCode", myCode!!)
                    }
                    val scene = SharePrenerceUtil.getStrData(this, "scene")
                    if (!TextUtils.isEmpty(scene)) {
                        map.put("scene", scene!!)
                    }
                    presenter?.login(getRequestJson(this, map))
                } else {
                    ViewUtils.toast(this, "密码不能为空~")
                }
            } else {
                ViewUtils.toast(this, "账户名不能为空~")
            }
        } else if (v.id == R.id.forget) {
            // The typed account is passed as "phone" so the reset screen can use it. It is skipped
            // when the field is empty.
            val intent1 = Intent(this@LoginActivity, ForgetPassActivity::class.java)
            val useName = mNameInput?.text.toString()
            if (!StringUtil2.isEmpty(useName)) {
                intent1.putExtra("phone", useName)
            }
            startActivity(intent1)
        } else if (v.id == R.id.register) {
            // Records a register-click event with device, app, network and channel details, then
            // opens code login with the same params and flags that onCreate forwards.
            val eventBuilder = TrackEventBuilder()
            eventBuilder.setEventId("UDE_12GHCMSOE")
            val externalId = TrackEventUtil.getExternalId(this)
            eventBuilder.setExternalId(externalId)
            eventBuilder.setCustomField1(TrackEventUtil.sPlatform)
            eventBuilder.setCustomField2(DeviceUtil.getVersion(this))
            eventBuilder.setCustomField3(AppUtil.getAppName(this))
            eventBuilder.setCustomField4(DeviceUtil.getNetworkType(this))
            eventBuilder.setCustomField7(TrackEventUtil.sIMEI)
            eventBuilder.setCustomField9(TrackEventUtil.sIMSI)
            eventBuilder.setCustomField10(ChannelCodeUtil.getChannelCode(this))
            eventBuilder.setCustomField11(StringUtil2.formatNow("yyyy-MM-dd HH:mm:ss"))

            val eventManager = TrackEventManager.getInstance()
            eventManager.trackEvent(eventBuilder)

            val intent = Intent(this@LoginActivity, InputPhoneActivity::class.java)
            intent.putExtra("params", params)
            intent.putExtra("loginType", "authCodeLogin")
            intent.putExtra("isBackToLogin", isBackToLogin)
            intent.putExtra("isRefreshToken", isRefreshToken)
            startActivity(intent)
        }
    }

    // Copies every supported value of the bundle into the intent's extras
    fun setParams(intent: Intent, params: Bundle) {
        // The checks run in order, so a String goes out as a String rather than a CharSequence,
        // and a value that is both Parcelable and Serializable is put as Parcelable. Values
        // matching no check, such as null, are skipped. An exception stops the loop and keeps the
        // extras already copied.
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
                    intent.putExtra(key, value)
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
     * Disables the view for 500 ms against repeated taps, then opens WebActivity on the privacy
     * page.
     */
    fun onClickViewProtocol(v: View) {
        v.isEnabled = false
        v.postDelayed(object : Runnable {
            override fun run() {
                v.isEnabled = true
            }
        }, 500)
        val intent = Intent(this, WebActivity::class.java)
        intent.putExtra("url", "http://static.example/template/privacy/privacy.html")
        startActivity(intent)
    }

    /**
     * Reacts only to cmd "showDialog": it puts the message into the notice dialog and shows it.
     * Other cmd values are ignored.
     */
    private inner class MBroadcastReceiver : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            if ("showDialog" == intent.getStringExtra("cmd")) {
                val message = intent.getStringExtra("message")
                mTvMessage?.text = message
                dialog?.show()
            }
        }
    }

    companion object {
        /**
         * Intent extra read in onCreate. When it is absent, the value counts as true and the
         * activity redirects to code login.
         */
        val KEY_IS_INIT_LOGIN = "is_init_login"
    }
}
