/*
 * Declares the single callback CaptureHelper calls with decoded text.
 */
package uni.UNI9034F56.taoyouji.view.zxing

interface OnCaptureCallback {
    /** Receives the text of a scanned code. */
    fun onResultCallback(result: String): Boolean
}
