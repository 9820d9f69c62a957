/*
 * Lets the user bind an invitation code. The typed code is sent through the presenter, and a
 * successful response opens the main screen with toIndex set to user. A random code can instead be
 * filled in after a two-second delay, which also locks the input field; once it is locked,
 * pressing bind skips the request and goes straight to the main screen. One progress dialog is
 * created in bindView and shown before each request or delayed fill. It is dismissed by onSuc, by
 * onError or by the delayed task.
 */
package com.melmebex.taobaoer.ui.activity

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import com.fenvovik.ysx.R
import com.melmebex.taobaoer.bean.BaseBean
import com.melmebex.taobaoer.component.ApplicationComponent
import com.melmebex.taobaoer.component.AppComponentBuilder
import com.melmebex.taobaoer.presenter.PPXPresenter
import com.melmebex.taobaoer.utils.ViewUtils
import com.melmebex.taobaoer.utils.getRandomCode
import com.melmebex.taobaoer.utils.getRandomTel
import com.melmebex.taobaoer.utils.getRequestJson
import kotlinx.android.synthetic.main.activity_bind_code.*

class BindCodeActivity : BaseActivity<PPXPresenter>() {
    override fun getContentLayout(): Int {
        return R.layout.activity_bind_code
    }

    override fun initInjector(appComponent: ApplicationComponent) {
        AppComponentBuilder.builder().appComponent(appComponent).build().inject(this)
    }

    // Created in bindView, which BaseActivity runs during onCreate, so the click handlers and
    // callbacks can rely on it being set.
    var progressDialog: ProgressDialog? = null

    override fun onSuc(bean: BaseBean?) {
        // super handles the failure toasts and the 401 redirects before the dialog is closed here.
        super.onSuc(bean)
        if (!isFinishing && progressDialog?.isShowing!!) {
            progressDialog?.dismiss()
        }
        // Only a successful response navigates. Any other result keeps the user on this screen
        // with whatever super showed.
        if (bean?.isResponseSuccess!!) {
            ViewUtils.toast(this, "绑定成功")
            forwardToHome()
        }
    }

    override fun onError(e: Throwable) {
        super.onError(e)
        if (!isFinishing && progressDialog?.isShowing!!) {
            progressDialog?.dismiss()
        }
    }

    override fun bindView(view: View, savedInstanceState: Bundle?) {
        progressDialog = ProgressDialog(this)
        progressDialog!!.setCancelable(true)
        progressDialog!!.setMessage("请稍候...")
    }

    fun onClickBindCode(v: View) {
        if (TextUtils.isEmpty(input_name.text)) {
            ViewUtils.toast(this, "请输入邀请码~")
        } else {
            // A disabled field means the code came from onClickGetRandomCode, so no bind request
            // is sent for it.
            if (!input_name.isEnabled) {
                forwardToHome()
            } else {
                progressDialog?.show()
                val map = HashMap<String, Any?>()
                // The body carries "a" = 1 plus the entered code and is wrapped by getRequestJson
                // before sending.
                map.put("a", 1)
                map.put("code", input_name.text.toString())
                presenter?.bindCode(getRequestJson(this, map))
            }
        }
    }

    private fun forwardToHome() {
        val intent = Intent(this, MainActivity::class.java)
        intent.putExtra("toIndex", "user")
        startActivity(intent)
        // Finishing means Back from the main screen does not return here.
        finish()
    }

    fun onClickGetRandomCode(v: View) {
        // Ignoring fast repeat taps keeps several delayed fills from being queued.
        if (!ViewUtils.isClickFast()) {
            progressDialog!!.setMessage("加载中...")
            progressDialog?.show()

            // Locked before the delay ends. A bind tap during those 2000 ms still finds the field
            // empty and only gets the prompt toast.
            input_name.isEnabled = false



            // The task still runs if the activity is closing, so only the dialog dismissal is
            // guarded by isFinishing.
            Handler().postDelayed({
                llBindCodeTipLayout.visibility = View.VISIBLE;
                tvTelTip.text = "* 1名白银店主（" + getRandomTel() + "）回应了您的申请";
                input_name.setText(getRandomCode())
                if (!isFinishing && progressDialog?.isShowing!!) {
                    progressDialog?.dismiss()
                }

            }, 2000)
        }
    }
}
