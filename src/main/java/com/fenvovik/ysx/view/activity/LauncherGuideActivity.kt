/*
 * Shows a ViewPager of guide images fetched through PhpModel for a platform value, then closes
 * itself. onCreate sets the layout first, then fills phpModel and platform, and only then starts
 * the load, because the coroutine reads both fields and looks up the pager in that layout. A null
 * response finishes the activity at once, and the adapter can also end it by calling
 * onGuideFinish.
 */
package com.fenvovik.ysx.view.activity

import android.os.Bundle
import android.support.v4.view.ViewPager
import android.support.v7.app.AppCompatActivity

import com.fenvovik.ysx.R
import com.fenvovik.ysx.adapter.LauncherGuideAdapter
import com.fenvovik.ysx.model.PhpModel
import com.fenvovik.ysx.tool.CoroutineManager

import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class LauncherGuideActivity : AppCompatActivity(), LauncherGuideAdapter.OnGuideListener {

    companion object {
        const val KEY_PLATFORM = "platform"
    }

    /**
     * Cancelled in onDestroy, so a load still running when the activity dies never reaches the
     * pager.
     */
    private val mainScope = CoroutineManager.createScope()

    override fun onDestroy() {
        super.onDestroy()
        mainScope.cancel()
    }

    private lateinit var phpModel: PhpModel

    private lateinit var launcherGuideAdapter: LauncherGuideAdapter

    private var platform = "1"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_launcher_guide)

        initData()

        loadGuideImage()
    }

    private fun initData() {
        phpModel = PhpModel(this)
        // The extra replaces the "1" default when it is passed.
        platform = intent.getStringExtra(KEY_PLATFORM) ?: platform
    }

    private fun loadGuideImage(): Job = mainScope.launch {
        val bean = phpModel.getLauncherGuideImage(platform)
        if (bean != null) {
            val imgUrlList = ArrayList<String>()
            bean.data.imgList.forEach { imgUrlList.add(it.imgUrl) }
            // Assigned only on this path; when the response is null this field stays
            // uninitialized.
            launcherGuideAdapter = LauncherGuideAdapter(imgUrlList, this@LauncherGuideActivity)
            findViewById<ViewPager>(R.id.viewPager).adapter = launcherGuideAdapter
        } else {
            onGuideFinish()
        }
    }

    override fun onGuideFinish() {
        finish()
    }
}
