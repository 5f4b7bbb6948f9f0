/*
 * Opens a web page whose URL comes in the "url" extra, which the companion's startActivity puts
 * in, and lets that page call into the app through a JavaScript object named android. That
 * object's only call starts a front-end bundle download, with a listener built from this activity
 * and the dialog's views.
 */
package com.sc.taoyou

import android.content.Context
import android.content.Intent
import android.webkit.JavascriptInterface
import com.tencent.smtt.sdk.WebView
import uni.UNI9034F56.taoyouji.R
import uni.UNI9034F56.taoyouji.base.BaseActivity
import uni.UNI9034F56.taoyouji.util.CommonUtils

/** Shows the page at the given URL, with a back bar; its page can start a front-end update. */
class WebViewActivity : BaseActivity() {
    override fun layoutId() = R.layout.activity_webview

    override fun initView() {
        val webView = findViewById<WebView>(R.id.webView)
        webView.settings.javaScriptEnabled = true
        // The page's script reaches the bridge by this exact name, so it must match on the page
        // side.
        webView.addJavascriptInterface(AndroidtoJs(webView), "android")
    }

    override fun initData() {
        // A missing extra loads an empty URL.
        findViewById<WebView>(R.id.webView).loadUrl(intent.getStringExtra("url") ?: "")
    }

    override fun initListener() {}

    inner class AndroidtoJs(val webView: WebView) {
        @JavascriptInterface
        fun updateH5(url: String) = CommonUtils.downloadH5(this@WebViewActivity, url) { dialog, progressBar, tvNum ->
            DownloadTaskListener(dialog, this@WebViewActivity, this, progressBar, tvNum)
        }
    }

    companion object {
        fun startActivity(context: Context, url: String) {
            context.startActivity(Intent(context, WebViewActivity::class.java).putExtra("url", url))
        }
    }
}
