/*
 * Shows a centered consent popup whose text holds two tappable red links that open agreement pages
 * in WebViewActivity. onCreate fills the text and wires the agree and deny buttons. Each button
 * runs its callback first and only then dismisses the popup. The two spans are fields built when
 * the dialog is constructed, so they already exist when onCreate passes through setTextByHtml.
 */
package uni.UNI9034F56.taoyouji.view

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.lxj.xpopup.core.CenterPopupView
import com.sc.taoyou.WebViewActivity
import uni.UNI9034F56.taoyouji.R

//用户协议对话框
class UserAgreementDialog(
    context: Context,
    val onGrantedListener: () ->
    Unit, val onDeniedListener: () -> Unit
) : CenterPopupView(context) {

    override fun onCreate() {
        super.onCreate()
        val btnAgree = findViewById<Button>(R.id.btnAgree)
        val btnDenied = findViewById<Button>(R.id.btnDenied)
        val tvContent = findViewById<TextView>(R.id.tvContent)
        setTextByHtml(tvContent)
        btnAgree.setOnClickListener { onGrantedListener.invoke(); dismiss() }
        btnDenied.setOnClickListener { onDeniedListener.invoke(); dismiss() }
    }

    /**
     * Calling super keeps the default link styling, such as the underline, and then the text
     * colour is replaced with red.
     */
    private val registerAgreementSpan = object : ClickableSpan() {
        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.color = Color.parseColor("#ff2000")
        }

        override fun onClick(widget: View) {
            WebViewActivity.startActivity(context, "https://share.agreement-host.example/rg.html")
        }
    }

    private val privacyPolicySpan = object : ClickableSpan() {
        override fun onClick(widget: View) {
            WebViewActivity.startActivity(context, "https://share.agreement-host.example/xy.html")
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.color = Color.parseColor("#ff2000")
        }
    }

    private fun setTextByHtml(textView: TextView) {
        // 获取字符串
        val string =
            "欢迎您使用淘油集，我们希望通过《用户注册协议》及《隐私政策声明》帮助您了解我们如何收集、使用您的先关信息。为向您提供优质的服务，我们可能会像您申请以下相关权限：\n1. 为了获取您附近的车店及油站，我们会申请位置权限；\n如您已阅读并同意正常，请点击“同意并继续”，开始使用我们的产品及服务。"
        val spannableString = SpannableString(string) //待加入超链接的语句
        // The offsets are UTF-16 indexes into the string. 15 to 23 covers the bracketed 《用户注册协议》
        // title at characters 15–22, and 24 to 32 covers 《隐私政策声明》 at 24–31. Any edit to the text
        // before or inside these titles must shift these numbers.
        spannableString.setSpan(registerAgreementSpan, 15, 23, Spannable.SPAN_INCLUSIVE_EXCLUSIVE) //设置超链接
        spannableString.setSpan(privacyPolicySpan, 24, 32, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        // Without LinkMovementMethod the TextView ignores taps on the clickable spans.
        textView.movementMethod = LinkMovementMethod.getInstance()
        textView.text = spannableString //将超文本放在textView中
    }

    override fun getImplLayoutId(): Int = R.layout.dialog_user_agreement
}
