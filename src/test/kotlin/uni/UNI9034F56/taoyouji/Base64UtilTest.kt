package uni.UNI9034F56.taoyouji

import android.graphics.Bitmap
import android.graphics.Color
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import uni.UNI9034F56.taoyouji.util.Base64Util

@RunWith(RobolectricTestRunner::class)
class Base64UtilTest {
    @Test
    fun encodedBitmapDecodesToSamePicture() {
        val bitmap = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888).apply { setPixel(1, 1, Color.RED) }
        val encoded = Base64Util.encodeImage(bitmap)
        assertEquals(-1, encoded.indexOf('\n'))
        val decoded = Base64Util.decode(encoded)
        assertEquals(3 to 2, decoded.width to decoded.height)
        assertEquals(Color.RED, decoded.getPixel(1, 1))
    }
}
