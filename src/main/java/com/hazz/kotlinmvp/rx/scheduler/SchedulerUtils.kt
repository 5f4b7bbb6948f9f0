/*
 * Gives one reusable transformer for compose(), so a request subscribes on the io pool and its
 * items and errors arrive on the main thread.
 */
package com.hazz.kotlinmvp.rx.scheduler

import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

object SchedulerUtils {
    /** Runs the request on the io scheduler and hands its result to the main thread. */
    fun <T> ioToMain(): ObservableTransformer<T, T> = ObservableTransformer {
        it.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }
}
