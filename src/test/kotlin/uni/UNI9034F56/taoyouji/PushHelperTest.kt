/*
 * Checks the push path from first launch to notification click under Robolectric. Agreeing on the
 * first dialog must lead to a logged device token. A message handed to PushAgent must become
 * exactly one posted notification with its title and text. Clicking it must start SplashActivity
 * and clear the notification. Lines logged under the PushHelper tag act as checkpoints, so their
 * prefixes must match the code that writes them.
 */
package uni.UNI9034F56.taoyouji

import android.app.NotificationManager
import android.view.View
import com.sc.taoyou.SplashActivity
import com.umeng.message.PushAgent
import com.umeng.message.entity.UMessage
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class PushHelperTest : HostTest() {
    /**
     * True when any line logged under the PushHelper tag so far starts with the prefix; nothing
     * here clears the log, so each check sees all earlier lines.
     */
    private fun logged(prefix: String) = ShadowLog.getLogsForTag("PushHelper").any { it.msg.startsWith(prefix) }

    @Test
    fun registersAfterAgreementThenShowsMessagesAndLaunchesOnClick() {
        Host.launch()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnAgree).performClick()
        assertTrue(logged("deviceToken --> "))

        // display_type notification with after_open go_app is what the final assertions rely on to
        // launch the app on click.
        val message = UMessage(JSONObject("""{"msg_id":"m1","display_type":"notification",
            "body":{"title":"加油优惠","text":"今日92号汽油优惠","after_open":"go_app"}}"""))
        PushAgent.getInstance(app).onMessage(message)
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        val shown = shadowOf(notifications.allNotifications.single())
        assertEquals("加油优惠" to "今日92号汽油优惠", shown.contentTitle to shown.contentText)
        assertTrue(logged("notification receiver:"))

        PushAgent.getInstance(app).onNotificationClick(message)
        assertEquals(SplashActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertTrue(logged("click launchApp: ") && notifications.allNotifications.isEmpty())
    }
}
