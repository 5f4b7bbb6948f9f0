// Stand-in for the Agoo part of Umeng push (it must never run here).
package com.taobao.agoo

import android.content.Context

object TaobaoRegister {
    @JvmStatic
    fun setAccsConfigTag(context: Context, tag: String) {}
}
