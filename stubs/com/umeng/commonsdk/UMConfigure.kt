// Stand-in for Umeng's common SDK (it must never run here): records that init was called.
package com.umeng.commonsdk

import android.content.Context

object UMConfigure {
    const val DEVICE_TYPE_PHONE = 1
    var isInit = false
        private set

    @JvmStatic
    fun preInit(context: Context, appKey: String, channel: String) {}

    @JvmStatic
    fun init(context: Context, appKey: String, channel: String, deviceType: Int, pushSecret: String) {
        isInit = true
    }

    /**
     * Ignores the flag; Umeng's SDK toggles its logs.
     */
    @JvmStatic
    fun setLogEnabled(enabled: Boolean) {}
}
