package com.melmebex.taobaoer.widget.spinnerview

import android.content.Context
import android.widget.PopupWindow

/**
 * 下拉选择弹窗
 */
class SpinerPopWindow(context: Context) : PopupWindow(context)
