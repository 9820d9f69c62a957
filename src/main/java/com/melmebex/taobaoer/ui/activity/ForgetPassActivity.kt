/*
 * Runs the password-reset screen, where the user enters a phone number, an SMS code and a new
 * password twice. Tapping the code button starts a 60-second Timer and asks SMSSDK for a text or
 * voice code. The SDK callback and every timer tick post to mHandler, which updates toasts, the
 * countdown label and the voice-code link on the main thread. Submitting checks the fields, hashes
 * the password with Md5 and sends it through the presenter. onSuc or onError then closes the
 * progress dialog, and a successful reply shows a dialog that finishes the activity.
 */
package com.melmebex.taobaoer.ui.activity

import android.app.ProgressDialog
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.InputType
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.smssdk.EventHandler
import cn.smssdk.SMSSDK
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.fenvovik.ysx.R
import com.melmebex.taobaoer.bean.BaseBean
import com.melmebex.taobaoer.component.ApplicationComponent
import com.melmebex.taobaoer.component.AppComponentBuilder
import com.melmebex.taobaoer.presenter.PPXPresenter
import com.melmebex.taobaoer.utils.Common
import com.melmebex.taobaoer.utils.Md5
import com.melmebex.taobaoer.utils.SharePrenerceUtil
import com.melmebex.taobaoer.utils.ViewUtils
import com.melmebex.taobaoer.utils.getRequestJson
import mtopsdk.common.util.StringUtils
import org.json.JSONObject
import java.util.Timer
import java.util.TimerTask

class ForgetPassActivity : BaseActivity<PPXPresenter>() {

    private var passwordField: EditText? = null
    private var confirmPasswordField: EditText? = null
    private var phoneField: EditText? = null
    private var codeField: EditText? = null
    private var codeButton: TextView? = null
    private var uiHandler: Handler? = null
    /**
     * Country code passed to SMSSDK, taken from index 1 of ViewUtils.getCurrentCountry; when that
     * returns null the previous value is kept.
     */
    var countCode: String? = null
    private var progressDialog: ProgressDialog? = null
    /**
     * Seconds left before the code button is enabled again; set to 60 on the main thread and
     * decremented on the Timer's background thread.
     */
    private var countdown = 0
    /**
     * Replaced on every code request by startCountdown; each Timer cancels itself once countdown
     * has reached zero.
     */
    private var timer: Timer? = null
    private var smsEventHandler: EventHandler? = null

    override fun getContentLayout(): Int {
        return R.layout.activity_forgetpass
    }

    override fun initInjector(appComponent: ApplicationComponent) {
        AppComponentBuilder.builder().appComponent(appComponent).build().inject(this)
    }

    override fun bindView(view: View, savedInstanceState: Bundle?) {
        initViews()
    }

