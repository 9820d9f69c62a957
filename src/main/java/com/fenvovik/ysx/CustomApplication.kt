/*
 * Application subclass that, at process start, publishes itself as a global instance and
 * configures the album picker, analytics and social sharing, HTTP logging, and push and phone
 * verification. The channel name is read once and passed to both analytics and push, so both
 * report the same distribution channel.
 */
package com.fenvovik.ysx

import android.app.Application
import com.melmebex.taobaoer.TaobaoerApplication

import cn.jiguang.verifysdk.api.JVerificationInterface
import cn.jpush.android.api.JPushInterface

import com.fenvovik.ysx.plugin.image.GlideAlbumLoader
import com.fenvovik.ysx.tool.ChannelUtils
import com.umeng.commonsdk.UMConfigure
import com.umeng.socialize.PlatformConfig
import com.yanzhenjie.album.Album
import com.yanzhenjie.album.AlbumConfig
import com.evvarel.retrofitutil.RetrofitConfig

import okhttp3.logging.HttpLoggingInterceptor

class CustomApplication : TaobaoerApplication() {

    companion object {
        /**
         * Assigned in onCreate, so reading it before the application has been created throws an
         * uninitialized-property exception.
         */
        lateinit var INSTANCE: Application
    }

    override fun onCreate() {
        super.onCreate()
        INSTANCE = this
        val channelName = ChannelUtils.getChannelName(this)
        initAlbum()
        initUMeng(channelName)
        initRetrofit()
        initJPush(channelName)
    }

    private fun initAlbum() {
        // Images shown in the album picker are loaded through GlideAlbumLoader.
        Album.initialize(
            AlbumConfig.newBuilder(this)
                .setAlbumLoader(GlideAlbumLoader())
                .build()
        )
    }

    private fun initUMeng(channel: String) {
        //友盟统计
        //友盟初始化
        UMConfigure.init(
            this,
            "YOUR_UMENG_APP_KEY",
            channel,
            UMConfigure.DEVICE_TYPE_PHONE,
            null
        )
        //微信 appid appsecret
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET")
        //新浪微博 appkey appsecret
        PlatformConfig.setSinaWeibo(
            "YOUR_SINA_APP_KEY",
            "YOUR_SINA_APP_SECRET",
            "http://sns.whalecloud.com"
        )
        // QQ和Qzone appid appkey
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY")
    }

    private fun initRetrofit() {
        RetrofitConfig.setDEBUG_MODE(false)
        RetrofitConfig.setLOG_LEVEL(HttpLoggingInterceptor.Level.BODY)
    }

    private fun initJPush(channel: String) {
        JPushInterface.setDebugMode(true)
        JPushInterface.init(this)
        // The channel is set only after push has been initialized with this context.
        JPushInterface.setChannel(this, channel)

        JVerificationInterface.setDebugMode(true);
        JVerificationInterface.init(this);
    }
}
