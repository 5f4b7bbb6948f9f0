/*
 * Covers the splash screen's first-run agreement and front-end install under Robolectric. Agreeing
 * stores IS_AGREE, puts the front end's index.html under the external h5 folder and moves on to
 * MainActivity, and a later launch shows no agreement and leaves that folder alone. Declining
 * twice finishes the activity, and the agreement text's links open WebViewActivity. A downloaded
 * zip that is not a zip is deleted and the bundled front end is used instead.
 */
package uni.UNI9034F56.taoyouji

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.TextView
import com.adminfern.passwordbox.assist.SPUtil
import com.sc.taoyou.WebViewActivity
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import uni.UNI9034F56.taoyouji.ui.activity.MainActivity

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest : HostTest() {
    private val index get() = File(app.getExternalFilesDir("h5"), "h5/index.html")

    /**
     * The most recent dialog, asserted to be showing; every test reaches the agreement's buttons
     * and text through it.
     */
    private fun agreement() = ShadowDialog.getLatestDialog().also { assertTrue(it.isShowing) }

    private fun nextStarted() = shadowOf(app).nextStartedActivity

    @Test
    fun agreeingStartsSdksInstallsFrontEndAndGoesOn() {
        Host.launch()
        agreement().findViewById<TextView>(R.id.btnAgree).performClick()
        assertEquals(true, SPUtil.get(app, "IS_AGREE", false))
        // The next activity is only queued once the install work is done, so this waits for it;
        // peek leaves it queued for nextStarted() to consume.
        Host.idleUntil { shadowOf(app).peekNextStartedActivity() != null }
        assertTrue(index.readText().contains("<h1>淘油集</h1>"))
        assertEquals(MainActivity::class.java.name, nextStarted().component!!.className)

        // A second launch shows no agreement and keeps the installed front end.
        File(index.parentFile, "marker").writeText("kept")
        Host.launch()
        // With no new agreement, the latest dialog is not showing on the second launch.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        Host.idleUntil { shadowOf(app).peekNextStartedActivity() != null }
        // The marker survives only if the second launch neither reinstalls nor wipes the front-end
        // folder.
        assertTrue(File(index.parentFile, "marker").exists())
    }

    @Test
    fun disagreeingAsksAgainOrCloses() {
        val splash = Host.launch().get()
        // The first decline brings up a reminder; its positive button returns to the agreement,
        // and idling the main looper lets that dialog show again before the next query.
        agreement().findViewById<TextView>(R.id.btnDenied).performClick()
        val hint = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("温馨提示", shadowOf(hint).title)
        hint.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        agreement().findViewById<TextView>(R.id.btnDenied).performClick()
        assertFalse(splash.isFinishing)
        (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(splash.isFinishing)
        assertFalse(SPUtil.get(app, "IS_AGREE", false) as Boolean)
    }

    @Test
    fun agreementLinksOpenTheirPages() {
        Host.launch()
        val content = agreement().findViewById<TextView>(R.id.tvContent)
        // Each clickable span is clicked in text order, so the order of the expected URLs follows
        // the order of the links in the agreement text.
        val spans = (content.text as Spanned).getSpans(0, content.text.length, ClickableSpan::class.java)
        val urls = spans.map { span ->
            span.onClick(content)
            nextStarted().also { assertEquals(WebViewActivity::class.java.name, it.component!!.className) }.getStringExtra("url")
        }
        assertEquals(listOf("https://share.agreement-host.example/rg.html", "https://share.agreement-host.example/xy.html"), urls)
    }

    @Test
    fun brokenDownloadedBundleGivesWayToBundledOne() {
        // With agreement already stored, the launch goes straight to installing the front end.
        SPUtil.put(app, "IS_AGREE", true)
        // A downloaded bundle that cannot be unzipped; the launch must delete it and fall back to
        // the bundled front end.
        val zip = File(app.getExternalFilesDir("h5zip"), "h5.zip").apply { writeText("not a zip") }
        Host.launch()
        Host.idleUntil { shadowOf(app).peekNextStartedActivity() != null }
        assertTrue(index.readText().contains("<h1>淘油集</h1>"))
        assertFalse(zip.exists())
        assertEquals(MainActivity::class.java.name, nextStarted().component!!.className)
    }
}
