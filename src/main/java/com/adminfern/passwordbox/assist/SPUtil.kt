/*
 * Keeps small settings in one private preferences file, picking the typed setter from the value's
 * type and the typed getter from the default's type.
 */
package com.adminfern.passwordbox.assist

import android.content.Context

/**
 * Stores and reads values in the app's SharedPreferences; get returns a value of the default's type.
 */
object SPUtil {
    private const val FILE_NAME = "share_data"

    private fun prefs(context: Context) = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)

    fun put(context: Context, key: String, value: Any) {
        val editor = prefs(context).edit()
        // Anything other than an Int or a Boolean, a Long for one, is stored as its toString text,
        // and get then returns it as a String.
        when (value) {
            is Int -> editor.putInt(key, value)
            is Boolean -> editor.putBoolean(key, value)
            else -> editor.putString(key, value.toString())
        }
        editor.apply()
    }

    fun get(context: Context, key: String, default: Any): Any? {
        val sp = prefs(context)
        return when (default) {
            is Int -> sp.getInt(key, default)
            is Boolean -> sp.getBoolean(key, default)
            else -> sp.getString(key, default.toString())
        }
    }
}
