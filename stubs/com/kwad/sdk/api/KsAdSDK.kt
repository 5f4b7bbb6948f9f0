// Stand-in for the Kuaishou ad SDK (an ad service, not served): init only records the config.
package com.kwad.sdk.api

import android.content.Context

object KsAdSDK {
    /**
     * Returns true for any config without starting anything, whereas the real SDK initialises its
     * ad services.
     */
    @JvmStatic
    fun init(context: Context, config: SdkConfig): Boolean = true
}

class SdkConfig(val appId: String, val appName: String, val showNotification: Boolean, val debug: Boolean) {
    class Builder {
        private var appId = ""
        private var appName = ""
        private var showNotification = false
        private var debug = false

        fun appId(id: String) = apply { appId = id }
        fun appName(name: String) = apply { appName = name }
        fun showNotification(show: Boolean) = apply { showNotification = show }
        fun debug(b: Boolean) = apply { debug = b }
        fun build() = SdkConfig(appId, appName, showNotification, debug)
    }
}

interface KsInterstitialAd {
    interface AdInteractionListener {
        fun onAdClicked()
        fun onAdShow()
        fun onAdClosed()
        fun onPageDismiss()
        fun onVideoPlayError(code: Int, extra: Int)
        fun onVideoPlayEnd()
        fun onVideoPlayStart()
        fun onSkippedAd()
    }
}

interface KsInnerAd {
    interface KsInnerAdInteractionListener {
        fun onAdShow(ksInnerAd: KsInnerAd)
        fun onAdClicked(ksInnerAd: KsInnerAd)
    }
}
