/*
 * Builder-shaped injector: each call to inject assigns a new PPXPresenter to the given activity's
 * presenter field, while appComponent and build just return the builder for chaining.
 */
package com.melmebex.taobaoer.component

import com.melmebex.taobaoer.presenter.PPXPresenter
import com.melmebex.taobaoer.ui.activity.BaseActivity

/**
 * 页面注入：为页面的 presenter 字段创建 PPXPresenter
 */
class AppComponentBuilder private constructor() {
    private lateinit var appComponent: ApplicationComponent

    companion object {
        @JvmStatic
        fun builder() = AppComponentBuilder()
    }

    fun appComponent(component: ApplicationComponent): AppComponentBuilder {
        appComponent = component
        return this
    }

    fun build(): AppComponentBuilder = this

    fun inject(target: BaseActivity<PPXPresenter>) {
        target.presenter = PPXPresenter()
    }
}
