// Stand-in for XPopup's CenterPopupView (not served): shows the popup's layout centred in a dialog.
package com.lxj.xpopup.core

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout

open class CenterPopupView(context: Context) : FrameLayout(context) {
    var dismissOnBackPressed = true
    var dismissOnTouchOutside = true
    private var dialog: Dialog? = null

    open fun getImplLayoutId(): Int = 0

    protected open fun onCreate() {}

    /**
     * Shows at once with no animation, whereas XPopup animates a centre popup in.
     */
    fun show() = apply {
        if (dialog == null) {
            LayoutInflater.from(context).inflate(getImplLayoutId(), this, true)
            dialog = Dialog(context).also { it.setContentView(this) }
            onCreate()
        }
        dialog!!.setCancelable(dismissOnBackPressed)
        dialog!!.setCanceledOnTouchOutside(dismissOnTouchOutside)
        dialog!!.show()
    }

    fun dismiss() {
        dialog?.dismiss()
    }
}
