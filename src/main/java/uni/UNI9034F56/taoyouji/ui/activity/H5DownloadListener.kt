/*
 * Listens to a FileDownloader task and drives an update dialog for a downloaded web bundle.
 * Progress events update the bar and the percentage label on the UI thread. On completion the file
 * is moved to h5zip/h5.zip under the app's external files directory, and the app is restarted.
 * Warn, error and pause cancel the dialog; error and pause also run appbackJSupdateH5(-200) in the
 * activity's webView, posted to that view. Every exception in these callbacks is swallowed.
 */
package uni.UNI9034F56.taoyouji.ui.activity

import android.app.AlertDialog
import android.util.Log
import android.widget.ProgressBar
import android.widget.TextView

import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadListener
import com.tencent.smtt.sdk.WebView

import java.io.File

import uni.UNI9034F56.taoyouji.R
import uni.UNI9034F56.taoyouji.util.CommonUtils

class H5DownloadListener(private val dialog: AlertDialog, private val activity: MainActivity,
                         private val progressBar: ProgressBar,
                         private val tvNum: TextView) : FileDownloadListener() {
    override fun warn(task: BaseDownloadTask?) {
        Log.i("lmj", "warn")
        try {
            dialog.cancel()
        } catch (e: Exception) {
        }

    }

    override fun completed(task: BaseDownloadTask) {
        activity.toast("更新完成")
        Log.e(activity.TAG, "热更新下载完成: ")
        try {
            val dir = activity.getExternalFilesDir("h5zip")
            val zipFile = File(dir?.absolutePath + File.separator + "h5.zip")

            // Removes the previous bundle so the rename below can take its name.
            if (zipFile.exists()) {
                zipFile.delete()
            }
            val file = File(task.targetFilePath)
            file.renameTo(zipFile)
            dialog.dismiss()

            // Closes this screen, then hands it to CommonUtils.restartApp.
            activity.finish()
            CommonUtils.restartApp(activity)
        } catch (e: Exception) {
        }
    }

    override fun pending(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
        Log.i("lmj", "pending")
    }

    override fun error(task: BaseDownloadTask?, e: Throwable?) {
        Log.i("lmj", e.toString())
        try {
            dialog.cancel()
        } catch (e: Exception) {
        }
        try {
            activity.findViewById<WebView>(R.id.webView).post {
                activity.findViewById<WebView>(R.id.webView).loadUrl("javascript:appbackJSupdateH5(-200)")
            }
        } catch (e: Exception) {
        }
    }

    override fun progress(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
        try {
            activity.runOnUiThread {
                // Float math avoids Int overflow: 512 of 2048 bytes gives 25.0, then 25. With
                // totalBytes 0 the division gives NaN (shown as 0) or infinity (Int.MAX_VALUE)
                // instead of throwing.
                val progress = (soFarBytes * 100.0f / totalBytes).toInt()
                progressBar.setProgress(progress)
                tvNum.setText("$progress%")
            }
        } catch (e: Exception) {
        }

    }

    override fun paused(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
        try {
            activity.findViewById<WebView>(R.id.webView).post {
                activity.findViewById<WebView>(R.id.webView).loadUrl("javascript:appbackJSupdateH5(-200)")
            }
        } catch (e: Exception) {
        }
        Log.i("lmj", "paused")
        try {
            dialog.cancel()
        } catch (e: Exception) {
        }
    }
}
