/*
 * Reacts to FileDownloader callbacks for an h5 package download shown in a progress dialog.
 * Progress updates a bar and a percentage label. Completion moves the downloaded file to
 * h5zip/h5.zip under the app's external files, closes the dialog, restarts the app and finishes
 * the activity. Error and pause both report -200 to the page through appbackJSupdateH5 and close
 * the dialog, so the page learns the update stopped.
 */
package com.sc.taoyou

import android.app.AlertDialog
import android.util.Log
import android.widget.ProgressBar
import android.widget.TextView

import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadListener

import java.io.File

import uni.UNI9034F56.taoyouji.util.CommonUtils

class DownloadTaskListener(private val dialog: AlertDialog,
                           private val activity: WebViewActivity,
                           private val js:WebViewActivity.AndroidtoJs,
                           private val progressBar: ProgressBar,
                           private val tvNum: TextView): FileDownloadListener() {


    override fun warn(task: BaseDownloadTask?) {
        Log.i("lmj","warn")
        try {
              dialog.cancel()
          } catch (e: Exception) { }
    }
    override fun pending(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
        Log.i("lmj","pending")
    }

    override fun completed(task: BaseDownloadTask?) {
        activity.toast("更新完成")
        try {
            // Replace the stored h5 package with the downloaded one, then restart
            val newfilepath = "${activity.getExternalFilesDir("h5zip")?.absolutePath}${File
              .separator}h5.zip"
            // Any old h5.zip is deleted first so the rename has a free target.
            if (File(newfilepath).exists()){
                File(newfilepath).delete()
            }
            File(task!!.targetFilePath).renameTo(File(newfilepath))
            dialog.cancel()
            CommonUtils.restartApp(activity)
        } catch (e: Exception) { }
        // This sits in its own try so the activity still finishes when moving the file or
        // restarting throws.
        try {
            activity.finish()
        } catch (e: Exception) { }
    }

    override fun error(task: BaseDownloadTask?, e: Throwable?) {
        Log.i("lmj",e.toString())
        try {
            dialog.cancel()
        } catch (e: Exception) { }
        try {
            // The JavaScript call is posted to the WebView rather than run inline, so it runs from
            // the view's message queue.
            js.webView.post{
                js.webView.loadUrl("javascript:appbackJSupdateH5(-200)")
            }
        } catch (e: Exception) { }
    }

    override fun progress(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
        // The percentage is kept as a float: 512 of 2048 bytes gives 25.0, which is truncated and
        // shown as "25%".
        val result = soFarBytes * 100f / totalBytes
        Log.i("lmj","$result,$soFarBytes/$totalBytes")
        try {
            progressBar.progress = result.toInt()
            tvNum.text = "${result.toInt()}%"
        } catch (e: Exception) { }
    }

    override fun paused(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
        try {
            js.webView.post{
                js.webView.loadUrl("javascript:appbackJSupdateH5(-200)")
            }
        } catch (e: Exception) { }
          Log.i("lmj","paused")
        try {
            dialog.cancel()
        } catch (e: Exception) { }
    }

}
