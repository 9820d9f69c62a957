/*
 * Sets the held view back to enabled when run, and does nothing if the view is null.
 */
package com.calsatro.mall.controller.activity

import android.view.View

internal class ContinueShareEnableRunnable(private val view: View?) : Runnable {

    override fun run() {
        view?.isEnabled = true

    }

}
