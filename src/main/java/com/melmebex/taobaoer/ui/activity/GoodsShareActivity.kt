/*
 * Lets other code attach a goods page to its presenter again, so later replies reach the page.
 */
package com.melmebex.taobaoer.ui.activity

import com.melmebex.taobaoer.presenter.PPXPresenter

/**
 * 商品分享页的基类：分享流程结束后 ShareHelper 调 attachView，让页面重新接收接口应答
 */
abstract class GoodsShareActivity : BaseActivity<PPXPresenter>() {
    fun attachView() {
        presenter?.attachView(this)
    }
}
