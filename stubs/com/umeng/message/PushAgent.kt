// Stand-in for Umeng push (it must never run here): registers with a token made on this device
// and hands the messages and clicks given to it, as the push channel would, to the handlers.
package com.umeng.message

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.provider.Settings
import androidx.core.app.NotificationCompat
import com.umeng.commonsdk.UMConfigure
import com.umeng.message.entity.UMessage
import java.util.UUID

class PushAgent private constructor(private val context: Context) {
    /**
     * Never read here, so unlike Umeng push it caps no count of shown notifications.
     */
    var displayNotificationNumber = 0
    var messageHandler: UmengMessageHandler? = null
    var notificationClickHandler: UmengNotificationClickHandler? = null

    fun register(callback: IUmengRegisterCallback) {
        if (!UMConfigure.isInit) {
            callback.onFailure("-1", "UMConfigure.init was not called")
            return
        }
        val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        // Unlike Umeng push, which gets the device token from its servers, this derives one on the
        // device from the Android ID and package name and calls back at once.
        callback.onSuccess(UUID.nameUUIDFromBytes("$androidId/${context.packageName}".toByteArray()).toString().replace("-", ""))
    }

    /** A message arrives on the push channel. */
    fun onMessage(msg: UMessage) {
        val handler = messageHandler ?: return
        if (msg.displayType == "notification") handler.dealWithNotificationMessage(context, msg)
        else handler.dealWithCustomMessage(context, msg)
    }

    /** The user taps the message's notification. */
    fun onNotificationClick(msg: UMessage) {
        val handler = notificationClickHandler ?: return
        if (msg.raw.optJSONObject("body")?.optString("after_open") == "go_activity") handler.openActivity(context, msg)
        else handler.launchApp(context, msg)
        handler.dismissNotification(context, msg)
    }

    companion object {
        private var instance: PushAgent? = null

        @JvmStatic
        fun getInstance(context: Context) =
            instance ?: PushAgent(context.applicationContext).also { instance = it }
    }
}

interface IUmengRegisterCallback {
    fun onSuccess(deviceToken: String)
    fun onFailure(code: String, desc: String)
}

open class UmengMessageHandler {
    open fun dealWithNotificationMessage(context: Context, msg: UMessage) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(NotificationChannel("upush", "push", NotificationManager.IMPORTANCE_DEFAULT))
        }
        manager.notify(msg.msgId.hashCode(), NotificationCompat.Builder(context, "upush")
            .setSmallIcon(android.R.drawable.ic_dialog_info)
            .setContentTitle(msg.title)
            .setContentText(msg.text)
            .build())
    }

    open fun dealWithCustomMessage(context: Context, msg: UMessage) {}
}

open class UmengNotificationClickHandler {
    open fun launchApp(context: Context, msg: UMessage) = startLauncher(context)

    open fun openActivity(context: Context, msg: UMessage) = startLauncher(context)

    open fun dismissNotification(context: Context, msg: UMessage) {
        (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancel(msg.msgId.hashCode())
    }

    private fun startLauncher(context: Context) {
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName) ?: return
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
