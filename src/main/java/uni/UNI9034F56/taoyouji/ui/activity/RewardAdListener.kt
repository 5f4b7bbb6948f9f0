/*
 * Empty KsInnerAd listener; both the show and click callbacks ignore the ad passed in.
 */
package uni.UNI9034F56.taoyouji.ui.activity

import com.kwad.sdk.api.KsInnerAd

class RewardAdListener : KsInnerAd.KsInnerAdInteractionListener {
    override fun onAdShow(ksInnerAd: KsInnerAd) {
    }

    override fun onAdClicked(ksInnerAd: KsInnerAd) {
        //点击视频
    }
}
