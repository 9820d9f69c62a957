/*
 * Keeps the user identity string in the private "ysx" shared preferences file. BrowserActivity
 * reads it to choose between per-user-type jump URLs.
 */
package com.fenvovik.ysx.tool

import android.content.Context
import android.content.SharedPreferences

object SharePreferencesUtil {
    private const val NAME="ysx"
    private fun getSharePreferences(context: Context):SharedPreferences{
        return context.getSharedPreferences(NAME,Context.MODE_PRIVATE)
    }
    private const val KEY_USER_IDENTITY="KEY_USER_IDENTITY"

    fun saveUserIdentity(context: Context,identity:String){
        getSharePreferences(context)
            .edit()
            .putString(KEY_USER_IDENTITY,identity)
            .apply()
    }

    fun getUserIdentity(context: Context):String{
        // Returns "" when no identity has been saved yet.
        return getSharePreferences(context).getString(KEY_USER_IDENTITY,"")?:""
    }
}
