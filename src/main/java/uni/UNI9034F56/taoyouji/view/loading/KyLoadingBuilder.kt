/*
 * Builds one non-cancelable dialog at construction, holding a spinner beside a text view; setText
 * works before or while it shows, and show and dismiss only forward to it.
 */
package uni.UNI9034F56.taoyouji.view.loading

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

/** A small loading dialog with a spinner and a text. */
class KyLoadingBuilder(context: Context) {
    private val textView = TextView(context)
    private val dialog = Dialog(context).apply {
        setContentView(LinearLayout(context).apply {
            gravity = Gravity.CENTER_VERTICAL
            // Padding is in pixels, not dp.
            setPadding(40, 40, 40, 40)
            addView(ProgressBar(context))
            addView(textView)
        })
        setCancelable(false)
    }

    fun setText(text: String) {
        textView.text = text
    }

    fun show() = dialog.show()

    fun dismiss() = dialog.dismiss()
}
