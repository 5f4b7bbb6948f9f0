/*
 * Checks two helpers under Robolectric: a bitmap's Base64 text decodes back to the same size and
 * pixel, and getIMEI returns null when phone-state access is refused.
 */
package uni.UNI9034F56.taoyouji

import android.graphics.Bitmap
import android.graphics.Color
import android.telephony.TelephonyManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import uni.UNI9034F56.taoyouji.util.Base64Util
import uni.UNI9034F56.taoyouji.util.SystemUtil

@RunWith(RobolectricTestRunner::class)
class HelpersTest {
    @Test
    fun encodedBitmapDecodesToSamePicture() {
        val bitmap = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888).apply { setPixel(1, 1, Color.RED) }
        val encoded = Base64Util.encodeImage(bitmap)
        // The encoded text must be a single line with no newline anywhere in it.
        assertEquals(-1, encoded.indexOf('\n'))
        val decoded = Base64Util.decode(encoded)
        assertEquals(3 to 2, decoded.width to decoded.height)
        assertEquals(Color.RED, decoded.getPixel(1, 1))
    }

    @Test
    fun imeiIsNullWhereThePlatformRefusesIt() {
        val app = RuntimeEnvironment.getApplication()
        // Android 10 and later refuse the device id to ordinary apps even with READ_PHONE_STATE.
        shadowOf(app.getSystemService(TelephonyManager::class.java)).setReadPhoneStatePermission(false)
        assertNull(SystemUtil.getIMEI(app))
    }
}
