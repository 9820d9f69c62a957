/*
 * Shows a small centered dialog-style activity with three image buttons, started for a result
 * through startAct. Accept opens WebActivity on customerUrl, passing extras for no caching, a
 * title and openDialogAfter2Min, and then finishes without setting a result. Refuse, close and the
 * back key all go through closeDialogAct, which sets RESULT_OK. The caller can therefore tell a
 * dismissal (RESULT_OK) from an accept (the default RESULT_CANCELED).
 */
package com.calsatro.mall.dialog

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.ViewGroup
import android.widget.ImageView

import com.fenvovik.ysx.R
import com.calsatro.mall.model.entity.KeFuEntity
import com.calsatro.mall.net.BaseDsCallback
import com.calsatro.mall.net.RetrofitClient
import com.melmebex.taobaoer.ui.activity.WebActivity

class AlertLoginAct : AppCompatActivity() {

    var customerUrl: String = "https://cschat-ccs.aliyun.com/h5portal.htm?tntInstId=YOUR_TNT_INST_ID&scene=YOUR_SCENE_ID#/"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_alert_login)
        // Centering with WRAP_CONTENT width and height sizes the window to its content, so it
        // floats like a dialog instead of filling the screen.
        window.setGravity(Gravity.CENTER)
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        findViewById<ImageView>(R.id.btnAccept).setOnClickListener {
            // A blank URL skips the web page, but the finish below still runs, so the dialog
            // always closes on accept.
            if (!TextUtils.isEmpty(customerUrl)) {
                val intent = Intent(this, WebActivity::class.java)
                intent.putExtra("url", customerUrl)
                intent.putExtra("useCache", false)
                intent.putExtra("title","客服")
                intent.putExtra("openDialogAfter2Min", true)
                startActivity(intent)
            }
            // No setResult here, so Android reports RESULT_CANCELED to the caller.
            finish()
        }
        findViewById<ImageView>(R.id.btnRefuse).setOnClickListener {
            closeDialogAct()
        }
        findViewById<ImageView>(R.id.btnClose).setOnClickListener {
            closeDialogAct()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Returning true consumes the back key, so the default back handling never finishes with a
        // cancelled result; every other key goes to the superclass.
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeDialogAct()
            true
        } else {
            super.onKeyDown(keyCode, event)
        }
    }

    private fun closeDialogAct() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    private fun getCustomer() {
        val map = HashMap<String, String>()
        map["a"] = 1.toString()
        RetrofitClient.getInstance(this).request(map, object : BaseDsCallback<KeFuEntity>() {
            override fun succ(keFuEntity: KeFuEntity?) {
                if (keFuEntity?.d != null) {
                }
            }

            override fun complete(t: KeFuEntity?) {
            }

            override fun fail(e: Throwable) {
            }
        })
    }

    companion object {
        /**
         * This is 4096 in decimal; startAct takes the code as a parameter, so this value matters
         * only where a caller passes it.
         */
        const val REQUEST_CODE_ALERT_LOGIN = 0x1000
        @JvmStatic
        fun startAct(context: Activity, requestCode: Int) {
            val intent = Intent(context, AlertLoginAct::class.java)
            context.startActivityForResult(intent, requestCode)
        }
    }

}
