// Stand-in for the XPopup library (not served): only the builder calls that the app makes.
package com.lxj.xpopup

import android.content.Context
import com.lxj.xpopup.core.CenterPopupView

class XPopup {
    class Builder(private val context: Context) {
        private var dismissOnBackPressed = true
        private var dismissOnTouchOutside = true

        fun dismissOnBackPressed(b: Boolean) = apply { dismissOnBackPressed = b }

        fun dismissOnTouchOutside(b: Boolean) = apply { dismissOnTouchOutside = b }

        /**
         * Only the dismiss flags reach the popup; XPopup's builder sets many more.
         */
        fun asCustom(popup: CenterPopupView) = popup.also {
            it.dismissOnBackPressed = dismissOnBackPressed
            it.dismissOnTouchOutside = dismissOnTouchOutside
        }
    }
}
