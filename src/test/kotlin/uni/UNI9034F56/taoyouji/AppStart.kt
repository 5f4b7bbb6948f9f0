/*
 * Starts the host's back end and download service, launches whichever activity the manifest marks
 * as launcher, and prints its class and visible texts, then those of a dialog that is still
 * showing.
 */
package uni.UNI9034F56.taoyouji

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** The app's start (README): launches it as a phone's launcher does and prints its first screen. */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    @Test
    fun start() {
        Host.start()
        val activity = Host.launch().get()
        println("== ${activity.javaClass.name}")
        Host.texts(activity.window.decorView).forEach(::println)
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { dialog ->
            println("== dialog")
            Host.texts(dialog.window!!.decorView).forEach(::println)
        }
    }
}
