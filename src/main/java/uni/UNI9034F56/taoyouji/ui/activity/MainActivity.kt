/*
 * Hosts the installed front end in a WebView and gives its script three native calls: update the
 * bundle, pick an address on the map screen, scan a code. The picker and scanner are started for a
 * result, and onActivityResult turns each answer into JSON and calls the page's appbackJSLocation
 * or appbackJSScan.
 */
package uni.UNI9034F56.taoyouji.ui.activity

import android.content.Intent
import android.webkit.JavascriptInterface
import com.amap.api.services.core.PoiItem
import com.google.gson.Gson
import com.tencent.smtt.sdk.WebView
import uni.UNI9034F56.taoyouji.R
import uni.UNI9034F56.taoyouji.base.BaseActivity
import uni.UNI9034F56.taoyouji.bean.BackJSLocationBean
import uni.UNI9034F56.taoyouji.util.CommonUtils

/** Shows the installed front end and gives its page the native calls as the object `android`. */
class MainActivity : BaseActivity() {
    val TAG = "MainActivity"
    private lateinit var webView: WebView

    override fun layoutId() = R.layout.activity_main

    override fun initView() {
        webView = findViewById(R.id.webView)
        webView.settings.javaScriptEnabled = true
        webView.addJavascriptInterface(AndroidtoJs(), "android")
    }

    override fun initData() {
        // The installed bundle lives in the external files dir's h5 folder, so the page is
        // h5/h5/index.html under that dir.
        webView.loadUrl("file://${getExternalFilesDir("h5")?.absolutePath}/h5/index.html")
    }

    override fun initListener() {}

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 200 and 2001 are the request and result codes the map picker uses; a result without a
        // PoiItem returns here without calling the page.
        if (requestCode == 200 && resultCode == 2001) {
            val poiItem = data?.getParcelableExtra<PoiItem>("data") ?: return
            val bean = BackJSLocationBean()
            bean.longitude = poiItem.latLonPoint.longitude.toFloat()
            bean.latitude = poiItem.latLonPoint.latitude.toFloat()
            bean.city = poiItem.cityName
            bean.province = poiItem.provinceName
            bean.msg = poiItem.title
            // Gson writes the bean as a JSON object literal, so the page function receives an
            // object, not a string.
            webView.loadUrl("javascript:appbackJSLocation(${Gson().toJson(bean)})")
        } else if (requestCode == REQUEST_SCAN && resultCode == RESULT_OK) {
            // Gson quotes and escapes the scanned text, so abc arrives as appbackJSScan("abc").
            webView.loadUrl("javascript:appbackJSScan(${Gson().toJson(data?.getStringExtra("result_string"))})")
        }
    }

    inner class AndroidtoJs {
        @JavascriptInterface
        fun updateH5(url: String) = CommonUtils.downloadH5(this@MainActivity, url) { dialog, progressBar, tvNum ->
            H5DownloadListener(dialog, this@MainActivity, progressBar, tvNum)
        }

        @JavascriptInterface
        fun selectAddress() = MapActivity.startActivity(this@MainActivity)

        @JavascriptInterface
        fun scanCode() = startActivityForResult(Intent(this@MainActivity, CaptureActivity::class.java), REQUEST_SCAN)
    }

    companion object {
        const val REQUEST_SCAN = 300
    }
}
