/*
 * Drives a scan end to end: the page's scanCode bridge starts CaptureActivity, a faked surface
 * lets the helper open the shadow camera, and frames built here are pushed through the preview
 * callback. A blank frame must leave the screen open, while a QR frame must finish it, release the
 * camera, beep and deliver the text to the page as appbackJSScan.
 */
package uni.UNI9034F56.taoyouji

import android.app.Activity
import android.hardware.Camera
import android.view.SurfaceView
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.tencent.smtt.sdk.WebView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToneGenerator
import uni.UNI9034F56.taoyouji.ui.activity.CaptureActivity
import uni.UNI9034F56.taoyouji.ui.activity.MainActivity

@RunWith(RobolectricTestRunner::class)
class CaptureActivityTest {
    /**
     * Reads a private field by reflection, so renaming mCaptureHelper or camera breaks this test.
     */
    private fun Any.field(name: String): Any? = javaClass.getDeclaredField(name).apply { isAccessible = true }.get(this)

    /** A preview frame (NV21) of a white picture, with a QR code of [text] unless it is null. */
    private fun frame(size: Camera.Size, text: String?): ByteArray {
        // NV21 holds width times height luma bytes plus half as many chroma bytes; -1 is luma 255,
        // which is white, and -128 is neutral chroma 128.
        val data = ByteArray(size.width * size.height * 3 / 2) { if (it < size.width * size.height) -1 else -128 }
        if (text != null) {
            val code = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200)
            // Dark modules are written as luma 0 at a 20-pixel offset, so the preview must be at
            // least 220 by 220.
            for (y in 0 until 200) for (x in 0 until 200) if (code[x, y]) data[(y + 20) * size.width + x + 20] = 0
        }
        return data
    }

    @Test
    fun scannedCodeReachesPageAndFrameWithoutCodeKeepsScanning() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val page = shadowOf(main.findViewById<WebView>(R.id.webView).view as android.webkit.WebView)
        (page.getJavascriptInterface("android") as MainActivity.AndroidtoJs).scanCode()
        val request = shadowOf(main).nextStartedActivityForResult.intent
        val capture = Robolectric.buildActivity(CaptureActivity::class.java, request).setup().get()
        // The device creates the preview surface.
        val holder = shadowOf(capture.findViewById<SurfaceView>(R.id.surfaceView)).fakeSurfaceHolder
        // Robolectric never creates the surface by itself, so surfaceCreated is called on a copy
        // of the registered callbacks.
        holder.callbacks.toList().forEach { it.surfaceCreated(holder) }
        val camera = capture.field("mCaptureHelper")!!.field("camera") as Camera
        val size = camera.parameters.previewSize

        shadowOf(camera).invokePreviewCallback(frame(size, null))
        // A frame without a code must keep the screen scanning.
        assertFalse(capture.isFinishing)

        shadowOf(camera).invokePreviewCallback(frame(size, "TY-20261216"))
        assertTrue(capture.isFinishing)
        assertTrue(shadowOf(camera).isReleased)
        assertTrue(ShadowToneGenerator.getPlayedTones().isNotEmpty())
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, shadowOf(capture).resultIntent)
        assertEquals("javascript:appbackJSScan(\"TY-20261216\")", page.lastLoadedUrl)
    }
}
