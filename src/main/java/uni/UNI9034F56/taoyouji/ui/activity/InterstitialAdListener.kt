/*
 * Implements every KsInterstitialAd interaction callback as an empty body, covering skip, close,
 * show, click, video start, end and error, so attaching it satisfies the interface without
 * reacting to any event.
 */
package uni.UNI9034F56.taoyouji.ui.activity

import com.kwad.sdk.api.KsInterstitialAd

class InterstitialAdListener : KsInterstitialAd.AdInteractionListener {
    override fun onSkippedAd() {
        //用户点击了跳过按钮
    }

    override fun onPageDismiss() {
        //关闭
    }

    override fun onVideoPlayError(code: Int, extra: Int) {
        //播放出错
    }

    override fun onAdShow() {
        //展示回调
    }

    override fun onVideoPlayEnd() {
        //视频结束
    }

    override fun onVideoPlayStart() {
        //视频开始播放
    }

    override fun onAdClicked() {
        //点击进落地页
    }

    override fun onAdClosed() {
        //落地页关闭
    }

}
