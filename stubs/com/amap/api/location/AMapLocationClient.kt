// Stand-in for AMap's location client (a device service): reports the platform's last known
// location, or an error code when there is none or no permission.
package com.amap.api.location

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Handler
import android.os.Looper

class AMapLocationClient(private val context: Context) {
    private var listener: AMapLocationListener? = null

    fun setLocationListener(listener: AMapLocationListener) {
        this.listener = listener
    }

    /**
     * The option is ignored here, whereas AMap's client uses it to choose one-off or continuous
     * locating and the accuracy mode.
     */
    fun setLocationOption(option: AMapLocationClientOption?) {}

    fun startLocation() {
        Handler(Looper.getMainLooper()).post { listener?.onLocationChanged(locate()) }
    }

    fun stopLocation() {}

    fun onDestroy() {
        listener = null
    }

    private fun locate(): AMapLocation {
        val granted = listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
            .any { context.checkSelfPermission(it) == PackageManager.PERMISSION_GRANTED }
        if (!granted) return AMapLocation(null).apply { errorCode = 12; errorInfo = "缺少定位权限" }
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val last = manager.allProviders.mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time }
        return AMapLocation(last).apply { if (last == null) { errorCode = 13; errorInfo = "定位失败，没有可用的位置" } }
    }
}

class AMapLocation(location: Location?) : Location(location ?: Location("amap")) {
    var errorCode = 0
    var errorInfo = "success"
    var cityCode = ""
}

interface AMapLocationListener {
    fun onLocationChanged(amapLocation: AMapLocation?)
}

class AMapLocationClientOption {
    fun setOnceLocation(once: Boolean) {}
    fun setLocationMode(mode: AMapLocationMode) {}

    enum class AMapLocationMode { Hight_Accuracy }
}
