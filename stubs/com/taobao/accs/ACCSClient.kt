// Stand-in for the ACCS push channel of Umeng push (it must never run here).
package com.taobao.accs

import android.content.Context

object ACCSClient {
    /**
     * Does nothing here, whereas ACCS's init sets up its client.
     */
    @JvmStatic
    fun init(context: Context, config: AccsClientConfig) {}
}

class AccsClientConfig(val appKey: String, val appSecret: String, val tag: String) {
    class Builder {
        private var appKey = ""
        private var appSecret = ""
        private var tag = ""

        fun setAppKey(key: String) = apply { appKey = key }
        fun setAppSecret(secret: String) = apply { appSecret = secret }
        fun setTag(t: String) = apply { tag = t }
        fun build() = AccsClientConfig(appKey, appSecret, tag)
    }
}
