/*
 * Serves as the shared base for screens that own an injected presenter. onCreate registers the
 * activity with the application's manager, inflates and binds the layout, injects dependencies,
 * attaches the presenter and then calls initData; onDestroy detaches the presenter and unregisters
 * the activity. Subclasses supply the layout, the view binding and the injector, and the loading,
 * success, error and retry hooks do nothing unless overridden. onSuc and onError give the common
 * handling of server results and failures, which subclasses extend by calling super first.
 */
package com.melmebex.taobaoer.ui.activity

import android.content.Intent
import android.os.Bundle
import android.support.annotation.Nullable
import android.text.TextUtils
import android.view.View
import com.trello.rxlifecycle2.LifecycleTransformer
import com.melmebex.taobaoer.TaobaoerApplication
import com.melmebex.taobaoer.base.BaseContract.BasePresenter
import com.melmebex.taobaoer.base.BaseContract.BaseView
import com.melmebex.taobaoer.base.IBase
import com.melmebex.taobaoer.base.IPPXView
import com.melmebex.taobaoer.bean.BaseBean
import com.melmebex.taobaoer.config.Config
import com.melmebex.taobaoer.utils.Common
import com.melmebex.taobaoer.utils.RefreshListHelp
import com.melmebex.taobaoer.utils.ViewUtils
import com.melmebex.taobaoer.utils.isConnected
import javax.inject.Inject

abstract class BaseActivity<T : BasePresenter> : NavBarActivity(), BaseView, IBase, IPPXView {
    /**
     * Stays null until the subclass's initInjector fills it in onCreate, so every use goes through
     * a safe call.
     */
    @Inject
    @Nullable
    @JvmField
    var presenter: T? = null

    protected var refreshType = RefreshListHelp.PULLTOREFRESH

    private lateinit var rootView: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        TaobaoerApplication.getAppManager().addActivity(this)
        rootView = layoutInflater.inflate(getContentLayout(), null)
        setContentView(rootView)
        bindView(rootView, savedInstanceState)
        // Injection runs after bindView, so bindView must not touch presenter, and attachView must
        // come after this call or it would see null.
        initInjector(TaobaoerApplication.applicationComponent())

        attachView()
        initData()
    }

    private fun attachView() {
        presenter?.attachView(this)
    }

    override fun initData() {
    }

    override fun showLoading() {

    }

    override fun showSuccess() {

    }

    override fun showError() {

    }

    override fun onRetry() {

    }

    override fun <T> bindToLife(): LifecycleTransformer<T> {
        return bindToLifecycle()
    }

    /**
     * Request code for reopening the login screen in token-refresh mode.
     */
    private val requestCode = 0x125
    /**
     * A failed response toasts t if it is non-empty, otherwise e. For a 401, the action decides
     * the outcome: get.user.info shows nothing, refreshToken opens login for a result, and any
     * other action toasts and sends the user to login.
     */
    override fun onSuc(bean: BaseBean?) {
        if (bean?.isResponseFailed!!) {
            if (!TextUtils.isEmpty(bean.t)) {
                ViewUtils.toast(this, bean.t)
            } else if (!TextUtils.isEmpty(bean.e)) {
                ViewUtils.toast(this, bean.e)
            }
        } else if (bean.isResponse401) {
            if (bean.action != "get.user.info") {
                if (bean.action == "refreshToken") {
                    val intent = Intent(this, LoginActivity::class.java)
                    intent.putExtra("isRefreshToken", true)
                    startActivityForResult(intent, requestCode)
                } else {
                    ViewUtils.toast(this, "登录已过期，请重新登录~")
                    Common.toLogin(this)
                }

            }

            // Runs for every 401, including get.user.info, so stored preference data is cleared
            // even when nothing is shown.
            ViewUtils.clearPrenerceData(this)
        }
    }

    override fun onError(e: Throwable) {
        // When online, debug builds show the raw message and others the localized one. When
        // offline, a fixed network prompt replaces the error text.
        if (isConnected(this)) {
            if (Config.debugFlag.isEnabled()) {
                ViewUtils.toast(this, e.message)
            } else {
                ViewUtils.toast(this, e.localizedMessage)
            }
        } else {
            ViewUtils.toast(this, "网络未连接，请检查你的网络~")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaching here stops the presenter from calling back into a destroyed view.
        presenter?.detachView()
        TaobaoerApplication.getAppManager().removeActivity(this)
    }
}
