/*
 * Hosts the shop home page in a WebFragment and keeps the logged-in user's profile cached in
 * preferences. bindView installs the fragment and registers the command receiver; both initData
 * and the "load.userinfo" command call loadUserInfo, whose reply comes back through onSuc. Cart
 * commands are sent on again as new broadcasts, and onDestroy unregisters the receiver.
 */
package com.melmebex.taobaoer.ui.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import com.fenvovik.ysx.R
import com.melmebex.taobaoer.bean.BaseBean
import com.melmebex.taobaoer.bean.UserBean
import com.melmebex.taobaoer.component.AppComponentBuilder
import com.melmebex.taobaoer.component.ApplicationComponent
import com.melmebex.taobaoer.presenter.PPXPresenter
import com.melmebex.taobaoer.ui.fragment.WebFragment
import com.melmebex.taobaoer.utils.SharePrenerceUtil
import com.melmebex.taobaoer.utils.getRequestJson

/**
 * 主页：商城首页（BrowserActivity 打开的同一页面）。登录后读取用户资料存为 userData，
 * 收到广播 com.calsatro.mall.main 的 load.userinfo 时重新读取；进货车的刷新请求转发到 com.calsatro.mall.cart
 */
class MainActivity : BaseActivity<PPXPresenter>() {

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Unknown or missing cmd values are ignored.
            when (intent.getStringExtra("cmd")) {
                "load.userinfo" -> loadUserInfo()
                "request.refresh.cart.list" -> toCart("refresh.cart.list")
                "update.cart.number" -> {
                    // A cart number update refreshes the list first and then sends "update.time",
                    // so the cart receives two broadcasts in that order.
                    toCart("refresh.cart.list")
                    toCart("update.time")
                }
            }
        }
    }

    /** 进货车的刷新（列表、倒计时）由这里转给进货车页面 */
    private fun toCart(cmd: String) = sendBroadcast(Intent("com.calsatro.mall.cart").putExtra("cmd", cmd))

    override fun getContentLayout(): Int = R.layout.activity_about

    override fun initInjector(appComponent: ApplicationComponent) {
        AppComponentBuilder.builder().appComponent(appComponent).build().inject(this)
    }

    override fun bindView(view: View, savedInstanceState: Bundle?) {
        setNavType("none", null, null)
        val fragment = WebFragment()
        fragment.arguments = Bundle().apply { putString("url", "https://shop.example/") }
        // replace swaps out any fragment already in the container instead of stacking a second
        // one; commitAllowingStateLoss lets the commit go through even after the activity state
        // has been saved.
        supportFragmentManager.beginTransaction().replace(R.id.fragment_content, fragment).commitAllowingStateLoss()
        // Paired with unregisterReceiver in onDestroy; the two must stay matched, since
        // unregistering a receiver that is not registered throws IllegalArgumentException.
        registerReceiver(receiver, IntentFilter("com.calsatro.mall.main"))
    }

    override fun initData() = loadUserInfo()

    private fun loadUserInfo() {
        // Does nothing while the isLogin flag is false or unset, so no request is sent for guests;
        // the body carries a=1 plus the stored token.
        if (SharePrenerceUtil.getBolData(this, "isLogin")) presenter?.getUserInfo(getRequestJson(this, mapOf("a" to 1)))
    }

    override fun onSuc(bean: BaseBean?) {
        // The base handling runs first; only a successful UserBean is cached, so other beans and
        // failed replies leave the stored userData as it was.
        super.onSuc(bean)
        if (bean is UserBean && bean.isResponseSuccess) SharePrenerceUtil.saveUserData(this, "userData", bean)
    }

    override fun onDestroy() {
        unregisterReceiver(receiver)
        super.onDestroy()
    }
}
