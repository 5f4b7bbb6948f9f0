// Stand-in for Umeng's UMUtils (it must never run here).
package com.umeng.commonsdk.utils

import android.app.Application
import android.content.Context

object UMUtils {
    @JvmStatic
    fun isMainProgress(context: Context) = Application.getProcessName() == context.packageName
}
