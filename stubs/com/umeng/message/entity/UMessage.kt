// Stand-in for Umeng push's message (it must never run here): a message's raw JSON and its fields.
package com.umeng.message.entity

import org.json.JSONObject

class UMessage(val raw: JSONObject) {
    private val body = raw.optJSONObject("body") ?: JSONObject()
    val msgId: String = raw.optString("msg_id")
    val displayType: String = raw.optString("display_type", "notification")
    val title: String = body.optString("title")
    val text: String = body.optString("text")
}
