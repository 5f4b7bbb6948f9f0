/*
 * Declares a view's calls for a toast and a loading indicator, optionally with text.
 */
package com.hazz.kotlinmvp.base

interface IBaseView {
    fun toast(str: String)

    fun showLoading()

    fun showLoading(loadingText: String)

    fun dismissLoading()
}
