package com.fenvovik.ysx.plugin.jpush

import android.content.Context
import android.content.Intent

import cn.jpush.android.api.JPushInterface

import com.fenvovik.ysx.Manifest

import java.util.HashSet

import kotlin.jvm.JvmStatic

object JPushUtils {

    /**
     * Tags accumulate for the life of the process. setTags always sends the whole set, not only
     * the newest tag.
     */
    private val tags: HashSet<String> by lazy {
        HashSet<String>()
    }


    @JvmStatic
    fun setAliasAndTag(context: Context, alias: String, tag: String) {
        JPushInterface.setAlias(context, 0, alias)
        tags.add(tag)
        JPushInterface.setTags(context, 0, tags)
    }

    @JvmStatic
    fun delAliasAndTag(context: Context?) {
        JPushInterface.deleteAlias(context, 0)
        // The set is not cleared here, so a later setAliasAndTag sends these tags again.
        if (tags.isNotEmpty()) {
            JPushInterface.deleteTags(context, 0, tags)
        }
    }

    /**
     * 点击推送行为
     *
     * @param extra 附加数据
     */
    @JvmStatic
    fun clickNotificationAction(context: Context, extra: NotificationExtra) {
        requestH5TurnPage(context, extra)
    }

    /**
     * 发送广播，请求 H5 跳转页面
     */
    private fun requestH5TurnPage(context: Context, extra: NotificationExtra) {
        // This is an implicit broadcast, sent only to receivers holding the app's own permission. A
        // receiver must filter on ACTION_OPEN_PAGE and read INTENT_KEY_EXTRAS.
        val event = Intent("ACTION_OPEN_PAGE")
        event.putExtra("INTENT_KEY_EXTRAS", extra)
        context.sendBroadcast(event, Manifest.permission.INNER_BROADCAST)
    }

}
