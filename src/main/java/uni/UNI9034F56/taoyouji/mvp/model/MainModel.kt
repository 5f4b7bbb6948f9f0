/*
 * Wraps the ads request from RetrofitManager.service so callers get back an Observable of
 * AdsShowBean.
 */
package uni.UNI9034F56.taoyouji.mvp.model

import com.hazz.kotlinmvp.rx.scheduler.SchedulerUtils

import io.reactivex.Observable

import uni.UNI9034F56.taoyouji.api.RetrofitManager
import uni.UNI9034F56.taoyouji.bean.AdsShowBean

class MainModel {
    fun requestAds() :Observable<AdsShowBean>{
        // The SchedulerUtils.ioToMain transformer is composed in before the Observable is
        // returned.
        return RetrofitManager.service.requestAds()
            .compose(SchedulerUtils.ioToMain())
    }

}
