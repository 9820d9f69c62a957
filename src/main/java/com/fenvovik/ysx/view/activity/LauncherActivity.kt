/*
 * Shows the launcher layout for three one-second delays, then opens BrowserActivity on the home
 * URL. It then finishes itself, so Back from the browser does not return here.
 */
package com.fenvovik.ysx.view.activity

import android.os.Bundle
import android.support.v7.app.AppCompatActivity

import com.fenvovik.ysx.R
import com.fenvovik.ysx.tool.CoroutineManager

import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.jetbrains.anko.startActivity

class LauncherActivity : AppCompatActivity() {

    companion object {
        const val COUNT_DOWN_SEC = 3
    }

    private val mainScope = CoroutineManager.createScope()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_launcher)
        toBrowserActivity()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the scope stops a pending countdown, so leaving early does not start the
        // browser later.
        mainScope.cancel()
    }



    private fun toBrowserActivity() = mainScope.launch {
        repeat(COUNT_DOWN_SEC) {
            delay(1000)
        }
        startActivity<BrowserActivity>(
            BrowserActivity.PARAM_URL to "https://shop.example/"
        )
        finish()
    }
}
