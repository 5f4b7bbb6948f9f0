/*
 * Plays the device's part around the app: start runs the back end and wires FileDownloader's
 * service into this process, launch resolves and builds the launcher activity, and stop waits for
 * downloads to end and the service to unbind. HostTest runs start before each test and stop after
 * it. idleUntil advances the main looper in steps under a wall-clock limit, and texts collects
 * visible text for printing.
 */
package uni.UNI9034F56.taoyouji

import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import backend.BackendServer
import com.liulishuo.filedownloader.FileDownloader
import com.liulishuo.filedownloader.MessageSnapshotGate
import com.liulishuo.filedownloader.message.MessageSnapshotFlow
import com.liulishuo.filedownloader.services.FileDownloadService
import com.liulishuo.filedownloader.util.FileDownloadHelper
import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowStatFs
import java.time.Duration

/** The host's part that a phone would do: the back end, FileDownloader's service, the launcher. */
object Host {
    val app: Application get() = RuntimeEnvironment.getApplication()

    fun start() {
        BackendServer.start()
        ShadowStatFs.registerStats("/", 1 shl 20, 1 shl 20, 1 shl 20) // free space on the device
        val service = FileDownloadService.SeparateProcessService::class.java
        val intent = Intent(app, service)
        // The service is created directly and its binder registered, so the app's bindService for
        // it connects to that binder in this process.
        val binder = Robolectric.buildService(service, intent).create().get().onBind(intent)
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, service), binder)
        // On a phone the service runs in its own process; here it shares the app's statics and
        // takes over their message receiver, which the app's side gets back.
        MessageSnapshotFlow.getImpl().setReceiver(MessageSnapshotGate())
    }

    /** Lets the downloads end. FileDownloader is static: each test's app lets go of its service. */
    fun stop() {
        // No app context means FileDownloader was never set up in this test, so there is nothing
        // to wait for.
        if (FileDownloadHelper.getAppContext() == null) return
        val downloader = FileDownloader.getImpl()
        shadowOf(Looper.getMainLooper()).idle() // a binding under way connects
        // Loops until the service is disconnected or unbinding succeeds, which needs no task still
        // running.
        idleUntil { !downloader.isServiceConnected || downloader.unBindServiceIfIdle() }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)) // its last callbacks
    }

    /** Starts the app as the launcher does: the manifest's MAIN/LAUNCHER activity. */
    fun launch(): ActivityController<out Activity> {
        val main = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        // single() fails unless exactly one activity answers the launcher intent.
        val info = app.packageManager.queryIntentActivities(main, 0).single().activityInfo
        val activity = Class.forName(info.name).asSubclass(Activity::class.java)
        return Robolectric.buildActivity(activity, main.setClassName(info.packageName, info.name)).setup()
    }

    /** Lets the main looper run until [done], as a device's would. */
    fun idleUntil(seconds: Long = 20, done: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000
        while (!done()) {
            // Fails with "timed out" after the limit, 20 seconds by default, instead of hanging.
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            // The short sleep gives background threads, such as the downloader's, time to post
            // their work.
            Thread.sleep(10)
        }
    }

    /** The texts of the visible views under [view]. */
    fun texts(view: View): List<String> = when {
        // Hidden views and their subtrees are skipped; groups are walked depth-first in child
        // order, and empty texts are dropped.
        !view.isShown -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView && view.text.isNotEmpty() -> listOf(view.text.toString())
        else -> emptyList()
    }
}

/** A test of the app under its host: it starts with the host's part and ends with the downloads. */
abstract class HostTest {
    val app get() = Host.app

    @Before
    fun startHost() = Host.start()

    @After
    fun stopHost() = Host.stop()
}
