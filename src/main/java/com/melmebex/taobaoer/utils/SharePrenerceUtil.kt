/*
 * Wraps one private SharedPreferences file with typed reads and writes. Missing keys read as the
 * empty string, false, 0 or 0L. Writes use apply, so they take effect in memory at once and reach
 * disk in the background. A user profile is stored as Gson JSON under a key the caller chooses.
 */
package com.melmebex.taobaoer.utils

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.melmebex.taobaoer.bean.UserBean

/**
 * 用户数据存储
 */
object SharePrenerceUtil {
    private const val NAME = "taobaoer"

    private fun prefs(context: Context?): SharedPreferences =
        context!!.getSharedPreferences(NAME, Context.MODE_PRIVATE)

    /**
     * A stored null or a missing key both come back as the empty string.
     */
    fun getStrData(context: Context?, key: String): String = prefs(context).getString(key, "") ?: ""

    fun saveStrData(context: Context, key: String, value: String?) {
        // Putting null removes the key, so a later getStrData returns the empty string.
        prefs(context).edit().putString(key, value).apply()
    }

    fun getBolData(context: Context?, key: String): Boolean = prefs(context).getBoolean(key, false)

    fun saveBolData(context: Context, key: String, value: Boolean) {
        prefs(context).edit().putBoolean(key, value).apply()
    }

    fun getIntData(context: Context, key: String): Int = prefs(context).getInt(key, 0)

    fun saveIntData(context: Context, key: String, value: Int) {
        prefs(context).edit().putInt(key, value).apply()
    }

    fun getLongData(context: Context, key: String): Long = prefs(context).getLong(key, 0L)

    fun saveLongData(context: Context, key: String, value: Long) {
        prefs(context).edit().putLong(key, value).apply()
    }

    fun saveFloatData(context: Context, key: String, value: Float) {
        prefs(context).edit().putFloat(key, value).apply()
    }

    fun clear(context: Context, key: String) {
        prefs(context).edit().remove(key).apply()
    }

    /**
     * 身份：0 批发，1 代购
     */
    fun saveIdentity(context: Context, identity: Int) = saveIntData(context, "identity", identity)

    /**
     * 用户资料（以 JSON 保存），没有时为 null
     */
    fun getUserData(context: Context, key: String): UserBean? =
        Gson().fromJson(prefs(context).getString(key, null), UserBean::class.java)

    fun saveUserData(context: Context, key: String, value: UserBean?) {
        // A null user removes the key, after which getUserData returns null.
        saveStrData(context, key, if (value == null) null else Gson().toJson(value))
    }
}
