/*
 * Runs the launch screen: it waits for a one-time agreement, unpacks the bundled web pages to
 * local storage when needed, then may show the app's own ad before opening MainActivity. onCreate
 * reads the stored IS_AGREE flag. On first run the agreement dialog's accept callback initializes
 * the SDKs and continues into loadInit. loadInit compares the version code saved after the last
 * successful unzip to choose between the downloaded update zip, the assets zip, or no unzip. After
 * that, toShowAds asks the server for ad settings and either shows a cached ad image with a
 * three-second countdown or goes straight to MainActivity.
 */
package com.sc.taoyou

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.adminfern.passwordbox.assist.SPUtil
import com.amap.api.maps.MapsInitializer
import com.amap.api.services.core.ServiceSettings
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.gyf.immersionbar.ImmersionBar
import com.kwad.sdk.api.KsAdSDK
import com.kwad.sdk.api.SdkConfig
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadListener
import com.liulishuo.filedownloader.FileDownloader
import com.lxj.xpopup.XPopup
import com.tencent.bugly.Bugly
import com.tencent.bugly.beta.Beta
import com.tencent.smtt.sdk.QbSdk
import com.umeng.commonsdk.UMConfigure
import java.io.File
import java.util.HashMap
import java.util.Random
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import uni.UNI9034F56.taoyouji.R
import uni.UNI9034F56.taoyouji.api.CommObserver
import uni.UNI9034F56.taoyouji.bean.AdsShowBean
import uni.UNI9034F56.taoyouji.bean.MineAdsBean
import uni.UNI9034F56.taoyouji.mvp.model.MainModel
import uni.UNI9034F56.taoyouji.ui.activity.MainActivity
import uni.UNI9034F56.taoyouji.umhelper.PushHelper
import uni.UNI9034F56.taoyouji.util.CommonUtils
import uni.UNI9034F56.taoyouji.util.MyFileUtil
import uni.UNI9034F56.taoyouji.util.ToastUtil
import uni.UNI9034F56.taoyouji.view.UserAgreementDialog

