package uni.UNI9034F56.taoyouji.util

import android.content.Context
import android.os.Build
import android.telephony.TelephonyManager
import java.util.Locale

object SystemUtil {

    val systemLanguage: String
        get() {
            val locale = Locale.getDefault()
            // Language code only, such as "zh"; the region is dropped.
            return locale.language
        }

    val systemLanguageList: Array<Locale>
        get() = Locale.getAvailableLocales()

    val systemVersion: String
        get() = Build.VERSION.RELEASE

    val systemModel: String
        get() = Build.MODEL

    val deviceBrand: String
        get() = Build.BRAND

    fun getIMEI(ctx: Context): String? {
        // Needs READ_PHONE_STATE; from Android 10 on ordinary apps are refused even with it. A
        // refusal gives null, as a missing id does.
        val tm = ctx.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        return try {
            tm.deviceId
        } catch (e: SecurityException) {
            null
        }
    }
}
