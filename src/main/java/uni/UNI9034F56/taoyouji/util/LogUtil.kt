/*
 * Logs errors under one tag; JvmStatic lets Java call LogUtil.e statically.
 */
package uni.UNI9034F56.taoyouji.util

import android.util.Log

object LogUtil {
    @JvmStatic
    fun e(msg: String) {
        Log.e("LogUtil", msg)
    }
}
