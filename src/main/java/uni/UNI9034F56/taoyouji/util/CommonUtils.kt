/*
 * Holds app-wide helpers for the version code, relaunching the app and downloading a front-end
 * bundle. downloadH5 builds the progress dialog on the UI thread and hands the dialog, bar and
 * count text to the caller's factory, whose listener then drives the download's progress and
 * outcome.
 */
package uni.UNI9034F56.taoyouji.util

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.widget.ProgressBar
import android.widget.TextView
import com.liulishuo.filedownloader.FileDownloadListener
import com.liulishuo.filedownloader.FileDownloader
import uni.UNI9034F56.taoyouji.R

object CommonUtils {
    fun getVersionCode(context: Context): Int =
        context.packageManager.getPackageInfo(context.packageName, 0).versionCode

    /** Starts the launcher activity again in a new task. */
    fun restartApp(activity: Activity) {
        val intent = activity.packageManager.getLaunchIntentForPackage(activity.packageName) ?: return
        // NEW_TASK with CLEAR_TASK drops every activity of the old task before the launcher
        // activity starts.
        activity.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
    }

    /**
     * Shows the update's progress dialog and downloads the front-end bundle at [url] into the
     * external files dir; the listener made by [listener] takes over from there.
     */
    fun downloadH5(
        activity: Activity, url: String,
        listener: (AlertDialog, ProgressBar, TextView) -> FileDownloadListener
    ) = activity.runOnUiThread {
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_update, null)
        val progressBar = view.findViewById<ProgressBar>(R.id.progressBar)
        val tvNum = view.findViewById<TextView>(R.id.tvNum)
        // It cannot be cancelled, so only the listener can close it.
        val dialog = AlertDialog.Builder(activity).setView(view).setCancelable(false).show()
        // FileDownloader has to be set up before getImpl is used.
        FileDownloader.setup(activity)
        // Force re-download and one fixed file name mean each update overwrites the last zip
        // instead of resuming it.
        FileDownloader.getImpl().create(url)
            .setPath("${activity.getExternalFilesDir(null)?.absolutePath}/h5_download.zip")
            .setForceReDownload(true)
            .setListener(listener(dialog, progressBar, tvNum))
            .start()
    }
}
