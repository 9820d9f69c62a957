/*
 * Shows a web page in a WebFragment. The fragment's arguments and the navigation bar type are
 * built from the launching intent's extras. bindView creates the fragments and then registers with
 * EventBus, and onDestroy unregisters. A sticky WebViewEvent with event "load" makes the fragment
 * load a new URL. Back presses, the top-back button and activity results go to the web fragment
 * when one exists, and ShareHelper sees results first.
 */
package com.melmebex.taobaoer.ui.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.fenvovik.ysx.R
import com.calsatro.mall.util.LogUtil
import com.calsatro.mall.model.event.WebViewEvent
import com.calsatro.mall.view.fragment.FloatButtonFragment
import com.melmebex.taobaoer.component.ApplicationComponent
import com.melmebex.taobaoer.presenter.PPXPresenter
import com.melmebex.taobaoer.ui.fragment.WebFragment
import com.melmebex.taobaoer.utils.ShareHelper
import com.melmebex.taobaoer.utils.SharePrenerceUtil
import cn.gardelin.util.StringUtil2
import de.greenrobot.event.EventBus
import de.greenrobot.event.Subscribe
import de.greenrobot.event.ThreadMode

class WebActivity : BaseActivity<PPXPresenter>() {

    /**
     * Set only when the url extra is present and non-empty, so each use is null-checked.
     */
    private var webFragment: WebFragment? = null
    /**
     * Assigned only when the float_button extra is true.
     */
    private lateinit var floatButtonFragment: FloatButtonFragment

    override fun getContentLayout(): Int = R.layout.activity_about

    override fun initInjector(appComponent: ApplicationComponent) {}

    override fun bindView(view: View, savedInstanceState: Bundle?) {
        // The fragment is made first, so a sticky load event delivered on registering reaches it.
        initViews()
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        ShareHelper.onActivityResult(this, requestCode, resultCode, data)

        if (webFragment != null) webFragment!!.onActivityResult(requestCode, resultCode, data)
    }

    private fun initViews() {
        val fragmentManager = this.supportFragmentManager
        val transaction = fragmentManager.beginTransaction()
        // Without a usable url, no web fragment is added and no nav bar type is set, but the float
        // button can still be added.
        if (intent!!.hasExtra("url") && !TextUtils.isEmpty(intent!!.getStringExtra("url"))) {
            val title = intent?.getStringExtra("title")
            var url = intent!!.getStringExtra("url")

            if (intent!!.getBooleanExtra("needToken", false)) {
                val token = SharePrenerceUtil.getStrData(this, "token")
                val userId = SharePrenerceUtil.getStrData(this, "myCode")

                if (!TextUtils.isEmpty(token))
                    url = url + (if (url.contains("?")) "&" else "?") + "token=$token&userid=$userId&appName=ysx"
            }

            webFragment = WebFragment()
            val bundle = Bundle()
            bundle.putString("url", url)
            bundle.putString("title", title)
            // Both flags default to true when the extra is absent.
            bundle.putBoolean("useCache", intent!!.getBooleanExtra("useCache", true))
            bundle.putBoolean("exit", intent!!.getBooleanExtra("exit", true))
            bundle.putBoolean("isShowActionBar",
                    intent!!.getBooleanExtra("isShowActionBar", false)) // 是否显示 ActionBar , 默认false
            webFragment?.arguments = bundle
            // 日志中不输出 token 等参数
            LogUtil.log("PPX-LOG", "url->" + url.substringBefore("token="))

            // 活动页显示分享小程序按钮, 其他页显示刷新按钮
            if (url.startsWith("http://act.shop.example") || url.startsWith("https://act.shop.example")) {
                // The click handler captures url after the token step, so the share uses the final
                // URL.
                setNavType("back_share_min_program", title, object : NavBarActivity.OnBarListener {
                    override fun onClick(type: Int) {
                        webFragment?.shareMiniProgram(url)
                    }
                })
            } else {
                setNavType("back_shuaxin", title, object : NavBarActivity.OnBarListener {
                    override fun onClick(type: Int) {
                        webFragment?.handleBarClick(type)
                    }
                })
            }
            transaction.replace(R.id.fragment_content, webFragment)
            // The transaction is committed while allowing state loss.
            transaction.commitAllowingStateLoss()
        }

        if (intent!!.getBooleanExtra("float_button", false)) {
            floatButtonFragment = FloatButtonFragment.newInstance()

            // A separate transaction is used, committed with plain commit.
            val floatButton = fragmentManager.beginTransaction()
            floatButton.replace(R.id.flFloatButton, floatButtonFragment)
            floatButton.commit()
        }
    }

    override fun onTopBackClick() {
        if (webFragment != null) {
            webFragment?.handleTopBack()
        }
    }

    /**
     * When a web fragment exists, super is never called, so the fragment decides whether the
     * activity closes.
     */
    public override fun onBackPressed() {
        if (webFragment != null) {
            webFragment?.handleBackPressed()
        } else {
            super.onBackPressed()
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread, sticky = true)
    fun onEvent(event: WebViewEvent) {
        // Only "load" is handled. An empty url or an absent fragment makes the event do nothing.
        when (event.event) {
            "load" -> if (!StringUtil2.isEmpty(event.url)) webFragment?.loadUrl(event.url!!)
        }

    }
}