    /**
     * Closes the progress dialog on any reply, but only a reply whose isResponseSuccess is true
     * shows the confirmation; its positive button finishes the activity.
     */
    override fun onSuc(bean: BaseBean?) {
        super.onSuc(bean)
        dismissProgressDialog()
        // The !! throws when bean is null.
        if (bean?.isResponseSuccess!!) {
            val materialDialog = ViewUtils.showErrorDailog(this, "亲，你已经成功修改密码，现在就去登录吧~")
            materialDialog.onPositive(object : MaterialDialog.SingleButtonCallback {
                override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                    finish()
                }
            })
            materialDialog.show()
        }
    }

    override fun onError(e: Throwable) {
        super.onError(e)
        dismissProgressDialog()
    }

    /**
     * 初始化视图
     */
    private fun initViews() {
        passwordField = findViewById(R.id.input_pass) as EditText
        confirmPasswordField = findViewById(R.id.input_pass1) as EditText
        phoneField = findViewById(R.id.phone) as EditText

        // A phone number passed in the launching intent takes priority; the saved username below
        // fills the field only if it is still empty.
        val phone = intent.getStringExtra("phone")
        if (!StringUtils.isBlank(phone)) {
            phoneField?.setText(phone)
        }
        codeField = findViewById(R.id.yzm) as EditText

        Common.setEditTextInhibitInputSpace(passwordField!!)
        Common.setEditTextInhibitInputSpace(confirmPasswordField!!)
        Common.setEditTextInhibitInputSpace(phoneField!!)
        Common.setEditTextInhibitInputSpace(codeField!!)

        codeButton = findViewById(R.id.getYzm) as TextView
        uiHandler = Handler()

        progressDialog = ProgressDialog(this)
        progressDialog?.setCancelable(true)
        progressDialog?.setMessage("正在修改中，请稍候...")

        val username = SharePrenerceUtil.getStrData(this, "username")
         if (username.isNotEmpty() && phoneField!!.text.isEmpty()){

             phoneField!!.setText(username)
             // Places the cursor after the prefilled text.
             phoneField!!.setSelection(phoneField!!.text.toString().length)
         }
        //注册短信SDK的事件回调，把结果转发给 mHandler；onDestroy 时注销
        smsEventHandler = object : EventHandler() {
            // A completed event of any other type sends nothing. A failure of any event type is
            // forwarded as 295, with the SDK's data attached so the handler can read its message.
            override fun afterEvent(event: Int, result: Int, data: Any?) {
                if (result == SMSSDK.RESULT_COMPLETE) {
                    if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                        mHandler.sendEmptyMessage(291)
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
        }
        SMSSDK.registerEventHandler(smsEventHandler)
    }

    override fun onDestroy() {
        SMSSDK.unregisterEventHandler(smsEventHandler)
        super.onDestroy()
    }


    // 291：验证码已发送；293：语音验证码已发送；295：出错；其余为倒计时消息
    var mHandler: Handler = Handler(Handler.Callback { message ->
        if (message.what == 291) {
            ViewUtils.toast(this@ForgetPassActivity, "发送验证码成功!")
        } else if (message.what == 293) {
            dismissProgressDialog()
            ViewUtils.toast(this@ForgetPassActivity, "发送语音验证码成功，注意接听电话!")
        } else if (message.what == 295) {
            dismissProgressDialog()
            val obj = message.obj
            // The error message is parsed as JSON and its "detail" field is shown. If it is not
            // JSON or has no "detail", the raw message is shown instead. If obj is not a Throwable
            // or has no message, nothing is shown.
            if (obj is Throwable && obj.message != null) {
                try {
                    val jsonObject = JSONObject(obj.message)
                    val detail = jsonObject.getString("detail")
                    ViewUtils.toast(this@ForgetPassActivity, detail)
                } catch (e: Exception) {
                    ViewUtils.toast(this@ForgetPassActivity, obj.message)
                }
            }
        } else {
            // Countdown messages come from Message.obtain with what left at 0 and the seconds left
            // in arg1. The voice-code row appears once arg1 drops below 30: the first tick sends
            // 59, so 29 arrives about 30 seconds after the tap.
            val voiceLayout = findViewById(R.id.llGetVoiceVerification) as LinearLayout
            if (voiceLayout.visibility == View.GONE && message.arg1 < 30) {
                voiceLayout.visibility = View.VISIBLE
                val txt = findViewById(R.id.tvGetVoiceVerification) as TextView
                txt.isClickable = true
            }
            // At 0 or below, the label, clickability and background set by onClickYzm are
            // restored.
            if (message.arg1 > 0) {
                codeButton?.text = message.arg1.toString() + "秒后获取"
            } else {
                codeButton?.text = getString(R.string.pwd_retry)
                codeButton?.isClickable = true
                codeButton?.setBackgroundResource(R.drawable.select_white_bnt)
            }
        }
        // Returning false lets the Handler continue to its own handleMessage as well.
        false
    })
    /**
     * The task runs at once and then every second. Starting at 60, the ticks send 59, 58, … 0,
     * which restores the button. On the next run countdown is 0, so the timer is cancelled, but
     * that run still decrements and sends -1, which takes the same restore branch.
     */
    private fun startCountdown(){
        timer = Timer()
        timer?.schedule(object : TimerTask() {
            override fun run() {
                if (countdown <= 0) {
                    timer?.cancel()
                }
                countdown--
                val message = Message.obtain()
                message.arg1 = countdown
                mHandler.sendMessage(message)
            }
        },0,1000)
    }
    /**
     * Its Runnable, posted in getVoiceVerification, makes the voice-code link clickable again 30
     * seconds after a voice request.
     */
    private var voiceTimeoutHandler = Handler(Handler.Callback {
        val txt = findViewById(R.id.tvGetVoiceVerification) as TextView
        txt.isClickable = true
        false
    })

    /**
     * 关闭dialog
     */
    private fun dismissProgressDialog() {
        // Skips dismissal while the activity is finishing. The !! throws if progressDialog was
        // never created, which happens only before initViews.
        if (!this@ForgetPassActivity.isFinishing) {
            if (progressDialog?.isShowing!!) {
                progressDialog?.dismiss()
            }
        }
    }

    /**
     * 确认修改
     */
    fun onClickChange(view: View) {
        // Checks run in this order and stop at the first failure, showing one toast.
        val password =passwordField?.getText().toString()
        if (password == "") {
            ViewUtils.toast(this, "请填写新密码~")
            return
        }
        val confirmPassword = confirmPasswordField?.getText().toString()
        if (confirmPassword == "") {
            ViewUtils.toast(this, "请填写确认新密码~")
            return
        }

        // Only the confirmation's length is checked; the equality check that follows makes the
        // same 6–12 limit hold for both. For example, "abc12" has 5 characters and is rejected
        // here.
        if (confirmPassword.length < 6 || confirmPassword.length > 12) {
            ViewUtils.toast(this, "密码必须6-12位~")
            return
        }

        if (password != confirmPassword) {
            ViewUtils.toast(this, "两次密码输入不一致~")
            return
        }

        val mobilePhone = phoneField!!.text.toString()
        if (mobilePhone == "") {
            ViewUtils.toast(this, "请填写手机号~")
            return
        }

        val smsCode = codeField!!.text.toString()
        if (smsCode == "") {
            ViewUtils.toast(this, "请输入短信验证码~")
            return
        }
        progressDialog?.show()
        val params = HashMap<String, Any>()
        params["a"] = 1
        params["phone"] = mobilePhone
        // Only the Md5 hash of the password is sent. The presenter's result returns through onSuc
        // or onError, and both close the dialog shown above.
        params["password"] = Md5.encipher(confirmPassword)
        params["verCode"] = smsCode
        presenter?.forgetPassword(getRequestJson(this, params))
    }

    /**
     * 获取验证码
     */
    fun onClickYzm(view: View) {
        val mobilePhone = phoneField!!.text.toString()
        if (mobilePhone == "") {
            ViewUtils.toast(this, "请填写手机号~")
            return
        }

        if (!Common.isPhoneNum(mobilePhone)) {
            ViewUtils.toast(this, "手机号格式不正确~")
            return
        }
        // The countdown and button lock start before the SDK request and do not depend on its
        // result. A failure only shows a toast through the 295 message.
        countdown = 60
        startCountdown()
        codeButton?.setBackgroundResource(R.drawable.selector_background_single_drak)
        codeButton?.isClickable = false
        val currentCountry = ViewUtils.getCurrentCountry(this)
        if (currentCountry != null) {
            countCode = currentCountry[1]
        }

        SMSSDK.getVerificationCode(countCode, mobilePhone)
    }

    /**
     * 显示隐藏密码
     */
    fun onClickEye1(v: View) {
        // When the field is exactly plain text it becomes masked and the open-eye icon is shown;
        // any other input type becomes plain text with the closed-eye icon. The cursor is then
        // moved to the end of the text.
        if (confirmPasswordField != null && confirmPasswordField!!.inputType == InputType.TYPE_CLASS_TEXT) {
            confirmPasswordField!!.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            (v as ImageView).setImageResource(R.mipmap.ic_oneye)
            confirmPasswordField!!.setSelection(confirmPasswordField!!.text.toString().length)
        } else {
            confirmPasswordField?.inputType = InputType.TYPE_CLASS_TEXT
            (v as ImageView).setImageResource(R.mipmap.ic_offeye)
            confirmPasswordField?.setSelection(confirmPasswordField!!.text.toString().length)
        }
    }

    /**
     * 显示隐藏密码
     */
    fun onClickEye(v: View) {
        // Same toggle as onClickEye1, for the new-password field.
        if (passwordField!!.inputType == InputType.TYPE_CLASS_TEXT) {
            passwordField!!.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            (v as ImageView).setImageResource(R.mipmap.ic_oneye)
            passwordField!!.setSelection(passwordField!!.text.toString().length)
        } else {
            passwordField!!.inputType = InputType.TYPE_CLASS_TEXT
            (v as ImageView).setImageResource(R.mipmap.ic_offeye)
            passwordField!!.setSelection(passwordField!!.text.toString().length)
        }
    }

    /**
     * 获取语音验证码
     */
    fun getVoiceVerification(view: View?) {
        // The country code is read before the phone checks, so it is refreshed even when
        // validation fails.
        val currentCountry = ViewUtils.getCurrentCountry(this)
        if (currentCountry != null) {
            countCode = currentCountry[1]
        }
        val phone = phoneField?.getText().toString()
        if (phone == "") {
            ViewUtils.toast(this, "请填写手机号~")
            return
        }

        if (!Common.isPhoneNum(phone)) {
            ViewUtils.toast(this, "手机号格式不正确~")
            return
        }
        // The tapped view stays disabled for 30 seconds, whatever the SDK returns.
        view?.setClickable(false)
        voiceTimeoutHandler.postDelayed(object : Runnable {
            override fun run() {
                val txt = findViewById(R.id.tvGetVoiceVerification) as TextView
                txt.isClickable = true
            }
        }, 30 * 1000L)

        SMSSDK.getVoiceVerifyCode(countCode, phone)

    }

    fun onClickBack(view: View) {
        finish()
    }

    /**
     * 按 Common.dispatchTouchEvent 的结果分发触摸事件
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // 0 consumes the event without dispatching it. 2 passes it straight to this activity's
        // onTouchEvent, so child views never get it. 1 and any other value use normal dispatch.
        when (Common.dispatchTouchEvent(this, ev)) {
            0 -> return true
            1 -> return super.dispatchTouchEvent(ev)
            2 -> return onTouchEvent(ev)
            else -> return super.dispatchTouchEvent(ev)
        }

    }
}
