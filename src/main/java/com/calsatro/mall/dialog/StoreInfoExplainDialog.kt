/*
 * Shows the store info explanation layout as a centered window sized to its content, with no
 * buttons or logic of its own. startAct opens it with plain startActivity, so no result comes back
 * to the caller.
 */
package com.calsatro.mall.dialog

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.Gravity
import android.view.ViewGroup

import com.fenvovik.ysx.R

class StoreInfoExplainDialog : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_store_info_explain)
        window.setGravity(Gravity.CENTER)
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    companion object {
        @JvmStatic
        fun startAct(context: Context) {
            val intent = Intent(context, StoreInfoExplainDialog::class.java)
            context.startActivity(intent)
        }
    }

}
