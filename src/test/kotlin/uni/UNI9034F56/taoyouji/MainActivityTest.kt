/*
 * Runs the main screen against the host's back end. Launching reaches MainActivity; the page's
 * update call downloads a bundle and restarts through SplashActivity into a MainActivity that
 * shows the new page. A missing bundle closes the dialog and reports -200 to the page, and the web
 * screen both updates and closes from its back bar. follow waits for each started activity, checks
 * its class and builds it.
 */
package uni.UNI9034F56.taoyouji

import android.app.Activity
import com.adminfern.passwordbox.assist.SPUtil
import com.sc.taoyou.SplashActivity
import com.sc.taoyou.WebViewActivity
import com.tencent.smtt.sdk.WebView
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import uni.UNI9034F56.taoyouji.api.RetrofitManager.BASE_URL
import uni.UNI9034F56.taoyouji.ui.activity.MainActivity

@RunWith(RobolectricTestRunner::class)
class MainActivityTest : HostTest() {
    @Before
    fun setUp() {
        SPUtil.put(app, "IS_AGREE", true)
    }

    /** Starts the activity that the app started last, once the app has started one. */
    private fun <T : Activity> follow(type: Class<T>): T {
        // Waits until any activity has been started, then takes that intent off the queue; its
        // class must be the requested type.
        Host.idleUntil { shadowOf(app).peekNextStartedActivity() != null }
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(type.name, intent.component!!.className)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    private fun launchToMain(): MainActivity {
        Host.launch()
        return follow(MainActivity::class.java)
    }

    private fun page(activity: Activity) = shadowOf(activity.findViewById<WebView>(R.id.webView).view as android.webkit.WebView)

    private fun index() = File(app.getExternalFilesDir("h5"), "h5/index.html")

    @Test
    fun showsInstalledPageAndUpdatesIt() {
        val page = page(launchToMain())
        // The page loaded is the installed index.html under the external files dir.
        assertEquals("file://${index().path}", page.lastLoadedUrl)
        (page.getJavascriptInterface("android") as MainActivity.AndroidtoJs).updateH5(BASE_URL + "h5.zip")
        assertTrue(ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.progressBar).isShown)

        // The update ends in a restart: SplashActivity first, then a fresh MainActivity whose page
        // has the new heading.
        follow(SplashActivity::class.java)
        follow(MainActivity::class.java)
        assertTrue(index().readText().contains("<h1>淘油集 新版</h1>"))
    }

    @Test
    fun failedUpdateClosesDialogAndTellsPage() {
        val page = page(launchToMain())
        (page.getJavascriptInterface("android") as MainActivity.AndroidtoJs).updateH5(BASE_URL + "missing.zip")
        val dialog = ShadowDialog.getLatestDialog()
        // Waits for the page's failure call with -200 before the dialog is checked.
        Host.idleUntil { page.lastLoadedUrl == "javascript:appbackJSupdateH5(-200)" }
        assertFalse(dialog.isShowing)
    }

    @Test
    fun webPageScreenUpdatesAndItsBackBarCloses() {
        val main = launchToMain()
        WebViewActivity.startActivity(main, BASE_URL + "ad.html")
        val web = follow(WebViewActivity::class.java)
        val page = page(web)
        assertEquals(BASE_URL + "ad.html", page.lastLoadedUrl)
        (page.getJavascriptInterface("android") as WebViewActivity.AndroidtoJs).updateH5(BASE_URL + "h5.zip")
        follow(SplashActivity::class.java)
        // An update started from the web screen also finishes that screen.
        assertTrue(web.isFinishing)
        follow(MainActivity::class.java)
        assertTrue(index().readText().contains("<h1>淘油集 新版</h1>"))

        WebViewActivity.startActivity(main, BASE_URL + "ad.html")
        val other = follow(WebViewActivity::class.java)
        // A second web screen checks the back bar on its own.
        other.findViewById<android.view.View>(R.id.rl_top_leftBack).performClick()
        assertTrue(other.isFinishing)
    }
}
