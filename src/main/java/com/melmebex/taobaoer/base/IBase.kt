/*
 * Hooks a screen implements: its layout id, injection from the application component, view binding
 * with saved state, and data loading.
 */
package com.melmebex.taobaoer.base

import android.os.Bundle
import android.view.View
import com.melmebex.taobaoer.component.ApplicationComponent

interface IBase {
    fun getContentLayout(): Int

    fun initInjector(appComponent: ApplicationComponent)

    fun bindView(view: View, savedInstanceState: Bundle?)

    fun initData()
}
