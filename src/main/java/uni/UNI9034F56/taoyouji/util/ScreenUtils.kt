/*
 * Converts dp to whole pixels, rounding to nearest: 11dp at density 1.5 is 16.5, plus 0.5 gives
 * 17.
 */
package uni.UNI9034F56.taoyouji.util

import android.content.Context

object ScreenUtils {
    fun dip2px(context: Context, dpValue: Float): Int =
        (dpValue * context.resources.displayMetrics.density + 0.5f).toInt()
}
