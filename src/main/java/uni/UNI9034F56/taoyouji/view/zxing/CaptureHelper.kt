/*
 * Opens the camera only while the activity is resumed and the preview surface exists, tracks each
 * in its own flag, and closes the camera when either ends. The activity must forward onCreate,
 * which registers the surface callback, along with onResume, onPause and onDestroy. Each preview
 * frame is decoded whole; the first hit closes the camera, redraws the viewfinder, optionally
 * beeps and vibrates, and then hands over the text.
 */
package uni.UNI9034F56.taoyouji.view.zxing

import android.app.Activity
import android.content.Context
import android.hardware.Camera
import android.media.AudioManager
import android.media.ToneGenerator
import android.os.Vibrator
import android.view.SurfaceHolder
import android.view.SurfaceView
import com.google.zxing.BinaryBitmap
import com.google.zxing.MultiFormatReader
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.ReaderException
import com.google.zxing.common.HybridBinarizer
import uni.UNI9034F56.taoyouji.util.LogUtil

/**
 * Previews the camera into the SurfaceView while the activity is resumed, decodes the preview
 * frames with ZXing and hands the first code's text to the callback.
 */
class CaptureHelper(
    private val activity: Activity,
    private val surfaceView: SurfaceView,
    private val viewfinderView: ViewfinderView
) : SurfaceHolder.Callback, Camera.PreviewCallback {
    private var camera: Camera? = null
    private var hasSurface = false
    private var resumed = false
    private var onCaptureCallback: OnCaptureCallback? = null
    private var playBeep = false
    private var vibrate = false
    private val reader = MultiFormatReader()

    fun onCreate() {
        surfaceView.holder.addCallback(this)
    }

    fun setOnCaptureCallback(callback: OnCaptureCallback) {
        onCaptureCallback = callback
    }

    fun playBeep(playBeep: Boolean) = apply { this.playBeep = playBeep }

    fun vibrate(vibrate: Boolean) = apply { this.vibrate = vibrate }

    fun onResume() {
        resumed = true
        // The surface may not exist yet, in which case surfaceCreated opens the camera instead.
        if (hasSurface) openCamera()
    }

    fun onPause() {
        resumed = false
        closeCamera()
    }

    fun onDestroy() = closeCamera()

    override fun surfaceCreated(holder: SurfaceHolder) {
        hasSurface = true
        if (resumed) openCamera()
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        hasSurface = false
        closeCamera()
    }

    private fun openCamera() {
        if (camera != null) return
        try {
            camera = Camera.open().apply {
                setPreviewDisplay(surfaceView.holder)
                setPreviewCallback(this@CaptureHelper)
                startPreview()
            }
        } catch (e: Exception) {
            // A camera that fails to open is only logged, which leaves camera null and the screen
            // without a preview.
            LogUtil.e("camera failed: $e")
        }
    }

    private fun closeCamera() {
        camera?.run {
            // The callback is cleared first so that no frame reaches onPreviewFrame after release.
            setPreviewCallback(null)
            stopPreview()
            release()
        }
        camera = null
    }

    override fun onPreviewFrame(data: ByteArray, camera: Camera) {
        val size = camera.parameters.previewSize
        // Reads only the Y plane, the first width times height bytes of an NV21 frame, over the
        // whole preview and not just the square ViewfinderView draws.
        val source = PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false)
        val result = try {
            reader.decodeWithState(BinaryBitmap(HybridBinarizer(source)))
        } catch (e: ReaderException) {
            // A frame without a code returns quietly, and the camera keeps previewing for the next
            // frame.
            return
        } finally {
            // The reader keeps state across decodeWithState calls, so it is reset after every
            // frame, whether the decode succeeds or fails.
            reader.reset()
        }
        closeCamera()
        viewfinderView.invalidate()
        // The beep is 150 ms at volume 100 on the music stream, and the vibration lasts 200 ms.
        if (playBeep) ToneGenerator(AudioManager.STREAM_MUSIC, 100).startTone(ToneGenerator.TONE_PROP_BEEP, 150)
        if (vibrate) (activity.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator).vibrate(200)
        onCaptureCallback?.onResultCallback(result.text)
    }
}
