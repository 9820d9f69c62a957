package com.calsatro.mall.controller.activity

import android.app.ProgressDialog

/**
 * Stateless; configureDialog leaves every dialog unchanged.
 */
object DialogConfigurator {
    // Leaves the dialog with its default settings.
    fun configureDialog(dialog: ProgressDialog) {
    }
}
