// Stand-in for Anko (not served by Maven Central): the logging, async, intent and dialog helpers
// that the app calls, doing the same work over the platform.
@file:JvmName("AnkoKt")
package org.jetbrains.anko

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import java.io.Serializable
import java.util.concurrent.Executors
import java.util.concurrent.Future

interface AnkoLogger {
    val loggerTag: String
        get() = javaClass.simpleName.take(23)
}

fun AnkoLogger.info(message: Any?) {
    // Logs every time, whereas Anko first asks Log.isLoggable for the tag.
    Log.i(loggerTag, message?.toString() ?: "null")
}

class AnkoAsyncContext<T>(val weakRef: java.lang.ref.WeakReference<T>)

private val asyncExecutor = Executors.newCachedThreadPool()

fun <T> T.doAsync(task: AnkoAsyncContext<T>.() -> Unit): Future<Unit> {
    val context = AnkoAsyncContext(java.lang.ref.WeakReference(this))
    return asyncExecutor.submit<Unit> {
        try {
            // A failure is printed here, while Anko's doAsync swallows it silently unless given a
            // handler.
            context.task()
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }
}

fun <T> AnkoAsyncContext<T>.uiThread(f: (T) -> Unit) {
    val ref = weakRef.get() ?: return
    // Always posts to the main looper, while Anko runs f at once when already on the main thread.
    Handler(Looper.getMainLooper()).post { f(ref) }
}

fun createIntent(ctx: Context, clazz: Class<*>, params: Array<out Pair<String, Any?>>): Intent {
    val intent = Intent(ctx, clazz)
    if (params.isNotEmpty()) {
        val extras = Bundle()
        params.forEach { (key, value) ->
            when (value) {
                null -> extras.putSerializable(key, null)
                is Int -> extras.putInt(key, value)
                is Long -> extras.putLong(key, value)
                is Boolean -> extras.putBoolean(key, value)
                is Float -> extras.putFloat(key, value)
                is Double -> extras.putDouble(key, value)
                is String -> extras.putString(key, value)
                is CharSequence -> extras.putCharSequence(key, value)
                is Bundle -> extras.putBundle(key, value)
                is android.os.Parcelable -> extras.putParcelable(key, value)
                is Serializable -> extras.putSerializable(key, value)
                else -> throw IllegalArgumentException("Intent extra $key has wrong type ${value.javaClass.name}")
            }
        }
        intent.putExtras(extras)
    }
    return intent
}

inline fun <reified T : Activity> Context.startActivity(vararg params: Pair<String, Any?>) =
    startActivity(createIntent(this, T::class.java, params))

fun Context.indeterminateProgressDialog(
    message: CharSequence? = null,
    title: CharSequence? = null,
    init: (ProgressDialog.() -> Unit)? = null
): ProgressDialog = ProgressDialog(this).apply {
    isIndeterminate = true
    setProgressStyle(ProgressDialog.STYLE_SPINNER)
    if (message != null) setMessage(message)
    if (title != null) setTitle(title)
    if (init != null) init()
    show()
}