class SplashActivity : AppCompatActivity() {
    /**
     * Assigned only in startCutDown; the skip button's handler cancels it and is attached after
     * startCutDown has run.
     */
    lateinit var timer: CountDownTimer
    var mainModel = MainModel()
    /**
     * Holds the ad picked at random in toShowAds; toShowMineAds reads its image and link URLs from
     * it.
     */
    var mineAds = MineAdsBean()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        hideStatusBar()
        // The flag defaults to false, so a fresh install shows the dialog. initAllSdk runs only
        // from the accept callback, so on later launches this path goes straight to loadInit.
        if (SPUtil.get(this, "IS_AGREE", false) as Boolean) {
            loadInit()
        } else {
            showAgree()
        }
    }

    //用户协议弹框
    private fun showAgree() {
        XPopup.Builder(this).dismissOnBackPressed(false)
            .dismissOnTouchOutside(false)
            .asCustom(UserAgreementDialog(this@SplashActivity, {
                //同意协议，执行初始化任务。（初始化sdk、加载本地页面）
                initAllSdk()
                loadInit()
                // The flag is saved only on accept, so refusing or closing the app keeps the
                // dialog coming back on every launch.
                SPUtil.put(this@SplashActivity, "IS_AGREE", true)
            }, {
                //不同意协议，弹出提示对话框
                showRequestPermissionDialog()
            }))
            .show()
    }

    /**
     * 未同意服务协议时的提示对话框
     */
    private fun showRequestPermissionDialog() {
        val alertDialog: AlertDialog.Builder = AlertDialog.Builder(this)
        alertDialog.setTitle("温馨提示")
        alertDialog.setMessage("您需要同意我们的服务协议，否则无法为您提供服务")
        alertDialog.setPositiveButton("好的") { dialog, _ ->
            dialog.cancel()
            // Reopens the agreement, so the user loops between the two dialogs until accepting or
            // tapping refuse, which finishes the activity.
            showAgree()
        }
        alertDialog.setNegativeButton("拒绝") { _, _ ->
            finish()
        }
        val dialog = alertDialog.create()
        dialog.show()
    }

    //初始化SDK
    private fun initAllSdk() {
        // Every SDK below is given the application context rather than the activity.
        val appContext = applicationContext
        initX5SDK(appContext)

        //高德地图隐私合规接口，须在用户同意隐私协议之后调用
        ServiceSettings.updatePrivacyShow(appContext, true, true)
        ServiceSettings.updatePrivacyAgree(appContext, true)
        MapsInitializer.updatePrivacyShow(appContext, true, true)
        MapsInitializer.updatePrivacyAgree(appContext, true)
        //友盟推送 以及 bugly
        PushHelper.preInit(appContext)
        Beta.strToastCheckingUpgrade = ""
        Beta.strToastYourAreTheLatestVersion = ""
        // Registers MainActivity as an activity where Bugly upgrade prompts may appear.
        Beta.canShowUpgradeActs.add(MainActivity::class.java)
        Bugly.init(appContext, "YOUR_BUGLY_APP_ID", true)

        //快手SDK
        initKSSDK(appContext)

        //umeng
        UMConfigure.setLogEnabled(true)
    }

    private fun initKSSDK(appContext: Context) {
        KsAdSDK.init(
            appContext, SdkConfig.Builder()
                .appId("YOUR_KS_APP_ID")
                .appName("淘油集")
                .showNotification(true)// 是否展示下载通知
                .debug(false)
                .build()
        )
    }

    //初始化x5浏览器
    private fun initX5SDK(appContext: Context) {
        val map: MutableMap<String, Any> = HashMap()
        // These TBS settings are passed before initX5Environment; both init callbacks are empty,
        // so startup never waits on the X5 result.
        map["use_speedy_classloader"] = true
        map["use_dexloader_service"] = true
        QbSdk.initTbsSettings(map)
        QbSdk.initX5Environment(appContext, object : QbSdk.PreInitCallback {
            override fun onCoreInitFinished() {
            }

            override fun onViewInitFinished(b: Boolean) {
            }
        })
    }

    private fun hideStatusBar() {
        ImmersionBar.with(this)
            .init()
        ImmersionBar.hideStatusBar(window)
    }

    private fun loadInit() {
        // Defaults to 0, so a fresh install never matches the current version code and always
        // unpacks. Example: stored 5 and current 6, no downloaded zip, so startUnzip(true) reads
        // from assets. Stored 6 and current 6 with index.html present and no zip, so it goes
        // straight to toShowAds.
        val versionWhenUnzip = SPUtil.get(this, "AppVersionWhenUnzipSuccess", 0) as Int
        //对比解压成功时的软件版本与当前软件版本是否一致
        if (versionWhenUnzip == CommonUtils.getVersionCode(this)) {
            if (checkLocalZipFile()) {
                startUnzip(false)
            } else if (checkLocalIndexFile()) {
                //文件存在
                toShowAds()
            } else {
                startUnzip(true)
            }
        } else {
            //版本改变了，有下载的压缩包则解压压缩包，否则从assets解压文件
            startUnzip(!checkLocalZipFile())
        }

    }

    private fun checkLocalIndexFile(): Boolean {
        // Looks for h5/index.html inside the h5 external files directory. If getExternalFilesDir
        // returns null, the path begins with the text null and the check is false.
        return File("${getExternalFilesDir("h5")?.absolutePath}/h5/index.html").exists()
    }

    private fun checkLocalZipFile(): Boolean {
        return File("${getExternalFilesDir("h5zip")?.absolutePath}${File.separator}h5.zip").exists()
    }

    //开始解压
    private suspend fun unzip(isAsset: Boolean) = withContext(Dispatchers.IO) {
        // Runs on the IO dispatcher and returns true only when no Throwable escapes; any failure
        // is logged and yields false.
        try {
            // Clears the target directory first, so files from an earlier bundle never mix with
            // the newly unpacked ones.
            MyFileUtil.deleteDirWithFile(File(getExternalFilesDir("h5")!!.absolutePath))
            if (isAsset) {
                MyFileUtil.unzipAssetFile(
                    this@SplashActivity, "h5.zip",
                    getExternalFilesDir("h5")?.absolutePath, true
                )
            } else {
                val s = "${getExternalFilesDir("h5zip")?.absolutePath}${File.separator}h5.zip"
                val file = File(s)
                if (file.exists()) {
                    Log.e("TAG", "unzip: 开始解压热更新")
                    try {
                        MyFileUtil.unzipFiles(file.absolutePath, getExternalFilesDir("h5")?.absolutePath)
                    } finally {
                        //解压失败的包也删除，以免每次启动都重试
                        file.delete()
                    }
                } else {
                    // Covers the zip disappearing between loadInit's check and this point by
                    // falling back to the assets copy.
                    MyFileUtil.unzipAssetFile(
                        this@SplashActivity, "h5.zip",
                        getExternalFilesDir("h5")?.absolutePath, true
                    )
                }
            }
        } catch (e: Throwable) {
            Log.e("TAG", "unzip: ${e.stackTraceToString()}")
            return@withContext false
        }
        return@withContext true
    }

    private fun startUnzip(isAsset: Boolean) {
        // Runs on lifecycleScope, so the work is cancelled if the activity is destroyed, and
        // results are handled on the main thread.
        lifecycleScope.launch(Dispatchers.Main) {
            val result = unzip(isAsset)
            Log.e("TAG", "startUnzip: 1")
            // Saving the current version code on success lets the next launch of the same version
            // skip unpacking while index.html exists.
            if (result) {
                //解压成功
                SPUtil.put(
                    this@SplashActivity,
                    "AppVersionWhenUnzipSuccess",
                    CommonUtils.getVersionCode(this@SplashActivity)
                )
                Log.e("TAG", "startUnzip: 2")
                toShowAds()
            } else if (!isAsset) {
                //热更新包解压失败（包已删除），改用assets中的文件
                startUnzip(true)
            } else {
                //解压失败才执行 提示
                Log.e("TAG", "加载失败请重试: 3")
                // Only a toast is shown; the splash stays on screen with no navigation.
                ToastUtil.showToast(this@SplashActivity, "加载失败请重试！")
            }
        }
    }

    private fun toShowAds() {
        mainModel.requestAds().subscribe(object : CommObserver<AdsShowBean>(this) {
            override fun doSuccess(t: AdsShowBean) {
                // Only status "0" together with that exact thirdAdType leads to an ad; any other
                // response opens MainActivity at once.
                if (t.data.status.equals("0")) {
                    if (t.data.thirdAdType == "10140002") {
                        //随机展示一张自有广告
                        try {
                            // With three pictures, nextInt(3) gives 0 to 2. An empty list makes
                            // nextInt throw, and the catch below opens MainActivity instead.
                            val index = Random().nextInt(t.data.adPics.size)
                            mineAds = t.data.adPics.get(index)
                            toShowMineAds()
                        } catch (e: Exception) {
                            Log.e("TAG", "doSuccess: 1")
                            goToMainActivity()
                        }
                    } else {
                        Log.e("TAG", "doSuccess: 2")
                        goToMainActivity()
                    }
                } else {
                    Log.e("TAG", "doSuccess: 3")
                    goToMainActivity()
                }

            }

            // A failed request never blocks startup; it logs and navigates just as a non-ad
            // response does.
            override fun onError(e: Throwable) {
                super.onError(e)
                goToMainActivity()
                Log.e("TAG", "doSuccess: 4")
            }
        })
    }

    fun toShowMineAds() {
        try {
            val photoUrl = mineAds.adImgUrl
            val jumpUrl = mineAds.linksUrl
            // The download is stored for a later launch; the image shown below is the one saved by
            // an earlier completed download. So the first time an ad is set, nothing is cached and
            // the else branch opens MainActivity.
            downloadAds(photoUrl, jumpUrl)
        } catch (e: Exception) {

        }

        try {
            val savePhotoLocalUrl = SPUtil.get(this, "ads_imgFile", "") as String
            val jumpUrl = SPUtil.get(this, "ads_imgJumpUrl", "") as String
            // Shows the ad only if a saved path exists and the file is still on disk; otherwise
            // startup continues without waiting.
            if (!TextUtils.isEmpty(savePhotoLocalUrl) && File(savePhotoLocalUrl).exists()) {
                val options = RequestOptions().centerCrop()
                Glide.with(this).applyDefaultRequestOptions(options).load(File(savePhotoLocalUrl))
                    .into(findViewById<ImageView>(R.id.image_mine))
                findViewById<LinearLayout>(R.id.ll_adsMine).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.img_rootBg).visibility = View.GONE
                Log.e("TAG", "toShowMineAds: ${File(savePhotoLocalUrl).exists()}")
                startCutDown()
                findViewById<TextView>(R.id.tvMineSkip).setOnClickListener {
                    Log.e("TAG", "doSuccess: 5")
                    timer.cancel()
                    goToMainActivity()
                }
                if (!TextUtils.isEmpty(jumpUrl)) {
                    // The link comes from the same completed download as the image, so the picture
                    // and its target stay paired.
                    findViewById<ImageView>(R.id.image_mine).setOnClickListener { WebViewActivity.startActivity(this, jumpUrl) }
                }
            } else {
                Log.e("TAG", "doSuccess: 6")
                goToMainActivity()
            }
        } catch (e: Exception) {
            Log.e("TAG", "doSuccess: 7")
            goToMainActivity()
        }
    }

    //跳转到主页
    fun goToMainActivity() {
        startActivity(Intent(this, MainActivity::class.java))
        // Finishing the splash removes it from the back stack, so back from MainActivity does not
        // return here.
        finish()
    }

    //禁用返回键和Home键
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Returning true consumes the key, so back does not close the splash while it unpacks or
        // counts down.
        return when (keyCode) {
            KeyEvent.KEYCODE_HOME -> {
                true
            }
            KeyEvent.KEYCODE_BACK -> {
                true
            }
            else -> super.onKeyDown(keyCode, event)
        }
    }

    private fun downloadAds(imgUrl: String, targetUrl: String) {
        FileDownloader.setup(this)
        // Passing true to setPath treats the path as a directory, so the file name comes from the
        // download. Forced re-download fetches the image again even if a copy exists. The tag
        // carries the link URL to completed.
        FileDownloader.getImpl().create(imgUrl)
            .setPath(getExternalFilesDir("ads")?.absolutePath, true)
            .setForceReDownload(true)
            .setTag(targetUrl)
            .setListener(object : FileDownloadListener() {
                override fun pending(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
                    Log.i("lmj", "pending")
                }

                override fun progress(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {

                }

                override fun completed(task: BaseDownloadTask) {
                    // Path and link are written only on completion; an error just logs, so the
                    // previously cached ad stays in use.
                    SPUtil.put(this@SplashActivity, "ads_imgFile", task.targetFilePath)
                    SPUtil.put(this@SplashActivity, "ads_imgJumpUrl", task.tag.toString())
                }

                override fun paused(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {

                }

                override fun error(task: BaseDownloadTask?, e: Throwable?) {
                    Log.i("lmj", e.toString())
                }

                override fun warn(task: BaseDownloadTask?) {
                    Log.i("lmj", "warn")
                }
            }).start()
    }

    private fun startCutDown() {
        Log.e("TAG", "startCutDown: ")
        // Three seconds with one-second ticks. Integer division truncates, so a tick with 2998 ms
        // left shows 跳过2s.
        timer = object : CountDownTimer(3000, 1000) {
            override fun onTick(l: Long) {
                findViewById<TextView>(R.id.tvMineSkip).text = "跳过" + l / 1000 + "s"
            }

            override fun onFinish() {
                Log.e("TAG", "doSuccess: 8")
                // Reaching the end of the countdown navigates exactly like tapping skip, but
                // without the cancel.
                goToMainActivity()
            }
        }
        timer.start()
    }
}
