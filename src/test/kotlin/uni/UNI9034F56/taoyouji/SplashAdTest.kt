/*
 * Tests the splash ad with agreement already stored, against the back end that BackendServer
 * serves. The first launch goes straight to MainActivity while fetching the ad image and link into
 * preferences. Later launches show the ad with a per-second skip countdown. Tapping the image
 * opens the link in WebViewActivity, and skipping or waiting about three seconds goes on to
 * MainActivity. With the back end stopped, the splash must not wait for an ad.
 */
package uni.UNI9034F56.taoyouji

import android.os.SystemClock
import android.view.View
import com.adminfern.passwordbox.assist.SPUtil
import com.sc.taoyou.WebViewActivity
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import backend.BackendServer
import uni.UNI9034F56.taoyouji.api.RetrofitManager
import uni.UNI9034F56.taoyouji.ui.activity.MainActivity

@RunWith(RobolectricTestRunner::class)
class SplashAdTest : HostTest() {
    @Before
    fun setUp() {
        SPUtil.put(app, "IS_AGREE", true)
    }

    private fun started() = shadowOf(app).peekNextStartedActivity()

    private fun nextStarted() = shadowOf(app).nextStartedActivity.component!!.className

    /**
     * Launches and waits until the ad container is visible; the ad must already be stored by an
     * earlier launch, or this never returns.
     */
    private fun launchAd() = Host.launch().get().also { splash ->
        Host.idleUntil { splash.findViewById<View>(R.id.ll_adsMine).visibility == View.VISIBLE }
    }

    @Test
    fun downloadedAdShowsWithCountdownSkipAndLink() {
        Host.launch()
        // The ad is fetched in the background, so this waits for both the next activity and the
        // stored image path, not either alone.
        Host.idleUntil { started() != null && (SPUtil.get(app, "ads_imgFile", "") as String).isNotEmpty() }
        assertEquals(MainActivity::class.java.name, nextStarted())
        assertEquals(File(app.getExternalFilesDir("ads"), "ad.png").path, SPUtil.get(app, "ads_imgFile", ""))
        assertEquals(RetrofitManager.BASE_URL + "ad.html", SPUtil.get(app, "ads_imgJumpUrl", ""))

        val skip = launchAd().findViewById<android.widget.TextView>(R.id.tvMineSkip)
        val shown = SystemClock.uptimeMillis()
        val texts = mutableListOf<String>()
        // Samples the skip label on every idle step until the next activity starts, so both the
        // countdown texts and the elapsed time can be checked.
        Host.idleUntil { texts += skip.text.toString(); started() != null }
        // About three seconds of uptime, with slack for how far each idle step advances the clock.
        assertTrue(SystemClock.uptimeMillis() - shown in 2900..3300)
        // Labels other than the bare 跳过 have a number between 跳过 and s; for example, labels
        // counting 3, 2, 1 give [3, 2, 1], which is three entries in descending order.
        val seconds = texts.distinct().filter { it != "跳过" }.map { it.removeSurrounding("跳过", "s").toInt() }
        assertEquals(3, seconds.size)
        assertEquals(seconds.sortedDescending(), seconds)
        assertEquals(MainActivity::class.java.name, nextStarted())

        val splash = launchAd()
        splash.findViewById<View>(R.id.image_mine).performClick()
        val page = shadowOf(app).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, page.component!!.className)
        assertEquals(RetrofitManager.BASE_URL + "ad.html", page.getStringExtra("url"))
        splash.findViewById<View>(R.id.tvMineSkip).performClick()
        assertEquals(MainActivity::class.java.name, nextStarted())
    }

    @Test
    fun backEndThatDoesNotAnswerGoesStraightToMain() {
        BackendServer.stop()
        val splash = Host.launch().get()
        Host.idleUntil { started() != null }
        assertEquals(MainActivity::class.java.name, nextStarted())
        assertEquals(View.GONE, splash.findViewById<View>(R.id.ll_adsMine).visibility)
    }
}
