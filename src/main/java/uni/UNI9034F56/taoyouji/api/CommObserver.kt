/*
 * Adapts RxJava's Observer so subclasses write only doSuccess, which gets every onNext item; the
 * Disposable is dropped and completion is ignored.
 */
package uni.UNI9034F56.taoyouji.api

import android.content.Context
import android.util.Log
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/** Hands each result to doSuccess; a failed request is logged unless onError is overridden. */
abstract class CommObserver<T : Any>(val context: Context) : Observer<T> {
    abstract fun doSuccess(t: T)

    override fun onSubscribe(d: Disposable) {}

    override fun onNext(t: T) = doSuccess(t)

    override fun onError(e: Throwable) {
        Log.e("CommObserver", "request failed", e)
    }

    override fun onComplete() {}
}
