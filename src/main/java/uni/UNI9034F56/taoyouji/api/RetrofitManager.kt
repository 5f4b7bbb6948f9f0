/*
 * Builds one Retrofit client the first time service is read, with Gson decoding bodies and RxJava2
 * turning calls into Observables.
 */
package uni.UNI9034F56.taoyouji.api

import io.reactivex.Observable
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import uni.UNI9034F56.taoyouji.bean.AdsShowBean

object RetrofitManager {
    /** The back end's address. This build points it at the stand-in back end on this machine. */
    const val BASE_URL = "http://127.0.0.1:18080/"

    /**
     * Built once and shared; BASE_URL ends with a slash so that relative paths such as api/ads
     * resolve under it.
     */
    val service: ApiService by lazy {
        Retrofit.Builder()
            .baseUrl(BASE_URL)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ApiService::class.java)
    }
}

interface ApiService {
    @GET("api/ads")
    fun requestAds(): Observable<AdsShowBean>
}
