package com.melmebex.taobaoer.component

import android.content.Context

/**
 * 应用级依赖：应用的 Context
 */
class ApplicationComponent(val context: Context)
