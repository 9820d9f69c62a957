/*
 * Exposes native plugins to a WebView's JavaScript, with every plugin built against the same
 * WebView and Activity. Each JavaScript-callable method forwards its arguments to a single plugin.
 * A few use runBlocking, so the page gets a synchronous return value after a suspend call
 * finishes. The host must forward its lifecycle here: onDestroy and onActivityResult fan out over
 * one shared plugin list.
 */
package com.fenvovik.ysx.jsinterface

import android.app.Activity
import android.content.Intent
import android.webkit.JavascriptInterface
import android.webkit.WebView

import com.fenvovik.ysx.base.BasePlugin
import com.fenvovik.ysx.plugin.CommonPlugin
import com.fenvovik.ysx.plugin.coupon.CouponPlugin
import com.fenvovik.ysx.plugin.image.ImagePlugin
import com.fenvovik.ysx.plugin.jpush.JPushPlugin
import com.fenvovik.ysx.plugin.jpush.NotificationExtra
import com.fenvovik.ysx.plugin.location.LocationPlugin
import com.fenvovik.ysx.plugin.mob.MobPlugin
import com.fenvovik.ysx.plugin.redpacket.RedpacketPlugin
import com.fenvovik.ysx.plugin.share.SharePlugin
import com.fenvovik.ysx.plugin.wechat.WeChatPlugin

import kotlinx.coroutines.runBlocking

class PluginJsInterface(webView: WebView, activity: Activity) {

    /**
     * Holds every plugin in init order, so onDestroy and onActivityResult visit them in that
     * order; weChatPlugin comes after mobPlugin here, unlike the declaration order.
     */
    private val pluginList = ArrayList<BasePlugin>()

    private val commonPlugin = CommonPlugin(webView, activity)
    private val locationPlugin = LocationPlugin(webView, activity)
    private val imagePlugin = ImagePlugin(webView, activity)
    private val redpacketPlugin = RedpacketPlugin(webView, activity)
    private val sharePlugin = SharePlugin(webView, activity)
    private val couponPlugin = CouponPlugin(webView, activity)
    private val jpushPlugin = JPushPlugin(webView, activity)
    private val weChatPlugin = WeChatPlugin(webView, activity)
    private val mobPlugin = MobPlugin(webView, activity)

    /**
     * Runs after the property initializers above it, so each plugin already exists when it is
     * added to the list.
     */
    init {
        pluginList.add(commonPlugin)
        pluginList.add(locationPlugin)
        pluginList.add(imagePlugin)
        pluginList.add(redpacketPlugin)
        pluginList.add(sharePlugin)
        pluginList.add(couponPlugin)
        pluginList.add(jpushPlugin)
        pluginList.add(mobPlugin)
        pluginList.add(weChatPlugin)
    }

    fun onDestroy() {
        pluginList.forEach { it.onDestroy() }
    }

    /**
     * Delivers a result only to plugins whose requestCode equals the incoming one. If none match,
     * the result is dropped; if two plugins share a code, both receive it.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        pluginList.forEach {
            if (it.requestCode == requestCode) {
                it.onActivityResult(resultCode, requestCode, data)
            }
        }
    }



    // common 插件
    @JavascriptInterface
    fun closeApp() {
        commonPlugin.closeApp()
    }

    @JavascriptInterface
    fun isOpenFromApp(): Boolean = commonPlugin.isOpenFromApp()

    /**
     * Second spelling of isOpenFromApp, so pages calling either name get the same answer.
     */
    @JavascriptInterface
    fun isOpenFormApp(): Boolean = commonPlugin.isOpenFromApp()

    /**
     * Routed to redpacketPlugin rather than commonPlugin; a null marketPackageName is passed
     * through unchanged.
     */
    @JavascriptInterface
    @JvmOverloads
    fun goToAppMarket(marketPackageName: String? = null): Boolean = redpacketPlugin.goToAppMarket(marketPackageName)

    // redpacket 插件
    @JavascriptInterface
    fun redpacketShareTask(firstImageUrl: String, secondImageUrl: String, qrcodeUrl: String, desc: String) {
        redpacketPlugin.redpacketShareTask(firstImageUrl, secondImageUrl, qrcodeUrl, desc)
    }

    // share 插件
    @JavascriptInterface
    fun shareUrl(url: String, title: String, desc: String, imageUrl: String) {
        sharePlugin.shareUrl(url, title, desc, imageUrl)
    }

    @JavascriptInterface
    fun shareImage(imageBase64: String) {
        sharePlugin.shareImage(imageBase64)
    }

    // image 插件
    @JavascriptInterface
    @JvmOverloads
    fun pickImage(limit: Int, needBase64: Boolean = false): String {
        // JavaScript interface calls arrive on a background thread, and runBlocking holds that
        // thread until pickImage finishes. The page then receives the result string directly
        // instead of through a callback.
        return runBlocking { imagePlugin.pickImage(limit, needBase64) }
    }

    // common 插件
    @JavascriptInterface
    fun launcherGuide(platform: String) {
        commonPlugin.launcherGuide(platform)
    }

    // coupon 插件
    @JavascriptInterface
    fun voucherexchange(vid: String, token: String) {
        couponPlugin.voucherexchange(vid, token)
    }

    // jPush 插件
    @JavascriptInterface
    fun setJPushAliasAndTag(alias: String, tag: String) {
        jpushPlugin.setAliasAndTag(alias, tag)
    }

    @JavascriptInterface
    fun delJPushAliasAndTag() {
        jpushPlugin.delAliasAndTag()
    }

    fun sendJPushExtra(extra: NotificationExtra) {
        jpushPlugin.sendExtra(extra)
    }

    // image 插件
    @JavascriptInterface
    fun downloadPic(imageUrl: String) {
        imagePlugin.downloadImage(imageUrl)
    }

    // common 插件
    @JavascriptInterface
    fun callPhone(phone: String) {
        commonPlugin.callPhone(phone)
    }

    // common 插件
    @JavascriptInterface
    fun chooseUserIdentity(identity: String) {
        commonPlugin.chooseUserIdentity(identity)
    }

    // jPush 插件
    @JavascriptInterface
    fun checkVerifyEnable(): Boolean {
        // Blocks the bridge thread until the suspend check completes, then returns the Boolean to
        // the page.
        return runBlocking {
            jpushPlugin.checkVerifyEnable()
        }
    }

    @JavascriptInterface
    fun getUserPhone(): String? {
        // Same blocking pattern as checkVerifyEnable; a null from the plugin reaches JavaScript
        // unchanged.
        return runBlocking {
            jpushPlugin.getUserPhone()
        }
    }

    @JavascriptInterface
    fun startLoginAuto() {
        jpushPlugin.startLoginAuto()
    }

    // mob 插件
    @JavascriptInterface
    fun getVoiceVerification(phone: String) {
        mobPlugin.getVoiceVerification(phone)
    }

    // weChatPlugin 插件
    @JavascriptInterface
    fun weChatLogin(): String {
        // The page's call does not return until weChatLogin finishes, because runBlocking waits on
        // it.
        return runBlocking {
            weChatPlugin.weChatLogin()
        }
    }

    // common 插件
    @JavascriptInterface
    fun getChannelName(): String = commonPlugin.getChannelName()

}
