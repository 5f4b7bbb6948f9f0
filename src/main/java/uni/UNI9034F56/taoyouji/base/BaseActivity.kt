/*
 * Base screen that the app's activities extend. In onCreate it runs checkCurrentPermission, sets
 * the layout from layoutId(), registers with EventBus and tints the status bar, then calls
 * initView, initData and initListener in that fixed order. It also makes an optional top-bar back
 * button close the screen. One KyLoadingBuilder, stored in hud and created on first use, backs the
 * showLoading and dismissLoading calls of IBaseView.
 */
package uni.UNI9034F56.taoyouji.base

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.widget.RelativeLayout
import android.widget.Toast

import com.amap.api.maps.MapView
import com.gyf.immersionbar.ImmersionBar
import com.hazz.kotlinmvp.base.IBaseView
import com.teprinciple.slideback.slide.SlideBackActivity

import org.greenrobot.eventbus.EventBus

import uni.UNI9034F56.taoyouji.R
import uni.UNI9034F56.taoyouji.view.loading.KyLoadingBuilder

abstract class BaseActivity : SlideBackActivity(), IBaseView {
    var mContext: Context? = null
    var hud: KyLoadingBuilder? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before setContentView, so an override cannot look up views here.
        checkCurrentPermission()
        setContentView(layoutId())

        // findViewById returns null when the layout has no view with this id, so the safe call
        // below skips screens without a map.
        val mapView = findViewById<MapView>(R.id.mapView)
        mapView?.onSaveInstanceState(savedInstanceState)

        mContext = this

        // EventBus throws when the class declares no subscriber methods, so the empty catch lets
        // such activities start anyway.
        try {
            EventBus.getDefault().register(this)
        }catch (e:Exception){

        }

        setStatusBar()

        initView()
        initData()
        initListener()

        // Only layouts that include the shared top bar have this view; the rest get null and no
        // listener.
        val iv_back = findViewById<RelativeLayout>(R.id.rl_top_leftBack)
        iv_back?.setOnClickListener { finish() }

    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }


    /**
     * 状态栏
     */
    fun setStatusBar(){
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .init()
    }

    abstract fun initView()

    abstract fun initData()

    abstract fun layoutId(): Int

   abstract fun initListener()


    override fun toast(str: String) {
        Toast.makeText(this,str,Toast.LENGTH_SHORT).show()
    }

    protected fun initLoadingDialog() {
        hud = KyLoadingBuilder(this)
    }

    override fun showLoading() {
        // Closes any visible dialog first so repeated calls do not stack two dialogs.
        dismissLoading()

        if (null == hud) {
            initLoadingDialog()
        }

        try {
            hud?.setText("请稍后")
            hud?.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Unlike the no-argument form, this dismisses an existing builder and replaces it with a new
     * one before setting the text.
     */
    override fun showLoading(loadingText: String) {
        if (null == hud) {
            initLoadingDialog()
        } else {
            hud?.dismiss()
            initLoadingDialog()
        }

        hud?.setText(loadingText)
        hud?.show()
    }

    override fun dismissLoading() {
        hud?.dismiss()
    }

    fun getVersionCode():Int{
        try {
            return packageManager.getPackageInfo(packageName, 0).versionCode
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            // Falls back to 1 when the package lookup fails.
            return 1
        }

    }

    fun getVersionName():String{
        try{
            return packageManager.getPackageInfo(packageName, 0).versionName
        }catch (e: PackageManager.NameNotFoundException){
            e.printStackTrace()
            return ""
        }
    }

    /**
     * 权限检查
     */
    open fun checkCurrentPermission() {

    }

}
